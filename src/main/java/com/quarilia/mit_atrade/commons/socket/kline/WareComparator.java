/*
 * Orders ware maps by their KEY entry parsed as an integer, so "9" comes before "10"; a missing or
 * non-numeric KEY throws NumberFormatException.
 */
package com.quarilia.mit_atrade.commons.socket.kline;

import java.util.Comparator;
import java.util.Map;

/**
 * 品种排序：按行情KEY（整数）从小到大
 */
public final class WareComparator implements Comparator<Map<String, String>> {

    @Override
    public int compare(Map<String, String> lhs, Map<String, String> rhs) {
        return Integer.valueOf(lhs.get("KEY")).compareTo(Integer.valueOf(rhs.get("KEY")));
    }
}
