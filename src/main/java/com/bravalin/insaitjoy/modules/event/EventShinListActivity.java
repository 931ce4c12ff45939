/*
 * Lists the shin guard training records within one event's time window and opens the detail screen
 * for a tapped record. redirectTo puts the event id and the start and end times into the Intent.
 * onCreate reads them back, asks RecordHelper for the records in that window, and fills a
 * ShinRecordListAdapter when onResponseQueryResult arrives, posting the update through the
 * inherited mHandler. The list gets a non-selectable header whose background depends on the event
 * id. It has a footer only while the latest result is empty.
 */
package com.bravalin.insaitjoy.modules.event;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoy.modules.history.adapter.ShinRecordListAdapter;
import com.bravalin.insaitjoy.modules.history.helper.RecordHelper;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.utils.Logger;

import java.util.List;

/**
 * Description：护腿活动列表
 */
public class EventShinListActivity extends BaseActivity implements View.OnClickListener {
    private final static String TAG = "EventShinListActivity";
    private final static String EXTRA_EVENT_START = "EXTRA_EVENT_START";
    private final static String EXTRA_EVENT_END = "EXTRA_EVENT_END";
    private final static String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
    private ShinRecordListAdapter mAdapter;
    private ListView mListView;
    protected View mFootView;

    /**
     * The start and end are passed as longs and read back with getLongExtra, so their types must
     * stay the same on both sides.
     */
    public static void redirectTo(Context ctx, int id, long start, long end) {
        Intent starter = new Intent(ctx, EventShinListActivity.class);
        starter.putExtra(EXTRA_EVENT_ID, id);
        starter.putExtra(EXTRA_EVENT_START, start);
        starter.putExtra(EXTRA_EVENT_END, end);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_event_shinguard);
        TextView mTitleTv = findViewById(R.id.tv_common_titlebar_title);
        mTitleTv.setText(R.string.title_event_shinguard);
        RecordHelper helper = new RecordHelper();
        // The callback is registered before getRecordList runs. The posted runnable reads
        // mListView and mAdapter, which are only assigned further down in onCreate, so it depends
        // on running after onCreate has finished.
        helper.setRecordHelperCallback(new RecordHelper.RecordHelperCallback() {
            @Override
            public void onResponseQueryResult(final List<ShinTrainModel> trainModels) {
                // Results that arrive after the screen has started finishing are dropped, so the
                // list is not touched.
                if (EventShinListActivity.this.isFinishing()) {
                    Logger.d(TAG, "onResponseQueryResult fail! ctx is null");
                    return;
                }
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // A non-empty result removes the footer and forgets it, so a later empty
                        // result adds a new one. An empty result while a footer already exists
                        // adds no second footer.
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

            @Override
            public void onResponseBestTrain(ShinTrainModel model) {

            }

            @Override
            public void onResponseFlags(List<Long> flags) {

            }
        });
        // Read once into a local so the item click listener can capture it. The default is 0 when
        // the extra is missing.
        int id = getIntent().getIntExtra(EXTRA_EVENT_ID, 0);
        // Missing start or end extras default to 0.
        helper.getRecordList(getIntent().getLongExtra(EXTRA_EVENT_START, 0),
                getIntent().getLongExtra(EXTRA_EVENT_END, 0));
        // The adapter starts with no data until the query result arrives. Dates are shown with the
        // pattern month/day hours:minutes.
        mAdapter = new ShinRecordListAdapter(this, null, "MM/dd HH:mm");
        mListView = findViewById(R.id.list_event);
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long rowId) {
                // ListView positions count the header as row 0, so 1 is subtracted to get the
                // adapter index. Position 1 maps to item 0, and Math.max keeps the index from
                // going below 0.
                ShinTrainModel model = (ShinTrainModel) mAdapter.getItem(Math.max(position - 1, 0));
                EventShinPerformActivity.redirectTo(EventShinListActivity.this, id, model);
            }
        });
        mListView.setAdapter(mAdapter);
        addHeaderView();
        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_common_titlebar_back:
                finish();
                break;
        }
    }

    protected void addHeaderView() {
        View headerView = getListHeaderView();
        if (headerView != null) {
            // Passing false for isSelectable stops the header from being tapped. The footer in
            // addFootView is added the same way.
            mListView.addHeaderView(headerView, null, false);
            mListView.setHeaderDividersEnabled(false);
        }
    }

    protected void addFootView() {
        mFootView = LayoutInflater.from(this).inflate(R.layout.view_record_foot, null, false);
        mListView.addFooterView(mFootView, null, false);
        mListView.setFooterDividersEnabled(false);
    }

    protected View getListHeaderView() {
        View headerView = LayoutInflater.from(this).inflate(R.layout.view_record_header, null, false);
        ImageView bgImgV = headerView.findViewById(R.id.record_header_bg);
        // The switch below replaces this image for any id whose remainder is 0, 1 or 2. Java's %
        // keeps the sign, so a negative id such as -1 gives -1, matches no case and keeps
        // bg_daily_record_shin. An id of 4 gives 1 and selects bg_home_shin_data.
        bgImgV.setImageResource(R.mipmap.bg_daily_record_shin);
        int id = getIntent().getIntExtra(EXTRA_EVENT_ID, 0);
        switch (id % 3) {
            case 0:
                bgImgV.setImageResource(R.mipmap.bg_daily_records);
                break;
            case 1:
                bgImgV.setImageResource(R.mipmap.bg_home_shin_data);
                break;
            case 2:
                bgImgV.setImageResource(R.mipmap.bg_daily_record_shin);
                break;
        }
        TextView titleTv = headerView.findViewById(R.id.record_header_title);
        titleTv.setText(getString(R.string.shin_session_list));
        return headerView;
    }
}
