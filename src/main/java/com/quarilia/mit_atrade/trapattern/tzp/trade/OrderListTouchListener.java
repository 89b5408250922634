/*
 * Shows or hides the order panel from touches on the order lists, using state fields on the
 * fragment that PanelAnimationListener and OrderListScrollListener also touch. ACTION_DOWN records
 * the start point, and each ACTION_MOVE compares against the previous point and then replaces it,
 * so distances are measured per move step. A nearly vertical upward step with touchMoved false
 * slides mainLayout up by the panel height over 300 ms. A downward step with touchMoved true and
 * the list at its top row shows the panel and slides it back in. Every path returns false, so the
 * list still receives and scrolls with the touch.
 */
package com.quarilia.mit_atrade.trapattern.tzp.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 委托/库存列表触屏监听：上滑收起下单面板，在列表顶部下滑时展开下单面板
 */
final class OrderListTouchListener
    implements View.OnTouchListener
{
    final TradeOrderFragment fragment;

    OrderListTouchListener(TradeOrderFragment fragment)
    {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent event)
    {
        // priceFocused locks out touches while a panel animation runs; PanelAnimationListener
        // clears it.
        if (this.fragment.priceFocused)
        {
            return false;
        }
        float x = event.getX();
        float y = event.getY();
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                this.fragment.startX = x;
                this.fragment.startY = y;
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends any post-hide window, so the next gesture starts with
                // plain direction checks.
                this.fragment.pendingFlag = false;
                TradeOrderFragment.resetActiveIndex(this.fragment);
                break;
            case MotionEvent.ACTION_MOVE:
            {
                float distanceY = Math.abs(y - this.fragment.startY);
                float distanceX = Math.abs(x - this.fragment.startX);
                boolean slideDown = y > this.fragment.startY;
                // Once a hiding animation has started, a move counts as downward only past the
                // panel height, and after more than 10 moves the state is reset.
                if (this.fragment.pendingFlag)
                {
                    // Example: panel height 200 and previous y 100 need y above 320 to count as
                    // downward, so the list's own jump after hiding does not reopen the panel.
                    slideDown = y - this.fragment.orderPanel.getHeight() - 20 > this.fragment.startY;
                    this.fragment.activeIndex++;
                    // The count increases once per move while pendingFlag is set; once it passes
                    // 10 the stricter check is dropped.
                    if (this.fragment.activeIndex > 10)
                    {
                        TradeOrderFragment.resetActiveIndex(this.fragment);
                        this.fragment.pendingFlag = false;
                    }
                }
                // Updated before the checks below, so the next move measures from this point.
                this.fragment.startX = x;
                this.fragment.startY = y;
                // listScrolled: slide up with the panel shown; qtyFocused: slide down with it hidden.
                this.fragment.listScrolled = distanceX < 8.0F && distanceY > 8.0F
                        && !this.fragment.touchMoved && !slideDown;
                this.fragment.qtyFocused = distanceX < 8.0F && distanceY > 8.0F
                        && this.fragment.touchMoved && slideDown;
                TranslateAnimation animation;
                if (this.fragment.listScrolled)
                {
                    ViewGroup.LayoutParams params = this.fragment.mainLayout.getLayoutParams();
                    params.height = 2000;
                    this.fragment.mainLayout.setLayoutParams(params);
                    this.fragment.pendingFlag = true;
                    // Animates from 0 to minus the panel height, moving the layout up by exactly
                    // the panel.
                    animation = new TranslateAnimation(0, 0, 0, -this.fragment.orderPanel.getHeight());
                }
                else if (this.fragment.qtyFocused && this.fragment.pendingCount == 0)
                {
                    ViewGroup.LayoutParams params = this.fragment.mainLayout.getLayoutParams();
                    params.height = 2000;
                    this.fragment.mainLayout.setLayoutParams(params);
                    // touchMoved is cleared as the panel opens, so the next upward step can hide
                    // it again.
                    this.fragment.touchMoved = false;
                    this.fragment.orderPanel.setVisibility(View.VISIBLE);
                    // Starts one panel height above and ends at 0, sliding the now visible panel
                    // back into place.
                    animation = new TranslateAnimation(0, 0, -this.fragment.orderPanel.getHeight(), 0);
                }
                else
                {
                    // Moves that match neither case start no animation and leave priceFocused
                    // unchanged.
                    break;
                }
                animation.setInterpolator(new LinearInterpolator());
                animation.setDuration(300);
                animation.setAnimationListener(this.fragment.animationListener);
                this.fragment.mainLayout.startAnimation(animation);
                // Set after starting the animation; touches return early above until the animation
                // listener clears it.
                this.fragment.priceFocused = true;
                break;
            }
            default:
                break;
        }
        // Not consuming the event leaves normal scrolling and item clicks working on the list.
        return false;
    }
}
