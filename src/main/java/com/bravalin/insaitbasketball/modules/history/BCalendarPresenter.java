/*
 * Loads calendar data for the training history through BRecordHelper and passes it to an
 * ICalendarView. onGetFlagAction asks for the days in a month that have trainings, and
 * onDateSelectAction asks for the trainings of one day. Both replies arrive on one shared
 * callback, which remembers the month or day whose reply had data so that repeated requests for it
 * are skipped. Date strings become epoch longs for the flags, and the records of a day are sorted
 * before they are shown.
 */
package com.bravalin.insaitbasketball.modules.history;

import android.content.Context;

import com.bravalin.insaitbasketball.httpclient.BRecordHelper;
import com.bravalin.insaitbasketball.modules.rank.ICalendarView;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class BCalendarPresenter {

    /**
     * Keys of the last month and day whose reply held data; null forces a new fetch on the next
     * request.
     */
    private String mMonth;
    private String mDay;
    protected ICalendarView mICalendarView;
    private BRecordHelper.RecordHelperCallback mHelperCallback = new BRecordHelper.RecordHelperCallback() {

        @Override
        public void onResponseDates(String month, List<String> dateList) {
            // The month is cached only when a reply with dates arrives; an empty reply (no dates or
            // a failed request) clears the cache, so that month is fetched again next time.
            mMonth = dateList.isEmpty() ? null : month;
            if (mICalendarView != null) {
                List<Long> list = new ArrayList<>();
                for (int i = 0; i < dateList.size(); i++) {
                    list.add(TimeUtil.longWithDate(dateList.get(i), "yyyy-MM-dd"));
                }
                mICalendarView.onShowFlags(list);
            }
        }

        @Override
        public void onResponseTrainings(String date, List<BHistoryEntity> entityList) {
            mDay = entityList.isEmpty() ? null : date;
            if (mICalendarView != null) {
                // Sorts the received list in place with BHistoryEntity.compareTo, so the latest
                // startTime comes first.
                Collections.sort(entityList);
                mICalendarView.onShowRecorderList(entityList);
            }
        }
    };

    public BCalendarPresenter(ICalendarView mView) {
        this.mICalendarView = mView;
    }

    public void onGetFlagAction(Context context, long data, long extra) {
        String month = TimeUtil.formatByType(data,"yyyy-MM");
        // When the month is already cached, no request is sent and the view gets null instead of a
        // list of flags.
        if (!month.equals(mMonth)) {
            BRecordHelper.fetchTrainingDates(context, month, mHelperCallback);
        } else if (mICalendarView != null) {
            mICalendarView.onShowFlags(null);
        }
    }

    public void onDateSelectAction(Context context, Date date) {
        String day = TimeUtil.dateToStringByBirthday(date.getTime());
        // Selecting the cached day again sends no request and leaves the view unchanged.
        if (!day.equals(mDay)) {
            BRecordHelper.fetchDayTrainings(context, day, mHelperCallback);
        }
    }
}
