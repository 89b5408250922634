/*
 * Hosts the sale trading screens as swipeable pages under a tab strip, titled from the
 * sale_trade_pages string array. setupViews wires the pager and the tabs, and TradePagerAdapter
 * creates each page's fragment by position. onNewIntent tells every attached fragment it is
 * visible and records the source and buy/sell extras. It returns to the first page when the source
 * is home.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;

/**
 * 销售交易界面
 *
 */
public class SaleAtyFragmentTransaction extends AtyFragmentBaseMenu {
	
	private static final String logTag = LogUtil.simpleNameOf(SaleAtyFragmentTransaction.class);
	private int currentPage;
	private ViewPager viewPager;
	public String[] pageTitles;
	private WidgetPagerSlidingTabStrip tabStrip;
	private TradePagerAdapter pagerAdapter;

	@Override
	public final int getLayoutResId() {
		return R.layout.sale_transaction;
	}

	@Override
	public final int getMenuIndex() {
		return 1;
	}

	@Override
	protected final void setupViews() {

		// Titles must be loaded before the adapter is built, because getCount reads their length.
		pageTitles = getResources().getStringArray( R.array.sale_trade_pages );
		
		tabStrip = (WidgetPagerSlidingTabStrip) findViewById( R.id.tabs_trade_menu );
		viewPager = (ViewPager) findViewById( R.id.viewpager_trade_fragment );
		pagerAdapter = new TradePagerAdapter( getSupportFragmentManager() );
		// The off-screen limit equals the page count, so every page's fragment stays alive once it
		// is created.
		viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(0);
		currentPage = 0;

		// Converts 4 dp to pixels for this display; at a density of 2.0 that is 8 px.
		int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
		viewPager.setPageMargin(pageMargin);
		
		tabStrip.setTextColorRes(R.color.white);
		tabStrip.setViewPager( viewPager );
	}

	@Override
	protected final void initData() {

	}

	@Override
	protected final void refreshData() {
	}

	public final class TradePagerAdapter extends FragmentPagerAdapter {

		public TradePagerAdapter(FragmentManager fm) {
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
			Fragment fragment = null;
			switch (pos) {
			case 0:
			    // tradeTypeIndex is read only when this fragment is created, so a later change
			    // made in onNewIntent does not reach an existing page.
			    fragment = ZhaiPaiFragment.newInstance(SaleAtyFragmentTransaction.this.tradeTypeIndex);
			    break;
			case 1:
				fragment = SaleGpTradeFragment.newInstance(pos);
				break;
			case 2:
			    fragment = SaleRevokeFragment.newInstance();
			    break;
			case 3:
			    fragment = OwnPositionFragment.newInstance();
			    break;
			case 4:
				fragment = new TodayDealFragment();
			    break;
			// If the title array has more than five entries, positions past 4 return no fragment.
			default:
			    break;
			}

			return fragment;
		}
	}
	
	/**
	 * Kept across intents. An intent without a source extra leaves the last value, so an earlier
	 * "home" still resets the page.
	 */
	String source = "";
	
	
	/* 买卖标识  */
	String buyOrSale = "B";
	
	/* 交易类型标识,由买卖标识决定,0买、1卖  */
	private int tradeTypeIndex = 0;
	
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		
		// 触发Fragment的用户可见
		List<Fragment> fragments = getSupportFragmentManager().getFragments();
		// Every fragment in the manager must be a BaseFragment, or the cast throws.
		for (Fragment fragment : fragments) {
			((BaseFragment) fragment).onUserVisible();
		}
		
		if( intent.getExtras() != null ){
			if( intent.getExtras().containsKey( "source" ) ){
				source = intent.getExtras().getString( "source" );
			}
			
			// Only "B" maps to index 0. Any other buyorsale value, including null, maps to 1.
			if( intent.getExtras().containsKey( "buyorsale" ) ){
				buyOrSale = intent.getExtras().getString( "buyorsale" );
				
				if( "B".equals( buyOrSale ) ){
					tradeTypeIndex = 0;
				}else{
					tradeTypeIndex = 1;
				}
			}
			
		}
		
		if( "home".equals( source ) ){
			viewPager.setCurrentItem( 0 );
			currentPage = 0;
		}
	}

}
