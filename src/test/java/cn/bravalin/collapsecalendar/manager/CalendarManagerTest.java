/*
 * Checks how CalendarManager lays out week and month pages, and how flipping and selecting keep
 * the selected day inside the allowed range. It also checks that TimeUtil's day and month keys
 * agree with LocalDate. Each test builds its own manager from a selected day, a start state and
 * the MIN and MAX bounds.
 */
package cn.bravalin.collapsecalendar.manager;

import com.bravalin.insaitjoyball.utils.TimeUtil;

import org.joda.time.LocalDate;
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The calendar's date rules at month and year edges, and the day keys the history is fetched and flagged by. */
public class CalendarManagerTest {
    private static final LocalDate MIN = new LocalDate(2026, 1, 15);
    private static final LocalDate MAX = new LocalDate(2027, 1, 10);

    @Test
    public void aWeekAtAMonthEdgeRunsMondayToSundayAcrossBothMonths() {
        CalendarManager m = new CalendarManager(new LocalDate(2026, 12, 1), CalendarManager.State.WEEK, MIN, MAX);
        // The selected day is a Tuesday and the first of its month, so its week starts on the
        // Monday before, in the previous month, and ends six days later.
        assertEquals(new LocalDate(2026, 11, 30), m.getPageStart());
        assertEquals(new LocalDate(2026, 12, 6), m.getPageEnd());
        assertEquals(1, m.getRowCount());
        m.toggleView(); // the month opened is the selected day's
        assertEquals(new LocalDate(2026, 12, 1), m.getPageStart());
        assertEquals(new LocalDate(2026, 12, 31), m.getPageEnd());
        assertFalse(m.isInPage(new LocalDate(2026, 11, 30)));
    }

    @Test
    public void aMonthHasItsOwnLengthAndAsManyRowsAsItsWeeks() {
        CalendarManager feb = new CalendarManager(new LocalDate(2027, 2, 10), CalendarManager.State.MONTH, MIN, MAX.plusYears(2));
        assertEquals(new LocalDate(2027, 2, 28), feb.getPageEnd());
        assertEquals(4, feb.getRowCount()); // 1 Feb 2027 is a Monday
        CalendarManager leap = new CalendarManager(new LocalDate(2028, 2, 10), CalendarManager.State.MONTH, MIN, MAX.plusYears(2));
        assertEquals(new LocalDate(2028, 2, 29), leap.getPageEnd());
        CalendarManager aug = new CalendarManager(new LocalDate(2027, 8, 31), CalendarManager.State.MONTH, MIN, MAX.plusYears(2));
        // The grid opens on the Monday six days before the Sunday first, so 6 + 31 = 37 cells need
        // 6 rows of seven.
        assertEquals(new LocalDate(2027, 7, 26), aug.getGridStart()); // 1 Aug 2027 is a Sunday
        assertEquals(6, aug.getRowCount());
    }

    @Test
    public void flippingCrossesTheYearSelectsThePageStartAndStopsAtTheRange() {
        CalendarManager m = new CalendarManager(new LocalDate(2026, 12, 17), CalendarManager.State.MONTH, MIN, MAX);
        assertTrue(m.flip(true));
        assertEquals(new LocalDate(2027, 1, 1), m.getSelectedDay());
        assertFalse(m.flip(true)); // February lies after the last day
        for (int i = 0; i < 12; i++) assertTrue(m.flip(false));
        // Twelve backward flips reach the January of MIN's year. Its first day lies before MIN, so
        // the selection is moved up to MIN.
        assertEquals(new LocalDate(2026, 1, 1), m.getPageStart());
        assertEquals(MIN, m.getSelectedDay()); // the first day in range
        assertFalse(m.flip(false));
        assertFalse(m.selectDay(MIN.minusDays(1)));
        assertFalse(m.selectDay(MIN)); // already selected
    }

    @Test
    public void aDayKeyNamesTheSameDayUpToItsLastMinuteAndFlagsIt() {
        // The start of the next day minus 60000 milliseconds is this day's last minute in the
        // default time zone.
        long lastMinute = new LocalDate(2026, 11, 30).toDateTimeAtStartOfDay().plusDays(1).getMillis() - 60000;
        assertEquals("2026-11-30", TimeUtil.dateToStringByBirthday(lastMinute));
        assertEquals("2026-11", TimeUtil.formatByType(lastMinute, "yyyy-MM"));
        assertEquals(new LocalDate(2026, 12, 1), new LocalDate(TimeUtil.longWithDate("2026-12-01", "yyyy-MM-dd")));
    }
}
