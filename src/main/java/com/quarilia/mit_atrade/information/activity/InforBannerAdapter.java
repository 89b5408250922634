/*
 * Feeds the banner ViewPager with ImageViews that load each entry's SRC image, and repeats the
 * list so the carousel can loop. getCount returns Integer.MAX_VALUE unless the list has exactly
 * one entry, and instantiateItem maps each pager position back to an entry with a modulo. The
 * constructor registers the adapter as the pager's page-change listener, but all three page
 * callbacks are empty.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.loader.AsyncImageLoader;

import java.util.List;
import java.util.Map;

/**
 * 资讯页顶部轮播图的适配器。
 */
public final class InforBannerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener {
	
	/** 上下文 */
	private Activity activity;
	
	/** 图片异步加载器 */
	private AsyncImageLoader imageLoader;
	
	/** 轮播图 */
	private ViewPager viewPager;
	
	/** 轮播图数据 */
	List<Map<String, String>> bannerList;
	
	/** 构造函数，初始化本地变量 */
	public InforBannerAdapter(Activity context, List<Map<String, String>> data, ViewPager pager) {
		this.activity = context;
		this.bannerList = data;
		this.viewPager = pager;
		
		// Registered in the constructor, so it replaces any listener set on the pager before this
		// adapter was built.
		viewPager.setOnPageChangeListener(this);
		//初始化图片异步加载器
		imageLoader = new AsyncImageLoader(context);
	}

	@Override
	public final void destroyItem(ViewGroup container, int position, Object object) {
		// Pages are built in instantiateItem and removed when the pager drops them.
		container.removeView((View) object);
	}

	@Override
	public final int getCount() {
		// A single banner gives one fixed page. Any other size, including zero, gives
		// Integer.MAX_VALUE pages for looping.
		return (bannerList.size() == 1 ? 1 : Integer.MAX_VALUE);
	}

	@Override
	public final Object instantiateItem(final ViewGroup container, int position) {
		// With an empty list no page is built and the container itself is returned as the page
		// object.
		if (bannerList != null && bannerList.size() > 0) {
			// 获得当前要显示的视图对象
			ImageView imageView = new ImageView(activity);
			// The position wraps onto the list: with 5 banners, position 5003 shows entry 3. The
			// click listener, however, gets the raw position.
			final Map<String, String> map = bannerList.get(position % bannerList.size());
			String src = map.get("SRC");
			// 加载图片并设置图片显示样式
			imageLoader.display(imageView, src);
			// FIT_XY stretches the image to fill the page and ignores its aspect ratio.
			imageView.setScaleType(ImageView.ScaleType.FIT_XY);
			// 点击事件
			imageView.setOnClickListener(new BannerClickListener(this, position));
			// 将当前视图对象添加到容器中，宽高均为match_parent
			container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return imageView;
		}
		return container;
	}

	@Override
	public final boolean isViewFromObject(View view, Object object) {
		// instantiateItem returns the view it adds, so the page object and its view are the same
		// object.
		return view == object;
	}

	@Override
	public final void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}
	
	@Override
	public final void onPageSelected(int position) {
	}
}
