/*
 * Hosts the trade screen: a ViewPager whose pages come from TransactionPagerAdapter, with a
 * sliding tab strip above it and a menu button beside it. setupViews builds the
 * SlidingMenuController and loads the page titles before it creates the adapter, because getCount
 * and getPageTitle both read pageTitles. Page selections go to PageChangeListener, which drives
 * pageHelper, and the menu button goes to MoreClickListener. When the activity is destroyed or
 * gets a new intent, each fragment held by the support FragmentManager is told it became invisible
 * or visible.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.PatternConfig;
import com.quarilia.mit_atrade.trapattern.SlidingMenuController;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;

public class AtyFragmentTransaction extends AtyFragmentBaseMenu {
    static final String TAG = LogUtil.simpleNameOf(AtyFragmentTransaction.class);
    private WidgetPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    private TransactionPagerAdapter pagerAdapter;
    private ImageButton          moreButton;    // 菜单按钮
    /**
     * Created in setupViews. PageChangeListener reads it on every page selection, so it must exist
     * before the strip forwards any events.
     */
    SlidingMenuController pageHelper;
    /**
     * Filled from the jq_trade_pages array. Its length sets the page count, and each entry is the
     * tab title at the same index.
     */
    public String[]       pageTitles;

    @Override
    public int getLayoutResId() {
        return R.layout.transaction;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setupViews() {
        pageHelper = new SlidingMenuController(this, PatternConfig.PatternType.JQ);
        pageTitles = getResources().getStringArray(R.array.jq_trade_pages);

        // 菜单按钮
        moreButton = (ImageButton) findViewById(R.id.more_ibt);
        moreButton.setOnClickListener(moreClickListener);
        this.tabStrip = (WidgetPagerSlidingTabStrip) this.findViewById(R.id.indicator);
        this.viewPager = (ViewPager) this.findViewById(R.id.market_fragment_viewpager);
        pagerAdapter = new TransactionPagerAdapter(getSupportFragmentManager());
        // The offscreen limit equals the page count, so the pager keeps every page alive instead
        // of recreating fragments as the user switches tabs.
        viewPager.setOffscreenPageLimit(pagerAdapter.getCount());
        this.viewPager.setAdapter(pagerAdapter);
        viewPager.setCurrentItem(0);
        // Converts 4 dp to pixels for the current screen, for example 8 px at a density of 2.0.
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 4, this.getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);
        this.tabStrip.setTextColorRes(R.color.white);
        this.tabStrip.setViewPager(this.viewPager);
        // Page changes reach PageChangeListener through the strip's onPageChangeListener field, not
        // through the ViewPager directly.
        this.tabStrip.onPageChangeListener = pageChangeListener;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Casts every managed fragment to BaseFragment, so a fragment of any other type here would
        // throw ClassCastException. Null entries are skipped.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            if (baseFragment != null) {
                baseFragment.onUserInvisible();
            }
        }
    }

    @Override
    protected void refreshData() {
    }

    @Override
    protected void onNewIntent(final Intent intent) {
        super.onNewIntent(intent);
        // Each fragment gets onUserVisible when the activity is brought back with a new intent.
        List<Fragment> fragments = this.getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            BaseFragment baseFragment = (BaseFragment) fragment;
            baseFragment.onUserVisible();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public final class TransactionPagerAdapter extends FragmentPagerAdapter {
        public TransactionPagerAdapter(final FragmentManager fm) {
            super(fm);
        }

        @Override
        public int getCount() {
            return AtyFragmentTransaction.this.pageTitles.length;
        }

        /**
         * Positions 0 and 1 both build a TradeFragment, told apart by the position passed in.
         * Positions 2 to 4 build the other pages, and any position past 4 yields null.
         */
        @Override
        public Fragment getItem(final int position) {
            LogUtil.debug(TAG, "MyPagerAdapter getItem = " + position);
            BaseFragment results = null;
            switch (position) {
                case 0:
                    results = TradeFragment.newInstance(position);
                    break;
                case 1:
                    results = TradeFragment.newInstance(position);
                    break;
                case 2:
                    results = TradeActivity.newInstance();
                    break;
                case 3:
                    results = PreOrdersFragment.newInstance();
                    break;
                case 4:
                    results = SummaryFragment.newInstance();
                default:
                    break;

            }
            return results;
        }

        @Override
        public CharSequence getPageTitle(final int position) {
            return AtyFragmentTransaction.this.pageTitles[position];
        }
    }

    @Override
    public int getMenuIndex() {
        return 2;
    }

    /**
     * Field initializers run when the activity is constructed, before setupViews. Both listeners
     * therefore already exist when setupViews wires them, even though they are declared last.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new PageChangeListener(this);
    View.OnClickListener moreClickListener = new MoreClickListener(this);

}
