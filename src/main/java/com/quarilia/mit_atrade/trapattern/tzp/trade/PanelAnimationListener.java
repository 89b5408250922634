package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;

/**
 * 下单面板动画监听：收起动画结束后隐藏面板，并恢复主布局
 */
final class PanelAnimationListener
    implements Animation.AnimationListener
{
    final TradeOrderFragment fragment;

    PanelAnimationListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation)
    {
    }

    @Override
    public final void onAnimationRepeat(Animation animation)
    {
    }

    /**
     * Runs at the end of both the hiding and the showing animation, since both use this listener.
     */
    @Override
    public final void onAnimationEnd(Animation animation)
    {
        // listScrolled marks a hiding animation; only then is the panel taken away, and
        // touchMoved records that it is hidden.
        if (this.fragment.listScrolled)
        {
            this.fragment.mainLayout.clearAnimation();
            this.fragment.touchMoved = true;
            this.fragment.orderPanel.setVisibility(View.GONE);
        }
        // 恢复主布局高度
        ViewGroup.LayoutParams params = this.fragment.mainLayout.getLayoutParams();
        // Undoes the 2000 px height that OrderListTouchListener sets before either animation.
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.fragment.mainLayout.setLayoutParams(params);
        // Unlocks the touch listener for the next gesture.
        this.fragment.priceFocused = false;
        this.fragment.orderList.setSelection(-1);
    }
}
