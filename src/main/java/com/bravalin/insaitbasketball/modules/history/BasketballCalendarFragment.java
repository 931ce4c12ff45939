/*
 * Shows a collapsible calendar above a list of basketball training records for one chosen day.
 * Picking a date or flipping the calendar stores that day in mSelectedDate and calls reload, which
 * asks BCalendarPresenter for that day's records; a flip also asks for flag data over the shown
 * range. The presenter answers through mICalendarView, whose callbacks switch to the UI thread to
 * set calendar flags or refill the adapter. An empty-state footer is added or removed there.
 * reload uses mCalendarPresenter, which is only created in onActivityCreated, so reload must not
 * run before that.
 */
package com.bravalin.insaitbasketball.modules.history;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.bravalin.collapsecalendar.CollapseCalendarView;
import cn.bravalin.collapsecalendar.manager.CalendarManager;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.common.ui.BaseListFragment;
import com.bravalin.insaitbasketball.modules.rank.ICalendarView;
import com.bravalin.insaitjoyball.modules.train.db.VideoInfoDbHelper;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class BasketballCalendarFragment extends BaseListFragment {

    private CollapseCalendarView mCalendarView;

    protected BCalendarPresenter mCalendarPresenter;

    protected View mCalendarBgView;

    /**
     * Holds the footer built by getListFooterView. It is set to null once records are shown, so
     * onShowRecorderList knows it must add the footer again when a later result is empty.
     */
    protected View mFootView;

    /**
     * Stays null until a date is picked or the calendar flips. reload passes it to the presenter
     * as it stands.
     */
    protected Date mSelectedDate;

    public static BasketballCalendarFragment newInstance() {
        BasketballCalendarFragment fragment = new BasketballCalendarFragment();
        return fragment;
    }


    @Override
    protected void makeAdapterInstance() {
        // The adapter starts with no data; rows only arrive later through replaceAll in
        // onShowRecorderList.
        this.mAdapter = new BasketballRecordListAdapter(getActivity(), null);
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mCalendarView = (CollapseCalendarView) mCacheView.findViewById(R.id.calendar_history_train);
        mCalendarBgView = mCacheView.findViewById(R.id.calendar_select_bg);

    }


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LocalDate now = LocalDate.now();
        // The calendar opens in week state on today, and can be moved 100 years before or after
        // today.
        CalendarManager manager = new CalendarManager(LocalDate.now()
                , CalendarManager.State.WEEK
                , now.minusYears(100), now.plusYears(100));
        // mICalendarView is set by a field initializer, so it already exists here; the presenter
        // reports its results back through it.
        mCalendarPresenter = new BCalendarPresenter(mICalendarView);
        mCalendarView.setListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                // The picked day becomes a Date that carries the current clock time, not midnight.
                mSelectedDate = date.toDateTimeAtCurrentTime().toDate();
                reload();
            }
        });

        mCalendarView.setOnFlipListener(new CollapseCalendarView.OnFlipListener() {
            @Override
            public void onFlipped(CalendarManager.State state, LocalDate firstDateOfNewMonth) {
                // A flip selects the first day of the new page, so the list reloads for that day.
                mSelectedDate = firstDateOfNewMonth.toDateTimeAtCurrentTime().toDate();
                reload();
            }

            @Override
            public void onFlippedStartAndEnd(LocalDate[] startAndEnd) {
                Date startOfMonth = startAndEnd[0].toDateTimeAtCurrentTime().toDate();
                Date endOfMonth = startAndEnd[1].toDateTimeAtCurrentTime().toDate();
                // Both ends of the shown range are passed to the presenter as epoch milliseconds,
                // and each carries the current time of day.
                mCalendarPresenter.onGetFlagAction(getContext(), startOfMonth.getTime(), endOfMonth.getTime());
            }

            @Override
            public void onCalendarOpen(boolean isOpen) {

            }
        });

        mCalendarView.init(manager);
        mCalendarView.getStartAndEnd();

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                // position includes the list header view; the header and footer rows open nothing
                int index = position - 1;
                // Example with one header, three records and one footer: getCount is 5, so the
                // bound is 5 - 1 - 1 = 3. Positions 1 to 3 give indexes 0 to 2, and the footer at
                // position 4 gives index 3, which is rejected.
                if (index < 0 || index >= adapterView.getCount() - 1 - mListView.getFooterViewsCount()) {
                    return;
                }
                // The index is already shifted past the header, so it addresses the adapter's own
                // rows directly.
                BHistoryEntity historyDao = (BHistoryEntity) mAdapter.getItem(index);
                BTrainResultActivity.redirectTo(getActivity(), historyDao);
            }
        });

        mCalendarBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.onToggleViewAction();
            }
        });
    }


    @Override
    public void onResume() {
        super.onResume();
        this.reload();
    }


    @Override
    protected void reload() {
        super.reload();
        // The base reload runs first, then the records for mSelectedDate are requested.
        mCalendarPresenter.onDateSelectAction(getContext(), mSelectedDate);
    }


    private ICalendarView mICalendarView = new ICalendarView() {
        @Override
        public void onShowFlags(final List flags) {
            // Results are pushed to the UI thread before views are touched. A fragment with no
            // activity drops the result.
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (flags != null) {
                            mCalendarView.setLongFlags(flags);
                        }
                        // The layout is repopulated even when flags is null, and in that case the
                        // earlier flags stay.
                        mCalendarView.populateLayout();
                    }
                });
            }
        }

        @Override
        public void onShowRecorderList(final List historyEntities) {
            final Activity activity = getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (historyEntities != null && historyEntities.size() > 0) {
                            // When there are records, the empty-state footer is removed. When
                            // there are none, it is added only if it is not already there.
                            mListView.removeFooterView(mFootView);
                            mFootView = null;
                        } else {
                            if (null == mFootView) {
                                addFootView();
                            }
                        }

                        if (null != historyEntities) {
                            VideoInfoDbHelper helper = new VideoInfoDbHelper(getContext());
                            for (int i = 0; i < historyEntities.size(); i++) {
                                BHistoryEntity entity = (BHistoryEntity) historyEntities.get(i);
                                // Entries with difficulty 4 get their video id from the local
                                // database by trainingId, so the adapter can show the video
                                // marker. Each entity is changed in place and written back at the
                                // same index.
                                if (entity.getTrainType().difficulty == 4) {
                                    String videoId = helper.queryVideoId(entity.trainingId);
                                    if (null != videoId) {
                                        entity.videoId = videoId;
                                        historyEntities.set(i, entity);
                                    }
                                }
                            }
                        }
                        // The list is passed on even when it is null.
                        mAdapter.replaceAll(historyEntities);
                    }
                });
            }
        }
    };


    @Override
    protected View getListHeaderView() {
        LayoutInflater listContainer = LayoutInflater.from(getContext());
        View headView = listContainer.inflate(R.layout.view_record_header, null, false);
        ImageView bgView = headView.findViewById(R.id.record_header_bg);
        bgView.setImageResource(R.mipmap.bg_daily_basketball);

        TextView titleView = headView.findViewById(R.id.record_header_title);
        titleView.setText(getContext().getString(R.string.record_training_basketball));
        return headView;
    }

    @Override
    protected View getListFooterView() {
        LayoutInflater listContainer = LayoutInflater.from(getContext());
        View footView = listContainer.inflate(R.layout.view_record_foot, null, false);
        // The footer is kept so that onShowRecorderList can remove it later.
        mFootView = footView;
        return footView;
    }

    @Override
    public boolean onClickKeyBack() {
        return false;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.fragment_calendar;
    }
}
