package com.quarilia.mit_atrade.third.autoscrollviewpager;

import java.util.List;

/**
 * Short name of {@link LoopHelper#getSize(List)}, used for the banner page count.
 */
public final class b {

    private b() {
    }

    public static int a(List<?> list) {
        return LoopHelper.getSize(list);
    }
}
