/*
 * Parses date strings with SimpleDateFormat patterns, formats dates back to text, and measures
 * elapsed time against the current clock. Each call builds its own formatter, so no formatter
 * state is shared between calls. Parse failures are absorbed by returning a caller-supplied
 * default or null, and the string form of calculateDifference relies on
 * convertTimeStringToCalendar for its parsing step.
 */
package cl.common.extension;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * DateTime或者Date相关操作也合理了在这里，不需要在单独定义日期时间相关的时间格工具
 */
public class DateTimeExt {

    /**
     * 格式 yyyy-MM-dd
     */
    public static final String DateFormatPattern_yyyyMMdd = "yyyy-MM-dd";

    /**
     * 默认格式 yyyy-MM-dd HH:mm:ss
     */
    public static final String DateFormatPattern_yyyyMMddHHmmss = "yyyy-MM-dd HH:mm:ss";

    public static Date convertToDate(String s_date, Date defaultDate) {
        // DateFormat.parse reads from the start of the text and ignores anything left over, so a
        // string that carries a time after the date still parses, with the time dropped.
        SimpleDateFormat formatter = new SimpleDateFormat(DateFormatPattern_yyyyMMdd);
        try {
            return formatter.parse(s_date);
        } catch (ParseException e) {
            return defaultDate;
        }
    }

    public static String convertToDateDesc(String s_date, Date defaultDate) {
        SimpleDateFormat formatter = new SimpleDateFormat(DateFormatPattern_yyyyMMdd);
        // Parses and then re-formats with the same pattern, giving a normalized yyyy-MM-dd string;
        // when parsing fails, the default date is formatted instead.
        return formatter.format(convertToDate(s_date, defaultDate));
    }

    public static Date convertToDate2(String s_date, Date defaultDate) {
        SimpleDateFormat formatter2 = new SimpleDateFormat(DateFormatPattern_yyyyMMddHHmmss);
        try {
            return formatter2.parse(s_date);
        } catch (ParseException e) {
            return defaultDate;
        }
    }

    public static Calendar convertTimeStringToCalendar(String time, String dateFormat) {
        SimpleDateFormat format = new SimpleDateFormat(dateFormat, Locale.getDefault());
        Date originDate = null;
        try {
            originDate = format.parse(time);
        } catch (ParseException e) {
        }
        if (originDate == null) {
            // A null result tells callers that the text did not match dateFormat, and
            // calculateDifference maps that null to its default value.
            return null;
        }
        Calendar starCal = Calendar.getInstance();
        starCal.setTime(originDate);
        return starCal;
    }

    /**
     * 计算距离当前时间的时间差
     */
    public static long calculateDifference(String dateString, String dateFormat,
            long defaultValue) {
        Calendar starCal = convertTimeStringToCalendar(dateString, dateFormat);
        if (starCal == null) {
            return defaultValue;
        } else {
            Calendar nowCal = Calendar.getInstance();
            Date starDate = starCal.getTime();
            Date nowDate = nowCal.getTime();
            // The result is in milliseconds from the parsed moment to now, and it is positive when
            // the parsed time lies in the past.
            return nowDate.getTime() - starDate.getTime();
        }
    }

    /**
     * 计算距离当前时间的时间差
     * 
     * @param startDateMilliseconds {@link #millisecondsSince1970()}
     */
    public static long calculateDifference(long startDateMilliseconds) {
        Date nowDate = Calendar.getInstance().getTime();
        return nowDate.getTime() - startDateMilliseconds;
    }

    /**
     * 计算距离当前时间的时间差
     */
    public static long calculateDifference(Date startDate) {
        Date nowDate = Calendar.getInstance().getTime();
        return nowDate.getTime() - startDate.getTime();
    }

    /**
     * 计算 milliseconds 与 1970年1月1日 00:00 之间相差多少时间
     */
    public static long millisecondsSince1970() {
        // These are epoch milliseconds for the current instant, the form that
        // calculateDifference(long) expects as its start value.
        return Calendar.getInstance().getTime().getTime();
    }

    /**
     * 获取当前系统日期
     */
    public static Date currentDate() {
        return Calendar.getInstance().getTime();
    }

    public static String getDateFormatString(Date date, String format) {
        SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());
        String dateString = sdf.format(date);
        return dateString;
    }

    /**
     * 获取两个日期之间相差多少秒
     */
    public static long getSecondsBetweenDate(Date begin, Date end) {
        // Integer division truncates before abs, so argument order does not matter and partial
        // seconds are dropped: 2500 ms apart gives 2, and 2500 ms the other way gives abs(-2) = 2.
        long between = (begin.getTime() - end.getTime()) / 1000;
        return Math.abs(between);
    }
}
