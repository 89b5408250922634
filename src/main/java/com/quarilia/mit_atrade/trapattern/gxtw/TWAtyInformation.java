/*
 * Builds a tabbed information screen in which a ViewPager shows one fragment per title in the
 * tw_infor_pages string array, with a sliding tab strip bound to it. setupViews loads pageTitles
 * before creating InformationPagerAdapter, whose getCount and getPageTitle read that array, so the
 * order matters. Page selections flow from the tab strip to an InformationPageListener that writes
 * pageIndex. onNewIntent asks every fragment the support fragment manager holds to refresh through
 * onUserVisible.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.HotListFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.InfoListFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.ResearchFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.SpotGoodsFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.ViewPointFragment;
import com.quarilia.mit_atrade.trapattern.gxtw.fragment.VipAreaFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;

/**
 * 交易界面-------资讯Activity
 *
 */
public class TWAtyInformation extends AtyFragmentBaseMenu {
    /**
     * The title array also fixes the number of pages, since getCount returns its length.
     */
    public String[] pageTitles;
    private InformationPagerAdapter adapter;
    private WidgetPagerSlidingTabStrip tabStrip;
    private ViewPager viewPager;
    /**
     * Reset to 0 in setupViews and then written only by InformationPageListener, which never
     * records page 4.
     */
    int pageIndex;
    /**
     * Created with the activity itself so the listener can write pageIndex.
     */
    ViewPager.OnPageChangeListener pageChangeListener = new InformationPageListener(this);

    @Override
    protected void setupViews() {
        pageTitles = getResources().getStringArray(R.array.tw_infor_pages);
        tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.market_fragment_viewpager);
        adapter = new InformationPagerAdapter(getSupportFragmentManager());

        // Using the page count as the offscreen limit keeps every page's fragment alive once
        // created, so swiping between pages never rebuilds them.
        viewPager.setOffscreenPageLimit(adapter.getCount());
        viewPager.setAdapter(adapter);
        viewPager.setCurrentItem(0);
        pageIndex = 0;

        // Converts 4 dp to pixels for the current screen; at a density of 2.0 this gives 8 px,
        // truncated by the int cast.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                4,
                getResources().getDisplayMetrics());
        viewPager.setPageMargin(pageMargin);

        tabStrip.setTextColorRes(R.color.white);
        tabStrip.setViewPager(viewPager);

        // The pageIndex listener is given to the tab strip through its public onPageChangeListener
        // field rather than set on the pager.
        tabStrip.onPageChangeListener = pageChangeListener;
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void refreshData() {

    }

    @Override
    public int getLayoutResId() {
        return R.layout.tw_information;
    }

    @Override
    public int getMenuIndex() {
        // Index 0 among the menu activities in this package; services, quotation and mine use 1, 2
        // and 3.
        return 0;
    }

    /**
     * 重新加载所有子页面的数据
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // Every fragment in the manager is cast to BaseFragment, so adding any other fragment type
        // to this activity's manager would throw ClassCastException here.
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        for (Fragment fragment : fragments) {
            ((BaseFragment) fragment).onUserVisible();
        }
    }

    public final class InformationPagerAdapter extends FragmentPagerAdapter {
        public InformationPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int pos) {
            LogUtil.debug("TWAtyInformation", "MyPagerAdapter getItem = " + pos);
            BaseFragment fragment = null;
            // Positions 0 to 5 each map to a fresh fragment; any other position leaves fragment
            // null, so the title array must have at most six entries for every page to get a
            // fragment.
            switch (pos) {
                case 0:
                    fragment = new HotListFragment();
                    break;
                case 1:
                    fragment = new InfoListFragment();
                    break;
                case 2:
                    fragment = new ViewPointFragment();
                    break;
                case 3:
                    fragment = new SpotGoodsFragment();
                    break;
                case 4:
                    fragment = new ResearchFragment();
                    break;
                case 5:
                    fragment = new VipAreaFragment();
                    break;
            }

            return fragment;
        }

        @Override
        public int getCount() {
            return pageTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return pageTitles[position];
        }
    }
}
