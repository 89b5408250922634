/*
 * Background job that asks the server through queryMt1002 whether an update exists for the
 * configured market type and app version. It posts the raw result to the activity's handler as
 * message 11003, and the quotation screen decides there whether to show an update dialog.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

/**行情升级比较
 * @ClassName: MarketUpdateTask
 */
final class MarketUpdateTask implements Runnable {
	final AtyQuotationBase activity;

	MarketUpdateTask(AtyQuotationBase activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		Message message = this.activity.handler.obtainMessage(11003);
		CommonAdapter adapter = new CommonAdapter();
		Map<String,String> req = new HashMap<String,String>();
		req.put("TYPE", this.activity.getResources().getString(R.string.update_market));
		req.put("VERSION", this.activity.getResources().getString(R.string.versionName));
		// The query runs on the thread executing this task; only sendToTarget hands the result to
		// the handler's thread.
		message.obj = adapter.queryMt1002(req);
		message.sendToTarget();
	}
}
