package cn.bravalin.collapsecalendar.manager;

import org.joda.time.DateTimeConstants;
import org.joda.time.LocalDate;

/**
 * State of a week/month calendar: the selected day, whether one week or one whole month is shown,
 * the first day of the shown page and the selectable range. Weeks start on Monday.
 */
public class CalendarManager {

    public enum State {
        MONTH,
        WEEK
    }

    private final LocalDate mMinDate;

    private final LocalDate mMaxDate;

    private State mState;

    private LocalDate mSelected;

    /** The Monday of the shown week, or the 1st of the shown month. */
    private LocalDate mPageStart;

    public CalendarManager(LocalDate selected, State state, LocalDate minDate, LocalDate maxDate) {
        mSelected = selected;
        mState = state;
        mMinDate = minDate;
        mMaxDate = maxDate;
        mPageStart = pageStartOf(selected);
    }

    public State getState() {
        return mState;
    }

    public LocalDate getSelectedDay() {
        return mSelected;
    }

    public LocalDate getPageStart() {
        return mPageStart;
    }

    /** Last day of the shown page: the Sunday of the week or the last day of the month. */
    public LocalDate getPageEnd() {
        return mState == State.MONTH ? mPageStart.plusMonths(1).minusDays(1) : mPageStart.plusDays(6);
    }

    /** First cell of the grid: the Monday on or before the page start. */
    public LocalDate getGridStart() {
        return mPageStart.withDayOfWeek(DateTimeConstants.MONDAY);
    }

    /** Number of week rows the page needs (1 for a week, 4 to 6 for a month). */
    public int getRowCount() {
        LocalDate lastRow = getPageEnd().withDayOfWeek(DateTimeConstants.MONDAY);
        int rows = 1;
        for (LocalDate row = getGridStart(); row.isBefore(lastRow); row = row.plusWeeks(1)) {
            rows++;
        }
        return rows;
    }

    public boolean isInPage(LocalDate date) {
        return !date.isBefore(mPageStart) && !date.isAfter(getPageEnd());
    }

    public boolean isEnabled(LocalDate date) {
        return !date.isBefore(mMinDate) && !date.isAfter(mMaxDate);
    }

    /**
     * Selects a day inside the range; returns false when the day is out of range or already
     * selected.
     */
    public boolean selectDay(LocalDate date) {
        if (!isEnabled(date) || date.equals(mSelected)) {
            return false;
        }
        mSelected = date;
        return true;
    }

    /**
     * Switches between week and month. The new page holds the selected day when it was shown,
     * otherwise the start of the old page.
     */
    public void toggleView() {
        LocalDate anchor = isInPage(mSelected) ? mSelected : mPageStart;
        mState = mState == State.WEEK ? State.MONTH : State.WEEK;
        mPageStart = pageStartOf(anchor);
    }

    public boolean canFlip(boolean next) {
        LocalDate start = flippedStart(next);
        LocalDate end = mState == State.MONTH ? start.plusMonths(1).minusDays(1) : start.plusDays(6);
        return next ? !start.isAfter(mMaxDate) : !end.isBefore(mMinDate);
    }

    /**
     * Moves to the next or previous page and selects its first day (or the first day in range).
     * Returns false when that page lies outside the range.
     */
    public boolean flip(boolean next) {
        if (!canFlip(next)) {
            return false;
        }
        mPageStart = flippedStart(next);
        mSelected = mPageStart.isBefore(mMinDate) ? mMinDate : mPageStart;
        return true;
    }

    private LocalDate flippedStart(boolean next) {
        int step = next ? 1 : -1;
        return mState == State.MONTH ? mPageStart.plusMonths(step) : mPageStart.plusWeeks(step);
    }

    private LocalDate pageStartOf(LocalDate date) {
        return mState == State.MONTH ? date.withDayOfMonth(1) : date.withDayOfWeek(DateTimeConstants.MONDAY);
    }
}
