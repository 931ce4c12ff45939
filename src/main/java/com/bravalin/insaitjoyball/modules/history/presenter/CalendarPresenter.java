/*
 * Forwards calendar requests from a view to a CalendarHelper and passes the helper's answers back
 * to that view. The constructor registers an anonymous callback on the helper, so results arrive
 * through that callback rather than as return values.
 */
package com.bravalin.insaitjoyball.modules.history.presenter;

import android.content.Context;

import com.bravalin.insaitjoyball.modules.history.ICalendarView;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.history.helper.CalendarHelper;

import java.util.Date;
import java.util.List;

public class CalendarPresenter {

    protected ICalendarView mICalendarView;

    protected CalendarHelper mCalendarHelper;

    public CalendarPresenter(ICalendarView iCalendarView) {
        mICalendarView = iCalendarView;
        mCalendarHelper = new CalendarHelper();
        // The callback field is already assigned here because field initializers run before the
        // constructor body.
        mCalendarHelper.setCalendarHelperCallback(mCalendarHelperCallback);
    }

    private CalendarHelper.CalendarHelperCallback mCalendarHelperCallback = new CalendarHelper.CalendarHelperCallback() {
        @Override
        public void onResponseHistoryList(List<HistoryEntity> plans) {
            // A null view drops the result silently instead of throwing.
            if (mICalendarView != null) {
                mICalendarView.onShowRecorderList(plans);
            }
        }

        @Override
        public void onResponseFlags(List<Long> times) {
            if (mICalendarView != null) {
                mICalendarView.onShowFlags(times);
            }
        }


    };

    public void onGetFlagAction(long start, long end) {
        mCalendarHelper.getFlagList(start, end);
    }

    public void onDateSelectAction(Context context, Date date) {
        // The selected day is passed as epoch milliseconds, and a null date throws here.
        mCalendarHelper.getRecordListByTime(context, date.getTime());
    }
}
