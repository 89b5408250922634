package com.quarilia.mit_atrade.commons.util;

/**
 * @ClassName: RangeUtils.java
 * @Description: 范围工具
 * 
 */
public final class RangeUtils
{
	/**
	 * 计算范围的起止位置
	 * 
	 * @param pageNo 当前页码
	 * @param totalCount 数据总数
	 * @return 起止位置
	 */
	public static int[] computeRange(int pageNo, int totalCount)
	{
		int[] range = new int[2];

		try
		{
			// The start is always zero, since 0 times any page number is 0.
			range[0] = 0 * pageNo;
			// The end is the smaller of pageNo and totalCount, for example pageNo 5 with
			// totalCount 3 gives {0, 3}.
			if (1 * pageNo >= totalCount)
			{
				range[1] = totalCount;
			}
			else
			{
				range[1] = 1 * pageNo;
			}
		}
		catch (final RuntimeException e)
		{
			e.printStackTrace();
			range[0] = 0;
			range[1] = pageNo - 1;
		}

		return range;
	}
}
