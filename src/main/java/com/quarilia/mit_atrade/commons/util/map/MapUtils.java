/*
 * Null-safe checks on maps. The three has* methods apply the same test: true only when the map is
 * non-null and non-empty, the key is present, its value is non-null and the value's toString() is
 * not empty. isEmpty treats null and size 0 alike.
 */
package com.quarilia.mit_atrade.commons.util.map;

import java.util.Map;

/**
 * 
 * <p>   
 * Map对象操作工具类   
 * <p>   
 */
public final class MapUtils {
	/**
	 * 判断Map是否包含对象
	 */
	public static Boolean hasValue(Map<String, ?> map, String key) {
		return !isEmpty(map) && map.containsKey(key) && map.get(key) != null && !"".equals(map.get(key).toString());
	}
	/**
	 * 判断Map是否为空
	 */
	public static <K, V> boolean isEmpty(Map<K, V> input) {
		return input == null || input.size() == 0;
	}

	/**
	 * 判断Map是否包含对象
	 */
	public static Boolean hasStringValue(Map<String, String> map, String key) {
		return !isEmpty(map) && map.containsKey(key) && map.get(key) != null && !"".equals(map.get(key).toString());
	}

	/**
	 * 判断Map中key对应的值是否非空
	 */
	public static Boolean hasKeyValue(Map<String, ?> map, String key) {
		return !isEmpty(map) && map.containsKey(key) && map.get(key) != null && !"".equals(map.get(key).toString());
	}
}
