package com.quarilia.mit_atrade.commons.widget.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.ViewGroup;

/**
 * 确认对话框。由 {@link ConfirmDialogBuilder} 创建。
 */
public class ConfirmDialog extends AlertDialog {

    protected ConfirmDialog(Context context) {
        super(context);
    }

    /**
     * 对话框构建器。The same builder serves the confirm, message, risk, tip and update dialogs:
     * each setter returns the builder, and create() makes a new dialog from what was set.
     */
    public static class ConfirmDialogBuilder {

        private final Context context;
        private String title;
        private String message;
        private View contentView;
        private String positiveText;
        private DialogInterface.OnClickListener positiveListener;
        private String negativeText;
        private DialogInterface.OnClickListener negativeListener;

        public ConfirmDialogBuilder(Context context) {
            this.context = context;
        }

        public ConfirmDialogBuilder setTitle(String title) {
            this.title = title;
            return this;
        }

        public ConfirmDialogBuilder setMessage(String message) {
            this.message = message;
            return this;
        }

        public ConfirmDialogBuilder setContentView(View view) {
            this.contentView = view;
            return this;
        }

        /**
         * A null text leaves the button out even when a listener is given.
         */
        public ConfirmDialogBuilder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
            this.positiveText = text;
            this.positiveListener = listener;
            return this;
        }

        public ConfirmDialogBuilder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
            this.negativeText = text;
            this.negativeListener = listener;
            return this;
        }

        /**
         * Gives the dialog the default title when none was set.
         */
        public ConfirmDialogBuilder applyDefaults() {
            // Must be called before create(); a title set earlier is kept.
            if (title == null) {
                title = "信息提示";
            }
            return this;
        }

        public ConfirmDialog create() {
            // Each create() makes a new dialog, so one builder can make several. Changes to the
            // builder afterwards do not reach dialogs already made.
            ConfirmDialog dialog = new ConfirmDialog(context);
            if (title != null) {
                dialog.setTitle(title);
            }
            if (message != null) {
                dialog.setMessage(message);
            }
            if (contentView != null) {
                // A reused view must leave its old dialog before it is added again.
                if (contentView.getParent() instanceof ViewGroup) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }
                // The same view may go into several dialogs in turn; the removal above lets each
                // new dialog take it.
                dialog.setView(contentView);
            }
            if (positiveText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveText, positiveListener);
            }
            if (negativeText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeText, negativeListener);
            }
            return dialog;
        }

        /**
         * @param cancelable whether back and outside touches close the dialog
         */
        public ConfirmDialog create(boolean cancelable) {
            ConfirmDialog dialog = create();
            // False blocks both the back key and outside touches from closing the dialog.
            dialog.setCancelable(cancelable);
            return dialog;
        }
    }
}
