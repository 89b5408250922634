/*
 * Validates the funds password form when the submit button is tapped, and calls
 * ChangeFundsPwdFragment.submitPwdChange only when every check passes. The first failing check
 * shows its toast and returns.
 */
package com.quarilia.mit_atrade.funds;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.text.StringUtils;
import com.quarilia.mit_atrade.xsjy.F142.R;

final class SubmitClickListener implements View.OnClickListener
{
    final ChangeFundsPwdFragment fragment;
    
    SubmitClickListener(ChangeFundsPwdFragment paramFundsPwdFragment)
    {
        fragment = paramFundsPwdFragment;
    }
    
    @Override
    public final void onClick(View v)
    {
        // Only the submit button's id is handled; clicks from any other view do nothing.
        switch (v.getId())
        {
        case R.id.trade_funds_change_pwd_btn_submit:
            String currentPwd = fragment.currentPwdInput.getText().toString();
            String newPwd = fragment.newPwdInput.getText().toString();
            String repeatPwd = fragment.repeatPwdInput.getText().toString();
            // Spaces are checked first, and only in the new and repeated values; the current
            // password is not checked for spaces.
            if (newPwd.indexOf(" ") != -1 || repeatPwd.indexOf(" ") != -1)
            {
                fragment.showToast("请不要在密码中包含空格");
                return;
            }
            if (StringUtils.isEmpty(currentPwd) || StringUtils.isEmpty(newPwd) || StringUtils.isEmpty(repeatPwd))
            {
                fragment.showToast("输入信息不完整");
                return;
            }
            // The length must be exactly 6, so "12345" and "1234567" are both rejected. The repeat
            // is then compared with equals and must match character for character.
            if (newPwd.length() != 6)
            {
                fragment.showToast("密码长度限制在6位，且为数字！");
                return;
            }
            if (!newPwd.equals(repeatPwd))
            {
                fragment.showToast("新密码两次输入不一致");
                return;
            }
            ChangeFundsPwdFragment.submitPwdChange(fragment);
        }
    }
}
