// Stand-in for the Tencent statistics (MTA) SDK's config (obfuscated com.tencent.stat.c): stores the
// settings in memory; nothing leaves the machine.
package com.tencent.stat;

public class c {

    static boolean debug;
    static h strategy = h.BATCH;

    public static void a(boolean debug) {
        c.debug = debug;
    }

    public static void a(h strategy) {
        c.strategy = strategy;
    }

    // The switches below have no effect here: nothing is reported.

    public static void z() {
    }

    public static void A() {
    }

    public static void B() {
    }

    public static void o() {
    }

    public static void k() {
    }

    public static void q() {
    }
}
