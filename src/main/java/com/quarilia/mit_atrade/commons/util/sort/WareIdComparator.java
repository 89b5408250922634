/*
 * Orders maps by their "WAREID" text with String.compareTo, so "10" sorts before "9"; a missing
 * WAREID in either map throws NullPointerException.
 */
package com.quarilia.mit_atrade.commons.util.sort;

import java.util.Comparator;
import java.util.Map;

/**
 * 
 * <p>   
 * 商品ID升序排列   
 * <p>   
 */
final class WareIdComparator implements Comparator {
    @Override
    public final int compare(Object o1, Object o2) {
    	Map<String, String> m1 = (Map<String, String>)o1;
    	Map<String, String> m2 = (Map<String, String>)o2;
        String name1 = m1.get("WAREID");
        String name2 = m2.get("WAREID");
        return name1.compareTo(name2);
    }
}
