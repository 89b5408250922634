/*
 * Pager adapter that shows one full-size FitImageView per banner map, loaded from its IMGURL
 * entry. Without enableLoop it reports the list size. After enableLoop it reports
 * Integer.MAX_VALUE pages and folds positions back into the list with modulo. Views are recycled
 * through a ViewHolder kept in the view tag.
 */
package com.quarilia.mit_atrade.commons.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.widget.FitImageView;
import com.quarilia.mit_atrade.third.autoscrollviewpager.LoopHelper;
import com.quarilia.mit_atrade.third.autoscrollviewpager.LoopPagerAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.Map;

public final class BannerPagerAdapter extends LoopPagerAdapter {
	private ArrayList<Map<String, String>> items;
	private com.b.a.a_2 imageLoader;
	private boolean infiniteLoop;
	private Context context;
	private int realCount;

	public BannerPagerAdapter(Context context, ArrayList<Map<String, String>> items) {
		this.context = context;
		this.imageLoader = new com.b.a.a_2(context);
		this.items = items;
		this.realCount = LoopHelper.getSize(items);
		this.infiniteLoop = false;
	}

	private int getRealPosition(int position) {
		// Maps a pager position to a list index. Zero and negatives give 0. With looping, position
		// 7 over 3 items gives 7 % 3 = 1. Without looping, the position is used as is.
		return position > 0 ? (infiniteLoop ? position % realCount : position) : 0;
	}

	@Override
	public final View getView(int position, View convertView) {
		if (items.size() > 0) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = holder.image = new FitImageView(context);
				holder.image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
				holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			imageLoader.a(context.getResources().getDrawable(R.drawable.banner1));
			if (items.get(getRealPosition(position)).get("IMGURL").contains("http://") || items.get(getRealPosition(position)).get("IMGURL").contains("https://")) {
				imageLoader.a(holder.image, items.get(getRealPosition(position)).get("IMGURL"));
			} else {
				imageLoader.a(holder.image, ATradeApp.serverAddress + "/MIS-Adapter/" + items.get(getRealPosition(position)).get("IMGURL"));
			}
			holder.image.setOnClickListener(new BannerClickListener(this));
		}
		return convertView;
	}

	private static final class ViewHolder {
		FitImageView image;
	}

	// 开启循环
	public BannerPagerAdapter enableLoop() {
		this .infiniteLoop = true;
		return this;
	}

	@Override
	public final int getCount() {
		return infiniteLoop ? Integer.MAX_VALUE : (items.size() == 0 ? 0 : items.size());
	}
}
