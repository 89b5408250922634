/*
 * Handles clicks on the login screen's show-password checkbox and its submit button. The checkbox
 * switches the LoginFragment's password field between plain and masked text, and the submit button
 * hands the login to the fragment.
 */
package com.quarilia.mit_atrade.funds;

import android.text.InputType;
import android.view.View;

import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 登录界面点击事件监听类
 *
 */
final class LoginClickListener implements View.OnClickListener {

    final LoginFragment owner;

    /**
     * 默认构造函数
     * 
     * @param frag
     *            Fragment
     */
    LoginClickListener(LoginFragment frag) {
        owner = frag;
    }

    @Override
    public final void onClick(View view) {
        // Dispatches on the view id, so one instance can serve both views; a click on any other
        // view does nothing.
        switch (view.getId()) {
        // -- 密码显示/隐藏
            case R.id.trade_funds_login_checkbox_password:
                // A CheckBox has already toggled when onClick fires, so checked here means the
                // password should now be shown as plain text.
                if (owner.showPasswordCheckBox.isChecked()) {
                    // 设置为非密码框
                    owner.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                            | InputType.TYPE_CLASS_TEXT);
                } else {
                    // 设为密码框
                    owner.passwordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
                            | 0x81);
                }
                break;
            // -- 提交登录
            case R.id.trade_funds_login_btn_submit:
                owner.submitLogin();
                break;
            default:
                break;
        }
    }
}
