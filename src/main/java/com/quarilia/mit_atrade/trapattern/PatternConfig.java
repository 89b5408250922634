/*
 * Reads trading-pattern settings from string resources: the single-pattern flag and the
 * comma-separated pattern list. It also declares the four pattern types.
 */
package com.quarilia.mit_atrade.trapattern;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.xsjy.F142.R;

/**
 * 交易模式配置信息
 */
public final class PatternConfig {

	public enum PatternType {
		JQ,
		TZP,
		NFXG,
		SALE
	}
	
	/**
	 * 是否采用单一模式
	 * @return true：单一模式，false：多模式
	 */
	public static Boolean isSinglePattern(){
		ATradeApp app = ATradeApp.getInstance();
		String singlePattern = app.getString(R.string.singlepattern);
		// Only these three spellings count as true. Any other casing, or any other text, returns
		// false.
		if ("true".equals(singlePattern) || "TRUE".equals(singlePattern) || "True".equals(singlePattern)){
			return true;
			}
			return false;
		
	}
	
	/**
	 * 获取交易模式
	 * @return 以逗号分隔的交易模式列表
	 */
	public static String[] getPatternTypes(){
		ATradeApp app = ATradeApp.getInstance();
		// Split on commas with no trimming, so "JQ, TZP" yields "JQ" and " TZP". An empty resource
		// yields one empty element, which is why the length is 1.
		String[] patterntype = app.getString(R.string.patterntype).split(",");
		
		if (patterntype.length == 1) {
			return patterntype;
		}
		return patterntype;
	}
}
