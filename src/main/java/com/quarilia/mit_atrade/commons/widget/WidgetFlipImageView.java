package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * 点击后翻转的图片按钮，在两种状态（如限价/市价）之间切换。
 * The second state is shown as the selected state of the image, so a selector drawable shows
 * which state is on.
 */
public class WidgetFlipImageView extends ImageView implements View.OnClickListener {

    /**
     * 翻转事件监听器. Each method is called once per flip: onFlipStart when the flip begins,
     * onFlipEnd when the new state shows.
     */
    public interface OnFlipListener {
        default void onFlipStart() {
        }

        void onFlipEnd();
    }

    private static final long HALF_FLIP_MS = 150;

    private OnFlipListener flipListener;
    private boolean flipping = false;

    public WidgetFlipImageView(Context context) {
        this(context, null);
    }

    public WidgetFlipImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
        // Another setOnClickListener call on this view replaces this listener and stops the flips.
        setOnClickListener(this);
    }

    public final void setOnFlipListener(OnFlipListener listener) {
        this.flipListener = listener;
    }

    @Override
    public void onClick(View v) {
        // Taps during the animation are dropped, so each onFlipStart is followed by exactly one
        // onFlipEnd.
        if (flipping) {
            return;
        }
        flipping = true;
        if (flipListener != null) {
            flipListener.onFlipStart();
        }
        // The image narrows to nothing, switches state, then widens again.
        animate().scaleX(0f).setDuration(HALF_FLIP_MS).withEndAction(new Runnable() {
            @Override
            public void run() {
                // The state changes while scaleX is 0, so the swap is never visible. A whole flip
                // takes 2 × 150 ms.
                setSelected(!isSelected());
                animate().scaleX(1f).setDuration(HALF_FLIP_MS).withEndAction(new Runnable() {
                    @Override
                    public void run() {
                        // Cleared before onFlipEnd, so the listener may start another flip from
                        // inside it.
                        flipping = false;
                        if (flipListener != null) {
                            flipListener.onFlipEnd();
                        }
                    }
                });
            }
        });
    }
}
