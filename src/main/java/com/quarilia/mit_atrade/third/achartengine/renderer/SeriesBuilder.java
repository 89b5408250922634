/*
 * Collects one value per bar and builds a series with x counting from 1, so the first value sits
 * at x 1 and the n-th at x n.
 */
package com.quarilia.mit_atrade.third.achartengine.renderer;

import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;

import java.util.ArrayList;
import java.util.List;

/**
 * 收集每根K线的一个数值，生成序列：第 k 个数值放在 x = k + 1 处
 */
public class SeriesBuilder {

    private final String title;
    private final List<Double> values = new ArrayList<Double>();

    public SeriesBuilder(String title) {
        this.title = title;
    }

    public void add(double value) {
        values.add(value);
    }

    /**
     * Builds a new series from all values gathered so far, so calling it twice gives two separate
     * series.
     */
    public SeriesMapper toSeries() {
        SeriesMapper mapper = new SeriesMapper(title);
        for (int k = 0; k < values.size(); k++) {
            mapper.add(k + 1, values.get(k));
        }
        return mapper;
    }
}
