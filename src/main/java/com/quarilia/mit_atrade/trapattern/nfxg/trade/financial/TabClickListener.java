/*
 * Maps a tab radio button's id to the host fragment's tabIndex and divider visibility, then asks
 * the host to switch tabs.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.view.View;
import android.view.View.OnClickListener;

import com.quarilia.mit_atrade.xsjy.F142.R;

final class TabClickListener implements OnClickListener {

	final FinancialServicesFragment fragment;

	TabClickListener(FinancialServicesFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View view) {
		// The left divider shows only on tab 2 and the right divider only on tab 0. An unmatched
		// id changes nothing here but still calls switchTab, which rebuilds the current tab.
		switch (view.getId()) {
			case R.id.xg_trade_financial_apply_for:
				fragment.tabIndex = 0;
				fragment.leftDivider.setVisibility(View.GONE);
				fragment.rightDivider.setVisibility(View.VISIBLE);
				break;
			case R.id.xg_trade_today_apply_for:
				fragment.tabIndex = 1;
				fragment.leftDivider.setVisibility(View.GONE);
				fragment.rightDivider.setVisibility(View.GONE);
				break;
			case R.id.xg_trade_financial_query:
				fragment.tabIndex = 2;
				fragment.leftDivider.setVisibility(View.VISIBLE);
				fragment.rightDivider.setVisibility(View.GONE);
				break;
		}
		fragment.switchTab();
	}

}
