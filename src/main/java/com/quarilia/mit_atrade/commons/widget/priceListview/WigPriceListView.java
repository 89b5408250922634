/*
 * Adds no behaviour to PriceListView; both constructors only pass the context and layout
 * attributes to the matching superclass constructor.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 期货/投资品行情报价列表（布局中使用）
 */
public class WigPriceListView extends PriceListView {

    public WigPriceListView(Context context) {
        super(context);
    }

    public WigPriceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
