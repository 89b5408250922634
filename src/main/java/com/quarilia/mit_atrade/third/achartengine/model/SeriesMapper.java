package com.quarilia.mit_atrade.third.achartengine.model;

import java.util.ArrayList;
import java.util.List;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * 一条 (x, y) 数据序列。同一个 x 可以加入多次：之后的点的 x 会向上挪一个最小的 double 间隔，
 * 所以 x 的整数部分不变，例如 61.0 的第二个点是 61.00000000000001。
 */
public class SeriesMapper {

    private final String title;
    /** 按 x 排序的点 */
    private final TreeMap<Double, Double> points = new TreeMap<Double, Double>();
    /** 按加入顺序的 x 与 y */
    private final List<Double> xs = new ArrayList<Double>();
    private final List<Double> ys = new ArrayList<Double>();

    public SeriesMapper(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    public synchronized void add(double x, double y) {
        // A taken x is moved up to the next larger double until it is free, so the sorted map
        // keeps every point. xs stores the moved x, not the one passed in.
        while (points.containsKey(x)) {
            x = Math.nextUp(x);
        }
        points.put(x, y);
        xs.add(x);
        ys.add(y);
    }

    public synchronized int getItemCount() {
        return xs.size();
    }

    /** 第 index 个加入的点的 x */
    public synchronized double getX(int index) {
        return xs.get(index);
    }

    /** 第 index 个加入的点的 y */
    public synchronized double getY(int index) {
        return ys.get(index);
    }

    /**
     * 返回 x 在 [start, stop) 内的点；wholeStop 为 true 时连同 x 的整数部分等于 stop 的点
     * 一起返回，即 [start, stop + 1)。
     */
    public synchronized SortedMap<Double, Double> getRange(double start, double stop, boolean wholeStop) {
        // If end fell before start, subMap would throw IllegalArgumentException. Clamping gives an
        // empty map instead.
        double end = wholeStop ? stop + 1 : stop;
        if (end < start) {
            end = start;
        }
        // The result is a live view of points, not a copy, and callers read it outside this lock.
        return points.subMap(start, end);
    }
}
