/*
 * Turns vertical drags on a view into show or hide animations of the order panel, using touch
 * state held on the TradeFragment. A down event stores the start point. A move compares against
 * the last stored point and may start a 300 ms linear translation of mainLayout. An up event
 * clears the pressed flag and resets the scroll state. Once an animation starts, depthReady is set
 * and later events are ignored until it is cleared elsewhere. No event is consumed, so the view
 * keeps its own handling.
 */
package com.quarilia.mit_atrade.trapattern.futures.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 滑动触摸监听器——判定上下滑动并触发交易面板显隐动画。
 * <p>
 * onTouch 逻辑：
 * <ol>
 *   <li>ACTION_DOWN：记录按下位置</li>
 *   <li>ACTION_MOVE：计算位移，判定上滑/下滑并启动面板动画</li>
 *   <li>ACTION_UP：重置状态</li>
 * </ol>
 */
final class SlidePanelTouchListener implements View.OnTouchListener {

    final TradeFragment owner;

    SlidePanelTouchListener(TradeFragment owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // While depthReady is set the listener does nothing, so further drags cannot stack a
        // second animation on a running one.
        if (owner.depthReady) {
            return false;
        }

        final int action = event.getAction();
        final float currentX = event.getX();
        final float currentY = event.getY();

        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // 1. 按下仅记录坐标，为后续滑动判定提供起点
                owner.touchStartY = currentY;
                owner.touchStartX = currentX;
                break;

            case MotionEvent.ACTION_UP:
                // 2. 松手复位
                owner.lastPressed = false;
                TradeFragment.resetScrollState(owner);
                break;

            case MotionEvent.ACTION_MOVE: {
                // 3. 横纵向位移及滑动方向
                final float distanceY = Math.abs(currentY - owner.touchStartY);
                final float distanceX = Math.abs(currentX - owner.touchStartX);
                boolean isSlideDown = currentY > owner.touchStartY;

                // 4. 上滑动画已启动时，按面板高度修正方向，计数超过 10 次后复位
                if (owner.lastPressed) {
                    // After an upward animation the test is shifted by the panel height plus 20.
                    // With a 300 px panel, a move to y=500 from a start of 150 counts as downward
                    // because 500-300-20=180 exceeds 150.
                    isSlideDown = currentY - owner.orderPanelLayout.getHeight() - 20 > owner.touchStartY;
                    owner.scrollState++;
                    // scrollState counts moves since that animation. Once it passes 10, the
                    // shifted test and the pressed flag are both dropped.
                    if (owner.scrollState > 10) {
                        TradeFragment.resetScrollState(owner);
                        owner.lastPressed = false;
                    }
                }
                // 5. 记录最新点作为下一次判定起点
                owner.touchStartY = currentY;
                owner.touchStartX = currentX;

                // 6. 垂直滑动：上滑关闭面板、下滑拖出面板
                owner.pendingOrder = distanceX < 8.0F && distanceY > 8.0F && !owner.wareReady && !isSlideDown;
                owner.ready = distanceX < 8.0F && distanceY > 8.0F && owner.wareReady && isSlideDown;

                if (owner.pendingOrder) {
                    // 7. 上滑关闭：调整 mainLayout 高度并执行向上的平移动画带起面板
                    FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) owner.mainLayout.getLayoutParams();
                    mainParams.height = 2000;
                    owner.mainLayout.setLayoutParams(mainParams);
                    // Moves mainLayout from 0 to minus the panel height, so a 300 px panel lifts
                    // it by 300 px over 300 ms. The owner's shared animationListener handles the
                    // end of the animation.
                    float[] animationOffsets = {0, -owner.orderPanelLayout.getHeight()};
                    // Setting lastPressed switches the following moves to the shifted direction
                    // test.
                    owner.lastPressed = true;
                    TranslateAnimation animation = new TranslateAnimation(
                            0, 0, animationOffsets[0], animationOffsets[1]);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(300);
                    animation.setAnimationListener(owner.animationListener);
                    owner.mainLayout.startAnimation(animation);
                } else if (owner.ready && owner.pendingFlag == 0) {
                    // 8. 下滑展开：联动 orderPanel → mainLayout 一带而下的过渡动画
                    FrameLayout.LayoutParams mainParams = (FrameLayout.LayoutParams) owner.mainLayout.getLayoutParams();
                    mainParams.height = 2000;
                    owner.mainLayout.setLayoutParams(mainParams);
                    // wareReady is cleared before starting, so this branch cannot fire again until
                    // it is set elsewhere. The branch also requires pendingFlag to be 0.
                    owner.wareReady = false;
                    // The panel is made visible first, and the layout then slides from one panel
                    // height above down to 0.
                    float[] animationOffsets = {-owner.orderPanelLayout.getHeight(), 0};
                    owner.orderPanelLayout.setVisibility(View.VISIBLE);
                    TranslateAnimation animation = new TranslateAnimation(
                            0, 0, animationOffsets[0], animationOffsets[1]);
                    animation.setInterpolator(new LinearInterpolator());
                    animation.setDuration(300);
                    animation.setAnimationListener(owner.animationListener);
                    owner.mainLayout.startAnimation(animation);
                } else {
                    // Neither case matched, so the method leaves without locking and later moves
                    // are still tested.
                    break;
                }
                // 9. 锁定触控
                owner.depthReady = true;
                break;
            }
        }

        // Every event returns false, so the view still gets its normal touch handling.
        return false;
    }
}
