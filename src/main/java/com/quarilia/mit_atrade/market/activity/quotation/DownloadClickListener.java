/*
 * Dialog button handler that dismisses the dialog, starts a download from the URL stored under
 * "DOWNURL" in the response map, then closes the quotation screen.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.ExitHelper;

import java.util.Map;

/**行情界面选择确定下载升级
 * @ClassName: DownloadClickListener
 */
final class DownloadClickListener implements android.content.DialogInterface.OnClickListener {

	final AtyQuotationBase activity;

	final Map params;

	DownloadClickListener(AtyQuotationBase activity, Map params) {
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void onClick(DialogInterface dialog, int arg1) {
		dialog.dismiss();

		ExitHelper exitAppHelper = new ExitHelper(this.activity);
		// If the map has no "DOWNURL" entry, get returns null and toString throws before the
		// activity is finished.
		exitAppHelper.download(this.params.get("DOWNURL").toString());
		this.activity.finish();
	}
}
