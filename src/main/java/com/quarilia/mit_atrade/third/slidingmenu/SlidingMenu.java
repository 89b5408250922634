package com.quarilia.mit_atrade.third.slidingmenu;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A menu behind the activity content. Showing the menu slides the content aside by the menu
 * width and reveals the menu on the left or right; a tap on the part of the content still in
 * view slides it back. The content edge casts the shadow drawable, and the menu is dimmed by the
 * fade degree while it is partly covered.
 */
public class SlidingMenu extends FrameLayout {

    public static final int LEFT = 0;
    public static final int RIGHT = 1;

    private static final long DURATION = 250;

    private final FrameLayout behind;
    private final FrameLayout above;
    private final Paint fadePaint = new Paint();
    private int mode = LEFT;
    private int shadowWidth;
    private Drawable shadow;
    private boolean fadeEnabled;
    private float fadeDegree;
    private int behindWidth;
    /** 0 while the content covers the menu, 1 while the menu is fully shown. */
    private float openRatio;
    private boolean menuShowing;
    private ValueAnimator animator;

    public SlidingMenu(Activity activity) {
        super(activity);
        // Added before the content, so it is drawn beneath it. It stays invisible until the menu
        // starts to open.
        behind = new FrameLayout(activity);
        behind.setVisibility(INVISIBLE);
        addView(behind, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        above = new FrameLayout(activity);
        addView(above, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // Only the colour is set here. dispatchDraw sets the alpha on each frame.
        fadePaint.setColor(0xFF000000);
    }

    /**
     * Side of the menu: {@link #LEFT} or {@link #RIGHT}.
     */
    public void setMode(int mode) {
        this.mode = mode;
        // Moves the menu to the chosen edge. It does not move the content until the next
        // applyRatio.
        layoutBehind();
    }

    /**
     * Width in pixels of the shadow along the content edge.
     */
    public void setShadowWidth(int width) {
        shadowWidth = width;
        invalidate();
    }

    /**
     * Width in pixels of the menu, which is how far the content slides.
     */
    public void setBehindWidth(int width) {
        behindWidth = width;
        // Also reapplies the ratio, so an open menu's content shifts to the new width at once.
        layoutBehind();
        applyRatio();
    }

    /**
     * Shows the content (0) or the menu (1).
     */
    public void setCurrentItem(int which) {
        if (which == 1) {
            showMenu();
        } else {
            showContent();
        }
    }

    /**
     * Shows the menu if the content is shown, the content otherwise.
     */
    public void toggle() {
        if (menuShowing) {
            showContent();
        } else {
            showMenu();
        }
    }

    /**
     * Shadow drawable, by resource id.
     */
    public void setShadowDrawable(int resId) {
        shadow = getResources().getDrawable(resId);
        invalidate();
    }

    /**
     * Turns on the dimming of the menu while it is covered.
     */
    public void enableFade() {
        fadeEnabled = true;
        invalidate();
    }

    /**
     * How dark the covered menu is, 0 (not at all) to 1 (black).
     */
    public void setFadeDegree(float degree) {
        fadeDegree = degree;
        invalidate();
    }

    /**
     * The menu view.
     */
    public void setMenu(View menu) {
        behind.removeAllViews();
        if (menu != null) {
            behind.addView(menu, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
    }

    /**
     * Moves the activity's content into this menu and puts the menu in its place.
     */
    public void attachToActivity(Activity activity) {
        ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
        // Always takes index 0, because each removal shifts the rest down. Each child keeps its
        // own layout params.
        while (content.getChildCount() > 0) {
            View child = content.getChildAt(0);
            ViewGroup.LayoutParams params = child.getLayoutParams();
            content.removeViewAt(0);
            above.addView(child, params);
        }
        // A view can have only one parent. Adding it to content while it is still in another
        // parent would throw IllegalStateException.
        if (getParent() instanceof ViewGroup) {
            ((ViewGroup) getParent()).removeView(this);
        }
        content.addView(this, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
    }

    private void showMenu() {
        // The flag flips before the animation, so touches on the content are handled as "menu
        // shown" at once.
        menuShowing = true;
        animateTo(1f);
    }

    private void showContent() {
        menuShowing = false;
        animateTo(0f);
    }

    private void animateTo(float target) {
        if (animator != null) {
            // A running slide is cancelled. The new one starts from the current ratio, so
            // reversing mid-slide is smooth. For example, going from 0.4 back to 0 still takes 250
            // ms.
            animator.cancel();
        }
        if (getWidth() == 0) {
            // Not laid out yet: no animation to show.
            openRatio = target;
            applyRatio();
            return;
        }
        animator = ValueAnimator.ofFloat(openRatio, target);
        animator.setDuration(DURATION);
        animator.addUpdateListener(new RatioUpdateListener());
        animator.start();
    }

    private final class RatioUpdateListener implements ValueAnimator.AnimatorUpdateListener {
        @Override
        public void onAnimationUpdate(ValueAnimator animation) {
            openRatio = (Float) animation.getAnimatedValue();
            applyRatio();
        }
    }

    private void layoutBehind() {
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) behind.getLayoutParams();
        // A width of 0 or less lets the menu fill the whole view.
        params.width = behindWidth > 0 ? behindWidth : ViewGroup.LayoutParams.MATCH_PARENT;
        params.gravity = mode == RIGHT ? android.view.Gravity.RIGHT : android.view.Gravity.LEFT;
        behind.setLayoutParams(params);
    }

    private void applyRatio() {
        // Example: a menu width of 600 at ratio 0.5 gives 300. The content moves right for LEFT
        // and left for RIGHT.
        float offset = behindWidth * openRatio;
        above.setTranslationX(mode == RIGHT ? -offset : offset);
        // The menu is shown for any ratio above 0, so it is visible during the whole slide.
        behind.setVisibility(openRatio > 0f ? VISIBLE : INVISIBLE);
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        // Children are drawn first, so the shade and shadow lie on top of them.
        super.dispatchDraw(canvas);
        if (openRatio <= 0f) {
            return;
        }
        // The screen x of the content's inner edge. For LEFT with offset 300 it is 300. For RIGHT
        // on a 1080 px view it is 780.
        int contentEdge = (int) above.getTranslationX() + (mode == RIGHT ? getWidth() : 0);
        if (fadeEnabled && fadeDegree > 0f) {
            // Dims the part of the menu that is in view, less as it opens.
            fadePaint.setAlpha((int) (255 * fadeDegree * (1f - openRatio)));
            if (mode == RIGHT) {
                canvas.drawRect(contentEdge, 0, getWidth(), getHeight(), fadePaint);
            } else {
                canvas.drawRect(0, 0, contentEdge, getHeight(), fadePaint);
            }
        }
        if (shadow != null && shadowWidth > 0) {
            if (mode == RIGHT) {
                // The shadow is drawn on the menu side of the edge, over the menu and not over the
                // content.
                shadow.setBounds(contentEdge, 0, contentEdge + shadowWidth, getHeight());
            } else {
                shadow.setBounds(contentEdge - shadowWidth, 0, contentEdge, getHeight());
            }
            shadow.draw(canvas);
        }
    }

    /**
     * While the menu is shown, touches on the content are taken here and a tap closes the menu.
     */
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // The down event is intercepted too, so the content never sees a tap that closes the menu.
        return menuShowing && isOnContent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!menuShowing) {
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_UP && isOnContent(event)) {
            showContent();
        }
        // While the menu is shown, every event that reaches here is consumed.
        return true;
    }

    private boolean isOnContent(MotionEvent event) {
        // Converts x to content coordinates. With LEFT and an offset of 300, a touch at x=200
        // gives -100, which is on the menu.
        float x = event.getX() - above.getTranslationX();
        return x >= 0 && x < getWidth();
    }
}
