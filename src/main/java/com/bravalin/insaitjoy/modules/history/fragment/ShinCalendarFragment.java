/*
 * Lists the training records of one calendar day beneath a collapsible calendar. A date selection
 * or a calendar flip stores the date in mSelectedDate and calls reload. reload asks RecordHelper
 * for that day's records, and onResume calls it as well. A flip's start and end dates request day
 * flags for the visible range. RecordHelper answers through the callback registered in
 * initListener, which moves the results onto the UI thread before updating the list or the
 * calendar marks. A footer is shown when the day has no records.
 */
package com.bravalin.insaitjoy.modules.history.fragment;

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
import com.bravalin.insaitjoy.modules.history.adapter.ShinRecordListAdapter;
import com.bravalin.insaitjoy.modules.history.helper.RecordHelper;
import com.bravalin.insaitjoy.modules.train.ShinPerformanceActivity;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;

import java.util.Date;
import java.util.List;

import org.joda.time.LocalDate;

public class ShinCalendarFragment extends BaseListFragment {
    private CollapseCalendarView mCalendarView;
    protected RecordHelper mRecordHelper;
    protected View mFootView;

    protected View mCalendarBgView;

    /**
     * Assigned only by the date-select and flip listeners; reload reads it.
     */
    protected Date mSelectedDate;

    public static ShinCalendarFragment newInstance() {
        return new ShinCalendarFragment();
    }

    @Override
    protected void makeAdapterInstance() {
        // The list starts with no data and is filled later by replaceAll. Rows show only the time
        // of day.
        mAdapter = new ShinRecordListAdapter(getActivity(), null, "HH:mm");
    }

    @Override
    protected void setupCacheViews() {
        super.setupCacheViews();
        mCalendarView = mCacheView.findViewById(R.id.calendar_history_train);
        mCalendarBgView = mCacheView.findViewById(R.id.calendar_select_bg);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        mListView.setDividerHeight(0);
        mListView.setDivider(null);
        // Starts on today in week view, with a navigable range of 100 years either side of today.
        CalendarManager manager = new CalendarManager(LocalDate.now(), CalendarManager.State.WEEK, LocalDate.now().minusYears(100), LocalDate.now().plusYears(100));
        mRecordHelper = new RecordHelper();
        // Listeners are attached before init so that any callbacks raised by init or
        // getStartAndEnd reach them.
        mCalendarView.setListener(new CollapseCalendarView.OnDateSelect() {
            @Override
            public void onDateSelected(LocalDate date) {
                // Joins the chosen day with the current time of day; reload then passes these
                // milliseconds to RecordHelper.
                mSelectedDate = date.toDateTimeAtCurrentTime().toDate();
                reload();
            }
        });
        mCalendarView.setOnFlipListener(new CollapseCalendarView.OnFlipListener() {
            @Override
            public void onFlipped(CalendarManager.State state, LocalDate selectedDate) {
                mSelectedDate = selectedDate.toDateTimeAtCurrentTime().toDate();
                reload();
            }

            @Override
            public void onFlippedStartAndEnd(LocalDate[] date) {
                Date start = date[0].toDateTimeAtCurrentTime().toDate();
                Date end = date[1].toDateTimeAtCurrentTime().toDate();
                // Asks for the day marks covering the visible range; they come back through
                // onResponseFlags.
                mRecordHelper.getFlagList(start.getTime(), end.getTime());
            }

            @Override
            public void onCalendarOpen(boolean isOpen) {
            }
        });
        mCalendarView.init(manager);
        mCalendarView.getStartAndEnd();
        // Must run after mRecordHelper is created, because it registers the callback on that
        // helper.
        initListener();
    }

    protected void initListener() {
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The header row takes list position 0, so 1 is subtracted. Position 3 opens item
                // 2, and a tap on the header is clamped to item 0.
                ShinTrainModel recordEntity = (ShinTrainModel) mAdapter.getItem(Math.max(position - 1, 0));
                ShinPerformanceActivity.redirectToHistory(getActivity(), recordEntity);
            }
        });

        mCalendarBgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCalendarView.onToggleViewAction();
            }
        });


        mRecordHelper.setRecordHelperCallback(new RecordHelper.RecordHelperCallback() {
            @Override
            public void onResponseFlags(final List<Long> flags) {
                //setListFlags
                Activity activity = getActivity();
                // getActivity is null once the fragment is detached, and the result is then
                // dropped. Otherwise the views are updated on the UI thread.
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mCalendarView.setLongFlags(flags);
                            mCalendarView.populateLayout();
                        }
                    });
                }
            }

            @Override
            public void onResponseQueryResult(final List<ShinTrainModel> trainModels) {
                Activity activity = getActivity();
                if (activity != null) {
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // mFootView doubles as a flag that the footer is currently shown. A
                            // non-empty result removes the footer and clears the flag. An empty or
                            // null result adds the footer only when none is present, so it is
                            // never added twice.
                            if (trainModels != null && trainModels.size() > 0) {
                                mListView.removeFooterView(mFootView);
                                mFootView = null;
                            } else {
                                if (mFootView == null) {
                                    addFootView();
                                }
                            }
                            mAdapter.replaceAll(trainModels);
                        }
                    });
                }
            }

            @Override
            public void onResponseBestTrain(ShinTrainModel shinTrainModel) {

            }
        });

    }


    @Override
    public void onResume() {
        super.onResume();
        reload();
    }

    /**
     * 重新加载数据
     */
    @Override
    protected void reload() {
        super.reload();
        // Passes the selected moment in milliseconds; results come back through
        // onResponseQueryResult.
        mRecordHelper.getRecordListByTime(mSelectedDate.getTime());
    }

    @Override
    protected View getListHeaderView() {
        View headerView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_record_header, null, false);
        ImageView headerBgImgV = headerView.findViewById(R.id.record_header_bg);
        headerBgImgV.setImageResource(R.mipmap.bg_daily_record_shin);
        TextView textView = headerView.findViewById(R.id.record_header_title);
        textView.setText(getContext().getString(R.string.shin_record_training));
        return headerView;
    }

    @Override
    protected View getListFooterView() {
        // Stores the inflated footer so the result callback can later remove this exact view.
        mFootView = LayoutInflater.from(getContext())
                .inflate(R.layout.view_record_foot, null, false);
        return mFootView;
    }

    @Override
    protected int getViewLayoutRes() {
        return R.layout.shin_fragment_calendar_main;
    }

    @Override
    public boolean onClickKeyBack() {
        return false;
    }
}
