/*
 * Builds a calendar entirely in code: a navigation bar, a weekday header starting on Monday and a
 * grid of day cells, all drawn from a CalendarManager. The manager must be passed to init before
 * any click or populateLayout call, because every one of those paths reads mManager. A click on
 * the bar or on a cell first changes the manager's state. populateLayout then rebuilds every row
 * from scratch, and the listeners are told afterwards. Flags live only in this view, as a set of
 * LocalDate values matched against each cell by equality.
 */
package cn.bravalin.collapsecalendar;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.bravalin.collapsecalendar.manager.CalendarManager;

import org.joda.time.LocalDate;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Calendar that shows either one week (collapsed) or one month (open). A bar with "<", the
 * year-month and ">" flips pages, tapping the year-month opens or collapses the month; tapping a
 * day selects it. Days in the flag list get a dot.
 */
public class CollapseCalendarView extends LinearLayout {

    /**
     * Fill colour of the selected day's circle, and colour of the flag dot on days that are not
     * selected.
     */
    private static final int ACCENT_COLOR = 0xFFFF771C;

    private final TextView mTitleView;

    private final TextView mPrevView;

    private final TextView mNextView;

    private final LinearLayout mDaysView;

    /**
     * Flags kept at day precision; as a HashSet, duplicates collapse and each cell is looked up by
     * LocalDate equality.
     */
    private final Set<LocalDate> mFlags = new HashSet<>();

    /**
     * Set by init and null until then.
     */
    private CalendarManager mManager;

    private OnDateSelect mListener;

    private OnFlipListener mFlipListener;

    public CollapseCalendarView(Context context) {
        this(context, null);
    }

    public CollapseCalendarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);

        // The arrows get a fixed 48dp width each, and the title takes the remaining width through
        // weight 1 with a zero base width.
        LinearLayout bar = new LinearLayout(context);
        bar.setGravity(Gravity.CENTER_VERTICAL);
        mPrevView = makeText("<");
        mTitleView = makeText("");
        mNextView = makeText(">");
        bar.addView(mPrevView, new LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
        bar.addView(mTitleView, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));
        bar.addView(mNextView, new LayoutParams(dp(48), ViewGroup.LayoutParams.MATCH_PARENT));
        addView(bar, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(40)));
        mPrevView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flip(false);
            }
        });
        mNextView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                flip(true);
            }
        });
        mTitleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onToggleViewAction();
            }
        });

        LinearLayout weekDays = new LinearLayout(context);
        // withDayOfWeek(1) moves today to the Monday of its week, so the seven labels start on
        // Monday like the manager's grid; the short names come from the default locale.
        LocalDate monday = new LocalDate().withDayOfWeek(1);
        for (int i = 0; i < 7; i++) {
            weekDays.addView(makeText(monday.plusDays(i).dayOfWeek().getAsShortText()),
                    new LayoutParams(0, dp(28), 1f));
        }
        addView(weekDays);

        // populateLayout adds the week rows here; it stays empty until init.
        mDaysView = new LinearLayout(context);
        mDaysView.setOrientation(VERTICAL);
        addView(mDaysView);
    }

    /**
     * Shows the manager's page and reports its selected day to the OnDateSelect listener, so the
     * host loads that day's data.
     */
    public void init(CalendarManager manager) {
        mManager = manager;
        populateLayout();
        // Only a listener set before init receives this first report.
        if (mListener != null) {
            mListener.onDateSelected(manager.getSelectedDay());
        }
    }

    public void setListener(OnDateSelect listener) {
        mListener = listener;
    }

    public void setOnFlipListener(OnFlipListener listener) {
        mFlipListener = listener;
    }

    /**
     * Returns the first and last day of the shown page and also reports them through
     * onFlippedStartAndEnd, so the host can load the flags of that range.
     */
    public LocalDate[] getStartAndEnd() {
        LocalDate[] startAndEnd = new LocalDate[]{mManager.getPageStart(), mManager.getPageEnd()};
        if (mFlipListener != null) {
            mFlipListener.onFlippedStartAndEnd(startAndEnd);
        }
        return startAndEnd;
    }

    /**
     * Switches between the week and the month view.
     */
    public void onToggleViewAction() {
        // The order matters: the manager switches state first, so populateLayout draws the new
        // page and getStartAndEnd reports the new range.
        mManager.toggleView();
        populateLayout();
        if (mFlipListener != null) {
            mFlipListener.onCalendarOpen(mManager.getState() == CalendarManager.State.MONTH);
        }
        // Called for its side effect of reporting the range through onFlippedStartAndEnd; the
        // returned array is dropped.
        getStartAndEnd();
    }

    /**
     * Replaces the flagged days; each value is a time in milliseconds within the day. Shown after
     * the next populateLayout().
     */
    public void setLongFlags(List<Long> flags) {
        // Clearing first means an empty list removes all dots.
        mFlags.clear();
        for (Long time : flags) {
            // LocalDate(long) takes the calendar day in the default time zone, so two times on the
            // same local day add only one entry.
            mFlags.add(new LocalDate(time.longValue()));
        }
    }

    /**
     * Rebuilds the title and the day grid from the manager and the flags.
     */
    public void populateLayout() {
        LocalDate selected = mManager.getSelectedDay();
        // When the selected day is off the shown page, for example after a flip or toggle, the
        // title uses the page start instead; in a week spanning two months it names the Monday's
        // month.
        LocalDate titleDate = mManager.isInPage(selected) ? selected : mManager.getPageStart();
        mTitleView.setText(titleDate.toString("yyyy-MM"));
        // INVISIBLE rather than GONE keeps the 48dp slots, so the title does not shift when an
        // arrow hides.
        mPrevView.setVisibility(mManager.canFlip(false) ? VISIBLE : INVISIBLE);
        mNextView.setVisibility(mManager.canFlip(true) ? VISIBLE : INVISIBLE);

        // All cells are rebuilt on every call, which also drops the old click listeners that
        // captured their days.
        mDaysView.removeAllViews();
        // For a month starting on a Wednesday, the grid begins on the Monday before it, so the
        // first two cells fall in the previous month and makeDayCell leaves them empty.
        LocalDate day = mManager.getGridStart();
        for (int row = mManager.getRowCount(); row > 0; row--) {
            LinearLayout rowView = new LinearLayout(getContext());
            for (int i = 0; i < 7; i++) {
                rowView.addView(makeDayCell(day), new LayoutParams(0, dp(44), 1f));
                day = day.plusDays(1);
            }
            mDaysView.addView(rowView);
        }
    }

    /**
     * Builds one cell, empty outside the page. Otherwise it holds a 34dp centred number with a
     * circle when selected, bold text for today, an optional dot, and a click handler only for
     * days inside the manager's range.
     */
    private View makeDayCell(final LocalDate day) {
        FrameLayout cell = new FrameLayout(getContext());
        // Month view leaves the days of the neighbouring months empty.
        if (!mManager.isInPage(day)) {
            return cell;
        }
        TextView dayView = makeText(String.valueOf(day.getDayOfMonth()));
        boolean selected = day.equals(mManager.getSelectedDay());
        if (selected) {
            dayView.setTextColor(Color.WHITE);
            dayView.setBackground(makeCircle(ACCENT_COLOR));
        }
        // Today is checked when the cell is built, so the bold mark moves to a new day only on the
        // next rebuild.
        if (day.equals(LocalDate.now())) {
            dayView.setTypeface(Typeface.DEFAULT_BOLD);
        }
        cell.addView(dayView, new FrameLayout.LayoutParams(dp(34), dp(34), Gravity.CENTER));

        if (mFlags.contains(day)) {
            TextView dot = makeText("\u2022");
            // The dot turns white on the selected day so it stays visible on the accent circle.
            dot.setTextColor(selected ? Color.WHITE : ACCENT_COLOR);
            FrameLayout.LayoutParams dotParams = new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            cell.addView(dot, dotParams);
        }

        if (mManager.isEnabled(day)) {
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectDay returns false for the day already selected, so tapping it again
                    // neither rebuilds nor notifies.
                    if (mManager.selectDay(day)) {
                        populateLayout();
                        if (mListener != null) {
                            mListener.onDateSelected(day);
                        }
                    }
                }
            });
        } else {
            // Days outside the range stay visible but faded and take no clicks.
            dayView.setAlpha(0.3f);
        }
        return cell;
    }

    /**
     * Moves one page, selects its first day and reports both the new day and the new range.
     */
    private void flip(boolean next) {
        // A refused flip changes nothing and reports nothing.
        if (!mManager.flip(next)) {
            return;
        }
        populateLayout();
        if (mFlipListener != null) {
            // The manager has already selected the new page's first day, or the minimum date, so
            // this reports that day.
            mFlipListener.onFlipped(mManager.getState(), mManager.getSelectedDay());
        }
        getStartAndEnd();
    }

    private TextView makeText(String text) {
        TextView view = new TextView(getContext());
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        return view;
    }

    private GradientDrawable makeCircle(int color) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setShape(GradientDrawable.OVAL);
        drawable.setColor(color);
        return drawable;
    }

    private int dp(float value) {
        // Rounds to the nearest pixel; for example 34dp at density 2.75 is 93.5, and adding 0.5
        // before truncation gives 94 px.
        return (int) (value * getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * Receives the selected day after init and after each tap that changes the selection; after a
     * flip the new day goes through OnFlipListener.onFlipped instead.
     */
    public interface OnDateSelect {
        void onDateSelected(LocalDate date);
    }

    /**
     * onFlippedStartAndEnd fires after every successful flip and toggle and on each direct
     * getStartAndEnd call; onCalendarOpen receives true when the month view is now shown.
     */
    public interface OnFlipListener {
        void onFlipped(CalendarManager.State state, LocalDate date);

        void onFlippedStartAndEnd(LocalDate[] startAndEnd);

        void onCalendarOpen(boolean isOpen);
    }
}
