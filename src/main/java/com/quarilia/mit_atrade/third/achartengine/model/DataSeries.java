/*
 * Keeps a chart's series in the order they were added and hands them out by index. Every method
 * locks the instance, so one thread can add series while another reads them.
 */
package com.quarilia.mit_atrade.third.achartengine.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图表的全部数据序列
 */
public class DataSeries {

    private final List<SeriesMapper> series = new ArrayList<SeriesMapper>();

    public synchronized void addSeries(SeriesMapper mapper) {
        series.add(mapper);
    }

    /**
     * Throws IndexOutOfBoundsException for an index outside 0 to count minus one.
     */
    public synchronized SeriesMapper getSeriesAt(int index) {
        return series.get(index);
    }

    public synchronized int getSeriesCount() {
        return series.size();
    }
}
