/*
 * Turns lists of Map<String,String> quote rows into chart datasets and styled renderers.
 * buildCountDataset and buildSeriesDataset read CONTNUM, NOWNUM, AVGPRICE and NEWPRICE into
 * DataSeries indexed by row. buildKLineRenderer and buildTimeRenderer configure a ChartRenderer
 * and its X window. The time renderer also lays out X labels from BEGINTIME/ENDTIME sessions and
 * fits the Y range to prices or volume. A dataset and a renderer must have matching series counts,
 * which checkDatasetRenderer checks. All members are static; defaultPadding is the only shared
 * state.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.graphics.Color;
import android.graphics.Paint.Align;

import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.third.achartengine.model.DataSeries;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer2;
import com.quarilia.mit_atrade.third.achartengine.renderer.SeriesBuilder;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Map;

/**
 *
 *
 * 生成 K线图对象的 Builder 类
 *
 */
public final class ChartBuilder {

    /** 坐标轴标签字体大小 */
    public static int defaultPadding = (int) ScreenUtil.dipToPx(10);

    /**
     * 构建成交数据集
     *
     * @param seriesList 列表内容
     * @return 线性图: 成交数据
     */
    public static DataSeries buildCountDataset(ArrayList<Map<String, String>> seriesList) {
        // Builds one unnamed series holding each row's CONTNUM in list order, read through
        // NumberUtils.parseDoubleOrZero. An empty list gives an empty series.
        DataSeries dataset = new DataSeries();
        SeriesBuilder series = new SeriesBuilder("");
        for(int i=0;i<seriesList.size();i++){
            series.add(NumberUtils.parseDoubleOrZero(seriesList.get(i).get("CONTNUM")));
        }
        dataset.addSeries(series.toSeries());
        return dataset;
    }

    /**
     * 构建图表数据集
     *
     * @param seriesList 列表内容
     * @param isHKIndexLine "1" 时为成交量，否则为均价与现价
     * @return 线性图: 成交量或均价与现价
     */
    public static DataSeries buildSeriesDataset(ArrayList<Map<String, String>> seriesList,String isHKIndexLine) {
        // Mode "1" yields one series (NOWNUM); any other value yields two (AVGPRICE, then
        // NEWPRICE). buildTimeRenderer gives one series renderer in mode "1" and two in mode "0".
        // A volume dataset therefore pairs with a mode "1" renderer and a price dataset with a
        // mode "0" renderer, as checkDatasetRenderer requires.
        DataSeries dataset = new DataSeries();
        if (isHKIndexLine.equals("1")) {// 成交量
            SeriesMapper series = new SeriesMapper("成交量");
            // X values are row indexes: buildIndexLabels gives "0", "1", … and each is parsed
            // back, so row i plots at x = i.
            String[] titles = buildIndexLabels(seriesList.size());
            for(int i=0;i<seriesList.size();i++){
                series.add(NumberUtils.parseDoubleOrZero(titles[i]), NumberUtils.parseDoubleOrZero(seriesList.get(i).get("NOWNUM")));
            }
            dataset.addSeries(series);
        } else { // 均 现
            SeriesMapper series1 = new SeriesMapper("均价");
            SeriesMapper series2 = new SeriesMapper("现价");
            String[] titles = buildIndexLabels(seriesList.size());
            for(int i=0;i<seriesList.size();i++){
                series1.add(NumberUtils.parseDoubleOrZero(titles[i]), NumberUtils.parseDoubleOrZero(seriesList.get(i).get("AVGPRICE")));
                series2.add(NumberUtils.parseDoubleOrZero(titles[i]), NumberUtils.parseDoubleOrZero(seriesList.get(i).get("NEWPRICE")));
            }
            // Added average first and current second, in the same order that buildTimeRenderer
            // adds the yellow line renderer and then the bar-styled one.
            dataset.addSeries(series1);
            dataset.addSeries(series2);
        }
        return dataset;
    }

    /**
     *
     * 构造K线图表的渲染对象
     *
     * @param data 详细数据
     * @param kType K线周期类型
     * @param showRange 显示范围个数
     * @param displayZoom true 时只显示最后 showRange 个数据
     * @param Key_TYPE 周期KEY
     * @return 折线图: 得到整个图表的属性和样式
     */
    public static ChartRenderer buildKLineRenderer(ArrayList<Map<String, String>> data, String kType, int showRange,boolean displayZoom,int Key_TYPE) {

        ChartRenderer renderer = new ChartRenderer();// 渲染器
        // From data only the size is read. kType picks the line colour and first margin, and
        // showRange with displayZoom sets the visible X window.
        int size = data.size();


        // 设置均线折线样式
        ChartRenderer2 r1 = new ChartRenderer2();
        r1.setColor(ViewFormatUtils.COLOR_YELLOW);
        r1.setLineWidth(2.6f);

        renderer.addSeriesRenderer(r1);

        // Panning here, and zooming below, are bounded to X between 1 and the row count.
        renderer.setPanLimits(new double[] { 1, size, 0, 0 });
        int extraLeft = (int) ScreenUtil.dipToPx(35);
        int x = (int) ScreenUtil.dipToPx(5);
        int y = ScreenUtil.dipToPxInt(2);
        renderer.applyXLabelStyle();// X轴标签样式
        renderer.applyYLabelStyle();// Y轴标签样式
        // kType "3" gets a yellow line and 5 in the first margin slot; any other value gets a red
        // line and 35.
        if(kType.equals("3")){
            renderer.setLineColor(ViewFormatUtils.COLOR_YELLOW);
            renderer.setMargins(new int[] {5, extraLeft, y, x });
        }else{
            renderer.setLineColor(ViewFormatUtils.COLOR_RED);
            renderer.setMargins(new int[] {35, extraLeft, y, x });
        }

        renderer.setZoomLimits(new double[] { 1, size, 0, 0 });

        // 是否显示坐标轴 true 显示
        renderer.setShowAxes(true);

        // X轴刻度样式
        renderer.applyXTickStyle();

        renderer.setShowXLabels(true);
        renderer.setXLabelsAlign(Align.CENTER);// 对齐方式
        renderer.setYLabelsAlign(Align.RIGHT);
        renderer.applyBaseStyle();
        renderer.setAxesColor(Color.rgb(35, 37, 39));// 坐标轴颜色

        //设置Y轴底部线的颜色
        renderer.setYAxisBottomColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);

        //设置Y轴顶部线的颜色
        renderer.setYAxisTopColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);

        renderer.setYLabelsColor(ViewFormatUtils.COLOR_LIGHT_GRAY);// 设置Y轴上标签字体颜色

        renderer.setLabelsTextSize(defaultPadding);// 设置标签字体大小

        renderer.setYLabelsAlign(Align.RIGHT);// 设置y轴对其方式

        renderer.setBackgroundColor(Color.rgb(35, 37, 39));// 背景色


        // X轴线样式
        renderer.applyXAxisLineStyle();

        //设置X轴边框颜色
        renderer.setBorderColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);

        renderer.applyTitleStyle();// 标题样式

        renderer.applyXLabelsColor();// X轴标签颜色

        renderer.setShowXGrid(true);

        // With displayZoom the window covers the last showRange positions: size 100 and showRange
        // 30 give X from 71 to 100. With fewer rows than showRange, say 10 of 30, X runs from 1 to
        // 30 and leaves empty room after the data.
        if(displayZoom) {// 只显示最后 showRange 个数据

            if (size >= showRange) {
                renderer.setXAxisMin(size - showRange + 1);
                renderer.setXAxisMax(size);
            } else { // 数据不足一屏
                if (size < showRange)
                    renderer.setXAxisMin(1);
                renderer.setXAxisMax(showRange);
            }

        }else{
            // Without displayZoom the window always starts at 1 and spans showRange positions,
            // whatever the row count.
            renderer.setXAxisMin(1);
            renderer.setXAxisMax(showRange);
        }

        renderer.applyYAxisStyle();

        return renderer;
    }

    /**
     * 构建时间型图表的渲染对象
     *
     * @param data 详细的数据
     * @param mListData 分时时间段
     * @param displayZoomType "0" 分时价格图，"1" 成交量图
     * @return 折线图: 得到整个图表的属性和样式
     */
    public static ChartRenderer buildTimeRenderer(ArrayList<Map<String, String>> data, ArrayList<Map<String, String>> mListData,String displayZoomType) {

        ChartRenderer renderer = new ChartRenderer();
        // With rows present, session labels, series renderers and styling are set here and the Y
        // range is fitted to the data. With no rows, applyTimeLabels does the same layout and
        // styling but sets no Y range or Y labels.
        if (data.size() > 0) {
            // 对应时间块，拼装时间字符串
            int tempTotalTime = 0;
            String tempTime = "";
            // 上一时间块结束时的累计时间
            int lastTotalTime = 0;
            // Sessions are laid end to end on X in minutes. tempTotalTime accumulates each
            // session's minutesBetween span, and lastTotalTime marks where the current session
            // starts. For two sessions of 150 and 90 minutes, the labels are the first BEGINTIME
            // at 0, "END/BEGIN" at 150 and the second ENDTIME at 240.
            for(int i=0;i<mListData.size();i++){
                Map<String, String> childMap = mListData.get(i);
                tempTotalTime += ViewFormatUtils.minutesBetween(childMap.get("BEGINTIME"),childMap.get("ENDTIME"));
                // A single session is labelled only at its two ends: BEGINTIME at 0 and ENDTIME at
                // its span.
                if(mListData.size() == 1){
                    renderer.addXTextLabel(0, childMap.get("BEGINTIME"));
                    renderer.addXTextLabel(tempTotalTime, childMap.get("ENDTIME"));
                } else if(mListData.size() == 2){
                    if (i == 0 ) {
                        renderer.addXTextLabel(0, childMap.get("BEGINTIME"));
                    } else if (i == 1) {
                        renderer.addXTextLabel(lastTotalTime, tempTime + "/" + childMap.get("BEGINTIME"));
                        renderer.addXTextLabel(tempTotalTime, childMap.get("ENDTIME"));
                    }
                    // tempTime carries this session's ENDTIME so the next iteration can build the
                    // joined "END/BEGIN" label.
                    tempTime = childMap.get("ENDTIME");
                } else{
                    // With three or more sessions, only the first BEGINTIME and the last ENDTIME
                    // carry text. Each inner boundary gets an empty label at its X position.
                    if (i == 0) {
                        renderer.addXTextLabel(0 , childMap.get("BEGINTIME"));
                    } else if (i == mListData.size() - 1) {
                        renderer.addXTextLabel(lastTotalTime, "");
                        renderer.addXTextLabel(tempTotalTime, childMap.get("ENDTIME"));
                    } else {
                        renderer.addXTextLabel(lastTotalTime, "");
                    }
                    tempTime = childMap.get("ENDTIME");
                }
                lastTotalTime = tempTotalTime;
            }

            // The X axis runs from 0 to the summed minutes of all sessions.
            renderer.setXAxisMin(0);// X轴起始坐标
            renderer.setXAxisMax(tempTotalTime);// X轴总时间
            renderer.applyTimeMode();// 时间轴模式

            // 设置均线折线样式
            ChartRenderer2 r1 = new ChartRenderer2();
            r1.setColor(ViewFormatUtils.COLOR_YELLOW);
            r1.setLineWidth(1.4f);

            renderer.addSeriesRenderer(r1);

            // Mode "0" adds a second, bar-styled renderer, for two series renderers in all; any
            // other mode keeps only the yellow line.
            if (displayZoomType.equals("0")) {
                // 设置柱状线折线样式：
                ChartRenderer2 h1 = new ChartRenderer2();
                h1.setColor(ViewFormatUtils.COLOR_WHITE2);
                h1.setLineWidth(1.4f);
                h1.applyBarStyle();

                renderer.addSeriesRenderer(h1);// add single renderer
            }

            renderer.setMargins(new int[] { 15,8, ScreenUtil.dipToPxInt(2), 8});// 居左侧留出Y轴文字位置
            renderer.setAxesColor(Color.rgb(35, 37, 39));// 坐标轴外框颜色

            renderer.setBackgroundColor(Color.rgb(35, 37, 39));// 表盘背景色

            renderer.applyBaseStyle();
            renderer.setShowAxes(false);// 不显示坐标轴

            renderer.setShowXGrid(false);// X间隔线

            renderer.applyXLabelStyle();// X轴标签样式
            renderer.applyYAxisStyle();// Y轴样式


            // 设置绘制边框颜色
            renderer.setBorderColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);
            // X轴线样式
            renderer.applyXAxisLineStyle();

            //  不显示X轴刻度
            renderer.hideXAxisTicks();

            // The first row's SETPRICE is the base price, and the Y range is centred on it below.
            // maxPrice and minPrice start at ±99999999, so the first real price replaces them.
            int size = data.size();
            // 根据基准价格进行区间处理 获得最大与最小的价格
            double baseprice = NumberUtils.parseDoubleOrZero(data.get(0).get("SETPRICE"));
            // 取最大和最小的成交价格
            double maxPrice = -99999999.0, minPrice = 99999999.0;

            // maxCount starts from the first row's NOWNUM and ends as the largest NOWNUM over all
            // rows.
            double maxCount = NumberUtils.parseDoubleOrZero(data.get(0).get("NOWNUM"));

            for(int j=0;j<size;j++){

                // Prices are scanned only outside mode "0". In mode "0" the range comes from the
                // last row's HIGHPRICE and LOWPRICE after the loop.
                if(!displayZoomType.equals("0")){

                    if ( maxPrice < NumberUtils.parseDoubleOrZero(data.get(j).get("NEWPRICE"))) {
                        maxPrice = NumberUtils.parseDoubleOrZero(data.get(j).get("NEWPRICE"));
                    }

                    // 避免成交价为零
                    if ( minPrice > NumberUtils.parseDoubleOrZero(data.get(j).get("NEWPRICE")) && NumberUtils.parseDoubleOrZero(data.get(j).get("NEWPRICE")) != 0) {
                        minPrice = NumberUtils.parseDoubleOrZero(data.get(j).get("NEWPRICE"));
                    }
                }

                maxCount = (maxCount < NumberUtils.parseDoubleOrZero(data.get(j).get("NOWNUM"))) ? NumberUtils.parseDoubleOrZero(data.get(j).get("NOWNUM"))
                        : maxCount;

            }

            //0-分时K线变动价   设置最大 与最小价格
            if(displayZoomType.equals("0")){

                // The last row's HIGHPRICE and LOWPRICE replace the range ends only when the key
                // exists and its value is not empty.
                if(data.get(size-1).containsKey("HIGHPRICE") && !"".equals(data.get(size-1).get("HIGHPRICE"))){
                    maxPrice = NumberUtils.parseDoubleOrZero(data.get(size-1).get("HIGHPRICE"));
                }
                if(data.get(size-1).containsKey("LOWPRICE") && !"".equals(data.get(size-1).get("LOWPRICE"))){
                    minPrice = NumberUtils.parseDoubleOrZero(data.get(size-1).get("LOWPRICE"));
                }

            }
            int pricedot; // 设置小数点位数
            // Two decimals when the SETPRICE text contains a dot, otherwise whole numbers. df is
            // created only in the two-decimal case and read only then.
            if (data.get(0).get("SETPRICE").contains(".")) pricedot =2;
            else pricedot = 0;

            DecimalFormat df = null;
            if(pricedot==2) df = new DecimalFormat("#,##0.00");

            if(displayZoomType.equals("1")){
                // Mode "1" scales Y from 0 to the largest volume. A zero maximum becomes 1000 so
                // the axis has height. An odd whole maximum is raised by one so the half mark is
                // whole: 7 becomes 8, with labels at 8 and 4.
                if(maxCount == 0){
                    maxCount = 1000;
                }else{
                    if(maxCount%2 == 1){
                        maxCount = maxCount + 1;
                    }
                }
                renderer.setYAxisMin(0);// 成交量 Y
                renderer.setYAxisMax(maxCount);

                renderer.addYTextLabel(maxCount, NumberUtils.formatAmountTrimmed(String.valueOf(maxCount)));
                renderer.addYTextLabel(maxCount /2, NumberUtils.formatAmountTrimmed(maxCount /2+""));
            }else{

                // 以基准价格为中点，确定基准价格上下限的差值
                double furthestPrice = DecimalMath.multiply2(DecimalMath.subtract2(maxPrice, minPrice), 0);
                maxPrice = furthestPrice + maxPrice;// 最高
                minPrice = minPrice - DecimalMath.multiply2(DecimalMath.subtract2(maxPrice, minPrice), 0);// 最低

                // A flat range is opened by factors 1.01 and 0.99 so the axis has height; for
                // example, 50 becomes 49.5 to 50.5.
                if (maxPrice == minPrice){
                    maxPrice = DecimalMath.multiply2(maxPrice, 1.01);
                    minPrice = DecimalMath.multiply2(minPrice, 0.99);
                }

                // The range is made symmetric about baseprice by mirroring the side farther from
                // it. Base 10 with range 9 to 12: the top is 2 away and the bottom 1, so the
                // bottom becomes 8. Base 13 above a 9 to 12 range: the top becomes 13 + (13 - 9) =
                // 17.
                if (baseprice> maxPrice) {
                    maxPrice = DecimalMath.add2(baseprice, DecimalMath.subtract2(baseprice, minPrice));
                } else if (baseprice< minPrice) {
                    minPrice =  DecimalMath.subtract2(baseprice, DecimalMath.subtract2(maxPrice, baseprice));
                } else if (Math.abs(DecimalMath.subtract2(maxPrice, baseprice)) > Math.abs(DecimalMath.subtract2(baseprice, minPrice))) {
                    minPrice =  DecimalMath.subtract2(baseprice, DecimalMath.subtract2(maxPrice, baseprice));
                } else {
                    maxPrice = DecimalMath.add2(baseprice, DecimalMath.subtract2(baseprice, minPrice));
                }
                renderer.setYAxisMin(minPrice);// 价格 Y
                renderer.setYAxisMax(maxPrice);

                // Bounds are labelled with df, giving grouping and two decimals (1234.5 shows as
                // "1,234.50"), or rounded to whole numbers.
                if(pricedot==2){
                    renderer.addYTextLabel(minPrice, df.format(minPrice));
                    renderer.addYTextLabel(maxPrice, df.format(maxPrice));
                }else{
                    renderer.addYTextLabel(minPrice, Math.round(minPrice)+"");
                    renderer.addYTextLabel(maxPrice, Math.round(maxPrice)+"");
                }
                // 基准价格标签
                renderer.addYTextLabel(baseprice, data.get(0).get("SETPRICE"));

            }
            // 设置是否显示X轴坐标数字
            renderer.setShowXLabels(false);

            // 设置Y轴底部线的颜色
            renderer.setYAxisBottomColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);
            // 设置Y轴顶部线的颜色
            renderer.setYAxisTopColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);

            // 设置标签字体大小
            renderer.setLabelsTextSize(defaultPadding);

            // Y轴标签右对齐
            renderer.setYLabelsAlign(Align.RIGHT);

            renderer.hideYAxisTicks();// 不显示Y轴刻度
            renderer.applyTitleStyle();// 标题样式

        } else {
            applyTimeLabels(renderer,mListData,displayZoomType);
        }

        return renderer;
    }

    /**
     * Throws IllegalArgumentException when renderer is null or when the dataset's series count
     * differs from the renderer's series renderer count. Otherwise it returns without effect.
     */
    public static void checkDatasetRenderer(DataSeries dataset,ChartRenderer renderer) {
        if (renderer == null
                || dataset.getSeriesCount() != renderer
                .getSeriesRendererCount())
            throw new IllegalArgumentException(
                    "Dataset and renderer should be not null and should have the same number of series");
    }

    /**
     * Used when there are no data rows. It repeats buildTimeRenderer's session labels, series
     * renderers and styling, with isTime in the role of displayZoomType, but leaves the Y range
     * and Y labels unset.
     */
    private static void applyTimeLabels(ChartRenderer renderer,ArrayList<Map<String, String>> mListData,String isTime) {
        // 对应时间块，拼装时间字符串
        int tempTotalTime = 0;
        String tempTime = "";
        // 上一时间块结束时的累计时间
        int lastTotalTime = 0;
        for(int i=0;i<mListData.size();i++){
            Map<String, String> childMap = mListData.get(i);
            tempTotalTime += ViewFormatUtils.minutesBetween(childMap.get("BEGINTIME"), childMap.get("ENDTIME"));
            if (mListData.size() == 1) {
                renderer.addXTextLabel(0, childMap.get("BEGINTIME"));
                renderer.addXTextLabel(tempTotalTime, childMap.get("ENDTIME"));
            } else if(mListData.size() == 2){
                if(i == 0){
                    renderer.addXTextLabel(0 , childMap.get("BEGINTIME"));
                } else if (i ==1){
                    renderer.addXTextLabel(lastTotalTime, tempTime + "/" + childMap.get("BEGINTIME"));
                    renderer.addXTextLabel(tempTotalTime, childMap.get("ENDTIME"));
                }
                tempTime = childMap.get("ENDTIME");
            } else {
                if (i == 0) {
                    renderer.addXTextLabel(0 , childMap.get("BEGINTIME"));
                } else if (i == mListData.size() - 1) {
                    renderer.addXTextLabel(lastTotalTime, "");
                    renderer.addXTextLabel(tempTotalTime, childMap.get("ENDTIME"));
                } else {
                    renderer.addXTextLabel(lastTotalTime, "");
                }
                tempTime = childMap.get("ENDTIME");
            }
            lastTotalTime = tempTotalTime;

        }

        renderer.setXAxisMin(0);// X轴起始坐标
        renderer.setXAxisMax(tempTotalTime);// X轴总时间
        renderer.applyTimeMode();// 时间轴模式

        // 设置均线折线样式
        ChartRenderer2 r1 = new ChartRenderer2();
        r1.setColor(ViewFormatUtils.COLOR_YELLOW);
        r1.setLineWidth(1.4f);

        renderer.addSeriesRenderer(r1);

        if (isTime.equals("0")) {
            // 设置柱状线折线样式：
            ChartRenderer2 h1 = new ChartRenderer2();
            h1.setColor(ViewFormatUtils.COLOR_WHITE2);
            h1.setLineWidth(1.4f);
            h1.applyBarStyle();

            renderer.addSeriesRenderer(h1);// add single renderer
        }

        renderer.setMargins(new int[] { 15,8, ScreenUtil.dipToPxInt(2), 8});// 居左侧留出Y轴文字位置
        renderer.setAxesColor(Color.rgb(35, 37, 39));// 坐标轴外框颜色

        renderer.setBackgroundColor(Color.rgb(35, 37, 39));// 表盘背景色

        renderer.applyBaseStyle();
        renderer.setShowAxes(false);// 不显示坐标轴

        renderer.setShowXGrid(false);// X间隔线

        renderer.applyXLabelStyle();// X轴标签样式
        renderer.applyYAxisStyle();// Y轴样式


        // 设置绘制边框颜色
        renderer.setBorderColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);
        // X轴线样式
        renderer.applyXAxisLineStyle();

        //  不显示X轴刻度
        renderer.hideXAxisTicks();

        // 设置是否显示X轴坐标数字
        renderer.setShowXLabels(false);

        // 设置Y轴底部线的颜色
        renderer.setYAxisBottomColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);
        // 设置Y轴顶部线的颜色
        renderer.setYAxisTopColor(ViewFormatUtils.COLOR_LIGHT_GRAY2);

        // 设置标签字体大小
        renderer.setLabelsTextSize(defaultPadding);

        // Y轴标签右对齐
        renderer.setYLabelsAlign(Align.RIGHT);

        renderer.hideYAxisTicks();// 不显示Y轴刻度
        renderer.applyTitleStyle();// 标题样式
    }

    /**
     * 生成序号标签
     *
     * @param count 数量
     * @return 从 0 开始的序号字符串
     */
    private static String[] buildIndexLabels(final int count) {
        // Returns the strings "0" to count-1; count 3 gives {"0","1","2"}. buildSeriesDataset
        // parses these back into X values.
        String[] labels = new String[count];
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(i);
        }
        return labels;
    }
}
