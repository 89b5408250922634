/*
 * Sets the two scroll-arrow images of NewAtyOptional once horizontal scrolling stops. At the left
 * edge only the right arrow is active, at the right edge only the left one, and at any point
 * between both are active. Scroll states other than IDLE change nothing.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.market.activity.listview.SyncHorizontalScrollView;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 水平滚动事件
 */
final class ScrollArrowListener implements SyncHorizontalScrollView.OnScrollStateListener {
    ScrollArrowListener(NewAtyOptional activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final NewAtyOptional owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onScrollStateChanged(SyncHorizontalScrollView.ScrollState scrollState) {
        /** 判断结束滚动 */
        if (SyncHorizontalScrollView.ScrollState.IDLE.equals(scrollState)) {
            // The right edge is where scrollX equals leftListView's width minus
            // contentScrollView's width; for example, a 900 px list in a 600 px view reaches it at
            // scrollX 300. Only an exact match counts. Content no wider than the view sits at 0,
            // so the left-edge branch wins.
            if (owner.contentScrollView.getScrollX() == 0) {
                // 滚动到最左侧
                owner.leftArrow.setImageResource(R.drawable.left_arrow_default);
                owner.rightArrow.setImageResource(R.drawable.right_arrow_active);
            } else if (owner.contentScrollView.getScrollX() == (owner.leftListView.getWidth() - owner.contentScrollView.getWidth())) {
                // 滚动到最右侧
                owner.leftArrow.setImageResource(R.drawable.left_arrow_active);
                owner.rightArrow.setImageResource(R.drawable.right_arrow_default);
            } else {
                owner.leftArrow.setImageResource(R.drawable.left_arrow_active);
                owner.rightArrow.setImageResource(R.drawable.right_arrow_active);
            }
        }
    }

}
