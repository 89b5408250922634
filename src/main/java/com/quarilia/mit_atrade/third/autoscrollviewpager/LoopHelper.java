package com.quarilia.mit_atrade.third.autoscrollviewpager;

import java.util.List;

/**
 * Sizes for the looping banner adapters.
 */
public final class LoopHelper {

    private LoopHelper() {
    }

    /**
     * The number of items in the list, 0 for null.
     */
    public static int getSize(List<?> list) {
        // Null counts as empty, so callers need no separate null check.
        return list == null ? 0 : list.size();
    }
}
