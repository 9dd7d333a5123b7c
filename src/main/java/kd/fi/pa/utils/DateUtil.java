/*
 * Date helpers built on a Calendar in the default time zone: midnight of the current day, and
 * moving a date by whole calendar days in either direction.
 */
package kd.fi.pa.utils;

import java.util.Calendar;
import java.util.Date;

/**
 * 日期工具
 */
public class DateUtil {

    /**
     * 当天零点
     */
    public static Date getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        // Zeroing these four fields keeps the day and gives local midnight, e.g. 15:42:07.318
        // becomes 00:00:00.000 of the same day.
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * The date days later, same time of day.
     */
    public static Date getNextDay(Date date, int days) {
        return addDays(date, days);
    }

    /**
     * The date days earlier, same time of day.
     */
    public static Date getLastDay(Date date, int days) {
        // Negating here lets addDays serve both directions, so getLastDay(d, -2) moves two days
        // forward.
        return addDays(date, -days);
    }

    private static Date addDays(Date date, int days) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Adding to DAY_OF_MONTH carries over into month and year, so 31 January plus 1 gives 1
        // February.
        calendar.add(Calendar.DAY_OF_MONTH, days);
        return calendar.getTime();
    }
}
