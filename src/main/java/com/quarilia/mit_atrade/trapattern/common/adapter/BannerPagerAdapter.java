/*
 * Supplies banner pages for the looping view pager, each page an ImageButton whose background is
 * one drawable resource ID from the list. By default the page count is the list size.
 * enableInfinite switches to a huge count and wraps positions back into the list.
 */
package com.quarilia.mit_atrade.trapattern.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.third.autoscrollviewpager.LoopHelper;
import com.quarilia.mit_atrade.third.autoscrollviewpager.LoopPagerAdapter;

import java.util.List;

/**
 * 用于在轮播组件上显示图片
 * 
 *
 */
public final class BannerPagerAdapter extends LoopPagerAdapter{
	
	public BannerPagerAdapter(Context context, List<Integer> images) {
        this.context = context;
        this.images = images;
        // Captured once here. Infinite mode wraps positions by this value, while finite getCount
        // asks LoopHelper again on each call.
        this.imageCount = LoopHelper.getSize(images);
        this.infinite = false;
    }
	

	private Context context;
    private List<Integer> images;
    
    private int imageCount;
    private boolean infinite;

    @Override
    public View getView(int position, View view) {
        ImageHolder holder;
        // With an empty list nothing is built, and the passed-in view, possibly null, is returned
        // as is.
        if(images.size()>0){
	        if (view == null) {
	            holder = new ImageHolder();
	            view = holder.button = new ImageButton(context);
	            holder.button.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	            view.setTag(holder);
	        } else {
	            holder = (ImageHolder) view.getTag();
	        }
	        // In infinite mode, position 7 with 3 images maps to index 1; in finite mode the
	        // position indexes the list directly.
	        holder.button.setBackgroundResource(this.images.get(infinite ? position % imageCount : (position)));
        }
        return view;
    }

    public BannerPagerAdapter enableInfinite() {
        infinite = true;
        return this;
    }

    @Override
    public int getCount() {
        return infinite ? Integer.MAX_VALUE : LoopHelper.getSize(images);
    }

    private static final class ImageHolder {
        ImageButton button;
    }
}
