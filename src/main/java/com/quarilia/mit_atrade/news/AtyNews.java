/*
 * News center screen with one tab per category in ATradeApp.listAi. setupViews copies each
 * category's "cname" into titles. The pager adapter takes its count and tab labels from that array
 * and builds each NewsListFragment from the matching listAi entry, so titles must be filled before
 * the adapter is queried. refreshData calls onUserVisible on every fragment the manager holds. The
 * personal center button opens the personal page when the current pattern has a trader id, and the
 * login screen otherwise.
 */
package com.quarilia.mit_atrade.news;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetPagerSlidingTabStrip;
import com.quarilia.mit_atrade.trapattern.AtyFragmentBaseMenu;
import com.quarilia.mit_atrade.trapattern.common.ExitDialog;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.model.PatternInfo;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.List;

/**
 * @ClassName: AtyNews
 * @Description: 资讯中心页面
 */

public class AtyNews extends AtyFragmentBaseMenu implements View.OnClickListener {
    public String[] titles;
    private TextView titleView;
    private ImageView personalCenterButton;
    private WidgetPagerSlidingTabStrip tabStrip;
    private NewsPagerAdapter pagerAdapter;
    private ViewPager viewPager;

    private static final String logTag = LogUtil.simpleNameOf(AtyNews.class);

    @Override
    protected final void setupViews() {
        // The array is sized from listAi at the time of the call; an empty listAi gives zero tabs.
        titles = new String[ATradeApp.listAi.size()];
        for (int i = 0; i < ATradeApp.listAi.size(); i++) {
            titles[i] = ATradeApp.listAi.get(i).get("cname");
        }
    }

    @Override
    protected final void refreshData() {
        List<Fragment> list = getSupportFragmentManager().getFragments();
        if (list != null && list.size() > 0) {
            for (Fragment fragment : list) {
                // Every fragment in the manager is cast to BaseFragment, so a fragment of any
                // other type would throw ClassCastException here.
                BaseFragment fr = (BaseFragment) fragment;
                fr.onUserVisible();
            }
        }
    }

    @Override
    public final int getMenuIndex() {
        // A fixed menu position reported to the base class.
        return 4;
    }

    @Override
    public final int getLayoutResId() {
        return R.layout.activity_news;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent();
        // The pattern info is looked up on every click, before the switch, from the current
        // patternType.
        PatternInfo pi = ATradeApp.tradeConfig.getPatternInfo(ATradeApp.patternType.toString());

        switch (v.getId()) {
            case R.id.imv_personal_center:
                if (pi.getTraderId() != null) {
                    intent.setClass(this, XsjyAtyMine.class);
                } else {
                    intent.setClass(this, AtyLogin.class);
                }
                startActivity(intent);
                break;
        }
    }

    @Override
    protected final void initData() {
        // 初始化信息
        this.titleView = (TextView) findViewById(R.id.trade_tv_title);
        this.titleView.setText("资讯");
        this.personalCenterButton = (ImageView) findViewById(R.id.imv_personal_center);
        this.personalCenterButton.setOnClickListener(this);

        // 初始化资讯分类项
        this.tabStrip = (WidgetPagerSlidingTabStrip) findViewById(R.id.indicator);
        this.viewPager = (ViewPager) findViewById(R.id.market_fragment_viewpager);
        this.pagerAdapter = new NewsPagerAdapter(getSupportFragmentManager());

        // The offscreen limit equals the tab count, so every category fragment stays alive once
        // created instead of being destroyed when swiped away.
        this.viewPager.setOffscreenPageLimit(this.pagerAdapter.getCount());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.viewPager.setCurrentItem(0);

        // Converts 4 dp to pixels for the current density; for example, 4 dp at density 2.0 gives
        // 8 px.
        int pageMargin = (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP, 4, getResources().getDisplayMetrics());
        this.viewPager.setPageMargin(pageMargin);

        tabStrip.setTextColorRes(R.color.white);
        tabStrip.setViewPager(this.viewPager);
    }

    @Override
    public void onBackPressed() {
        // Back opens the exit dialog instead of closing this screen.
        ExitDialog.show(this);
    }

    public final class NewsPagerAdapter extends FragmentPagerAdapter {

        public NewsPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            return titles.length;
        }

        @Override
        public final Fragment getItem(int position) {
            // FragmentPagerAdapter calls getItem only when no fragment exists yet for a position,
            // so each category's fragment is built once and then reused.
            return new NewsListFragment(ATradeApp.listAi.get(position));
        }

        @Override
        public final CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
