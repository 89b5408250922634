/*
 * Saves the default order kind for the pattern type the app is running in. Picking "自选品种" is
 * accepted only when that pattern's status holds non-blank optional codes. In that case "2" is
 * written to tradeConfig and to the pattern's preference key, and the label is updated. Otherwise
 * showNoDataTip runs and nothing is saved. Any other option stores "1" in the same way. Each
 * pattern has its own preference key, and for an unknown pattern the click only closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.PrefUtil;
import com.quarilia.mit_atrade.trapattern.PatternConfig.PatternType;

final class SetOrderKindListener implements DialogInterface.OnClickListener {

	SetOrderKindListener(final AtySet aty) {
		this.aty = aty;
	};

	final AtySet aty;

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		// The pattern decides which status object supplies the optional codes and which preference
		// key is written.
		if (PatternType.JQ
				.equals(ATradeApp.patternType)) {
			String status = aty.jqStatus.getOptionalCodes();
			if ("自选品种".equals(aty.orderOptions[which])) {
				// A code string that is null, empty or only whitespace counts as having no
				// optional entries, so the label keeps its previous text.
				if (null != status && !status.trim().equals("")) {
					ATradeApp.tradeConfig.setJqDefaultOrderKinds("2");
					PrefUtil.putString(aty,
							"defaultOrderKinds",
							"2");
					// The label changes only after the value has been stored, so it shows the
					// saved choice.
					aty.orderTypeView.setText(aty.orderOptions[which]);
				} else {
					aty.showNoDataTip();
				}
			} else {
				// Every option that is not the optional-list entry maps to "1", whatever its
				// index.
				ATradeApp.tradeConfig.setJqDefaultOrderKinds("1");
				PrefUtil.putString(aty,
						"defaultOrderKinds",
						"1");
				aty.orderTypeView.setText(aty.orderOptions[which]);
			}
		}else if(PatternType.TZP.equals(ATradeApp.patternType)){
			String status = aty.tzpStatus.getOptionalCodes();
			if ("自选品种".equals(aty.orderOptions[which])) {
				if (null != status && !status.trim().equals("")) {
					ATradeApp.tradeConfig.setTzpDefaultOrderKinds("2");
					PrefUtil.putString(aty,
							"tzpDefaultOrderKinds",
							"2");
					aty.orderTypeView.setText(aty.orderOptions[which]);
				} else {
					aty.showNoDataTip();
				}
			} else {
				ATradeApp.tradeConfig.setTzpDefaultOrderKinds("1");
				PrefUtil.putString(aty,
						"tzpDefaultOrderKinds",
						"1");
				aty.orderTypeView.setText(aty.orderOptions[which]);
			}
		}else if(PatternType.NFXG.equals(ATradeApp.patternType)){
			String status = aty.nfxgStatus.getOptionalCodes();
			if ("自选品种".equals(aty.orderOptions[which])) {
				if (null != status && !status.trim().equals("")) {
					ATradeApp.tradeConfig.setTzpDefaultOrderKinds("2");
					PrefUtil.putString(aty,
							"nfxgDefaultOrderKinds",
							"2");
					aty.orderTypeView.setText(aty.orderOptions[which]);
				} else {
					aty.showNoDataTip();
				}
			} else {
				ATradeApp.tradeConfig.setTzpDefaultOrderKinds("1");
				PrefUtil.putString(aty,
						"nfxgDefaultOrderKinds",
						"1");
				aty.orderTypeView.setText(aty.orderOptions[which]);
			}
		}else if(PatternType.SALE.equals(ATradeApp.patternType)){
			// SALE reads saleStatus and writes both the SALE field in tradeConfig and
			// "saleDefaultOrderKinds".
			String status = aty.saleStatus.getOptionalCodes();
			if ("自选品种".equals(aty.orderOptions[which])) {
				if (null != status && !status.trim().equals("")) {
					ATradeApp.tradeConfig.setSaleDefaultOrderKinds("2");
					PrefUtil.putString(aty,
							"saleDefaultOrderKinds",
							"2");
					aty.orderTypeView.setText(aty.orderOptions[which]);
				} else {
					aty.showNoDataTip();
				}
			} else {
				ATradeApp.tradeConfig.setSaleDefaultOrderKinds("1");
				PrefUtil.putString(aty,
						"saleDefaultOrderKinds",
						"1");
				aty.orderTypeView.setText(aty.orderOptions[which]);
			}
		}
	}
}
