/*
 * A Handler that passes every message it receives to AtyQuotationBase.handleMessage. The messages
 * are processed on the Looper of the thread that created this Handler.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Handler;
import android.os.Message;

/**行情界面消息处理：把拉取行情、恢复颜色和更新检查的结果交给子类处理
 * @ClassName: QuotationHandler
 */
final class QuotationHandler extends Handler {

	final AtyQuotationBase activity;

	QuotationHandler(AtyQuotationBase activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
