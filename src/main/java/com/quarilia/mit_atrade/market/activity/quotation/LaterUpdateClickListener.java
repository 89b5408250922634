/*
 * A dialog button listener that only dismisses the dialog that was clicked, whichever button it
 * was. The AtyQuotationBase it is given is kept in a field, and clicking does nothing else.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.DialogInterface;

/**行情界面选择稍后升级：只关闭更新提示框，留在当前界面
 * @ClassName: LaterUpdateClickListener
 */
final class LaterUpdateClickListener implements DialogInterface.OnClickListener {

	final AtyQuotationBase activity;

	LaterUpdateClickListener(AtyQuotationBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
