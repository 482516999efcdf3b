package com.drasania.hijricalendar;

import java.time.LocalDate;
import java.time.chrono.HijrahDate;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoField;
import java.util.Calendar;
import java.util.Locale;

/**
 * The Hijri (Umm al-Qura) date of a Gregorian calendar day, shifted by a number of days to match a
 * local moon sighting. Month names follow the default locale.
 */
public class HijriCalendarDate {

    private final HijrahDate mDate;

    /**
     * @param calendar   the Gregorian day; its time of day is ignored
     * @param adjustDays days added before converting, for example -1 where the month starts a day
     *                   later than the Umm al-Qura calendar says
     */
    public HijriCalendarDate(Calendar calendar, int adjustDays) {
        mDate = toHijri(calendar, adjustDays);
    }

    public String getSimpleDateDay() {
        return String.valueOf(mDate.get(ChronoField.DAY_OF_MONTH));
    }

    public String getSimpleDateMonth() {
        return monthName(mDate);
    }

    public String getSimpleDateYear() {
        return String.valueOf(mDate.get(ChronoField.YEAR_OF_ERA));
    }

    /**
     * The Hijri month name of the given Gregorian day.
     */
    public static String getSimpleDateMonth(Calendar calendar, int adjustDays) {
        return monthName(toHijri(calendar, adjustDays));
    }

    /**
     * The Hijri month name that covers most of a Gregorian month: the one of its 15th day.
     *
     * @param month Gregorian month, 1 for January
     */
    public static String getCurrentHijriMonth(int month, int year) {
        return monthName(HijrahDate.from(LocalDate.of(year, month, 15)));
    }

    private static HijrahDate toHijri(Calendar calendar, int adjustDays) {
        LocalDate day = LocalDate.of(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1,
                calendar.get(Calendar.DAY_OF_MONTH));
        return HijrahDate.from(day.plusDays(adjustDays));
    }

    private static String monthName(HijrahDate date) {
        return DateTimeFormatter.ofPattern("MMMM", Locale.getDefault()).format(date);
    }
}
