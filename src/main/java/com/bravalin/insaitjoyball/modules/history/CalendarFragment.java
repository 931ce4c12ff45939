/*
 * Shows a collapsible calendar above a list of training records for the selected day, with both
 * fed by a CalendarPresenter. Picking a date or flipping the calendar stores the day in
 * mSelectedDate and calls reload, which asks the presenter for that day's records. A flip also
 * reports the visible date range so the presenter can return flag markers for it. Results come
 * back through the mICalendarView callbacks, which move to the UI thread before touching the
 * calendar or the list. The list footer stays attached only while the record list is empty.
 */
package com.bravalin.insaitjoyball.modules.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;

import cn.bravalin.collapsecalendar.CollapseCalendarView;
import cn.bravalin.collapsecalendar.manager.CalendarManager;

import com.bravalin.insait.common.ui.BaseListFragment;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.history.presenter.CalendarPresenter;
import com.bravalin.insaitjoyball.modules.history.ui.TrainRecordListAdapter;
import com.bravalin.insaitjoyball.modules.train.TrainResultActivity;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class CalendarFragment extends BaseListFragment {

    protected CalendarPresenter mCalendarPresenter;

    private CollapseCalendarView mCalendarView;
    /**
     * Stays null until the calendar reports a date, so the reload from onResume can hand the
     * presenter a null date.
     */
    protected Date mSelectedDate;
    protected View mCalendarBgView;
    /**
     * Tracks whether the footer is attached: null means it has been removed, and non-null means it
     * is in the list.
     */
    protected View mFootView;

    public static CalendarFragment newInstance() {
        CalendarFragment fragment = new CalendarFragment();
        return fragment;
    }

    @Override
    protected void makeAdapterInstance() {
        // Starts with no data; records arrive later through replaceAll in onShowRecorderList.
        mAdapter = new TrainRecordListAdapter(getActivity(), null);
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        // Looks both views up in mCacheView, the view cached by the base class, after the
        // superclass has set up its own views.
        mCalendarView = (CollapseCalendarView) mCacheView.findViewById(R.id.calendar_history_train);
        mCalendarBgView = mCacheView.findViewById(R.id.calendar_select_bg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Opens in week view on today, and dates can be navigated from 100 years before today to
        // 100 years after.
        CalendarManager manager = new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK, LocalDate.now().minusYears(100), LocalDate.now().plusYears(100));

        // Built before the listeners are set and before init, because the flip callback calls into
        // this presenter.
        mCalendarPresenter = new CalendarPresenter(mICalendarView);
        mCalendarView.setListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                // Keeps the chosen day but uses the current time of day in the default zone, so
                // picking the 5th at 14:30 gives the 5th at 14:30.
                mSelectedDate = date.toDateTimeAtCurrentTime().toDate();
                reload();
            }
        });
        mCalendarView.setOnFlipListener(new CollapseCalendarView.OnFlipListener() {
            @Override
            public void onFlipped(CalendarManager.State state, LocalDate date) {
                mSelectedDate = date.toDateTimeAtCurrentTime().toDate();
                reload();
            }

            @Override
            public void onFlippedStartAndEnd(LocalDate[] calendarStartAndEnd) {
                // Both ends get the current time of day, so the range passed in milliseconds spans
                // whole days at the same clock time, for example the 1st at 09:00 to the 7th at
                // 09:00.
                Date start = calendarStartAndEnd[0].toDateTimeAtCurrentTime().toDate();
                Date end = calendarStartAndEnd[1].toDateTimeAtCurrentTime().toDate();
                mCalendarPresenter.onGetFlagAction(start.getTime(), end.getTime());

            }

            @Override
            public void onCalendarOpen(boolean isOpen) {

            }
        });
        // The listeners are registered before init, so any callback that init fires is already
        // handled.
        mCalendarView.init(manager);
        mCalendarView.getStartAndEnd();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the list header, so the list position is shifted by one to get the
                // adapter index.
                int index = position - 1;
                // parent.getCount() includes the header and the footers, so subtracting them gives
                // the number of records. With 1 header, 3 records and 1 footer the count is 5 and
                // the bound is 3: positions 1–3 map to indexes 0–2, and position 4 (the footer)
                // gives index 3, which is rejected.
                if (index < 0 || index >= parent.getCount() - 1 - mListView.getFooterViewsCount()) {
                    return;
                }
                HistoryEntity historyEntity = (HistoryEntity) mAdapter.getItem(index);
                TrainResultActivity.redirectTo(getActivity(), historyEntity);
            }
        });

        mCalendarBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the background expands or collapses the calendar.
                mCalendarView.onToggleViewAction();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refreshes the records each time the screen returns, for example after coming back from
        // the result screen.
        reload();
    }

    @Override
    protected void reload() {
        super.reload();
        // Runs after the base reload and sends the current mSelectedDate, which may still be null,
        // to the presenter.
        mCalendarPresenter.onDateSelectAction(getContext(), mSelectedDate);
    }

    @Override
    protected View getListHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_record_header, null, false);
        ImageView header_bg = view.findViewById(R.id.record_header_bg);
        header_bg.setImageResource(R.mipmap.bg_daily_records);
        return view;
    }

    @Override
    protected View getListFooterView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_record_foot, null, false);
        // Kept so that the footer can be removed once records exist.
        mFootView = view;
        return view;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_calendar;
    }

    /**
     * The presenter may call these from any thread, so each callback drops the result when the
     * fragment has no activity and otherwise posts its work to the UI thread.
     */
    private ICalendarView mICalendarView = new ICalendarView() {

        @Override
        public void onShowFlags(final List flags) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The flags are set first and the calendar layout is then rebuilt so that it
                    // shows them.
                    mCalendarView.setLongFlags(flags);
                    mCalendarView.populateLayout();
                }
            });
        }

        @Override
        public void onShowRecorderList(final List historyEntities) {
            Activity activity = getActivity();
            if (activity == null) {
                return;
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // A non-empty result removes the footer and clears mFootView. An empty or null
                    // result re-adds the footer only when mFootView is null, so the footer is
                    // never added twice.
                    if (historyEntities != null && historyEntities.size() > 0) {
                        mListView.removeFooterView(mFootView);
                        mFootView = null;
                    } else if (mFootView == null) {
                        addFootView();
                    }
                    // Runs in both branches, so a null or empty result also replaces the list
                    // contents.
                    mAdapter.replaceAll(historyEntities);
                }
            });
        }
    };

    @Override
    public boolean onClickKeyBack() {
        return false;
    }

}
