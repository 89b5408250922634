package com.quarilia.mit_atrade.commons.widget.dialog;

import android.app.ProgressDialog;
import android.content.Context;

/**
 * 加载等待对话框，带标题和提示文字的转圈进度框。
 * <p>
 * setTitleText/setMessageText are static, because callers also call them on the class. They
 * hold the text for the next dialog shown, which show() then applies.
 */
public class LoadingDialog2 extends ProgressDialog {

    /** 下次显示时使用的标题 */
    private static String pendingTitle;
    /** 下次显示时使用的提示文字 */
    private static String pendingMessage;

    public LoadingDialog2(Context context, int theme) {
        super(context, theme);
        setIndeterminate(true);
    }

    /**
     * @param style name of a style resource; an unknown name gives the default theme
     */
    public LoadingDialog2(Context context, String style) {
        // getIdentifier returns 0 for an unknown name, and theme 0 means the default theme.
        this(context, context.getResources().getIdentifier(style, "style", context.getPackageName()));
    }

    public static LoadingDialog2 createDialog(Context context) {
        return new LoadingDialog2(context, 0);
    }

    public static void setTitleText(String title) {
        // Static, so this applies to whichever LoadingDialog2 is shown next, not to a particular
        // instance.
        pendingTitle = title;
    }

    public static void setMessageText(String message) {
        pendingMessage = message;
    }

    public final void setDialogTitle(String title) {
        // Applies at once to this dialog; pending static text set afterwards still overrides it at
        // show().
        setTitle(title);
    }

    public final void setDialogMessage(String message) {
        setMessage(message);
    }

    @Override
    public void show() {
        if (pendingTitle != null) {
            setTitle(pendingTitle);
            // Cleared once used, so later shows of any dialog keep their own text.
            pendingTitle = null;
        }
        if (pendingMessage != null) {
            setMessage(pendingMessage);
            pendingMessage = null;
        }
        super.show();
    }
}
