/*
 * Converts fixed Gregorian dates into Hijri day, month and year strings and checks them against
 * the known dates above, both through an instance built with a day adjustment and through the
 * static month helpers.
 */
package com.drasania.hijricalendar;

import org.junit.Test;

import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.Locale;

import static org.junit.Assert.assertEquals;

/** Known Umm al-Qura dates: 1 Ramadan 1440 fell on 6 May 2019, 1 Muharram 1442 on 20 August 2020. */
public class HijriCalendarDateTest {

    @Test
    public void convertsKnownDatesWithTheDayAdjustment() {
        Locale locale = Locale.getDefault();
        // Month names are compared as English text, so the default locale is switched for the test
        // and put back in the finally block.
        Locale.setDefault(Locale.ENGLISH);
        try {
            HijriCalendarDate ramadan = new HijriCalendarDate(new GregorianCalendar(2019, Calendar.MAY, 6, 23, 30), 0);
            assertEquals("1 Ramadan 1440", ramadan.getSimpleDateDay() + " " + ramadan.getSimpleDateMonth() + " " + ramadan.getSimpleDateYear());
            // An adjustment of -1 moves 20 August 2020, which is 1 Muharram 1442, back one day to
            // the 29th of the year 1441.
            HijriCalendarDate sighted = new HijriCalendarDate(new GregorianCalendar(2020, Calendar.AUGUST, 20), -1);
            assertEquals("29 1441", sighted.getSimpleDateDay() + " " + sighted.getSimpleDateYear());
            assertEquals("Muharram", HijriCalendarDate.getSimpleDateMonth(new GregorianCalendar(2020, Calendar.AUGUST, 20), 0));
            assertEquals("Ramadan", HijriCalendarDate.getCurrentHijriMonth(5, 2019));
        } finally {
            Locale.setDefault(locale);
        }
    }
}
