/*
 * Checks how DateTime parses a "year-month-day hour:minute" string and writes it back: parts are
 * zero-padded, seconds default to zero, and format2 maps letter codes such as Y, y, M, D, h, m, s
 * and w to fields.
 */
package com.calridor.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Calendar;

import org.junit.Test;

public class DateTimeTest {

    @Test
    public void padsPartsAndShortensFourDigitYear() {
        DateTime time = new DateTime("2014-3-5 9:07");
        assertEquals("14-03-05 09:07", time.getFullDateTime());
        assertEquals("09:07", time.toString());
        assertEquals("2014-03-05 09:07:00", time.format2("Y-M-D h:m:s"));
        assertEquals("0305", time.format2("MD"));
    }

    @Test
    public void yearOfOtherLengthDropsYearField() {
        // A three-digit year gives y nothing, and its trailing dash goes with it; a two-digit year
        // is printed as given.
        assertEquals("03-05 09:07", new DateTime("214-3-5 9:07").format2("y-M-D h:m"));
        assertEquals("14-03-05", new DateTime("14-3-5 9:07").format2("y-M-D"));
    }

    @Test
    public void weekdayNameComesFromTheCalendar() {
        assertEquals("\u661f\u671f\u4e09 09:07", new DateTime("2014-3-5 9:07").format2("w h:m"));
    }

    @Test
    public void timeMillisIsLocalTime() {
        Calendar expected = Calendar.getInstance();
        expected.clear();
        // The Calendar is cleared first so its milliseconds are zero too.
        expected.set(2014, Calendar.MARCH, 5, 9, 7, 0);
        assertEquals(expected.getTimeInMillis(), new DateTime("2014-3-5 9:07").getTimeMillis());
    }

    @Test
    public void emptyDateTimeFormatsToNull() {
        assertNull(new DateTime().toString());
    }
}
