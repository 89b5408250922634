/*
 * Runnable that focuses a view and asks the input method manager to show the soft keyboard for it.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/** 为指定输入框弹出软键盘 */
final class ShowSoftInputRunnable implements Runnable {
    final AtyBase activity;
    final View view;

    ShowSoftInputRunnable(AtyBase activity, View view) {
        this.activity = activity;
        this.view = view;
    }

    @Override
    public final void run() {
        // Focus comes first because showSoftInput acts only on the view that currently holds
        // focus.
        view.requestFocus();
        ((InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(view,
                InputMethodManager.SHOW_IMPLICIT);
    }
}
