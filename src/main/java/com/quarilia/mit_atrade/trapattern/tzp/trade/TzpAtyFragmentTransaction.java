/*
 * Hosts the three order pages of the trade screen in a ViewPager under a sliding tab strip, with a
 * button that hides the keyboard and opens the side menu. The pager adapter records each page it
 * creates or gets back from the fragment manager in pages, by position, so the activity can reach
 * them later. onNewIntent calls onUserVisible on each recorded page, and onDestroy calls
 * onUserInvisible on them. Each page is built by TradeOrderFragment.newInstance with its position
 * as the trade type.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.SlidingMenuController;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 投资品交易界面：团购、采购、销售三个下单页，更多查询在侧滑菜单中
 */
public class TzpAtyFragmentTransaction extends AtyFragmentBaseMenu {
    static final String TAG = LogUtil.simpleNameOf(TzpAtyFragmentTransaction.class);
    private WidgetPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TradePagerAdapter pagerAdapter;
    private ImageButton moreButton;    // 菜单按钮
    /**
     * Built in setupViews before the menu button's listener, which calls toggleMenu, is attached.
     */
    SlidingMenuController menuController;
    /**
     * One title per page; the position is passed to TradeOrderFragment.newInstance as its trade
     * type (0 团购, 1 采购, 2 销售).
     */
    public String[] pageTitles = {"团购", "采购", "销售"};
    /**
     * The pages made by the adapter, kept so their refresh timers can be stopped.
     */
    private TradeOrderFragment[] pages = new TradeOrderFragment[pageTitles.length];

    @Override
    public int getLayoutResId() {
        return R.layout.transaction;
    }

    @Override
    public int getMenuIndex() {
        return 2;
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setupViews() {
        menuController = new SlidingMenuController(this, PatternConfig.PatternType.TZP);
        // 菜单按钮
        moreButton = (ImageButton) findViewById(R.id.more_ibt);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the menu.
                if (getCurrentFocus() != null) {
                    ((InputMethodManager) getSystemService(INPUT_METHOD_SERVICE))
                            .hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
                }
                menuController.toggleMenu();
            }
        });
        tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.market_fragment_viewpager);
        pagerAdapter = new TradePagerAdapter(getSupportFragmentManager());
        // Every page is kept once created.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        viewPager.setAdapter(pagerAdapter);
        // The screen opens on the first page, 团购.
        viewPager.setCurrentItem(0);
        // Converts 4 dp to pixels for the screen density: at density 2.0 the margin is 8 px.
        int pageMargin = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);
        tabStrip.setTextColorRes(R.color.white);
        tabStrip.setViewPager(viewPager);
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Every page already made is told it is visible again.
        for (TradeOrderFragment fragment : pages) {
            if (fragment != null) {
                fragment.onUserVisible();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the pages' refresh timers.
        for (TradeOrderFragment fragment : pages) {
            if (fragment != null) {
                fragment.onUserInvisible();
            }
        }
    }

    public final class TradePagerAdapter extends FragmentPagerAdapter {
        public TradePagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            // The page count follows pageTitles, so titles, pages and the pages array always have
            // the same length.
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }

        @Override
        public Fragment getItem(int position) {
            LogUtil.debug(TAG, "TradePagerAdapter getItem = " + position);
            // FragmentPagerAdapter calls getItem only when the fragment manager holds no fragment
            // for this position, so a newly made page is recorded here.
            pages[position] = TradeOrderFragment.newInstance(position);
            return pages[position];
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // When the fragment manager returns a fragment it already holds, getItem is not
            // called, so the page is recorded here as well. The cast holds because getItem only
            // makes TradeOrderFragment pages.
            Object item = super.instantiateItem(container, position);
            pages[position] = (TradeOrderFragment) item;
            return item;
        }
    }
}
