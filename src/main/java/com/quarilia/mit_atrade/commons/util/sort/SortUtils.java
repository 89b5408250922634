/*
 * Sorts the list in place through a ChainComparator whose list holds only a WareIdComparator, so
 * the resulting order is by WAREID ascending.
 */
package com.quarilia.mit_atrade.commons.util.sort;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p> 
 * 排序工具类
 * <p>
 */
public final class SortUtils {
	/**
	 * 按WAREID升序排列
	 */
	public static void sortByPriceThenWareId(List<Map<String, String>> list) {
		List<Comparator> comparators = new ArrayList<Comparator>();
		new PriceDescComparator();
		new PriceAscComparator();
		comparators.add(new WareIdComparator());// WAREID升序排列
		Collections.sort(list, new ChainComparator(comparators));
	}
}
