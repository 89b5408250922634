/*
 * Hosts the trade section as a ViewPager with a sliding tab strip, one page per title in
 * R.array.xsjy_trade_pages. setupViews builds TradePagerAdapter, keeps every page loaded offscreen
 * and starts on page 0. onNewIntent tells each existing fragment that it is visible, records the
 * source and buyorsale extras, and returns to page 0 when source is "home". tradeDirection reaches
 * a fragment only when getItem creates page 0.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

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

/**
 * 交易板块- 父容器，内部包含所有 交易菜单 ViewPager[Fragment]
 * 
 */
public class XsjyAtyFragmentTransaction extends AtyFragmentBaseMenu
{
     /**
      * Log tag for this activity.
      */
     private static final String TAG =
     LogUtil.simpleNameOf(XsjyAtyFragmentTransaction.class);

     private ViewPager viewPager;

     private WidgetPagerSlidingTabStrip tabStrip;

     /**
      * Index of the page this activity last selected; it is set to 0 in setupViews and in
      * onNewIntent.
      */
     private int currentPage;

     /**
      * The number of titles sets the page count, and each title is shown on its tab.
      */
     public String[] pageTitles;// 标题(常量 R.array.xsjy_trade_pages)

     private TradePagerAdapter pagerAdapter;

    @Override
    protected final void setupViews()
    {
        // Titles are loaded first because the adapter's getCount reads pageTitles.
        pageTitles = getResources().getStringArray(R.array.xsjy_trade_pages);
        
        tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.tabs_trade_menu);
        
        viewPager = (ViewPager) findViewById(R.id.viewpager_trade_fragment);

        // The offscreen limit equals the page count, so every page stays in memory once created.
        pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());

        //预加载
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        
        // 设置当前显示位置(页)
        viewPager.setCurrentItem( 0);
        currentPage = 0;
        
        // Converts 4dp to pixels for the current screen density; at density 2.0 this gives 8 px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources()
                        .getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        
        tabStrip.setTextColorRes(R.color.white);
        // Set after the adapter so the strip can build its tabs from the adapter's titles.
        tabStrip.setViewPager(viewPager);
    }
    

    @Override
    public final int getLayoutResId()
    {
        return R.layout.xsjy_transaction;
    }

    /**
     * Empty because this activity loads no data of its own; its pages handle their own data.
     */
    @Override
    protected final void initData()
    {
    }

    @Override
    protected final void refreshData()
    {
    }


    // 字段记录 - 来源及买卖方向
    String source = "";
    /**
     * Defaults to buying ("B") until an intent supplies the buyorsale extra.
     */
    String buyOrSell = "B";
    private int tradeDirection = 0;  // "B" 为 0，其余为 1
    
    @Override
    protected void onNewIntent(Intent intent) {
        // Every fragment in the manager is cast to BaseFragment and told it is visible before the
        // extras are read.
        super.onNewIntent(intent);
        
        // 通知各 Fragment
        for (Fragment fragment : this.getSupportFragmentManager().getFragments()) {
            ((BaseFragment) fragment).onUserVisible();
        }

        // Each extra is applied only when present, so values from an earlier intent stay in place.
        if (intent.getExtras() != null) {
            if (intent.getExtras().containsKey("source")) {
                source = intent.getExtras().getString("source");
            }
            
            if (intent.getExtras().containsKey("buyorsale")) {
            	buyOrSell = intent.getExtras().getString("buyorsale");
            	// Only exactly "B" maps to direction 0; any other string, including null, maps to
            	// 1.
            	if ("B".equals(buyOrSell)) {
            		tradeDirection = 0;
            	} else {
            		tradeDirection = 1;
            	}
            }
        }
        
        // A "home" source sends the pager back to the first page; other sources keep the current
        // page.
        if ("home".equals(source)) {
            viewPager.setCurrentItem( 0);
            currentPage = 0;
        } 
    }

     public final class TradePagerAdapter extends FragmentPagerAdapter
     {
        public TradePagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        @Override
         public final int getCount()
         {
            // Page count follows the title array, which getItem must cover.
            return pageTitles.length;
         }

        @Override
        public final Fragment getItem(int position)
        {
        	// Positions 0 to 4 each build one fragment; any other position returns null, so the
        	// title array should have no more than five entries.
        	BaseFragment fragment = null;
            switch (position)
            {
            case  0:
                // The current tradeDirection is passed only when this page's fragment is created.
                fragment = ZhaipaiFragment.newInstance(tradeDirection);
                break;
            case  1:
                // Receives its own position, which is always 1 here.
                fragment = GpTradeFragment.newInstance(position);
                break;
            case  2:
                fragment = RevokeOrderFragment.newInstance();
                break;
            case  3:
                fragment = PreOrdersFragment.newInstance();
                break;
            case  4:
                fragment = XsjyDealFragment.newInstance();
                break;
                
            default:
                break;
            }

            return fragment;
        }
        
        @Override
        public final CharSequence getPageTitle(int position)
        {
            return pageTitles[position];
        }
     }

    @Override
    public final int getMenuIndex()
    {
        // Fixed menu index 3 reported to the AtyFragmentBaseMenu base class.
        return 3;
    }

}
