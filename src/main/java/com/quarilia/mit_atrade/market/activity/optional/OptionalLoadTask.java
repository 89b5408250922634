/*
 * Runs the update-check query with the update type and version name strings from resources. It
 * hands the raw result to the owner's handler as message 11003. The query runs on whichever thread
 * runs this task.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.HashMap;
import java.util.Map;

final class OptionalLoadTask implements Runnable {
    OptionalLoadTask(AtyOptionalBase activity) {
        this.owner = activity;
    }

    // Field --------------------------------------------------------------------------------------

    final AtyOptionalBase owner;

    // Public -------------------------------------------------------------------------------------

    @Override
    public final void run() {
        // The message is bound to owner.handler, so sendToTarget delivers it there; the handler
        // must be set before the task runs.
        final Message msg = owner.handler.obtainMessage(11003);
        final CommonAdapter process = new CommonAdapter();
        final Map<String, String> params = new HashMap<>();
        params.put("TYPE", owner.getResources().getString(R.string.update_market));
        params.put("VERSION", owner.getResources().getString((R.string.versionName)));
        // The result is passed on unchecked, so the handler's 11003 case has to cope with whatever
        // the query returns.
        msg.obj = process.queryMt1002(params);
        msg.sendToTarget();
    }

}
