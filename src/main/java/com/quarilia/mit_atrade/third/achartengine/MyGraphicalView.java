/*
 * Draws a chart on a SurfaceView and, after a touch, adds a crosshair with price and time labels
 * plus a box of row values. setChartData and setComparisonData build a new chart from rows of
 * string maps. rebuildChart then takes the renderer, margins, zoom and pan controllers and touch
 * handler from that chart and draws once. Each drawToSurface call locks the surface canvas and
 * runs onDraw, which reads the shared chart, renderer, margins, dataList, paint, touch fields and
 * the static crosshair x. A chart must be set before anything draws, because the attribute-set
 * constructor leaves renderer null and onDraw does nothing until then.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.ViewFormatUtils;
import com.quarilia.mit_atrade.commons.util.sort.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.util.screen.ScreenUtil;
import com.quarilia.mit_atrade.third.achartengine.chart.ChartBase;
import com.quarilia.mit_atrade.third.achartengine.chart.KChart;
import com.quarilia.mit_atrade.third.achartengine.chart.LineChart;
import com.quarilia.mit_atrade.third.achartengine.chart.TrendChart;
import com.quarilia.mit_atrade.third.achartengine.gesture.DoubleTapHandler;
import com.quarilia.mit_atrade.third.achartengine.model.DataSeries;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesMapper;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.RangeBuilder;
import com.quarilia.mit_atrade.third.achartengine.renderer.SeriesRenderer;
import com.quarilia.mit_atrade.third.achartengine.tools.ChartEvent;
import com.quarilia.mit_atrade.third.achartengine.tools.PanController;
import com.quarilia.mit_atrade.third.achartengine.tools.ZoomController;
import com.quarilia.mit_atrade.trapattern.common.model.PatternGroup;
import com.quarilia.mit_atrade.xsjy.F142.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * 目标是提供一个使用surfaceView画K线和分时线的类
 * 双击
 * 手指滑动显示那天的价格
 * 十字星
 */
public class MyGraphicalView extends SurfaceView implements GestureDetector.OnGestureListener, SurfaceHolder.Callback, ChartEvent {

    /**
     * The chart to be drawn.
     */
    public ChartBase chart;
    /**
     * The bitmap to be used for the zooming in operation.
     */
    private Bitmap zoomInBitmap;
    /**
     * The bitmap to be used for the zooming out operation.
     */
    private Bitmap zoomOutBitmap;
    /**
     * The bitmap to be used for the panning (reset) operation.
     */
    private Bitmap resetBitmap;
    /**
     * The available zooming and panning rectangle surface.
     */
    private RectF zoomRect = new RectF();
    /**
     * The chart renderer.
     */
    public ChartRenderer renderer;
    /**
     * The zoom button size: at least 50 pixels or a seventh of the smaller chart side.
     */
    private int buttonSize = 50;
    /**
     * Kept for resource lookups, such as the MA font dimension read in drawMaLegend and
     * drawQuoteBox.
     */
    private Context context;
    private SurfaceHolder surfaceHolder;
    /**
     * One Paint is shared by chart.draw and every overlay step. Color, text size, alignment and
     * style stay as the last step left them, so each step sets what it needs before drawing.
     */
    private Paint paint = new Paint();
    /**
     * Set true on ACTION_DOWN and false while more than one pointer is down. The crosshair overlay
     * is drawn only while it is true.
     */
    private boolean touchActive = false; //交易触碰的时候值为true
    /**
     * Filled by canvas.getClipBounds on every onDraw, so one Rect serves each frame.
     */
    private Rect clipBounds = new Rect();
    /**
     * The top (index 0), left (1), bottom (2) and right (3) margins.
     */
    private int[] margins;
    /**
     * The zoom in and out controllers.
     */
    private ZoomController zoomInController;
    private ZoomController zoomOutController;
    private PanController panController;
    /**
     * The touch handler.
     */
    private TouchHandler touchHandler;
    /**
     * Rows indexed by bar or tick position. onDraw and the box methods read string columns such as
     * HQTIME, NEWPRICE, CLOSEPRICE, SETPRICE, ZDF and AVG5 to AVG30.
     */
    public ArrayList<Map<String, String>> dataList;
    View.OnLongClickListener longClickListener;
    /**
     * 用于发送和延时执行重绘任务
     */
    private Handler handler;
    /**
     * Whether the chart has been drawn.
     */
    private boolean drawn;
    /**
     * 为false时才绘制十字线
     */
    public boolean interactive = true;
    /**
     * Last touch position in view pixels. onDraw uses touchX to pick the data position and to
     * choose which side the value box goes on.
     */
    public float touchX;//手指触碰位置
    public float touchY;
    /**
     * Recorded only on ACTION_DOWN in the chart type "2"/"3" touch path.
     */
    public float downY;//按下时的位置
    public float downX;
    private static final String logTag = LogUtil.simpleNameOf(MyGraphicalView.class);

    /**
     * Created only by the attribute-set constructor, so onTouchEvent checks it for null before
     * feeding it events.
     */
    private GestureDetector gestureDetector;//用来处理双击事件
    /**
     * The overlay color to indicate interaction.
     */
    private static final int overlayColor = Color.argb(175, 150, 150, 150);
    /**
     * 当点击机构的时候线不见的延时时间
     */
    private static int pressDelay = 10000;
    /**
     * Posted pressDelay milliseconds after each handled touch by handleTouchDown. surfaceDestroyed
     * removes it.
     */
    private Runnable redrawTask;
    /**
     * 图表平移后的回调，重建图表后仍然有效
     */
    private com.quarilia.mit_atrade.third.achartengine.tools.PanListener chartListener;


    /**
     * Creates a new graphical view.
     *
     * @param context the context
     * @param chart   the chart to be drawn
     */
    public MyGraphicalView(Context context, ChartBase chart, ArrayList<Map<String, String>> dataList) {
        super(context);
        getHolder().addCallback(this);

        // The overlay code in onDraw reads dataList by the position derived from the touch, so it
        // should hold the same rows the chart was built from.
        this.chart = chart;
        this.dataList = dataList;
        this.handler = new Handler();
        // The renderer comes from the chart. The margins and zoom setup below dereference it, so
        // this constructor needs a non-null chart.
        if (this.chart instanceof ChartBase) {
            renderer = this.chart.getRenderer();
        }
        this.margins = renderer.getMargins();
        // The zoom bitmaps are decoded from class resources only when the buttons are visible.
        // onDraw draws them only when zoom is also enabled.
        if (renderer.isZoomButtonsVisible()) {
            zoomInBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_in.png"));
            zoomOutBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_out.png"));
            resetBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom-1.png"));
        }
        // A background color of 0 is replaced with the paint's current color.
        if (renderer instanceof ChartRenderer && renderer.getBackgroundColor() == 0) {
            renderer.setBackgroundColor(paint.getColor());
        }
        // By Java precedence this reads (zoom enabled and buttons visible) or external zoom
        // enabled. Otherwise the controllers stay null, and zoomIn, zoomOut and resetPan then do
        // nothing.
        if (renderer.isZoomEnabled() && renderer.isZoomButtonsVisible() || renderer.isExternalZoomEnabled()) {
            zoomInController = new ZoomController(this.chart, true, renderer.getZoomRate());
            zoomOutController = new ZoomController(this.chart, false, renderer
                    .getZoomRate());
            panController = new PanController(this.chart);
        }
        // Build.VERSION.SDK is a string. If it fails to parse, the version stays 7, which selects
        // GestureTouchHandler. Only a parsed value below 7 selects LegacyTouchHandler.
        int sdkVersion = 7;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {
            // Ignore
        }
        if (sdkVersion < 7) {
            touchHandler = new LegacyTouchHandler(this, this.chart);
        } else {
            touchHandler = new GestureTouchHandler(this, this.chart);
        }
        // Hands this view, as a ChartEvent, to the new touch handler, so pans and zooms it applies
        // can reach chartChanged.
        dispatchTouch(this);
        //退出之前画过的
        x = -1;
        //创建一个任务
        redrawTask = new ChartRefreshTaskAlt(MyGraphicalView.this);
        this.context = context;
    }

    /*
     * 初始化 天数 分时
	 */
    public MyGraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        // surfaceCreated and surfaceChanged each trigger a draw. Until a chart is set, onDraw
        // returns at once because renderer is null.
        getHolder().addCallback(this);//给画布添加回调
        surfaceHolder = getHolder();
        // This handler posts both the delayed redrawTask and the refresh runnables.
        handler = new Handler();
        //退出之前画过的
        x = -1;
        //创建一个任务
        redrawTask = new ChartRefreshTask(MyGraphicalView.this);
        // The detector gets a GestureHelper and a DoubleTapHandler rather than this view's own
        // OnGestureListener methods.
        gestureDetector = new GestureDetector(context, new GestureHelper(MyGraphicalView.this));
        gestureDetector.setOnDoubleTapListener(new DoubleTapHandler(MyGraphicalView.this));
    }

    /** 十字线的X坐标，为-1时不画 */
    static float x;

    /*
     * 在surfaceview第一次显示（即程序一开始运行时）或surfaceview尺寸发生改变时调用
	 */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        // Redraws at the new surface size. onDraw takes its area from the canvas clip bounds or
        // the measured size.
        drawToSurface();
    }


    /*
     * 在surfaceview结束时调用（即程序退出时）
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cancels the pending delayed redraw so it cannot run after the surface is gone.
        handler.removeCallbacks(redrawTask);//取消重绘任务，不再刷新
    }

    /*
     * 在surfaceview刚显示时调用（即程序界面变换时）
	 */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Draws as soon as the surface exists, since a SurfaceView is painted only through
        // drawToSurface.
        drawToSurface();
    }


    /**
     * 画出图表，触碰时再画出十字线和报价框
     */
    @Override
    protected void onDraw(Canvas canvas) {

        // Draws nothing until a chart has supplied a renderer, or when the surface gives no
        // canvas.
        if (renderer != null && canvas != null) {
            super.onDraw(canvas);
            canvas.getClipBounds(clipBounds);
            int top = clipBounds.top;
            int left = clipBounds.left;
            int width = clipBounds.width();
            int height = clipBounds.height();
            // While the renderer reports scrolling, the whole measured view is used instead of the
            // clip rectangle, so the chart is laid out against the full size.
            if (renderer.isInScroll()) {
                top = 0;
                left = 0;
                width = getMeasuredWidth();
                height = getMeasuredHeight();
            }
            // The chart draws first. The zoom buttons and crosshair overlay are then painted over
            // it with the same paint.
            chart.draw(canvas, left, top, width, height, paint);
            if (renderer != null && renderer.isZoomEnabled() && renderer.isZoomButtonsVisible()) {
                paint.setColor(overlayColor);
                // The button size is the larger of the stored size and a seventh of the shorter
                // side, and it is stored back, so it can only grow. For a 700x350 area, 350/7 = 50
                // and max(50, 50) = 50.
                int size = Math.max(buttonSize, Math.min(width, height) / 7);
                buttonSize = size;
                // With size 50 the strip spans from 150 px left of the right edge to the right
                // edge, and from 38.75 px above the bottom to the bottom. Its corners are rounded
                // by size/3.
                zoomRect.set(left + width - size * 3, top + height - size
                        * 0.775f, left + width, top + height);
                canvas.drawRoundRect(zoomRect, size / 3, size / 3, paint);
                // The three icons share a row 0.625 x size above the bottom. Their left edges sit
                // 2.75, 1.75 and 0.75 sizes from the right edge.
                float buttonY = top + height - size * 0.625f;
                canvas.drawBitmap(zoomInBitmap, left + width - size * 2.75f,
                        buttonY, null);
                canvas.drawBitmap(zoomOutBitmap, left + width - size * 1.75f,
                        buttonY, null);
                canvas.drawBitmap(resetBitmap, left + width - size * 0.75f, buttonY, null);
            }
            // onTouchEvent passes events to the touch handler only after this flag is set, so
            // gestures before the first frame are not handled there.
            drawn = true;
            // The crosshair is drawn only when the non-"2"/"3" touch path has turned interactive
            // off, x has been set away from -1 by a touch, and rows exist.
            if (!interactive && x != -1 && dataList != null && dataList.size() > 0) {
                double minX = renderer.getXAxisMin();//默认区间的x最小值
                double maxX = renderer.getXAxisMax();//默认区间的X最大值
                double minY = renderer.getYAxisMin();//默认区间Y的最小值
                double maxY = renderer.getYAxisMax();//默认区间Y的最大值
                // Pixels per x slot. The plot width is divided by the slot count, counting both
                // ends. With width 600, left margin 50, right margin 10 and an x range of 0 to 59,
                // this gives 540 / 60 = 9 px.
                double xWidth = (width - margins[1] - margins[3]) / (maxX - minX + 1d);
                // Pixels per price unit over the plot height. Later, a price p sits (p - minY) *
                // yWidth above the bottom margin.
                double yWidth = (height - margins[2] - margins[0]) / (maxY - minY);
                SeriesMapper mapper = chart.dataset.getSeriesAt(0);
                SortedMap<Double, Double> values;
                // Takes the first series' points inside the visible x range. Type "2" passes true
                // to getRange, the other types pass false.
                values = "2".equals(chart.getChartType()) ? mapper.getRange(minX, maxX, true) : mapper.getRange(minX, maxX, false);
                // If no point falls inside the visible range, no position can be derived, so the
                // overlay is skipped for this frame.
                if (values.isEmpty()) {
                    return;
                }
                Object valueobj = values.firstKey();
                String keyStr = valueobj.toString();
                // The first visible x key becomes the integer offset into dataList. Its text is
                // cut at the decimal point, so 12.0 becomes 12.
                int key = Integer.valueOf(keyStr.substring(0, keyStr.indexOf(".")));
                //画一根竖线，横线
                paint.setColor(Color.rgb(88, 88, 88));
                float lineX;//竖线的X坐标
                int position;

                // For types other than "2" and "3", the position is rounded from the touch, and
                // the line follows the touch unless it is clamped.
                if (!"2".equals(chart.getChartType()) && !"3".equals(chart.getChartType())) {
                    // Example: touchX 95, left margin 50 and slot width 9 give 45 / 9 = 5, which
                    // rounds to 5, so position is 4.
                    position = (int) (Math.round((touchX - margins[1]) / xWidth) - 1);
                    // Past the last row, the position is clamped to the last row and the line
                    // snaps to that slot. Below zero, it snaps to the first slot at margin + one
                    // slot width.
                    if (position >= dataList.size()) {
                        position = dataList.size() - 1;
                        lineX = (float) ((position + 1) * xWidth) + margins[1];
                    } else if (position < 0) {
                        position = 0;
                        lineX = (float) (1 * xWidth) + margins[1];
                    } else {
                        lineX = x;
                    }
                    // Shifts from a slot inside the visible range to an absolute row index, then
                    // floors it at 0.
                    position = position + key;
                    if (position < 0) {
                        position = 0;
                    }
                } else {
                    // For types "2" and "3", the slot is truncated rather than rounded, and the
                    // line is later centred in it.
                    int index = (int) ((touchX - margins[1]) / xWidth);
                    int count;
                    // For type "2", the usable slot count is half the range size. For type "3", it
                    // is the full size. The slot index is capped at that count minus one.
                    if ("2".equals(chart.getChartType())) {
                        count = values.size() / 2;
                    } else {
                        count = values.size();
                    }
                    if (index >= count) {
                        index = count - 1;
                    }
                    // The row is the first visible key plus the slot, less one.
                    position = key + index - 1;
                    // If that passes the last row, the row is clamped. The slot index is then
                    // moved to the last usable slot so the line matches the clamped bar.
                    if (position >= dataList.size()) {
                        position = dataList.size() - 1;
                        if ("2".equals(chart.getChartType())) {
                            index = values.size() / 2 - 1;
                        } else {
                            index = values.size() - 1;
                        }
                    } else if (index >= values.size()) {
                        if ("2".equals(chart.getChartType())) {
                            index = values.size() / 2 - 1;
                        } else {
                            index = values.size() - 1;
                        }
                        position = key + index - 1;
                    }
                    // A touch left of the plot gives a negative slot. It is reset to slot 0 and
                    // row key - 1.
                    if (index < 0) {
                        index = 0;
                        position = key + 0 - 1;
                    }
                    // Centres the line in its slot. Slot 5 with width 9 and left margin 50 gives
                    // 5.5 * 9 + 50 = 99.5.
                    lineX = (float) ((index + 0.5) * xWidth + margins[1]);
                }

                // Every overlay read of dataList below relies on this bounds check. touchActive
                // also hides the overlay during multi-pointer gestures.
                if (position < dataList.size() && position >= 0 && touchActive) {
                    // Types other than "2" and "0" get only a vertical line with a time label.
                    // Types "2" and "0" get the full crosshair with price labels.
                    if (!"2".equals(chart.getChartType()) && !"0".equals(chart.getChartType())) {
                        if ("1".equals(chart.getChartType()) || "3".equals(chart.getChartType())) {
                            paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                            if (!"0".equals(chart.getChartType()) && !"2".equals(chart.getChartType())) {
                                // The line runs from the top margin down to the axis area, whose
                                // height calcAxisWidth derives from the legend settings, with the
                                // bottom margin added.
                                canvas.drawLine(lineX, margins[0], lineX, height - calcAxisWidth(renderer, getHeight() / 5, renderer.getLabelsTextSize()) + margins[2], paint);
                                paint.setTextSize(ChartBuilder.defaultPadding);
                                //画出时间
                                int hight = (int) (paint.descent() - paint.ascent());
                                Rect rect = new Rect();
                                paint.getTextBounds(dataList.get(position).get("HQTIME"), 0, dataList.get(position).get("HQTIME").length() - 1, rect);
                                float padding = rect.height();
                                RectF rectF;
                                float linHight;
                                if ("1".equals(chart.getChartType())) {
                                    linHight = getHeight() - calcAxisWidth(renderer, getHeight() / 5, renderer.getLabelsTextSize()) + hight * 4 / 3;
                                } else {
                                    linHight = getHeight() - calcAxisWidth(renderer, getHeight() / 5, renderer.getLabelsTextSize()) + hight * 7 / 6;
                                }
                                // The label box is placed one of three ways. It shifts left when a
                                // centred box would pass the view's right edge, starts at the line
                                // when centring would go past 0, and is otherwise centred on the
                                // line.
                                if (lineX - rect.width() / 2 - padding + rect.width() + 2 * padding > getWidth()) {
                                    LogUtil.error("MyGraphicalView.this", "滑到最右边");
                                    float left2 = lineX - rect.width() - padding;
                                    float top2 = linHight - rect.height() - padding / 2;
                                    float right2 = lineX - rect.width() - padding + rect.width() + 2 * padding;
                                    float boottom2 = linHight - rect.height() - 1 + rect.height() + padding / 2;
                                    rectF = new RectF(left2, top2, right2, boottom2);
                                } else if (lineX - rect.width() / 2 < 0) {
                                    LogUtil.error("MyGraphicalView.this", "滑到最左边");
                                    float left2 = lineX;
                                    float top2 = linHight - rect.height() - padding / 2;
                                    float right2 = lineX + rect.width() + 2 * padding;
                                    float boottom2 = linHight - rect.height() - 1 + rect.height() + padding / 2;
                                    rectF = new RectF(left2, top2, right2, boottom2);
                                } else {
                                    float left2 = lineX - rect.width() / 2 - padding;
                                    float top2 = linHight - rect.height() - padding / 2;
                                    float right2 = lineX - rect.width() / 2 - padding + rect.width() + 2 * padding;
                                    float boottom2 = linHight - rect.height() - 1 + rect.height() + padding / 2;
                                    rectF = new RectF(left2, top2, right2, boottom2);
                                }
                                //半透明
                                paint.setColor(-871749513);
                                canvas.drawRoundRect(rectF, 2, 2, paint);
                                //写字
                                paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                                // The text x follows the same three-way choice as the box. Types
                                // other than "1" use only the right-edge case and the centred
                                // case.
                                if ("1".equals(chart.getChartType())) {
                                    if (lineX - rect.width() / 2 - padding + rect.width() + 2 * padding > getWidth()) {
                                        canvas.drawText(dataList.get(position).get("HQTIME"), lineX - rect.width() / 2, getHeight() - calcAxisWidth(renderer, getHeight() / 5, renderer.getLabelsTextSize()) + hight * 4 / 3, paint);
                                    } else if (lineX - rect.width() / 2 < 0) {
                                        canvas.drawText(dataList.get(position).get("HQTIME"), rect.width() / 2 + lineX + padding, getHeight() - calcAxisWidth(renderer, getHeight() / 5, renderer.getLabelsTextSize()) + hight * 4 / 3, paint);
                                    } else {
                                        canvas.drawText(dataList.get(position).get("HQTIME"), lineX, getHeight() - calcAxisWidth(renderer, getHeight() / 5, renderer.getLabelsTextSize()) + hight * 4 / 3, paint);
                                    }
                                } else {
                                    if (lineX - rect.width() / 2 - padding + rect.width() + 2 * padding > getWidth()) {
                                        canvas.drawText(dataList.get(position).get("HQTIME"), lineX - rect.width() / 2, getHeight() - calcAxisWidth(renderer, getHeight() / 5, renderer.getLabelsTextSize()) + hight * 7 / 6, paint);
                                    } else {
                                        canvas.drawText(dataList.get(position).get("HQTIME"), lineX, getHeight() - calcAxisWidth(renderer, getHeight() / 5, renderer.getLabelsTextSize()) + hight * 7 / 6, paint);
                                    }
                                }
                            } else {
                                canvas.drawLine(lineX, margins[0], lineX, height - margins[2], paint);
                            }
                        }
                    } else {
                        //画出一条横线和竖线
                        double valueY;
                        double value;
                        // The horizontal line uses the row's CLOSEPRICE for types "2" and "3", and
                        // NEWPRICE otherwise. Its height above the bottom margin follows the
                        // yWidth scale.
                        if ("2".equals(chart.getChartType()) || "3".equals(chart.getChartType())) {
                            value = NumberUtils.parseDoubleOrZero(dataList.get(position).get("CLOSEPRICE"));
                            valueY = (value - minY) * yWidth;
                        } else {
                            value = NumberUtils.parseDoubleOrZero(dataList.get(position).get("NEWPRICE"));
                            valueY = (value - minY) * yWidth;
                        }

                        paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                        canvas.drawLine(lineX, margins[0], lineX, height - margins[2], paint);

                        // The horizontal line spans the plot between the left and right margins at
                        // the chosen price.
                        canvas.drawLine(margins[1], (float) (height - margins[2]) - (float) valueY,
                                (float) width - margins[3], (float) (height - margins[2]) - (float) valueY, paint);
                        //画图
                        paint.setTextSize(ChartBuilder.defaultPadding);
                        // The width of the unformatted price text offsets the price label from the
                        // left margin.
                        float measureText = paint.measureText(String.valueOf(value));//价钱文字的宽度
                        RectF rectF;

                        if ("0".equals(chart.getChartType())) {
                            // The reference price for the up/down colour is taken from row 0's
                            // SETPRICE, not the touched row. If it contains "--" or parses to 0,
                            // the reference is "0".
                            String yohost = dataList.get(0).get("SETPRICE");
                            if (yohost.contains("--") || NumberUtils.parseDoubleOrZero(yohost) == 0) {
                                yohost = "0";
                            }
                            double yohostVal = NumberUtils.parseDoubleOrZero(yohost);
                            //画出RecF
                            Rect rect = new Rect();
                            paint.getTextBounds(NumberUtils.trimZeros(String.valueOf(value)), 0, NumberUtils.trimZeros(String.valueOf(value)).length() - 1, rect);
                            float left2 = margins[1] + measureText / 2;
                            float top2 = (float) (height - margins[2]) - (float) valueY;
                            float padding = rect.height();
                            float left3 = left2 - rect.width() / 2 - padding;
                            float top3 = top2 - rect.height() - padding / 2 + margins[2];
                            float right3 = left2 - rect.width() / 2 - padding + rect.width() + 2 * padding;
                            float boottom2 = top2 - rect.height() - 1 + 1.5f * padding + margins[2];
                            rectF = new RectF(left3, top3, right3, boottom2);
                            paint.setColor(-871749513);
                            canvas.drawRoundRect(rectF, 2, 2, paint);
                            //涨跌
                            if (value > yohostVal) {
                                // The price colour comes from comparing it to the reference: red
                                // if higher, white2 if equal, green if lower.
                                paint.setColor(ViewFormatUtils.COLOR_RED);
                            } else if (value == yohostVal) {
                                paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                            } else {
                                paint.setColor(ViewFormatUtils.COLOR_GREEN);
                            }
                            canvas.drawText(NumberUtils.trimZeros(String.valueOf(value)), margins[1] + measureText / 2, (float) height - (float) valueY, paint);
                            // The change label on the right is skipped when ZDF is "--" or exactly
                            // "0.00". Otherwise it goes in a box near the right edge with the same
                            // colour rule.
                            if ("--".equals(dataList.get(position).get("ZDF")) || dataList.get(position).get("ZDF").equals("0.00")) {
                                //什么都不需要做
                            } else {
                                Rect rect1 = new Rect();
                                paint.getTextBounds(NumberUtils.formatTwoDecimals(dataList.get(position).get("ZDF"), 2) + "%", 0, (NumberUtils.formatTwoDecimals(dataList.get(position).get("ZDF"), 2) + "%").length() - 1, rect1);
                                float left4;
                                float right4;
                                float top4 = (float) (height - margins[2]) - (float) valueY;
                                // When the formatted ZDF is longer than three characters, it is
                                // placed a full price-text width in from the right edge. Otherwise
                                // it is placed half that width in.
                                if (NumberUtils.formatTwoDecimals(dataList.get(position).get("ZDF"), 2).length() > 3) {
                                    left4 = width - measureText;
                                } else {
                                    left4 = width - measureText / 2;
                                }
                                float padding4 = rect1.height();
                                left3 = left4 - rect1.width() / 2 - padding4;
                                top3 = top4 - rect1.height() - padding4 / 2 + margins[2];
                                right4 = left4 - rect1.width() / 2 - padding4 + rect1.width() + 2 * padding4;
                                boottom2 = top4 - rect1.height() - 1 + 1.5f * padding4 + margins[2];
                                rectF = new RectF(left3, top3, right4, boottom2);
                                paint.setColor(-871749513);
                                canvas.drawRoundRect(rectF, 2, 2, paint);
                                //涨跌
                                if (value > yohostVal) {
                                    paint.setColor(ViewFormatUtils.COLOR_RED);
                                } else if (value == yohostVal) {
                                    paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                                } else {
                                    paint.setColor(ViewFormatUtils.COLOR_GREEN);
                                }
                                if (NumberUtils.formatTwoDecimals(dataList.get(position).get("ZDF"), 2).length() > 3) {
                                    canvas.drawText(NumberUtils.formatTwoDecimals(dataList.get(position).get("ZDF"), 2) + "%", width - measureText, (float) height - (float) valueY, paint);
                                } else {
                                    canvas.drawText(NumberUtils.formatTwoDecimals(dataList.get(position).get("ZDF"), 2) + "%", width - measureText / 2, (float) height - (float) valueY, paint);
                                }

                            }

                        } else {
                            //画出RecF
                            Rect rect = new Rect();
                            paint.getTextBounds(NumberUtils.trimZeros(String.valueOf(value)), 0, NumberUtils.trimZeros(String.valueOf(value)).length() - 1, rect);
                            // For types other than "0", the price label is centred half a text
                            // width left of the left margin, in a translucent box, in white2.
                            float left2 = margins[1] - measureText / 2;
                            float top2 = (float) (height - margins[2]) - (float) valueY;
                            float padding = rect.height();
                            float left3 = left2 - rect.width() / 2 - padding;
                            float top3 = top2 - rect.height() - padding / 2;
                            float right3 = left2 - rect.width() / 2 - padding + rect.width() + 2 * padding;
                            float boottom2 = rect.height() + (top2 - rect.height() - 1) + padding / 2;
                            rectF = new RectF(left3, top3, right3, boottom2);
                            paint.setColor(-871749513);
                            canvas.drawRoundRect(rectF, 2, 2, paint);
                            //画出文字
                            paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                            canvas.drawText(NumberUtils.trimZeros(String.valueOf(value)), margins[1] - measureText / 2, (float) (height - margins[2]) - (float) valueY, paint);
                        }
                        //画出点
                        Bitmap bmp = BitmapFactory.decodeResource(getResources(), R.drawable.point);
                        // The marker bitmap is decoded on every frame. It is offset by 5 px on
                        // each axis, which puts its top-left 5 px left of and above the crossing
                        // point.
                        canvas.drawBitmap(bmp, lineX - 5, (float) (height - margins[2]) - (float) valueY - 5, paint);
                        // These widths are dip values turned into pixels by ScreenUtil, so the
                        // boxes keep the same physical size across densities.
                        float QUOTE_BOX_WIDTH = ScreenUtil.dipToPx(70);//交割单的长度
                        float KLineLeft = ScreenUtil.dipToPx(88);//均线框的长度
                        // The box goes on the side away from the finger. With width 600 and left
                        // margin 50, the midpoint is 550 / 2 + 50 = 325, so a touch at 200 puts
                        // the box at the right.
                        if (touchX < (getWidth() - margins[1]) / 2 + margins[1]) {
                            // On the right, the box ends at the right margin. It is
                            // QUOTE_BOX_WIDTH wide, or KLineLeft wide for type "2", plus 5 dp.
                            // Type "2" draws the MA legend instead of the quote box.
                            int boxLeft = (int) (getWidth() - QUOTE_BOX_WIDTH - margins[3] - ScreenUtil.dipToPx(5));
                            int boxTop = margins[0];
                            int boxRight = getWidth() - margins[3];
                            if ("2".equals(chart.getChartType())) {
                                boxLeft = (int) (getWidth() - KLineLeft - margins[3] - ScreenUtil.dipToPx(5));
                                drawMaLegend(canvas, boxLeft, boxTop, boxRight, position);
                            } else {
                                drawQuoteBox(canvas, boxLeft, boxTop, boxRight, position);
                            }
                        } else {
                            //加一个边框
                            int boxLeft = margins[1];
                            // On the left, the box starts at the left margin and extends by the
                            // same widths plus 5 dp.
                            int boxTop = margins[0];
                            if ("2".equals(chart.getChartType())) {
                                ScreenUtil.dipToPx(112);
                                int boxRight = (int) (margins[1] + KLineLeft + ScreenUtil.dipToPx(5));
                                drawMaLegend(canvas, boxLeft, boxTop, boxRight, position);
                            } else {
                                int boxRight = (int) (QUOTE_BOX_WIDTH + margins[1] + ScreenUtil.dipToPx(5));
                                drawQuoteBox(canvas, boxLeft, boxTop, boxRight, position);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the renderer's legend height as the axis space. When the legend is set to fit and
     * has height 0, availableHeight is used. When it is shown but not fit, the space is the legend
     * text size * 4/3 plus seriesScalings, so text size 15 and scaling 12 give 20 + 12 = 32.
     */
    private static int calcAxisWidth(SeriesRenderer seriesRenderer, int availableHeight, float seriesScalings) {
        int axisSpace = seriesRenderer.getLegendHeight();
        if (seriesRenderer.isFitLegend() && axisSpace == 0) {
            axisSpace = availableHeight;
        }
        if (!seriesRenderer.isFitLegend() && seriesRenderer.isShowLegend()) {
            axisSpace = (int) (seriesRenderer.getLegendTextSize() * 4f / 3f + seriesScalings);
        }
        return axisSpace;
    }

    /**
     * 交易屏幕触碰的时候
     */
    private void handleTouchDown(MotionEvent event) {
        // The first pointer's position feeds onDraw's position and box-side logic.
        touchX = event.getX(0);
        touchY = event.getY(0);
        // Removes the pending task and reposts it, so the delayed redraw fires pressDelay ms after
        // the last touch, not the first.
        handler.removeCallbacks(redrawTask);//取消重绘
        x = touchX;//记下上前的X
        // Draws now with the new x, so the crosshair follows the finger without waiting for the
        // delayed task.
        handler.postDelayed(redrawTask, pressDelay);//延时重绘一次
        drawToSurface();
    }

    /**画均线上的盒子*/
    private void drawMaLegend(Canvas canvas, int boxLeft, int boxTop, int boxRigth, int position) {
        // Fixed dip sizes set the layout. The four MA labels are 79 dp apart, value text is
        // right-aligned 88 dp into the box, and rows are 15 dp apart.
        int boxHight = ScreenUtil.dipToPxInt(79.0f);
        int textMaHight = ScreenUtil.dipToPxInt(13.0f);
        int lineMaHight = ScreenUtil.dipToPxInt(18.0f);

        int textGoupHight = ScreenUtil.dipToPxInt(88.0f);
        int padding4 = ScreenUtil.dipToPxInt(5.0f);
        int spacing12 = ScreenUtil.dipToPxInt(15.0f);

        paint.setColor(-288765494);
        //文字大小
        int fontSize = (int) context.getResources().getDimension(R.dimen.ma_font);
        paint.setTextSize(fontSize);
        // The MA5, MA10, MA20 and MA30 labels are centred at steps of boxHight along a line at 4/5
        // of the top margin, each in its own colour. They read the AVG columns of the touched row.
        float measureTextMA5 = paint.measureText("MA5:" + dataList.get(position).get("AVG5"));
        canvas.drawText("MA5:" + NumberUtils.trimZeros(dataList.get(position).get("AVG5")), measureTextMA5 / 2 + padding4, margins[0] * 4 / 5, paint);
        paint.setColor(-288765686);
        float measureTextMA10 = paint.measureText("MA10:" + dataList.get(position).get("AVG10"));
        canvas.drawText("MA10:" + NumberUtils.trimZeros(dataList.get(position).get("AVG10")), measureTextMA10 / 2 + padding4 + boxHight, margins[0] * 4 / 5, paint);
        paint.setColor(-288814646);
        float measureTextMA20 = paint.measureText("MA20:" + dataList.get(position).get("AVG20"));
        canvas.drawText("MA20:" + NumberUtils.trimZeros(dataList.get(position).get("AVG20")), measureTextMA20 / 2 + padding4 + boxHight * 2, margins[0] * 4 / 5, paint);
        paint.setColor(-298268406);
        float measureTextMA30 = paint.measureText("MA30:" + dataList.get(position).get("AVG30"));
        canvas.drawText("MA30:" + NumberUtils.trimZeros(dataList.get(position).get("AVG30")), boxHight * 3 + (measureTextMA30 / 2 + padding4), margins[0] * 4 / 5, paint);

        // The legend rows come from app configuration. This method uses pattern group 1, so the
        // list needs at least two groups, or get(1) throws.
        List<PatternGroup> groups = ATradeApp.tradeConfig.getPatternGroups();
        if (!CollectionUtils.isEmpty(groups)) {
            //不为空
            List<String> keys = groups.get(1).getValues();
            List<String> values = groups.get(1).getNames();

            // The box height is rowCount * 16 dp below the top margin, while rows are laid out 15
            // dp apart from boxTop + 13 dp.
            int rowCount = keys.size();
            int rowHeight = (int) ScreenUtil.dipToPx(16.0f);//每行的高度
            // The bottom uses margins[0] and not boxTop. onDraw passes margins[0] as boxTop, so
            // the two agree for the current callers.
            int boxBottom = margins[0] + rowHeight * rowCount;
            paint.setColor(-871749566);
            paint.setStyle(Paint.Style.FILL);
            RectF rectF = new RectF(boxLeft, boxTop, boxRigth, boxBottom);
            canvas.drawRoundRect(rectF, 5f, 5f, paint);
            paint.setColor(ViewFormatUtils.COLOR_LIGHT_GRAY);
            canvas.drawLine(boxLeft, boxTop, boxRigth, boxTop, paint);
            canvas.drawLine(boxLeft, boxBottom, boxRigth, boxBottom, paint);
            canvas.drawLine(boxLeft, boxTop, boxLeft, boxBottom, paint);
            canvas.drawLine(boxRigth, boxTop, boxRigth, boxBottom, paint);

            // Rows with colour type "1" are coloured by comparing their value with the row's
            // YAVGPRICE through ViewFormatUtils.compareColor.
            String setPrice = dataList.get(position).get("YAVGPRICE");//昨日均价
            for (int i = 0; i < keys.size(); i++) {
                // The names list holds pairs: index 2i is the dataList column for row i, and 2i+1
                // is its colour type. It must therefore hold at least twice as many entries as
                // keys.
                String value = dataList.get(position).get(values.get(i * 2));
                // Row 0 shows only its value, centred across the box, as a title. The other rows
                // show their key label on the left and their value on the right.
                if (i == 0) {
                    //采用居中的文字
                    paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(value, (boxRigth - boxLeft) / 2 + boxLeft, boxTop + textMaHight, paint);
                } else {
                    paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                    // Keys longer than two characters are moved 5 dp further right, so a centred
                    // wider label does not cross the box edge.
                    int offPadding = lineMaHight;
                    if (keys.get(i).length() > 2) {//三个字的话多偏移一些
                        offPadding += padding4;
                    }
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(keys.get(i), offPadding + boxLeft, boxTop + textMaHight + spacing12 * i, paint);//逐行做加法
                    int color = 0;
                    // Colour types: "1" compares with the previous average price, "2" is yellow,
                    // "3" uses the sign of the value (white at 0, red above, green below), and
                    // anything else is white2.
                    String typeValue = values.get(i * 2 + 1);
                    if (!"0".equals(typeValue)) {//不等于0
                        if ("1".equals(typeValue)) {
                            color = ViewFormatUtils.compareColor(value, setPrice);//根据当前数值跟昨日均价比较
                            paint.setColor(color);
                        } else if ("2".equals(typeValue)) {
                            paint.setColor(ViewFormatUtils.COLOR_YELLOW);
                        } else if ("3".equals(typeValue)) {
                            double compareTo = NumberUtils.parseDouble(value);
                            if (compareTo == 0) {
                                color = ViewFormatUtils.COLOR_WHITE;
                            } else if (compareTo > 0) {
                                color = ViewFormatUtils.COLOR_RED;
                            } else {
                                color = ViewFormatUtils.COLOR_GREEN;
                            }
                            paint.setColor(color);
                        } else {
                            paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                        }
                    } else {
                        paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                    }
                    //填写右边字体
                    paint.setTextAlign(Paint.Align.RIGHT);
                    // The UPRATE column is scaled and gets "%" unless the formatter returns "--".
                    // Type "1" values have zeros trimmed, and the rest go through
                    // formatWithPlaceholder.
                    if ("UPRATE".equals(values.get(i * 2))) {
                        if ("--".equals(NumberUtils.formatScaled(value, 1, false))) {
                            canvas.drawText(NumberUtils.formatScaled(value, 1, false), boxLeft + textGoupHight, boxTop + textMaHight + spacing12 * i, paint);
                        } else {
                            canvas.drawText(NumberUtils.formatScaled(value, 1, false) + "%", boxLeft + textGoupHight, boxTop + textMaHight + spacing12 * i, paint);
                        }
                    } else {
                        // Text alignment stays RIGHT on the shared paint after this loop, and
                        // later drawing inherits it unless it sets its own.
                        if ("1".equals(typeValue)) {
                            canvas.drawText(NumberUtils.trimZeros(value), boxLeft + textGoupHight, boxTop + textMaHight + spacing12 * i, paint);
                        } else {
                            canvas.drawText(NumberUtils.formatWithPlaceholder(value, 1), boxLeft + textGoupHight, boxTop + textMaHight + spacing12 * i, paint);//逐行做加法
                        }
                    }
                }
            }

        } else {
            LogUtil.error(logTag, "配置出错，请检查配置文件e00.xml=========>");
        }

    }

    /**
     * 点击分时时画出报价框
     */
    private void drawQuoteBox(Canvas canvas, int boxLeft, int boxTop, int boxRigth,
                              int position) {

        // Rows are 16 dp tall for the box height and 15 dp apart for text. Labels are centred 15
        // dp in, and values are right-aligned 70 dp in.
        int rowHight = (int) ScreenUtil.dipToPx(16.0f);//每行的高度
        int textHightOffPadding = (int) ScreenUtil.dipToPx(15);
        int textGoupHight = (int) ScreenUtil.dipToPx(70);
        int textMaHight = (int) ScreenUtil.dipToPx(13);
        int textDownHightoff = (int) ScreenUtil.dipToPx(15);
        List<PatternGroup> groups = ATradeApp.tradeConfig.getPatternGroups();
        // Uses pattern group 0, with the same pair layout in names as drawMaLegend: column name at
        // 2i and colour type at 2i+1.
        if (!CollectionUtils.isEmpty(groups)) {
            List<String> keys = groups.get(0).getValues();//键
            List<String> values = groups.get(0).getNames();//值

            int rowCount = keys.size();//有几行
            // The box height grows with the number of configured rows, starting at the top margin.
            int boxBottom = margins[0] + rowHight * rowCount;
            paint.setColor(-871749566);
            paint.setStyle(Paint.Style.FILL);
            int fontSize = (int) context.getResources().getDimension(R.dimen.ma_font);
            paint.setTextSize(fontSize);
            RectF rectF = new RectF(boxLeft, boxTop, boxRigth, boxBottom);
            canvas.drawRoundRect(rectF, 5f, 5f, paint);
            paint.setColor(ViewFormatUtils.COLOR_LIGHT_GRAY);
            canvas.drawLine(boxLeft, boxTop, boxRigth, boxTop, paint);
            canvas.drawLine(boxLeft, boxBottom, boxRigth, boxBottom, paint);
            canvas.drawLine(boxLeft, boxTop, boxLeft, boxBottom, paint);
            canvas.drawLine(boxRigth, boxTop, boxRigth, boxBottom, paint);

            // Colours here compare against the touched row's SETPRICE.
            String setPrice = dataList.get(position).get("SETPRICE");
            // Type "3" rows all share the NEWPRICE-versus-SETPRICE colour, computed once before
            // the loop.
            int newO = ViewFormatUtils.compareColor(dataList.get(position).get("NEWPRICE"), setPrice);

            for (int i = 0; i < keys.size(); i++) {
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                // Each key label is centred 15 dp from the box's left edge. Row i's baseline is
                // boxTop + 13 dp + 15 dp * i.
                canvas.drawText(keys.get(i), boxLeft + textHightOffPadding, boxTop + textMaHight + textDownHightoff * i, paint);//逐行做加法
                int color = 0;
                String typeValue = values.get(i * 2 + 1);
                if (!"0".equals(typeValue)) {//不等于0
                    if ("1".equals(typeValue)) {
                        color = ViewFormatUtils.compareColor(dataList.get(position).get(values.get(i * 2)), setPrice);//根据当前数值跟SETPRICE比较
                        paint.setColor(color);
                    } else if ("2".equals(typeValue)) {
                        paint.setColor(ViewFormatUtils.COLOR_YELLOW);
                    } else if ("3".equals(typeValue)) {
                        paint.setColor(newO);
                    } else {
                        paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                    }
                } else {
                    paint.setColor(ViewFormatUtils.COLOR_WHITE2);
                }
                //填写右边字体
                paint.setTextAlign(Paint.Align.RIGHT);
                // Row 0 prints the raw column text. ZDF gets "%" unless its scaled form is "--",
                // NOWNUM is scaled, and other columns have zeros trimmed.
                if (i == 0) {
                    canvas.drawText(dataList.get(position).get(values.get(i * 2)), boxLeft + textGoupHight, boxTop + textMaHight + textDownHightoff * i, paint);
                } else {
                    if ("ZDF".equals(values.get(i * 2))) {
                        if ("--".equals(NumberUtils.formatScaled(dataList.get(position).get(values.get(i * 2)), 1, false))) {
                            canvas.drawText(NumberUtils.formatScaled(dataList.get(position).get(values.get(i * 2)), 1, false), boxLeft + textGoupHight, boxTop + textMaHight + textDownHightoff * i, paint);
                        } else {
                            canvas.drawText(NumberUtils.formatAmountTrimmed(dataList.get(position).get(values.get(i * 2))) + "%", boxLeft + textGoupHight, boxTop + textMaHight + textDownHightoff * i, paint);//逐行做加法
                        }
                    } else {
                        if ("NOWNUM".equals(values.get(i * 2))) {
                            canvas.drawText(NumberUtils.formatScaled(dataList.get(position).get(values.get(i * 2)), 1, false), boxLeft + textGoupHight, boxTop + textMaHight + textDownHightoff * i, paint);//逐行做加法
                        } else {
                            canvas.drawText(NumberUtils.trimZeros(dataList.get(position).get(values.get(i * 2))), boxLeft + textGoupHight, boxTop + textMaHight + textDownHightoff * i, paint);//逐行做加法
                        }
                    }
                }
            }
        } else {
            LogUtil.error(logTag, "配置出错，请检查配置文件e00.xml=========>");
        }
    }

    /**
     * 在surface上画图
     */
    @SuppressLint("WrongCall")
    final synchronized void drawToSurface() {
        // Draws only while the view is visible, and is synchronized so that two calls never hold
        // the surface canvas at the same time.
        if (this.getVisibility() == View.VISIBLE) {
            Canvas canvas = null;
            try {
                // The holder is fetched again on each draw, so a view built with the chart
                // constructor, which never stores it, still gets one here.
                surfaceHolder = this.getHolder();
                if (surfaceHolder != null) {
                    // onDraw is called directly on the locked surface canvas, hence the WrongCall
                    // suppression.
                    canvas = surfaceHolder.lockCanvas();//拿到画布
                    onDraw(canvas);//在画布上画图
                } else {
                    canvas = surfaceHolder.lockCanvas();//拿到画布
                    LogUtil.info(logTag, "画布为null======>" + canvas);
                }
            } catch (Exception e) {
                LogUtil.info(logTag, "myInvalidate======>" + e.getMessage());
                e.printStackTrace();
            } finally {
                // The canvas is unlocked only if it was locked. Any exception inside onDraw is
                // logged, and the surface is still posted.
                if (surfaceHolder != null && canvas != null) {
                    surfaceHolder.unlockCanvasAndPost(canvas);//结束锁定画图，并提交改变
                }
            }
            // Also schedules the normal View drawing pass after the surface has been posted.
            this.invalidate();
        }
    }


    /**
     * Zooms in the chart.
     */
    public final void zoomIn() {
        // This only works when zoom controllers were created by the constructor or rebuildChart.
        // Otherwise it does nothing.
        if (zoomInController != null) {
            zoomInController.apply();
            refresh();
        }
    }

    public final void dispatchTouch(ChartEvent event) {
        // The handler keeps this ChartEvent and is expected to report applied pans or zooms
        // through chartChanged.
        touchHandler.handleChartEvent(event);

    }

    /**
     * 设置图表平移后的回调，替换之前设置的
     */
    public final void setChartListener(com.quarilia.mit_atrade.third.achartengine.tools.PanListener listener) {
        // Stored on the view and not on the chart, so it still works after setChartData or
        // setComparisonData replace the chart.
        chartListener = listener;
    }

    /**
     * 触摸平移或缩放后通知回调
     */
    @Override
    public void chartChanged() {
        // Does nothing when no listener is set.
        if (chartListener != null) {
            chartListener.panApplied();
        }
    }

    /**
     * 是否打印调试日志
     */
    static boolean isLogDebug() {
        return LogUtil.debugEnabled;
    }

    /**
     * 设置天数 分时
     *
     * @param dataList      //要进行填充的数据
     * @param period        //周期
     * @param type          //类型
     * @param volumnVisible //柱状体
     * @param decimal       //小数点后的位数
     */
    public final void setChartData(ArrayList<Map<String, String>> dataList, String period,
                                   int type, boolean volumnVisible, int decimal) {
        // The rows are replaced first, so the crosshair in onDraw reads the same rows the new
        // chart is built from.
        this.dataList = dataList;
        // Period "3" builds a LineChart of chart type "3". Every other period builds a KChart of
        // type "2" with six data sets.
        if (period.equals("3")) {
            LineChart lineChart = new LineChart(ChartBuilder.buildCountDataset(dataList), dataList, ChartBuilder.buildKLineRenderer(dataList, period, type, volumnVisible, decimal), LineChart.Mode.NORMAL, "3");
            chart = lineChart;
        } else {
            // The renderer is built from the same rows, period, type, volume flag and decimal
            // count for both kinds of chart.
            ChartRenderer nenderer = ChartBuilder.buildKLineRenderer(dataList, period, type, volumnVisible, decimal);
            //填充数据
            DataSeries dataSetOC = new DataSeries();//K、M线
            DataSeries dataSetLH = new DataSeries();//最低价、最高价数据集
            DataSeries dataSetMA5 = new DataSeries();//MA5数据集
            DataSeries dataSetMA10 = new DataSeries();//MA10数据集
            DataSeries dataSetMA20 = new DataSeries();//MA20数据集
            DataSeries dataSetMA30 = new DataSeries();//MA30数据集

            RangeBuilder dataTmpOC = new RangeBuilder("");//K、M线
            RangeBuilder dataTmpLH = new RangeBuilder("");//最低价、最高价数据集
            RangeBuilder dataTmpMA5 = new RangeBuilder("");
            RangeBuilder dataTmpMA10 = new RangeBuilder("");
            RangeBuilder dataTmpMA20 = new RangeBuilder("");
            RangeBuilder dataTmpMA30 = new RangeBuilder("");


            // One pass over the rows fills all six series in row order, so index i in each series
            // matches dataList row i.
            for (int i = 0; i < dataList.size(); i++) {
                //K线、M
                double open = NumberUtils.parseDoubleOrZero(dataList.get(i).get("OPENPRICE"));
                double close = NumberUtils.parseDoubleOrZero(dataList.get(i).get("CLOSEPRICE"));
                dataTmpOC.add(open, close);
                //最低价、最高价
                double lowPrice = NumberUtils.parseDoubleOrZero(dataList.get(i).get("LOWPRICE"));
                double hightPrice = NumberUtils.parseDoubleOrZero(dataList.get(i).get("HIGHPRICE"));
                dataTmpLH.add(lowPrice, hightPrice);
                /////////均线
                double ma5 = NumberUtils.parseDoubleOrZero(dataList.get(i).get("AVG5"));
                // Each moving average is added as an identical pair, so it fits the same two-value
                // series builder as open/close and low/high.
                dataTmpMA5.add(ma5, ma5);
                double ma10 = NumberUtils.parseDoubleOrZero(dataList.get(i).get("AVG10"));
                dataTmpMA10.add(ma10, ma10);
                double ma20 = NumberUtils.parseDoubleOrZero(dataList.get(i).get("AVG20"));
                dataTmpMA20.add(ma20, ma20);
                double ma30 = NumberUtils.parseDoubleOrZero(dataList.get(i).get("AVG30"));
                dataTmpMA30.add(ma30, ma30);
            }
            // The series are built only after every row is added.
            dataSetOC.addSeries(dataTmpOC.build());
            dataSetLH.addSeries(dataTmpLH.build());
            dataSetMA5.addSeries(dataTmpMA5.build());
            dataSetMA10.addSeries(dataTmpMA10.build());
            dataSetMA20.addSeries(dataTmpMA20.build());
            dataSetMA30.addSeries(dataTmpMA30.build());
            // Checks only the open/close data set against the renderer.
            ChartBuilder.checkDatasetRenderer(dataSetOC, nenderer);
            chart = new KChart(dataSetOC, dataSetLH, dataSetMA5, dataSetMA10, dataSetMA20, dataSetMA30, dataList, nenderer, LineChart.Mode.NORMAL, "2");
        }
        // Refreshes the renderer, margins, controllers and touch handler from the new chart, then
        // draws.
        rebuildChart();
    }

    /**
     * set比较线数据
     *
     * @param dataList1          分时数据
     * @param dataList2          其它组合数据
     * @param compareProductCode 比较的产品的Code
     */
    public final void setComparisonData(ArrayList<Map<String, String>> dataList1, ArrayList<Map<String, String>> dataList2, String compareProductCode) {
        this.dataList = dataList1;
        // The comparison chart takes its data set from dataList1 and the product code. The
        // renderer also uses dataList2, while the crosshair reads dataList1.
        chart = new TrendChart(ChartBuilder.buildSeriesDataset(dataList1, compareProductCode), ChartBuilder.buildTimeRenderer(dataList1, dataList2, compareProductCode), compareProductCode);
        rebuildChart();
    }

    /**
     * Zooms out of the chart.
     */
    public final void zoomOut() {
        // Does nothing when zoom controllers were not created.
        if (zoomOutController != null) {
            zoomOutController.apply();
            refresh();
        }
    }

    /**
     * Pans the chart to the initial zoom level.
     */
    public final void resetPan() {
        // panController and zoomInController are created together, so when panController is set
        // the zoom-in reset below also has a controller.
        if (panController != null) {
            panController.apply();
            // Clears the zoom-in controller's state along with the pan, then schedules a redraw.
            zoomInController.reset();
            refresh();
        }
    }

    /**
     * Returns the zooming rectangle surface
     *
     * @return the panning and zooming available rectangle
     */
    protected final RectF getZoomRect() {
        return zoomRect;
    }

    /**
     * Mark the chart as needing a repaint.
     */
    public final void refresh() {
        // Posts a RedrawRunnable for this view to the handler instead of drawing during the
        // caller's call.
        handler.post(new RedrawRunnable(this));
    }

    /**
     * 根据当前图表重新设置渲染器等并重绘
     */
    public final void rebuildChart() {
        // Repeats the constructor's setup for the current chart. Controllers are replaced only
        // when the zoom condition holds, otherwise the previous ones, if any, are kept.
        if (chart instanceof ChartBase) {
            renderer = chart.getRenderer();
        }
        this.margins = renderer.getMargins();
        if (renderer.isZoomButtonsVisible()) {
            zoomInBitmap = BitmapFactory.decodeStream(MyGraphicalView.class.getResourceAsStream("image/zoom_in.png"));
            zoomOutBitmap = BitmapFactory.decodeStream(MyGraphicalView.class.getResourceAsStream("image/zoom_out.png"));
            resetBitmap = BitmapFactory.decodeStream(MyGraphicalView.class.getResourceAsStream("image/zoom-1.png"));
        }
        if (renderer instanceof ChartRenderer && renderer.getBackgroundColor() == 0) {
            renderer.setBackgroundColor(paint.getColor());
        }
        // Same precedence as in the constructor: (zoom enabled and buttons visible) or external
        // zoom enabled.
        if (renderer.isZoomEnabled() && renderer.isZoomButtonsVisible() || renderer.isExternalZoomEnabled()) {
            zoomInController = new ZoomController(chart, true, renderer.getZoomRate());
            zoomOutController = new ZoomController(chart, false, renderer.getZoomRate());
            panController = new PanController(chart);
        }
        int sdkVersion = 7;
        try {
            sdkVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {
            // Ignore
        }
        if (sdkVersion < 7) {
            touchHandler = new LegacyTouchHandler(MyGraphicalView.this, chart);
        } else {
            touchHandler = new GestureTouchHandler(MyGraphicalView.this, chart);
        }
        // A new touch handler is made for the new chart, so this view is registered with it again
        // before the immediate draw.
        dispatchTouch(this);
        drawToSurface();
    }

    /**
     * 处理手势监听---GestureDetector使用方法
     */
    @Override
    public boolean onDown(MotionEvent e) {

        // These OnGestureListener callbacks return false or do nothing. The view's detector is
        // built with GestureHelper and DoubleTapHandler instead.
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {

        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

    /**
     * 处理touch，任务：画面重画
     */
    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touch events that no branch below consumes fall through to View's own onTouchEvent.
        boolean result = true;
        if (chart != null) {
            //把运行分时和天数的TouchEvent事件分开区分
            if ("2".equals(chart.getChartType()) || "3".equals(chart.getChartType())) {
                // For chart types "2" and "3", every event goes to the detector, so double taps
                // are seen before the pan and zoom handling below.
                if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                    LogUtil.info(logTag, "双击好了====>");
                }
                // The down position is stored as both the current and the start point, and
                // touchActive enables the crosshair.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    touchX = event.getX();
                    touchY = event.getY();
                    downY = touchY;
                    downX = touchX;
                    // The crosshair x starts 15 px left of the finger. handleTouchDown resets it
                    // to the exact touchX whenever the touch handler accepts the event.
                    x = (touchX - 15);//记下上前的X
                    touchActive = true; // 绘制点
                }
                // The touch handler gets the event only after the first frame, and only if the
                // renderer allows pan or zoom. A handled event redraws and is consumed.
                if (renderer != null && drawn && (renderer.isPanEnabled() || renderer.isZoomEnabled()) && touchHandler.handleTouch(event, interactive)) {
                    if (touchX >= 0 || touchY >= 0) {
                        // With more than one pointer the gesture is treated as a zoom, and
                        // touchActive goes false so the crosshair is hidden.
                        if (event.getPointerCount() > 1) {
                            touchActive = false; // 缩放时,不绘制点
                        }
                        handleTouchDown(event);
                    }
                    return result;
                }
            } else {
                // For other chart types, any touch turns interactive off, which onDraw needs
                // before it will draw the crosshair.
                interactive = false;
                int action = event.getAction();
                // Moves redraw the crosshair at the finger and are consumed. A down event only
                // records the position and falls through to View's handling.
                if (renderer != null && action == MotionEvent.ACTION_MOVE) {
                    if (touchX >= 0 || touchY >= 0) {
                        handleTouchDown(event);
                        return result;
                    }
                } else if (action == MotionEvent.ACTION_DOWN) {
                    // Marks the touch so the next move can draw the crosshair.
                    touchActive = true;
                    touchX = event.getX(0);
                    touchY = event.getY(0);
                }
            }
        }
        // Reached for events not consumed above, including ACTION_DOWN in the chart type "2"/"3"
        // path when the touch handler does not handle it.
        result = super.onTouchEvent(event);
        return result;
    }

    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        // Only stores the listener in longClickListener. View's own long-click registration is not
        // called from here.
        longClickListener = l;
    }
}
