/*
 * Subclassing TypeReference keeps the full generic type List<Map<String, String>>, so fastjson can
 * parse a JSON array into a list of string maps.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import com.alibaba.fastjson.TypeReference;

import java.util.List;
import java.util.Map;

/**
 *  Json 转换
 */
final class LoginListTypeToken extends TypeReference<List<Map<String, String>>> {
	LoginListTypeToken(final AtyLogin aty){this.aty = aty;};
	final AtyLogin aty;
}
