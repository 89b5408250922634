/*
 * Treats a null collection and an empty one alike, so callers can test both with one call.
 */
package com.quarilia.mit_atrade.commons.util.sort;

import java.util.Collection;

/**
 * 集合工具类
 */
public final class CollectionUtils {

    /**
     * null 或没有元素时为空
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }
}
