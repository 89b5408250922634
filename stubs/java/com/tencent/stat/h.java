// Stand-in for the Tencent statistics (MTA) SDK's report strategy (obfuscated com.tencent.stat.h).
package com.tencent.stat;

public enum h {
    INSTANT, PERIOD, BATCH
}
