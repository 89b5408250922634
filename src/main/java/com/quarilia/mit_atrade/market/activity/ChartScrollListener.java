/*
 * Reacts to each pan of the K-line chart and decides whether to page in older data. It reads the
 * visible x range and cuts the first and last visible keys down to whole row indices. A drag
 * toward the left edge starts a HistoryRequestTask thread for the next older page. A drag to the
 * right end only records the position. Paging state is shared through static fields of
 * AtyTimesharingKLine, such as klinePage, fullRedraw and the drag offsets. The activity fields
 * launchElapsed, historyLoading and scrollOffset also gate repeated loads.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.SystemClock;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.third.achartengine.KLinePaging;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;

import java.util.SortedMap;

/**
 * 图表滑动事件
 */
final class ChartScrollListener implements com.quarilia.mit_atrade.third.achartengine.tools.PanListener {
    /**
     * 句柄
     */
    final AtyTimesharingKLine activity;

    /**
     * 构造图表滑动事件
     * @param activity 分时线Activity实例
     */
    ChartScrollListener(AtyTimesharingKLine activity) {
        this.activity = activity;
    }

    @Override
    public final void panApplied() {
        // Every object used below is checked first, and an empty data list returns at once, so a
        // pan before the first load does nothing.
        if (activity.chart != null && activity.chart.renderer != null && activity.chart.chart != null && activity.chart.chart.dataset != null && activity.chart.dataList != null && activity.chart.dataList.size() > 0) {
            // The variable max holds the axis minimum and min the maximum; they are passed in that
            // order as the start and end of getRange.
            double max = activity.chart.renderer.getXAxisMin();
            double min = activity.chart.renderer.getXAxisMax();
            // The map holds the points inside the current view range. Its first and last keys are
            // cut at the decimal point to get whole indices, for example 12.0 gives 12; an empty
            // range is skipped, since firstKey would throw on it.
            SortedMap<Double, Double> smd = activity.chart.chart.dataset.getSeriesAt(0).getRange(max, min, activity.chart.renderer.getSeriesRendererAt(0).isDisplayBoundingPoints());
            if (smd.isEmpty()) {
                return;
            }

            String firstKey = smd.firstKey().toString();
            String lastKey = smd.lastKey().toString();

            int first = NumberUtils.parseInteger(firstKey.substring(0, firstKey.indexOf(".")));
            int last = NumberUtils.parseInteger(lastKey.substring(0, lastKey.indexOf(".")));
            // dSize and rowNum are only written to the log.
            int dSize = NumberUtils.parseInteger(AtyTimesharingKLine.recordSize);
            int pSize = KLinePaging.PAGE_SIZE;
            int rowNum = AtyTimesharingKLine.klinePage * pSize;
            // A pan within 1000 ms of the last load start triggers no paging; it only re-enables
            // both arrows.
            if (Math.abs(SystemClock.elapsedRealtime() - activity.launchElapsed) < 1000) {
                LogUtil.info(AtyTimesharingKLine.TAG, "操作时间间隔太短");
                activity.leftArrow.setEnabled(true);
                activity.rightArrow.setEnabled(true);
            } else {
                // This counts the rows to the right of the view, for example 300 rows with last at
                // 280 gives 20. It is recorded before a history request starts.
                activity.scrollOffset = activity.chart.dataList.size() - last;
                LogUtil.error(AtyTimesharingKLine.TAG,
                        "开始位置:" + first + ";结束位置:" + last + activity.chart.dataList.get(last - 1).get("HQTIME") + ";总数:" + activity.chart.dataList.size() + ";miCount:" + activity.scrollOffset);
                // The older-data branch needs the first visible index to be 5 or less, and a drag
                // where the down coordinate is below the current touch coordinate. That is on Y,
                // or on X while the chart is interactive.
                if (first <= 5 && (activity.chart.downY < activity.chart.touchY || (activity.chart.interactive && activity.chart.downX < activity.chart.touchX))) { // 加载向左移动的数据（加载更早的数据）
                    // historyLoading keeps a second request from starting while one is in flight.
                    if (!activity.historyLoading) {
                        LogUtil.debug(AtyTimesharingKLine.TAG, "######firstkey:" + first + ";lastkey:" + last + ";mOldFirst:" + AtyTimesharingKLine.dragOffsetX + ";mOldLast:" + AtyTimesharingKLine.dragOffsetY + ";rowsNum:" + rowNum + ";size:" + dSize + ";mKlinePage:" + AtyTimesharingKLine.klinePage + ";mChartView.mOldY:" + activity.chart.downY + ";mChartView.oldY:" + activity.chart.touchY+";mChartView.isMove:"+activity.chart.interactive+";mChartView.mOldX:"+activity.chart.downX+";mChartView.oldX:"+activity.chart.touchX+";mChartView.mMapList.size():"+activity.chart.dataList.size());

                        AtyTimesharingKLine.fullRedraw = true;
                        AtyTimesharingKLine.dragOffsetX = first;
                        // The page is raised before the limit check and lowered again below if the
                        // limit is passed.
                        AtyTimesharingKLine.klinePage = AtyTimesharingKLine.klinePage + 1;
                        AtyTimesharingKLine.fullRedraw = true;
                        AtyTimesharingKLine.showToast(activity, "正在加载更早的数据");
                        LogUtil.error(AtyTimesharingKLine.TAG, "向左移动游标（加载更早的数据），加载第" + AtyTimesharingKLine.klinePage + "页数据");

                        if (ATradeApp.wareTradeDayIndexes.containsKey(ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()))) {
                            // The limit is the stored trade-day index of the current ware code
                            // plus 2. An index of "3" gives 5, so pages up to 5 are requested, and
                            // page 6 is rolled back to 5 with a no-more-data toast.
                            float countPage = Float.valueOf(ATradeApp.wareTradeDayIndexes.get(ATradeApp.wareCodes.get(ATradeApp.tradeConfig.getCurrentWareId()))) + 2;
                            LogUtil.error(AtyTimesharingKLine.TAG, "向左移动游标（加载更早的数据），查询：" + countPage);
                            if (AtyTimesharingKLine.klinePage <= countPage) {
                                LogUtil.error(AtyTimesharingKLine.TAG, "记录当前滑动位置：" + activity.scrollOffset);
                                new Thread(new HistoryRequestTask(ChartScrollListener.this)).start();
                            } else {
                                AtyTimesharingKLine.klinePage = AtyTimesharingKLine.klinePage - 1;
                                AtyTimesharingKLine.showTabToast(activity, "没有更早的数据啦");
                            }
                        }
                        // The timestamp is set whenever this branch enters the block, so the next
                        // pan within a second is ignored.
                        activity.launchElapsed = SystemClock.elapsedRealtime();
                    }
                    AtyTimesharingKLine.disableInitialLoad(activity);
                } else if (AtyTimesharingKLine.klinePage > 0 && activity.chart.dataList.size() - last < 2 && activity.chart.dataList.size() - last >= 0 && (activity.chart.downY > activity.chart.touchY || (activity.chart.interactive && activity.chart.downX > activity.chart.touchX))) {
                    // 加载向右移动的数据（加载最新数据）
                    AtyTimesharingKLine.dragOffsetY = last;
                    AtyTimesharingKLine.fullRedraw = false;
                    AtyTimesharingKLine.showPeriodToast(activity, "加载最新数据");
                    LogUtil.debug(AtyTimesharingKLine.TAG, "向右移动游标（加载最新数据），加载第" + AtyTimesharingKLine.klinePage + "页数据");
                    AtyTimesharingKLine.disableInitialLoad(activity);
                    activity.launchElapsed = SystemClock.elapsedRealtime();
                } else {
                    AtyTimesharingKLine.disableInitialLoad(activity);
                }
            }
        }
    }
}
