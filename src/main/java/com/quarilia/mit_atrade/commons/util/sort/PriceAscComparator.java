/*
 * Orders maps by their "PRICE" value read through parseDoubleOrZero, so a missing or "--" price
 * counts as 0. It returns 1 when the first price is larger and -1 otherwise.
 */
package com.quarilia.mit_atrade.commons.util.sort;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;

import java.util.Comparator;
import java.util.Map;

/**
 * 
 * <p>   
 * 价格升序排列   
 * <p>   
 */
final class PriceAscComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
    	Map<String, String> m1 = (Map<String, String>)o1;
    	Map<String, String> m2 = (Map<String, String>)o2;
        String name1 = m1.get("PRICE");
        String name2 = m2.get("PRICE");
        return NumberUtils.parseDoubleOrZero(name1) > NumberUtils.parseDoubleOrZero(name2) ? 1 : -1;
    }
}
