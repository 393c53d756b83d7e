package com.renvono.sandao.utils;

import org.junit.Test;

import java.util.Date;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

public class TimeUtilTest {

    @Test
    public void dateTimeStringToDateOrOtherFormat() {
        assertEquals("2017-03-05", TimeUtil.getDate("2017-03-05 08:09:10"));
        assertEquals("03月05日 08:09", TimeUtil.getFormatDate("2017-03-05 08:09:10", "MM月dd日 HH:mm"));
    }

    @Test
    public void inputWithoutTimePartGivesEmptyString() {
        assertEquals("", TimeUtil.getDate("2017-03-05"));
        assertEquals("", TimeUtil.getFormatDate("2017-03-05", "yyyy"));
    }

    @Test
    public void parseWithGivenFormatOrNull() {
        Date date = TimeUtil.getDate("2017/03/05", "yyyy/MM/dd");
        assertEquals("2017-03-05 00:00", TimeUtil.getStringFormatDate(date, "yyyy-MM-dd HH:mm"));
        assertNull(TimeUtil.getDate("2017-03-05", "yyyy/MM/dd"));
        assertEquals("", TimeUtil.getStringFormatDate(null, "yyyy"));
    }

    @Test
    public void weekDayIsMondayOneToSundaySeven() {
        assertEquals(7, TimeUtil.getWeekForDay(TimeUtil.getDate("2017-03-05", "yyyy-MM-dd"))); // Sunday
        assertEquals(1, TimeUtil.getWeekForDay(TimeUtil.getDate("2017-03-06", "yyyy-MM-dd")));
        assertEquals(3, TimeUtil.getWeekForDay(TimeUtil.getDate("2017-03-08", "yyyy-MM-dd")));
        assertEquals(6, TimeUtil.getWeekForDay(TimeUtil.getDate("2017-03-11", "yyyy-MM-dd")));
    }
}
