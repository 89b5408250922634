package com.quarilia.mit_atrade.commons.socket.kline;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.LogUtil;
import com.quarilia.mit_atrade.commons.util.average.MovingAverages;
import com.quarilia.mit_atrade.commons.util.date.DateUtils;
import com.quarilia.mit_atrade.commons.util.json.JsonUtils;
import com.quarilia.mit_atrade.commons.util.number.DecimalMath;
import com.quarilia.mit_atrade.commons.util.number.NumberUtils;
import com.quarilia.mit_atrade.trapattern.common.model.SerializableMap;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Static helpers only, with no fields; every piece of state they touch is passed in as an argument
 * or lives in the static maps of ATradeApp.
 */
public final class KLineDataUtils {

    /**
     * Returns the first session's opening moment as digits: the date field from blockTradeDays
     * followed by the session start time without its colon. For example, date field D and a
     * session entry beginning "HH:MM-HH:MM" give D + "HHMM". With an eight-digit date this has the
     * same twelve-digit shape as the normalized HQTIME values it is later compared with.
     */
    private static String buildTradingTime(String wareId) {
        // Both tables are keyed by the first two characters of the ware code, so an unknown ware
        // id or a code shorter than two characters throws before anything is built.
        final String tradingDateInfo = ATradeApp.blockTradeDays.get(ATradeApp.wareCodes.get(wareId).substring(0, 2));
        final String sessionInfo = ATradeApp.blockTradeSessions.get(ATradeApp.wareCodes.get(wareId).substring(0, 2));
        // The second comma-separated field is the date; an entry with no comma throws
        // ArrayIndexOutOfBoundsException.
        final String tradingDate = tradingDateInfo.split(",")[1];
        // Only the first session counts: text before the first comma, then the part before the
        // dash, which is that session's start time.
        final String openTime = sessionInfo.split(",")[0].split("-")[0];
        final String tradingOpenTime = tradingDate + openTime.replace(":", "");
        LogUtil.debug("KLineDatasUtils", "该品种开市时间为：" + tradingOpenTime);
        return tradingOpenTime;
    }

    /**
     * 封装分K线数据（通讯）
     */
    public static List<SerializableMap> parseIntradayKLines(String result, String pa, String bd,
                                                            Map<String, List<SerializableMap>> kLineDatas,
                                                            Map<String, List<SerializableMap>> allTimeDatas) {
        // Result list; it stays empty when the payload array is empty or parsing fails before any
        // bar is added.
        List<SerializableMap> transData = new ArrayList<>();

        try {
            // The reply is pa, then bd, then JSON text, so both prefixes are skipped by length and
            // must match the reply's leading characters exactly. bd is also the period handed to
            // DateUtils.isWithinPeriod below.
            final JSONArray array = new JSONArray(result.substring(pa.length() + bd.length()));
            if (array.length() > 0) {
                LogUtil.error("KLineDatasUtils", "收到当日" + bd + "分响应数据，数据量：" + array.length());
                // Only the first record is read for WAREID and HQTIME; every record in the array
                // is treated as belonging to that same ware.
                final Map<String, String> firstData = JsonUtils.parseToMap(array.get(0).toString());
                LogUtil.error("KLineDatasUtils", "当日" + bd + "分K响应数据第一条记录为：" + firstData.toString());
                // A cached series exists for this ware, so the new records are reconciled with it
                // instead of replacing it outright.
                if (kLineDatas.containsKey(firstData.get("WAREID"))) {
                    List<SerializableMap> cacheDatas = kLineDatas.get(firstData.get("WAREID"));
                    SerializableMap cacheValidSerMap;
                    // With two or more cached bars the reference time is the second-to-last bar,
                    // because the last cached bar is the one that may be dropped below and rebuilt
                    // from the incoming data.
                    if (cacheDatas.size() > 1) {
                        cacheValidSerMap = cacheDatas.get(cacheDatas.size() - 2);
                        LogUtil.error("KLineDatasUtils", "本地缓存数据有效记录时间："
                                + cacheValidSerMap.getMap().get("HQTIME"));
                    } else {
                        // With zero or one cached bar there is no earlier bar to use, so a
                        // reference entry holding only HQTIME is synthesized from the session
                        // opening time.
                        cacheValidSerMap = new SerializableMap();
                        final Map<String, String> map = new HashMap<>();
                        if (cacheDatas.size() > 0) {
                            // The date comes from the first cached bar: non-digits are removed and
                            // the first eight digits are kept, then the first session's start time
                            // is appended as in buildTradingTime.
                            final String openDate = cacheDatas.get(0).getMap().get("HQTIME")
                                    .replaceAll("[^\\d]", "").substring(0, 8);
                            final String sessionInfo = ATradeApp.blockTradeSessions.get(ATradeApp.wareCodes.get(
                                    firstData.get("WAREID")).substring(0, 2));
                            final String openTime = sessionInfo.split(",")[0].split("-")[0];
                            map.put("HQTIME", openDate + openTime.replace(":", ""));
                            LogUtil.error("KLineDatasUtils", "拼凑品种开盘时间作为效记录时间："
                                    + openDate + openTime.replace(":", ""));
                        } else {
                            // Empty cache: the opening moment comes entirely from the trading-day
                            // and session tables.
                            map.put("HQTIME", buildTradingTime(firstData.get("WAREID")));
                            LogUtil.error("KLineDatasUtils", "取品种开盘时间作为效记录时间："
                                    + buildTradingTime(firstData.get("WAREID")));
                        }
                        cacheValidSerMap.setMap(map);
                    }

                    LogUtil.error("KLineDatasUtils", "本地记录条数:" + cacheDatas.size());
                    if (cacheDatas.size() > 0) {
                        LogUtil.error("KLineDatasUtils", "本地最后一条记录时间："
                                + cacheDatas.get(cacheDatas.size() - 1).getMap().get("HQTIME"));
                    }

                    // Incoming times are normalized by stripping every non-digit and keeping the
                    // first twelve digits; a value with fewer than twelve digits throws
                    // StringIndexOutOfBoundsException.
                    LogUtil.error("KLineDatasUtils", "抵达数据首条记录时间："
                            + firstData.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));

                    // When isWithinPeriod accepts the reference time against the first incoming
                    // time for period bd, the last cached bar is removed so the incoming records
                    // supply that bar instead.
                    if (DateUtils.isWithinPeriod(cacheValidSerMap.getMap().get("HQTIME"),
                            firstData.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12),
                            bd)) {
                        if (cacheDatas.size() > 0)
                            cacheDatas.remove(cacheDatas.size() - 1);
                    }
                    LogUtil.debug("KLineDatasUtils", "本地缓存数据校验完毕后，记录条数更新为:" + cacheDatas.size());
                    // This emptiness test runs after the possible removal above, so a one-bar
                    // cache that just lost its bar goes to the full rebuild branch.
                    if (cacheDatas.size() > 0) {
                        // mergeCachedKLines may also remove the last cached bar when its time
                        // equals an incoming one, so cacheDatas is prepended only after the merge,
                        // giving cached bars followed by new bars with no duplicate time.
                        final List<SerializableMap> newKLineData = mergeCachedKLines(array, cacheDatas,
                                firstData.get("WAREID"));
                        transData.addAll(newKLineData);
                        transData.addAll(0, cacheDatas);
                        kLineDatas.put(firstData.get("WAREID"), transData);
                    } else {
                        // Nothing usable remains in the cache, so the whole array is parsed with
                        // the previous-close chain starting from the live opening price.
                        kLineDatas.put(firstData.get("WAREID"),
                                parseDailyKLines(array, firstData.get("WAREID")));
                    }
                } else {
                    // No cached series for this ware: the stored series is built from the array
                    // alone.
                    kLineDatas.put(firstData.get("WAREID"),
                            parseDailyKLines(array, firstData.get("WAREID")));
                }
                // 计算5、10、20、30周期均线
                ATradeApp.wareDetails.get(firstData.get("WAREID")).get("CP");
                // Each pass works on the series already stored for the ware and writes its result
                // back, so each later period runs on the output of the previous one; the order is
                // 5, 10, 20, 30.
                kLineDatas.put(firstData.get("WAREID"),
                        MovingAverages.computeMovingAverage(kLineDatas.get(firstData.get("WAREID")), 5));
                ATradeApp.wareDetails.get(firstData.get("WAREID")).get("CP");
                kLineDatas.put(firstData.get("WAREID"),
                        MovingAverages.computeMovingAverage(kLineDatas.get(firstData.get("WAREID")), 10));
                ATradeApp.wareDetails.get(firstData.get("WAREID")).get("CP");
                kLineDatas.put(firstData.get("WAREID"),
                        MovingAverages.computeMovingAverage(kLineDatas.get(firstData.get("WAREID")), 20));
                ATradeApp.wareDetails.get(firstData.get("WAREID")).get("CP");
                kLineDatas.put(firstData.get("WAREID"),
                        MovingAverages.computeMovingAverage(kLineDatas.get(firstData.get("WAREID")), 30));

                // The returned list is refilled from the stored, averaged series so the caller
                // receives the same bars that were cached.
                transData.clear();
                transData.addAll(kLineDatas.get(firstData.get("WAREID")));
                if (allTimeDatas.containsKey(firstData.get("WAREID"))) {
                    // Compares the first incoming record's TIMESTAMP with the last all-time
                    // record's; a non-numeric value throws NumberFormatException, which the
                    // JSONException handler below does not catch.
                    final long time = Long.valueOf(JsonUtils.parseToMap(array.get(0).toString()).get("TIMESTAMP"));
                    // Reads the last element of the all-time list, so that list must be non-empty
                    // when the ware key is present.
                    final Long ltime = Long.valueOf(allTimeDatas.get(firstData.get("WAREID")).get(allTimeDatas.get(firstData.get("WAREID")).size() - 1)
                            .getMap().get("TIMESTAMP").toString());
                    // If the all-time series ends after the first new record, the intraday bars
                    // are dropped and only the all-time bars are returned; for example, ltime 1000
                    // against time 900 clears them, while equal values keep both.
                    if (ltime > time) {
                        transData.clear();
                    }
                    // All-time bars come first and intraday bars follow; this combined list is
                    // only returned, and the entry in kLineDatas keeps the intraday series alone.
                    transData.addAll(0, allTimeDatas.get(firstData.get("WAREID")));

                    // 计算5、10、20、30周期均线
                    ATradeApp.wareDetails.get(firstData.get("WAREID")).get("CP");
                    // Averages are recomputed over the joined list because windows near the join
                    // now span bars from both sources.
                    transData = MovingAverages.computeMovingAverage(transData, 5);
                    ATradeApp.wareDetails.get(firstData.get("WAREID")).get("CP");
                    transData = MovingAverages.computeMovingAverage(transData, 10);
                    ATradeApp.wareDetails.get(firstData.get("WAREID")).get("CP");
                    transData = MovingAverages.computeMovingAverage(transData, 20);
                    ATradeApp.wareDetails.get(firstData.get("WAREID")).get("CP");
                    transData = MovingAverages.computeMovingAverage(transData, 30);
                }
            }
        } catch (JSONException e) {
            // Only JSONException is handled here; the method then returns whatever transData held
            // at that moment. Other runtime exceptions propagate to the caller.
            e.printStackTrace();
            LogUtil.error("KLineDatasUtils", "解析当日分K到JSON时发生异常：" + e.getMessage());
        }
        return transData;
    }

    /**
     * 封装日K线、月K线和周K线数据（通讯）
     */
    public static List<SerializableMap> buildKLineMessages(String type, Map<String, String> params) {
        // type "E" keeps one bar per trading day, "F" folds the live quote into a weekly bar, and
        // every other value folds it into a monthly bar; all three start from a copy of the stored
        // history.
        List<SerializableMap> transData = new ArrayList<>();
        try {
            if ("E".equals(type)) {
                // The string test checks that the whole dayKLines map is empty, and the get checks
                // this ware. Each stored bar is copied into a new HashMap so later edits to
                // transData do not change the maps still held by the old list.
                if (!"{}".equals(ATradeApp.dayKLines.toString()) && ATradeApp.dayKLines.get(params.get("WAREID")) != null) {
                    for (int m = 0; m < ATradeApp.dayKLines.get(params.get("WAREID")).size(); m++) {
                        SerializableMap model = new SerializableMap();
                        Map<String, String> map = new HashMap<>();
                        map.putAll(ATradeApp.dayKLines.get(params.get("WAREID")).get(m).getMap());
                        model.setMap(map);
                        transData.add(model);
                    }
                }
                // today is the second comma field of the blockTradeDays entry keyed by the ware's
                // BID value.
                final String countInfo = ATradeApp.blockTradeDays.get(ATradeApp.wareDetails.get(params.get("WAREID")).get("BID"));
                final String today = countInfo.split(",")[1];

                // If the stored history already ends with a bar dated today, it is dropped so that
                // today's bar is rebuilt from the current quote rather than appearing twice.
                if (transData.size() > 0 && transData.get(transData.size() - 1).getMap().get("COUNTDATE").equals(today)) {
                    transData.remove(transData.size() - 1);
                }
                LogUtil.error("KLineDatasUtils", today + "当前品种购销日信息：" + countInfo);
                SerializableMap devModel = new SerializableMap();
                Map<String, String> map = new HashMap<>();
                // The live quote is copied from quoteCache using the ware's KEY value, so renaming
                // fields below leaves the cached quote unchanged.
                map.putAll(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(params.get("WAREID")).get("KEY")));
                // A bar for today is appended only when the parsed opening price is nonzero; a
                // missing or unparsable price reads as 0, and then no live bar is added.
                if (NumberUtils.parseDoubleOrZero(map.get("OPENPRICE")) != 0) {
                    // Quote field names are mapped onto bar field names: COUNTMONEY to CONTMONEY,
                    // NEWPRICE to CLOSEPRICE and, below, HODENUM to HOLDNUM.
                    map.put("CONTMONEY", map.get("COUNTMONEY"));
                    map.put("CLOSEPRICE", map.get("NEWPRICE"));
                    map.put("COUNTDATE", today);
                    if (transData.size() > 0) {
                        // The previous close is the close of the last remaining history bar; with
                        // no history the opening price is used instead.
                        map.put("YAVGPRICE", transData.get(transData.size() - 1).getMap().get("CLOSEPRICE"));
                    } else {
                        map.put("YAVGPRICE", map.get("OPENPRICE"));
                    }
                    map.put("HOLDNUM", map.get("HODENUM"));
                    // RAISELOSS is close minus previous close, and UPRATE is RAISELOSS divided by
                    // previous close, passed through toPercentString. For example, close 105 and
                    // previous close 100 give RAISELOSS 5 and a ratio of 0.05.
                    map.put("RAISELOSS", "" + DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE")),
                            NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE"))));
                    map.put("UPRATE", "" + DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(map.get("RAISELOSS")),
                            NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE")))));
                    map.put("AVGPRICE", "0");
                    map.put("ZCNUM", "0");
                    // HQTIME and COUNTDATE both hold only the date, unlike intraday bars, which
                    // carry twelve digits.
                    map.put("HQTIME", today);
                    LogUtil.error("KLineDatasUtils", "最后一条记录：" + map.toString());

                    devModel.setMap(map);
                    transData.add(devModel);
                }
            } else if ("F".equals(type)) {
                if (!"{}".equals(ATradeApp.dayKLines.toString()) && ATradeApp.dayKLines.get(params.get("WAREID")) != null) {
                    for (int m = 0; m < ATradeApp.dayKLines.get(params.get("WAREID")).size(); m++) {
                        SerializableMap model = new SerializableMap();
                        Map<String, String> map = new HashMap<>();
                        map.putAll(ATradeApp.dayKLines.get(params.get("WAREID")).get(m).getMap());
                        model.setMap(map);
                        transData.add(model);
                    }
                }
                // Reads the last history bar directly, so an empty history throws
                // IndexOutOfBoundsException. The outer catch handles it, and the method then
                // returns whatever dayKLines held before this call.
                final String lastTradingData = transData.get(transData.size() - 1).getMap().get("HQTIME");
                LogUtil.error("KLineDatasUtils", "当前响应的最后一条记录日期：" + lastTradingData);
                final String countInfo = ATradeApp.blockTradeDays.get(ATradeApp.wareDetails.get(params.get("WAREID")).get("BID"));
                final String today = countInfo.split(",")[1];
                LogUtil.error("KLineDatasUtils", "当前品种购销日信息：" + today);
                // Same week: the live quote is merged into the last weekly bar instead of starting
                // a new one.
                if (DateUtils.isSameWeek(lastTradingData, today)) {
                    SerializableMap devModel = new SerializableMap();
                    Map<String, String> lastDevMap = transData.get(transData.size() - 1).getMap();
                    final Map<String, String> map = new HashMap<>();
                    map.putAll(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(params.get("WAREID")).get("KEY")));
                    if (NumberUtils.parseDoubleOrZero(map.get("OPENPRICE")) != 0) {
                        // The weekly bar keeps its own opening price, and the high becomes the
                        // larger of the two highs; for example, a weekly high of 110 and a day
                        // high of 108 keep 110.
                        map.put("OPENPRICE", lastDevMap.get("OPENPRICE"));
                        map.put("CONTMONEY", map.get("COUNTMONEY"));
                        if (NumberUtils.parseDoubleOrZero(map.get("HIGHPRICE"))
                                < NumberUtils.parseDoubleOrZero(lastDevMap.get("HIGHPRICE"))) {
                            map.put("HIGHPRICE", lastDevMap.get("HIGHPRICE"));
                        } else {
                            map.put("HIGHPRICE", map.get("HIGHPRICE"));
                        }
                        // The low becomes the smaller of the two lows; a day low of 95 under a
                        // weekly low of 97 replaces it.
                        if (NumberUtils.parseDoubleOrZero(map.get("LOWPRICE"))
                                < NumberUtils.parseDoubleOrZero(lastDevMap.get("LOWPRICE"))) {
                            map.put("LOWPRICE", map.get("LOWPRICE"));
                        } else {
                            map.put("LOWPRICE", lastDevMap.get("LOWPRICE"));
                        }

                        // When the stored bar carries LAST_CONTNUM, it is kept and added to
                        // today's CONTNUM; for example, 300 today plus 1200 gives 1500. A
                        // non-integer in either field throws NumberFormatException, which the
                        // outer catch handles.
                        if (lastDevMap.containsKey("LAST_CONTNUM")) {
                            map.put("LAST_CONTNUM", lastDevMap.get("LAST_CONTNUM"));
                            int current = Integer.parseInt(map.get("CONTNUM"));
                            map.put("CONTNUM", "" + (current + Integer.parseInt(lastDevMap.get("LAST_CONTNUM"))));
                        }
                        // Turnover accumulates the same way, using float arithmetic on COUNTMONEY
                        // plus LAST_CONTMONEY, and replaces the CONTMONEY written just above.
                        if (lastDevMap.containsKey("LAST_CONTMONEY")) {
                            map.put("LAST_CONTMONEY", lastDevMap.get("LAST_CONTMONEY"));
                            float current = Float.parseFloat(map.get("COUNTMONEY"));
                            map.put("CONTMONEY", "" + (current + Float.parseFloat(lastDevMap.get("LAST_CONTMONEY"))));

                        }
                        map.put("CLOSEPRICE", map.get("NEWPRICE"));
                        map.put("COUNTDATE", today);
                        // The last bar is the one being replaced, so the previous period's close
                        // comes from the second-to-last bar; with only one bar, the quote's
                        // SETPRICE is used.
                        if (transData.size() > 1) {
                            map.put("YAVGPRICE", transData.get(transData.size() - 2).getMap().get("CLOSEPRICE"));
                        } else {
                            map.put("YAVGPRICE", map.get("SETPRICE"));
                        }
                        map.put("HOLDNUM", map.get("HODENUM"));
                        map.put("RAISELOSS", "" + DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE")),
                                NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE"))));
                        map.put("UPRATE", "" + DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(map.get("RAISELOSS")),
                                NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE")))));
                        map.put("AVGPRICE", "0");
                        map.put("ZCNUM", "0");
                        map.put("HQTIME", today);
                        LogUtil.error("KLineDatasUtils", "最后一条记录：" + map.toString());
                        devModel.setMap(map);
                        // lastDevMap was read before this removal, and the rebuilt bar takes the
                        // removed bar's place at the end of the list.
                        transData.remove(transData.size() - 1);
                        transData.add(devModel);
                    }
                } else {
                    // The last stored bar belongs to an earlier week, so a new weekly bar is
                    // appended from the live quote alone.
                    SerializableMap devModel = new SerializableMap();
                    Map<String, String> map = new HashMap<>();
                    map.putAll(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(params.get("WAREID")).get("KEY")));
                    if (NumberUtils.parseDoubleOrZero(map.get("OPENPRICE")) != 0) {
                        // Parsing and reformatting CONTNUM turns text such as "0300" into "300",
                        // and it throws NumberFormatException when the value is missing or not an
                        // integer.
                        map.put("CONTNUM", "" + (Integer.parseInt(map.get("CONTNUM"))));
                        map.put("CONTMONEY", "" + (Float.parseFloat(map.get("CONTMONEY"))));
                        map.put("CONTMONEY", map.get("COUNTMONEY"));
                        map.put("CLOSEPRICE", map.get("NEWPRICE"));
                        map.put("COUNTDATE", today);
                        // Nothing is replaced here, so the previous close is simply the close of
                        // the last stored bar.
                        if (transData.size() > 0) {
                            map.put("YAVGPRICE", transData.get(transData.size() - 1).getMap().get("CLOSEPRICE"));
                        } else {
                            map.put("YAVGPRICE", map.get("SETPRICE"));
                        }
                        map.put("HOLDNUM", map.get("HODENUM"));
                        map.put("RAISELOSS", "" + DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE")),
                                NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE"))));
                        map.put("UPRATE", "" + DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(map.get("RAISELOSS")),
                                NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE")))));
                        map.put("AVGPRICE", "0");
                        map.put("ZCNUM", "0");
                        map.put("HQTIME", today);
                        LogUtil.error("KLineDatasUtils", "最后一条记录：" + map.toString());

                        devModel.setMap(map);
                        transData.add(devModel);
                    }
                }
            } else {
                if (!"{}".equals(ATradeApp.dayKLines.toString()) && ATradeApp.dayKLines.get(params.get("WAREID")) != null) {
                    for (int m = 0; m < ATradeApp.dayKLines.get(params.get("WAREID")).size(); m++) {
                        SerializableMap model = new SerializableMap();
                        Map<String, String> map = new HashMap<>();
                        map.putAll(ATradeApp.dayKLines.get(params.get("WAREID")).get(m).getMap());
                        model.setMap(map);
                        transData.add(model);
                    }
                }
                final String lastTradingData = transData.get(transData.size() - 1).getMap().get("HQTIME");
                LogUtil.error("KLineDatasUtils", "当前响应的最后一条记录日期：" + lastTradingData);
                final String countInfo = ATradeApp.blockTradeDays.get(ATradeApp.wareDetails.get(params.get("WAREID")).get("BID"));
                final String today = countInfo.split(",")[1];
                LogUtil.error("KLineDatasUtils", "当前品种购销日信息：" + today);
                // Same month: the same merge as in the weekly branch is applied to the last
                // monthly bar. Here CONTMONEY is written only by the LAST_CONTMONEY accumulation;
                // otherwise it keeps whatever value the quote map held.
                if (DateUtils.isSameMonth(lastTradingData, today)) {
                    SerializableMap devModel = new SerializableMap();
                    Map<String, String> lastDevMap = transData.get(transData.size() - 1).getMap();
                    final Map<String, String> map = new HashMap<>();
                    map.putAll(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(params.get("WAREID")).get("KEY")));
                    if (NumberUtils.parseDoubleOrZero(map.get("OPENPRICE")) != 0) {
                        map.put("OPENPRICE", lastDevMap.get("OPENPRICE"));
                        if (NumberUtils.parseDoubleOrZero(map.get("HIGHPRICE"))
                                < NumberUtils.parseDoubleOrZero(lastDevMap.get("HIGHPRICE"))) {
                            map.put("HIGHPRICE", lastDevMap.get("HIGHPRICE"));
                        } else {
                            map.put("HIGHPRICE", map.get("HIGHPRICE"));
                        }
                        if (NumberUtils.parseDoubleOrZero(map.get("LOWPRICE"))
                                < NumberUtils.parseDoubleOrZero(lastDevMap.get("LOWPRICE"))) {
                            map.put("LOWPRICE", map.get("LOWPRICE"));
                        } else {
                            map.put("LOWPRICE", lastDevMap.get("LOWPRICE"));
                        }

                        if (lastDevMap.containsKey("LAST_CONTNUM")) {
                            map.put("LAST_CONTNUM", lastDevMap.get("LAST_CONTNUM"));
                            int current = Integer.parseInt(map.get("CONTNUM"));
                            map.put("CONTNUM", "" + (current + Integer.parseInt(lastDevMap.get("LAST_CONTNUM"))));
                        }
                        if (lastDevMap.containsKey("LAST_CONTMONEY")) {
                            map.put("LAST_CONTMONEY", lastDevMap.get("LAST_CONTMONEY"));
                            float current = Float.parseFloat(map.get("COUNTMONEY"));
                            map.put("CONTMONEY", "" + (current + Float.parseFloat(lastDevMap.get("LAST_CONTMONEY"))));
                        }
                        map.put("CLOSEPRICE", map.get("NEWPRICE"));
                        map.put("COUNTDATE", today);
                        // As in the weekly branch, the second-to-last bar supplies the previous
                        // close because the last bar is being replaced.
                        if (transData.size() > 1) {
                            map.put("YAVGPRICE", transData.get(transData.size() - 2).getMap().get("CLOSEPRICE"));
                        } else {
                            map.put("YAVGPRICE", map.get("SETPRICE"));
                        }
                        map.put("HOLDNUM", map.get("HODENUM"));
                        map.put("RAISELOSS", "" + DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE")),
                                NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE"))));
                        map.put("UPRATE", "" + DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(map.get("RAISELOSS")),
                                NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE")))));
                        map.put("AVGPRICE", "0");
                        map.put("ZCNUM", "0");
                        map.put("HQTIME", today);
                        LogUtil.error("KLineDatasUtils", "最后一条记录：" + map.toString());
                        devModel.setMap(map);
                        transData.remove(transData.size() - 1);
                        transData.add(devModel);
                    }
                } else {
                    // New month: the live quote becomes a fresh monthly bar appended after the
                    // history.
                    SerializableMap devModel = new SerializableMap();
                    Map<String, String> map = new HashMap<>();
                    map.putAll(ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(params.get("WAREID")).get("KEY")));
                    // This test compares text, so only the exact string "0" suppresses the bar; a
                    // missing OPENPRICE throws NullPointerException, which the outer catch
                    // handles.
                    if (!map.get("OPENPRICE").equals("0")) {
                        map.put("CONTMONEY", map.get("COUNTMONEY"));
                        map.put("CLOSEPRICE", map.get("NEWPRICE"));
                        // This branch dates the bar from ATradeApp.tradeDate with dashes removed,
                        // not from the blockTradeDays entry used elsewhere.
                        map.put("COUNTDATE", ATradeApp.tradeDate.replace("-", ""));
                        if (transData.size() > 0) {
                            map.put("YAVGPRICE", transData.get(transData.size() - 1).getMap().get("CLOSEPRICE"));
                        } else {
                            map.put("YAVGPRICE", map.get("SETPRICE"));
                        }
                        map.put("HOLDNUM", map.get("HODENUM"));
                        map.put("RAISELOSS", "" + DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(map.get("CLOSEPRICE")),
                                NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE"))));
                        map.put("UPRATE", "" + DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(map.get("RAISELOSS")),
                                NumberUtils.parseDoubleOrZero(map.get("YAVGPRICE")))));
                        map.put("AVGPRICE", "0");
                        map.put("ZCNUM", "0");
                        map.put("HQTIME", ATradeApp.tradeDate.replace("-", ""));
                        LogUtil.error("KLineDatasUtils", "最后一条记录：" + map.toString());

                        devModel.setMap(map);
                        transData.add(devModel);
                    }
                }
            }
            if (ATradeApp.dayKLines.containsKey(params.get("WAREID"))) {
                ATradeApp.dayKLines.remove(params.get("WAREID"));
            }
            // The rebuilt list replaces the stored series. The averaging passes that follow read
            // and overwrite the stored entry one period at a time, in the order 5, 10, 20, 30.
            ATradeApp.dayKLines.put(params.get("WAREID"), transData);
            // 计算5、10、20、30日均线
            ATradeApp.wareDetails.get(params.get("WAREID")).get("CP");
            ATradeApp.dayKLines.put(params.get("WAREID"), MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(params.get("WAREID")), 5));
            ATradeApp.wareDetails.get(params.get("WAREID")).get("CP");
            ATradeApp.dayKLines.put(params.get("WAREID"), MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(params.get("WAREID")), 10));
            ATradeApp.wareDetails.get(params.get("WAREID")).get("CP");
            ATradeApp.dayKLines.put(params.get("WAREID"), MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(params.get("WAREID")), 20));
            ATradeApp.wareDetails.get(params.get("WAREID")).get("CP");
            ATradeApp.dayKLines.put(params.get("WAREID"), MovingAverages.computeMovingAverage(ATradeApp.dayKLines.get(params.get("WAREID")), 30));
        } catch (Exception e) {
            // Any exception is logged and swallowed. The stored series is updated only if
            // execution reached the put above; otherwise the previous series, or null, is
            // returned.
            e.printStackTrace();
            LogUtil.error("KLineDatasUtils", "解析日K到JSON时发生异常：" + e.getMessage());
        }
        // The result is the averaged list stored in dayKLines, not the local transData list.
        return ATradeApp.dayKLines.get(params.get("WAREID"));
    }

    /**
     * 封装分K线数据
     */
    private static List<SerializableMap> parseDailyKLines(JSONArray array, String wareid) {
        // Builds one bar per JSON record in array order, chaining each bar's previous close from
        // the bar before it.
        List<SerializableMap> devDatas = new ArrayList<>();
        try {
            for (int m = 0; m < array.length(); m++) {
                SerializableMap map = new SerializableMap();
                Map<String, String> devMap = JsonUtils.parseToMap(array.get(m).toString());
                // Record 0 has no predecessor, so it takes the live opening price from quoteCache
                // as its previous close.
                if (m != 0) {
                    devMap.put("YAVGPRICE", devDatas.get(m - 1).getMap().get("CLOSEPRICE"));
                } else {
                    devMap.put("YAVGPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(wareid).get("KEY")).get("OPENPRICE"));
                }
                // Change and rate follow the same formula as the live bars: close minus previous
                // close, then that difference divided by previous close.
                devMap.put("RAISELOSS", "" + DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(devMap.get("CLOSEPRICE")),
                        NumberUtils.parseDoubleOrZero(devMap.get("YAVGPRICE"))));
                devMap.put("UPRATE", "" + DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(devMap.get("RAISELOSS")),
                        NumberUtils.parseDoubleOrZero(devMap.get("YAVGPRICE")))));
                devMap.put("AVGPRICE", "0");
                devMap.put("ZCNUM", "0");
                devMap.put("WARENAME", ATradeApp.wareDetails.get(wareid).get("WN"));
                // COUNTDATE must be taken from the raw HQTIME, before its first space, before
                // HQTIME is overwritten with its twelve-digit form on the next line.
                devMap.put("COUNTDATE", devMap.get("HQTIME").split(" ")[0].replace("-", ""));
                devMap.put("HQTIME", devMap.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));
                /***均线start***/
                devMap.put("AVG5", "0");
                devMap.put("AVG10", "0");
                devMap.put("AVG20", "0");
                devMap.put("AVG30", "0");
                /***均线end***/

                map.setMap(devMap);
                devDatas.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devDatas;
    }

    /**
     * 合并缓存和数据
     */
    private static List<SerializableMap> mergeCachedKLines(JSONArray array, List<SerializableMap> cachedData,
                                                           String wareid) {
        // Returns only the new bars. As a side effect, it removes the last cached bar each time an
        // incoming record has the same time as that bar.
        List<SerializableMap> devDatas = new ArrayList<>();
        // The caller guarantees cachedData is non-empty here. Its last HQTIME must already be in
        // the twelve-digit form, because it is compared numerically with the normalized incoming
        // times.
        SerializableMap cachedLastData = cachedData.get(cachedData.size() - 1);
        LogUtil.debug("KLineDatasUtils", "本地记录的最后一条记录时间:" + cachedLastData.getMap().toString());
        try {
            for (int m = 0; m < array.length(); m++) {
                SerializableMap map = new SerializableMap();
                Map<String, String> devMap = JsonUtils.parseToMap(array.get(m).toString());
                // 早于本地最后一条记录的数据跳过
                if (NumberUtils.parseDoubleOrZero(devMap.get("HQTIME").replaceAll("[^\\d]", "")
                        .substring(0, 12)) < NumberUtils.parseDoubleOrZero(cachedLastData.getMap()
                        .get("HQTIME"))) {
                    // Records older than the reference bar are skipped. Because m still advances,
                    // the first kept record may have m > 0.
                    continue;
                }
                // Equal times mean the incoming record supersedes the cached bar. For example,
                // cache times 1000, 1001 and incoming 1001, 1002: 1001 removes the cached 1001,
                // the reference moves to 1000, and 1002 is kept.
                if (NumberUtils.parseDoubleOrZero(devMap.get("HQTIME").replaceAll("[^\\d]", "")
                        .substring(0, 12)) == NumberUtils.parseDoubleOrZero(cachedLastData.getMap()
                        .get("HQTIME"))) {
                    LogUtil.debug("KLineDatasUtils", "remove一条数据");
                    // 最后一条记录只保留网络数据
                    if (cachedData.size() > 0)
                        cachedData.remove(cachedData.size() - 1);
                    if (cachedData.size() > 0) {
                        cachedLastData = cachedData.get(cachedData.size() - 1);
                    }
                }
                // m counts input records, not kept ones, so this branch runs only when record 0
                // itself was kept.
                if (m == 0) {
                    if (cachedData.size() > 0)
                        devMap.put("YAVGPRICE", cachedData.get(cachedData.size() - 1).getMap().get("CLOSEPRICE"));
                    else {
                        devMap.put("YAVGPRICE", ATradeApp.quoteCache.get(ATradeApp.wareDetails.get(wareid).get("KEY"))
                                .get("OPENPRICE"));
                    }
                } else {
                    // Later bars use the last merged bar once one exists. Otherwise they
                    // fall back to the cache's last bar, or to the saved reference bar.
                    devMap.put("YAVGPRICE", (devDatas.size() > 0 ?
                            devDatas.get(devDatas.size() - 1).getMap() :
                            (cachedData.size() > 0 ? cachedData.get(cachedData.size() - 1)
                                    .getMap() : cachedLastData.getMap())).get("CLOSEPRICE"));
                }
                // RAISELOSS and UPRATE are computed exactly as in parseDailyKLines, from the
                // previous close chosen above.
                devMap.put("RAISELOSS", "" + DecimalMath.subtract2(NumberUtils.parseDoubleOrZero(devMap.get("CLOSEPRICE")),
                        NumberUtils.parseDoubleOrZero(devMap.get("YAVGPRICE"))));
                devMap.put("UPRATE", "" + DecimalMath.toPercentString(DecimalMath.divide2(NumberUtils.parseDoubleOrZero(devMap.get("RAISELOSS")),
                        NumberUtils.parseDoubleOrZero(devMap.get("YAVGPRICE")))));
                devMap.put("AVGPRICE", "0");
                devMap.put("ZCNUM", "0");
                devMap.put("WARENAME", ATradeApp.wareDetails.get(wareid).get("WN"));
                // COUNTDATE is derived before HQTIME is rewritten, for the same reason as in
                // parseDailyKLines.
                devMap.put("COUNTDATE", devMap.get("HQTIME").split(" ")[0].replace("-", ""));
                devMap.put("HQTIME", devMap.get("HQTIME").replaceAll("[^\\d]", "").substring(0, 12));
                /***均线start***/
                devMap.put("AVG5", "0");
                devMap.put("AVG10", "0");
                devMap.put("AVG20", "0");
                devMap.put("AVG30", "0");
                /***均线end***/

                map.setMap(devMap);
                // Only bars added here are returned; the caller prepends the trimmed cachedData
                // itself.
                devDatas.add(map);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return devDatas;
    }

}
