/*
 * Builds the funds screen from a tab strip bound to a ViewPager, whose FragmentPagerAdapter reads
 * the pageTitles array set in setupViews. The number of titles decides the pages. If the current
 * pattern info has no trader id, there is one title and the adapter returns the login page.
 * Otherwise seven titles map by position to seven funds fragments. setupViews must fill pageTitles
 * before the adapter is attached, because getCount and getPageTitle read it.
 */
package com.quarilia.mit_atrade.funds;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 资金界面：余额、入金、出金、今日明细、资金明细、修改密码、资金密码各为一页。未登录时只显示资金登录页。
 */
public class AtyFragFunds extends AtyFragmentBaseMenu {

	private ViewPager viewPager;
	public String[] pageTitles;
	private WidgetPagerSlidingTabStrip tabStrip;
	private FundsPagerAdapter pagerAdapter;

	@Override
	public final int getLayoutResId() {
		// The funds pages use the same tab strip and pager layout as the JQ trade screen.
		return R.layout.xsjy_transaction;
	}

	@Override
	public final int getMenuIndex() {
		// The funds screen is not one of the bottom menu tabs, so nothing is highlighted.
		return 5;
	}

	@Override
	protected final void setupViews() {
		// The check runs once per setupViews call, so a later login shows up only when the screen
		// is rebuilt, which LoginFragment does by reopening the activity.
		if (ATradeApp.tradeConfig.getCurrentPatternInfo().getTraderId() == null) {
			pageTitles = new String[] { "资金登录" };
		} else {
			pageTitles = new String[] { "余额", "入金", "出金", "今日明细", "资金明细", "修改密码", "资金密码" };
		}

		tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.tabs_trade_menu);
		viewPager = (ViewPager) findViewById(R.id.viewpager_trade_fragment);
		pagerAdapter = new FundsPagerAdapter(getSupportFragmentManager());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);

		// Converts 4 dp to pixels for the current density, e.g. 8 px at a density of 2.0; the int
		// cast truncates any fraction.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);

		tabStrip.setTextColorRes(R.color.white);
		tabStrip.setViewPager(viewPager);
	}

	@Override
	protected final void initData() {
	}

	@Override
	protected final void refreshData() {
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The receiver is shared by all menu screens; while this screen is in front its callback
		// reports here.
		networkReceiver.setCallback(new NetworkStatusListener(this));
	}

	public final class FundsPagerAdapter extends FragmentPagerAdapter {

		public FundsPagerAdapter(FragmentManager fm) {
			super(fm);
		}

		@Override
		public int getCount() {
			return pageTitles.length;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			return pageTitles[position];
		}

		@Override
		public Fragment getItem(int pos) {
			// A single title means the login-only layout, so every position, in practice only 0,
			// gets the login page.
			if (pageTitles.length == 1) {
				return new LoginFragment();
			}
			Fragment fragment = null;
			switch (pos) {
			case 0:
				fragment = new RemainFragment();
				break;
			case 1:
				fragment = new PayFragment();
				break;
			case 2:
				fragment = new GainFragment();
				break;
			case 3:
				fragment = new TodayDetailFragment();
				break;
			case 4:
				fragment = new FundsDetailFragment();
				break;
			case 5:
				fragment = new ChangePwdFragment();
				break;
			case 6:
				fragment = new ChangeFundsPwdFragment();
				break;
			// Positions past 6 return null, and getCount keeps the pager within 0 to 6.
			default:
				break;
			}
			return fragment;
		}
	}
}
