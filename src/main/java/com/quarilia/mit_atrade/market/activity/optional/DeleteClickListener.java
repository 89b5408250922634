package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Handler;
import android.view.View;

/**
 * Delete button: removes the checked rows one by one through DeleteSelectedRunnable; the last
 * removal saves the list.
 */
final class DeleteClickListener implements View.OnClickListener {
    DeleteClickListener(AtyEditOptional activity) {
        this.activity = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyEditOptional activity;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void onClick(View v) {
        // Nothing is checked, or a batch is still running (it clears the handler when done).
        if (activity.selectedCodes.isEmpty() || activity.handler != null) {
            return;
        }
        // The Handler is bound to the thread that handles the click, and it also blocks further
        // clicks until the batch clears it.
        activity.handler = new Handler();
        // The runnable is stored on the screen so the batch can post it again for the next checked
        // row.
        activity.refreshTask = new DeleteSelectedRunnable(this);
        activity.handler.post(activity.refreshTask);
    }

}
