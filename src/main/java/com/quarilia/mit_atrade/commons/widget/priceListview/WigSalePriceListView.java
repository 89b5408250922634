/*
 * Both constructors hand their arguments straight to the matching PriceListView constructor, and
 * the class adds no fields or behaviour of its own.
 */
package com.quarilia.mit_atrade.commons.widget.priceListview;

import android.content.Context;
import android.util.AttributeSet;

/**
 * 销售模式行情报价列表（布局中使用）
 */
public class WigSalePriceListView extends PriceListView {

    public WigSalePriceListView(Context context) {
        super(context);
    }

    public WigSalePriceListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
