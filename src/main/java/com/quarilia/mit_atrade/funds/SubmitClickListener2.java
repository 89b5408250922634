/*
 * Validates the deposit form when submit is clicked. If the form passes, the fragment's shared
 * transfer dialog asks the user to confirm the amount, and its confirm button starts requestToken.
 * The checks run in order and stop at the first failure, each with its own toast.
 */
package com.quarilia.mit_atrade.funds;

import android.view.View;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.widget.dialog.ConfirmDialog.ConfirmDialogBuilder;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 点击提交按钮监听类
 * 
 */
final class SubmitClickListener2 implements View.OnClickListener {

    final PayFragment owner;
    
    /**
     * 默认构造函数
     * 
     * @param frag
     *            Fragment
     */
        SubmitClickListener2(PayFragment frag) {
        this.owner = frag;
    }

    @Override
    public final void onClick(View view) {
	String passwd;
	String num;
	switch (view.getId()) {
	    case R.id.trade_funds_pay_btn_submit:
		passwd = owner.passwordEdit.getText().toString();
		num = owner.changeMoneyEdit.getText().toString();
		// A password is required only when the account has a password type, but spaces are
		// rejected even when it has none.
		if (owner.hasPassword && "".equals(passwd)) {
		    owner.showToast("请输入密码信息");
		} else if (passwd.indexOf(" ") != -1 ? true
			: false) {
		    owner.showToast("请不要在密码中包含空格");
		} else if ("".equals(num) || !NumberUtils.isNumeric(num)|| Double.valueOf(num)<=0) {
		    owner.showToast("请输入正确金额");
		} else if(!NumberUtils.isValidTwoDecimals(num)){
		    owner.showToast("资金格式不正确，最多有两位小数");
		}
		else {
			
		    // The builder is shared, so both buttons are set again on each click.
		    if (owner.transferDialog == null) {
			owner.transferDialog = new ConfirmDialogBuilder(owner.getActivity());
    		    }
		    owner.transferDialog.setMessage("从您的银行账户向市场账户转入" + num + "元");
		    owner.transferDialog.setNegativeButton("取消",
			    new TransferCancelListener(owner));
		    owner.transferDialog.setPositiveButton("确定",
			    new TransferConfirmListener(owner));
		    owner.transferDialog.create(true).show();
		}
		break;
	    default:
		break;
	}
    }
}
