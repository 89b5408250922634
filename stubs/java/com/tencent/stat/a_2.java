// Stand-in for the Tencent statistics (MTA) SDK's checked exception (obfuscated com.tencent.stat.a_2),
// thrown by i.a(Context, String, String) when the service cannot start.
package com.tencent.stat;

public class a_2 extends Exception {

    public a_2(String message) {
        super(message);
    }
}
