/*
 * A popup window that sizes itself to the content view it is given.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 下拉弹出框，显示调用者给出的列表视图。
 */
public class DropDownPopup extends PopupWindow {

    public DropDownPopup(View contentView) {
        // The final true makes the window focusable, so it receives key input such as back while
        // it is shown.
        super(contentView, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
    }
}
