/*
 * Builds the hot-news page: an infinite, auto-scrolling banner over two drawable images with an
 * "n/total" caption, above a pull-to-refresh list backed by a HotListAdapter over an initially
 * empty list. The banner starts scrolling when the view is created and again through loadData,
 * stops in onPause, and restarts in onResume. onCreate runs before onCreateView and creates a
 * HotListHandler bound to this fragment.
 */
package com.quarilia.mit_atrade.trapattern.gxtw.fragment;

import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.activity.BaseFragment;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.third.autoscrollviewpager.AutoScrollViewPager;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.adapter.BannerPagerAdapter;
import com.quarilia.mit_atrade.trapattern.gxtw.hotlist.HotListAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 资讯的热点
 *
 */
public class HotListFragment extends BaseFragment {
    private static final String TAG = LogUtil.simpleNameOf(HotListFragment.class);
    private static int count = 0;

    private int page = 1;
    private AutoScrollViewPager banner;
    private TextView bannerTitle;
    private List<Integer> bannerImages;
    private PullToRefreshListView hotList;
    private HotListAdapter<Map<String, String>> hotListAdapter;
    private ArrayList<Map<String, String>> hotItems;
    private Handler handler;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Created in onCreate, before onCreateView builds the views.
        handler = new HotListHandler(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.tw_info_hot, container, false);
        banner = (AutoScrollViewPager) view.findViewById(R.id.view_pager);
        bannerTitle = (TextView) view.findViewById(R.id.view_pager_title);
        /*引导图片*/
        bannerImages = new ArrayList<Integer>();
        // Two drawables make up the banner; their count drives both the start position and the
        // caption.
        bannerImages.add(R.drawable.banner1);
        bannerImages.add(R.drawable.banner2);

        hotList = (PullToRefreshListView) view.findViewById(R.id.tw_info_hot_list);
        hotItems = new ArrayList<Map<String, String>>();

        hotListAdapter = new HotListAdapter<Map<String, String>>(getActivity(), hotItems);
        hotList.setAdapter(hotListAdapter);

        // enableInfinite returns the adapter itself, so the chained result can be set on the
        // banner directly.
        BannerPagerAdapter adapter = new BannerPagerAdapter(getActivity(), bannerImages).
                enableInfinite();
        banner.setAdapter(adapter);
        banner.setOnPageChangeListener(new BannerPageListener());
        banner.stopScrollWhenTouch();
        banner.startAutoScroll();
        // The start is Integer.MAX_VALUE / 2 rounded down to a multiple of the loop size, so the
        // banner can scroll far in either direction and position % size starts at 0; with a size
        // of 2, 1073741823 - 1073741823 % 2 = 1073741822.
        if (bannerImages.size() > 0) {// 设置轮番屏的起始位置
            banner.setCurrentItem(Integer.MAX_VALUE / 2 - Integer.MAX_VALUE / 2 %
                    com.quarilia.mit_atrade.third.autoscrollviewpager.LoopHelper.getSize(bannerImages));
        }

        // Both flags are set before loadData so that its guard passes on first creation.
        dataLoaded = true;
        visible = true;
        // With both flags true, this call's only effect is to start the banner's auto-scroll
        // again.
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        // visible and dataLoaded are BaseFragment flags; the banner only resumes scrolling when
        // both are true.
        if (visible && dataLoaded) {
            banner.startAutoScroll();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Auto-scroll is stopped while the fragment is paused and started again in onResume.
        banner.stopAutoScroll();
    }

    @Override
    public void onResume() {
        super.onResume();
        // banner is null until onCreateView has run, hence the check.
        if (null != banner) banner.startAutoScroll();
    }

    /**
     * Only onPageSelected acts; it rewrites the "n/total" caption for the new page.
     */
    public final class BannerPageListener implements ViewPager.OnPageChangeListener {

        @Override
        public void onPageScrollStateChanged(int state) {

        }

        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {

        }

        @Override
        public void onPageSelected(int position) {
            if (bannerImages.size() > 0) {
                // Maps the ever-growing pager position back to a 1-based image number; with a size
                // of 2, position 1073741823 gives 1073741823 % 2 + 1 = 2, shown as "2/2".
                bannerTitle.setText(String.valueOf(position %
                        com.quarilia.mit_atrade.third.autoscrollviewpager.LoopHelper.getSize(bannerImages) + 1) + "/" +
                        com.quarilia.mit_atrade.third.autoscrollviewpager.LoopHelper.getSize(bannerImages));
            }
        }
    }
}
