/*
 * Hosts the three tabs of the financial services screen in a child container. The radio buttons
 * share one TabClickListener, which sets tabIndex and the divider visibility and then calls
 * switchTab. switchTab replaces the content with a new fragment for that index: 0
 * ApplyForFragment, 1 TodayApplyRevokeFragment, 2 FinancialQueryFragment. onCreateView calls
 * loadData once the views exist, and loadData returns the screen to tab 0. Each switch builds a
 * fresh fragment, so the chosen tab loads its data again.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.trade.financial;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.RadioButton;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

public class FinancialServicesFragment extends BaseFragment {

	private static final String TAG = LogUtil
			.simpleNameOf(FinancialServicesFragment.class);

	View leftDivider;
	View rightDivider;
	/**
	 * The listener and loadData set only 0, 1 or 2; any other value would leave currentFragment
	 * unchanged in switchTab.
	 */
	int tabIndex = 0;

	private RadioButton todayRadio;
	private RadioButton applyRadio;
	private RadioButton queryRadio;

	OnClickListener tabListener = new TabClickListener(this);

	private Fragment currentFragment;

	/**
	 * 切换选项卡
	 */
	final void switchTab() {
		// Uses the child fragment manager, so the tab fragments live inside this fragment's view.
		FragmentTransaction transaction = this.getChildFragmentManager()
				.beginTransaction();

		switch (this.tabIndex) {
			case 0:
				currentFragment = new ApplyForFragment();
				break;
			case 1:
				currentFragment = new TodayApplyRevokeFragment();
				break;
			case 2:
				currentFragment = new FinancialQueryFragment();
				break;
		}

		// replace removes the previous tab's fragment; commit schedules the change rather than
		// running it at once.
		transaction.replace(R.id.xg_fragment_financial_services_content,
				currentFragment).commit();
	}

	@Override
	protected final void loadData() {
		if (!visible) {
			return;
		}

		if (!dataLoaded) {
			return;
		}

		// 切换到第一个选项卡
		this.tabIndex = 0;
		// Every loadData therefore rebuilds tab 0, even if another tab was showing.
		this.switchTab();

	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.financial_services, container,
				false);

		leftDivider = view.findViewById(R.id.divider_left);
		rightDivider = view.findViewById(R.id.divider_right);

		applyRadio = (RadioButton) view
				.findViewById(R.id.xg_trade_financial_apply_for);
		applyRadio.setOnClickListener(this.tabListener);
		todayRadio = (RadioButton) view
				.findViewById(R.id.xg_trade_today_apply_for);

		todayRadio.setOnClickListener(this.tabListener);
		queryRadio = (RadioButton) view
				.findViewById(R.id.xg_trade_financial_query);
		queryRadio.setOnClickListener(this.tabListener);
		// Matches the divider state that TabClickListener sets for tab 0; the right divider keeps
		// its visibility from the layout.
		leftDivider.setVisibility(View.GONE);
		this.dataLoaded = true;
		this.visible = true;
		this.loadData();

		return view;
	}

}
