/*
 * Handler that passes each message it receives to AtyWelcome.handleWelcomeMessage, running on the
 * looper of the thread that created it.
 */
package com.quarilia.mit_atrade;

import android.os.Handler;
import android.os.Message;

final class WelcomeHandler extends Handler
{
    final AtyWelcome welcome;

     WelcomeHandler(AtyWelcome atywelcome) {
        super();
        welcome = atywelcome;
    }

    @Override
    public final void handleMessage(Message message)
    {
        welcome.handleWelcomeMessage(message);
    }
}
