/*
 * A TextView subclass with no behaviour of its own: both constructors pass their arguments
 * straight to TextView, so it can be built in code or inflated from layout XML.
 */
package com.quarilia.mit_atrade.market.activity.pullscrollview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * 可排序的列标题：点击后在文字右侧显示升序或降序箭头（由NewAtyOptional设置）
 */
public class DrawableCenterTextView extends TextView {

    public DrawableCenterTextView(Context context) {
        super(context);
    }

    public DrawableCenterTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
