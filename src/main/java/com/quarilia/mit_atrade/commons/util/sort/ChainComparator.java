/*
 * Compares two maps with each held comparator in list order. The first one that reports a
 * difference decides, as 1 or -1; 0 results only when all report equal or the list is empty.
 */
package com.quarilia.mit_atrade.commons.util.sort;

import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 
 * <p>   
 * 连续性排序   
 * <p>   
 */
final class ChainComparator implements Comparator {
	final List comparators;
	ChainComparator(List Comparators){
		comparators=Comparators;
	}
	@Override
	public final int compare(Object o1, Object o2) {
		Map ss1 = (Map)o1;
		Map ss2 = (Map)o2;
		Iterator iterator = comparators.iterator();
		while(iterator.hasNext()) {
			Comparator comparator = (Comparator)iterator.next();
			if(comparator.compare(ss1, ss2)>0){
				return 1;
			}
			if(comparator.compare(ss1, ss2)<0){
				return -1;
			}
		}
		return 0;
	}
}
