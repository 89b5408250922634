/*
 * Runs when the order panel animation ends. Only when the host's hidingOrderPanel flag is set does
 * it clear the main layout's animation, reset the refresh layout and set the panel to GONE. The
 * layout reset that follows runs after both show and hide, so the main layout always ends up
 * filling its parent.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.widget.FrameLayout;

/**
 * 下单面板动画监听 
 *
 */
final class PanelAnimationListener implements AnimationListener {
    
    final SaleTradeFragment2 host;
    
    PanelAnimationListener(SaleTradeFragment2 host) {
        this.host = host;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (host.hidingOrderPanel) {
            // 清除动画
            host.mainLayout.clearAnimation();
            host.resetRefreshLayout();
            // 隐藏下单面板
            host.orderPanelLayout.setVisibility(View.GONE);
        }
        // 设置其他容器属性参数
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
        host.mainLayout.setLayoutParams(layoutParams);
        host.resetContainer();

        host.pendingOrderList.setSelection(-1);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

}
