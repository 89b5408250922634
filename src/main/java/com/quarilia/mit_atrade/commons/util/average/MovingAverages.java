/*
 * Computes a simple moving average of each record's CLOSEPRICE over a list of trade records and
 * writes it into that record's map under AVG5, AVG10, AVG20 or AVG30, formatted to four decimal
 * places. For each index the window sum is rebuilt from scratch. Records that come before a full
 * window get the mean of everything seen so far. The result list has one entry per input record,
 * in input order.
 */
package com.quarilia.mit_atrade.commons.util.average;

import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用于计算均线的小工具。
 */
public final class MovingAverages {

    /**
     * @param data 成交记录
     * @param days 均线的周期，5、10、20、30 天
     * @return List< SerializableMap> 包含成交记录组和相应的均线图的参数等
     */
    public static List<SerializableMap> computeMovingAverage(List<SerializableMap> data, int days) {

        // 验证 参数合法性。
        if (days <= 0) {
            throw new IllegalArgumentException("数据周期必须大于0");
        }

        // 定义数据格式。
        final DecimalFormat format = new DecimalFormat("###0.0000");

        // 用于存放带均线数据的记录。
        final List<SerializableMap> chartLine = new ArrayList<SerializableMap>();

        // 遍历 data 中 的每个元素。
        for (int i = 0; i < data.size(); i++) {
            // 获取每个成交记录 多个属性组成的Map。
            final Map<String, String> resultMap = data.get(i).getMap();

            // 数量。
            int count = 0;

            // 总和。
            double sum = 0;

            // 标记是否该结束遍历了。
            boolean shouldStopped = false;

            // 数据不足一个周期时，对已有的数据求平均值。
            if (i < days - 1) {
                count = 0;
                sum = 0;
                // Partial window: averages indices 0 through i. With days 5 and i 2, that is the
                // mean of the first three closes.
                for (int j = 0; j <= i; j++) {
                    Number number = NumberUtils.parseDoubleOrZero((data.get(j).getMap()).get("CLOSEPRICE"));
                    if (number != null) {
                        sum = sum + number.doubleValue();
                        count++;
                    }
                }
            } else {
                // Full window: j walks back from i and covers indices i-days+1 through i, all of
                // which lie above tempPx. With days 5 and i 7, tempPx is 2 and the closes at
                // indices 7, 6, 5, 4 and 3 are summed.
                long tempPx = i - days;
                for (int j = 0; j < days; j++) {
                    if (shouldStopped) {
                        break;
                    }
                    if (i - j >= 0) {
                        Number number = NumberUtils.parseDoubleOrZero(data.get(i - j).getMap().get("CLOSEPRICE"));
                        if (i - j > tempPx) {
                            // A null result from the parser is neither summed nor counted, so the
                            // divisor is the number of values actually used.
                            if (number != null) {
                                sum = sum + number.doubleValue();
                                count++;
                            }
                        } else {
                            shouldStopped = true;
                        }
                    }
                }
            }

            // 求指定周期的平均值。
            if (5 == days) {
                // Only periods 5, 10, 20 and 30 write a key; any other positive period still adds
                // the record without an average. With the pattern ###0.0000, a mean of 12.3
                // becomes "12.3000".
                resultMap.put("AVG5", format.format(sum / count));
            } else if (10 == days) {
                resultMap.put("AVG10", format.format(sum / count));
            } else if (20 == days) {
                resultMap.put("AVG20", format.format(sum / count));
            } else if (30 == days) {
                resultMap.put("AVG30", format.format(sum / count));
            }

            // 将 均线数据添加到集合中。
            final SerializableMap serializableMap = new SerializableMap();
            serializableMap.setMap(resultMap);
            chartLine.add(serializableMap);
        }

        // 返回集合。
        return chartLine;
    }
}
