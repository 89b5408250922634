/*
 * An ImageView whose measured height follows the drawable's aspect ratio from the width it is
 * given. When no ratio can be worked out, it measures as a normal ImageView.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 按图片宽高比适配高度的ImageView。
 */
public class FitImageView extends ImageView {

    public FitImageView(Context context) {
        super(context);
    }

    public FitImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        // A drawable without an intrinsic size, such as a plain colour that reports -1, or an
        // UNSPECIFIED width gives no ratio to use, so those cases measure as usual.
        if (drawable != null && drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0
                && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.UNSPECIFIED) {
            // The width is taken as given and the height follows the image's aspect ratio.
            int width = MeasureSpec.getSize(widthMeasureSpec);
            // Integer division truncates: width 300 with a 200x100 image gives height 150, and
            // with a 333x100 image gives 90.
            int height = width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth();
            if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                // Under AT_MOST the height is capped, so 150 becomes 120 with a 120 limit and the
                // ratio is lost; an EXACTLY height is ignored in favour of the computed one.
                height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
            }
            setMeasuredDimension(width, height);
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }
}
