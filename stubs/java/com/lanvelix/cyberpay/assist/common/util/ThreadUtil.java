// Stand-in for the CyberPay payment SDK's thread helper (com.lanvelix.cyberpay.assist.common.util.ThreadUtil).
package com.lanvelix.cyberpay.assist.common.util;

public class ThreadUtil {

    /** Runs the task on a new background thread. */
    public static void run(Runnable task) {
        new Thread(task).start();
    }
}
