package com.drasania.hijri.caldroid;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import hirondelle.date4j.DateTime;

/**
 * Date helpers of the calendar grid. Grid days are DateTimes at midnight (hour, minute, second and
 * nanosecond 0), so a day converted from a Date equals the grid cell of that day.
 */
public class CalendarHelper {

    /**
     * The days shown for a month: whole weeks from the week holding the 1st to the week holding
     * the last day, each week starting on startDayOfWeek (1 Sunday ... 7 Saturday). With
     * sixWeeksInCalendar the list is padded with the following days to 42.
     *
     * @param month 1 for January
     */
    public static ArrayList<DateTime> getFullWeeks(int month, int year, int startDayOfWeek,
                                                   boolean sixWeeksInCalendar) {
        LocalDate first = LocalDate.of(year, month, 1);
        // java.time counts Monday as 1 and Sunday as 7; here Sunday is 1.
        int weekDay = first.getDayOfWeek().getValue() % 7 + 1;
        LocalDate day = first.minusDays((weekDay - startDayOfWeek + 7) % 7);
        LocalDate last = first.withDayOfMonth(first.lengthOfMonth());

        ArrayList<DateTime> days = new ArrayList<>();
        while (!day.isAfter(last) || days.size() % 7 != 0
                || (sixWeeksInCalendar && days.size() < 42)) {
            days.add(toDateTime(day));
            day = day.plusDays(1);
        }
        return days;
    }

    /**
     * The day of date in the default time zone.
     */
    public static DateTime convertDateToDateTime(Date date) {
        Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        return new DateTime(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH) + 1,
                cal.get(Calendar.DAY_OF_MONTH), 0, 0, 0, 0);
    }

    /**
     * Midnight of the day in the default time zone.
     */
    public static Date convertDateTimeToDate(DateTime dateTime) {
        Calendar cal = Calendar.getInstance();
        cal.clear();
        cal.set(dateTime.getYear(), dateTime.getMonth() - 1, dateTime.getDay());
        return cal.getTime();
    }

    private static DateTime toDateTime(LocalDate day) {
        return new DateTime(day.getYear(), day.getMonthValue(), day.getDayOfMonth(), 0, 0, 0, 0);
    }
}
