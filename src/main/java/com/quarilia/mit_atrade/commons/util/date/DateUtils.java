/*
 * Static helpers that parse date and time strings with SimpleDateFormat and compare them. They
 * cover ordering of numeric timestamps, whether a second time falls within a bar period after a
 * first, same month and same week. They also turn a start and end time into a one-element slot
 * list.
 */
package com.quarilia.mit_atrade.commons.util.date;

import android.annotation.SuppressLint;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * 简单时间处理工具类。
 */
@SuppressLint({"SimpleDateFormat"})
public final class DateUtils {

    /**
     * 用于格式化 或者 解析 日期的类。
     */
    public static final SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

    /**
     * 用于格式化 或者 解析 日期的类。
     */
    public static final SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");

    /**
     * @param dateNow   时间1
     * @param dateAfter 时间2
     * @return boolean time1 >= time2 与否。
     */
    public static boolean isLater(String dateNow, String dateAfter) {
        // Both strings are parsed as long numbers, so they must be plain digits, and a
        // NumberFormatException escapes otherwise. Equal values count as later: "1200" against
        // "1200" gives true.
        long time1 = Long.parseLong(dateNow);
        long time2 = Long.parseLong(dateAfter);
        if (time1 > time2 || time1 == time2) {
            return true;
        } else {
            return false;
        }

    }

    /**
     * @param dateNow  时间1
     * @param dateAfet 时间2
     * @param mTime    时间范围（分钟）
     * @return boolean time2 - time1 <= mTime 分钟 与否。
     */
    public static boolean isWithinPeriod(String dateNow, String dateAfet, String mTime) {
        boolean flag = false;
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmm");
        try {
            Date TimeNow = sdf.parse(dateNow);
            Date TimeAfter = sdf.parse(dateAfet);
            long time1 = TimeNow.getTime();
            long time2 = TimeAfter.getTime();
            // Inputs are minute-precision yyyyMMddHHmm strings, and each supported period is
            // compared in milliseconds. For example, 5 minutes is 300000, so a gap of 3 minutes
            // (180000) returns true. Only the upper bound is checked, so a dateAfet earlier than
            // dateNow also passes, and any mTime other than 1, 5, 15, 30 or 60 returns false.
            if ("1".equals(mTime)) {// 一分钟
                if (time2 - time1 <= 60000) {
                    flag = true;

                } else {
                    flag = false;
                }
            } else if ("5".equals(mTime)) {// 5分钟
                if (time2 - time1 <= 300000) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else if ("15".equals(mTime)) {// 15分钟
                if (time2 - time1 <= 900000) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else if ("30".equals(mTime)) {// 30分钟
                if (time2 - time1 <= 1800000) {
                    flag = true;
                } else {
                    flag = false;
                }
            } else if ("60".equals(mTime)) {// 60分钟
                if (time2 - time1 <= 3600000) {
                    flag = true;
                } else {
                    flag = false;
                }
            }
        } catch (ParseException e) {
            e.printStackTrace();
            // Unparseable input is reported as not within the period.
            flag = false;
        }

        return flag;
    }

    /**
     * @param stime 开始时间
     * @param etime 结束时间
     * @return 封装了每一个交易时间段的List集合
     */
    public static ArrayList<Map<String, String>> buildTimeSlots(String stime, String etime) {
        ArrayList<Map<String, String>> timeRanges = new ArrayList<Map<String, String>>();
        SimpleDateFormat formatter1 = new SimpleDateFormat("HH:mm");
        try {
            // Parsing with HH:mm and formatting back gives both times in the same two-digit HH:mm
            // form. The list holds exactly one map with BEGINTIME and ENDTIME, or is empty if
            // either string fails to parse.
            Long beginTime = formatter1.parse(stime).getTime();
            Long endTime = formatter1.parse(etime).getTime();
            Map<String, String> t = new HashMap<String, String>();
            Date bbTime = new Date(beginTime);
            Date eeTime = new Date(endTime);
            String beginTime1 = formatter1.format(bbTime);
            String beginTime2 = formatter1.format(eeTime);
            t.put("BEGINTIME", beginTime1);
            t.put("ENDTIME", beginTime2);
            timeRanges.add(t);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return timeRanges;
    }

    /**
     * @param dateNow  时间1
     * @param dateAfet 时间2
     * @return 比较方法，返回时间1 与 时间2 是否同个月。
     */
    public static boolean isSameMonth(String dateNow, String dateAfet) {
        Date date = null;
        Date today = null;
        SimpleDateFormat format = null;
        format = new SimpleDateFormat("yyyyMMdd");
        try {
            date = format.parse(dateNow);
            today = format.parse(dateAfet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar pre = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        pre.setTime(date);
        now.setTime(today);
        // Year and month are both compared because MONTH alone repeats every year.
        int result = pre.get(Calendar.YEAR) - now.get(Calendar.YEAR);
        if (result == 0) {
            if (pre.get(Calendar.MONTH) == now.get(Calendar.MONTH)) {
                return true;
            }
        }
        return false;
    }

    /**
     * @param dateNow  时间1
     * @param dateAfet 时间2
     * @return 比较方法，返回时间1 与 时间2 是否同个星期。
     */
    public static boolean isSameWeek(String dateNow, String dateAfet) {
        Date date = null;
        Date today = null;
        SimpleDateFormat format = null;
        format = new SimpleDateFormat("yyyyMMdd");
        try {
            date = format.parse(dateNow);
            today = format.parse(dateAfet);
        } catch (Exception e) {
            e.printStackTrace();
        }
        Calendar pre = Calendar.getInstance();
        Calendar now = Calendar.getInstance();
        pre.setTime(date);
        now.setTime(today);
        // WEEK_OF_YEAR follows the default Calendar locale, under which a late-December day can
        // already count as week 1 of the next year. The two cross-year branches cover that case: a
        // date in January (MONTH 0) and a date in December (MONTH 11) of the year before still
        // match when their week numbers are equal.
        int result = pre.get(Calendar.YEAR) - now.get(Calendar.YEAR);
        if (result == 0) {
            if (pre.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if (result == 1 && now.get(Calendar.MONTH) == 11 && pre.get(Calendar.MONTH) == 0) {
            if (pre.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        } else if (result == -1 && pre.get(Calendar.MONTH) == 11 && now.get(Calendar.MONTH) == 0) {
            if (pre.get(Calendar.WEEK_OF_YEAR) == now.get(Calendar.WEEK_OF_YEAR)) {
                return true;
            }
        }
        return false;
    }
}
