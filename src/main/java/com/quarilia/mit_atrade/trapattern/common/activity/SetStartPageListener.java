/*
 * Saves the chosen start page for the current pattern type. Choosing "自选行情" requires non-blank
 * optional codes in that pattern's status, and then writes "2" to tradeConfig and to the pattern's
 * DefaultStartPage preference. Any other choice writes "1". Every rejected or unmatched case
 * returns early, so the label at the end changes only on the paths that stored a value.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;

final class SetStartPageListener implements DialogInterface.OnClickListener {

	SetStartPageListener(final AtySet aty) {
		this.aty = aty;
	};

	final AtySet aty;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The check compares the option's text, not its index, so reordering startOptions does not
		// change which option is handled here.
		if ("自选行情".equals(aty.startOptions[which])) {
			if (PatternType.JQ.equals(ATradeApp.patternType)) {
				// 判断自选品种本地是否有设置自选品种信息
				String status = aty.jqStatus.getOptionalCodes();
				if (null != status && !status.trim().equals("")) {
					ATradeApp.tradeConfig.setJqMyQuote("2");
					PrefUtil.putString(aty,
							"jqDefaultStartPage", "2");
				} else {
					aty.showNoDataTip();
					// Returning here skips the label update at the end, so the old start page
					// stays on screen.
					return;
				}
			}else if (PatternType.TZP.equals(ATradeApp.patternType)) {
				// 判断自选品种本地是否有设置自选品种信息
				String status = aty.tzpStatus.getOptionalCodes();
				if (null != status && !status.trim().equals("")) {
					ATradeApp.tradeConfig.setTzpMyQuote("2");
					PrefUtil.putString(aty,
							"tzpDefaultStartPage", "2");
				} else {
					aty.showNoDataTip();
					return;
				}
			}else if (PatternType.NFXG.equals(ATradeApp.patternType)) {
				// 判断自选品种本地是否有设置自选品种信息
				String status = aty.nfxgStatus.getOptionalCodes();
				if (null != status && !status.trim().equals("")) {
					ATradeApp.tradeConfig.setTzpMyQuote("2");
					PrefUtil.putString(aty,
							"nfxgDefaultStartPage", "2");
				} else {
					aty.showNoDataTip();
					return;
				}
			}else if (PatternType.SALE.equals(ATradeApp.patternType)) {
				// 判断自选品种本地是否有设置自选品种信息
				String status = aty.saleStatus.getOptionalCodes();
				if (null != status && !status.trim().equals("")) {
					ATradeApp.tradeConfig.setSaleMyQuote("2");
					PrefUtil.putString(aty,
							"saleDefaultStartPage", "2");
				} else {
					aty.showNoDataTip();
					return;
				}
			}else{
				// For a pattern type outside these four, the click has no effect beyond closing
				// the dialog.
				return;
			}
		} else {
			// tradeConfig.setJqMyQuote receives "1" before any pattern check. The branches below
			// only choose the preference key.
			ATradeApp.tradeConfig.setJqMyQuote("1");
			if (PatternType.JQ.equals(ATradeApp.patternType)) {
				PrefUtil.putString(aty,
						"jqDefaultStartPage", "1");
			}else if(PatternType.TZP.equals(ATradeApp.patternType)){
				PrefUtil.putString(aty,
						"tzpDefaultStartPage", "1");
			}else if(PatternType.NFXG.equals(ATradeApp.patternType)){
				PrefUtil.putString(aty,
						"nfxgDefaultStartPage", "1");
			}else if(PatternType.SALE.equals(ATradeApp.patternType)){
				PrefUtil.putString(aty,
						"saleDefaultStartPage", "1");
			}
		}

		// This line is reached after an accepted "自选行情" choice or after any other option. In both
		// cases the label shows the text of the selected option.
		aty.startTypeView.setText(aty.startOptions[which]);
	}
}
