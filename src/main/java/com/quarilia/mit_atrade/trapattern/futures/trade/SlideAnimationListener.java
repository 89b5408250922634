/*
 * Restores a TradeFragment's layout when a slide animation ends, resetting state fields that the
 * fragment shares with this listener.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.View;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 动画结束后恢复布局的监听
 */
final class SlideAnimationListener implements Animation.AnimationListener {

    final TradeFragment owner;

    /**
     * Constructor.
     */
    SlideAnimationListener(TradeFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationStart(final Animation animation) {

    }

    @Override
    public void onAnimationRepeat(final Animation animation) {

    }

    @Override
    public void onAnimationEnd(final Animation animation) {
        // Only when an order is pending is the animation cleared, wareReady set and the order
        // panel hidden.
        if (this.owner.pendingOrder) {
            this.owner.mainLayout.clearAnimation();
            this.owner.wareReady = true;
            this.owner.orderPanelLayout.setVisibility(View.GONE);
        }
        // 恢复界面
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        this.owner.mainLayout.setLayoutParams(params);
        this.owner.depthReady = false;
        this.owner.summaryList.setSelection(-1);
    }
}
