/*
 * Collects value pairs in order and turns them into one series, giving both values of each pair
 * the same x.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集每根K线的一对数值（开/收、低/高、均线两端相同），生成序列：
 * 第 k 对数值放在 x = k + 1 处，先放第一个值，再放第二个值。
 */
public class RangeBuilder {

    private final String title;
    private final List<double[]> values = new ArrayList<double[]>();

    public RangeBuilder(String title) {
        this.title = title;
    }

    public void add(double first, double second) {
        values.add(new double[] { first, second });
    }

    public SeriesMapper build() {
        SeriesMapper mapper = new SeriesMapper(title);
        for (int k = 0; k < values.size(); k++) {
            // The second add hits an x that is already present, so SeriesMapper lifts it by one
            // ulp. For k = 0 both points land at and just above 1.0, and a range over [1, 2)
            // returns both of them.
            mapper.add(k + 1, values.get(k)[0]);
            mapper.add(k + 1, values.get(k)[1]);
        }
        return mapper;
    }
}
