/*
 * Shows the performance breakdown of one shin guard training record within an event and lets the
 * user submit it to that event. redirectTo passes the ShinTrainModel and the event id. In
 * onCreate, xUtils injects the title view, initData builds mDataList from the model, and
 * onRecyclerCreate binds the list to a ShinShareAdapter with a footer that opens the definitions
 * screen. The campaign button runs syncEventData, which pushes the record through
 * EventShinSyncHelper. On a failed result it offers a retry dialog; on success it shows a tip,
 * then after one second opens DetailWebActivity and closes this screen.
 */
package com.bravalin.insaitjoy.modules.event;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.activity.DetailWebActivity;
import com.bravalin.insait.modules.home.activity.DefinitionActivity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoy.modules.train.adapter.ShinShareAdapter;
import com.bravalin.insaitjoy.modules.train.entity.Performance;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.bravalin.insaitjoyball.utils.TipHelper;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

/**
 * Description：护腿活动训练详情页
 */
public class EventShinPerformActivity extends BaseActivity implements View.OnClickListener {
    private static final String EXTRA_EVENT_ID = "EXTRA_EVENT_ID";
    public static final String EXTRA_TRAIN_DATA = "train_data";
    /**
     * Holds the model followed by its stamina, speed, explosiveness, balance and strength
     * sections, in that fixed order, and is handed to the adapter in that order.
     */
    private List<Parcelable> mDataList = new ArrayList<>();
    protected SwipeRecyclerView mRecyclerView;
    /**
     * Filled by x.view().inject(this) in onCreate. The inject call must run before mTitleTv is
     * used.
     */
    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;
    protected ShinTrainModel mTrainModel;

    public static void redirectTo(Context ctx, int id, ShinTrainModel model) {
        Intent starter = new Intent(ctx, EventShinPerformActivity.class);
        starter.putExtra(EXTRA_TRAIN_DATA, model);
        starter.putExtra(EXTRA_EVENT_ID, id);
        ctx.startActivity(starter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.event_shin_performance);
        x.view().inject(this);
        mTitleTv.setText(R.string.title_actual_record);
        // initData must run before onRecyclerCreate so the adapter receives the filled list.
        initData();
        onRecyclerCreate();
        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
        findViewById(R.id.button_campaign).setOnClickListener(this);
    }

    private void initData() {
        mTrainModel = getIntent().getParcelableExtra(EXTRA_TRAIN_DATA);
        // A missing model leaves mDataList empty, so the recycler gets an empty list.
        if (mTrainModel != null) {
            Performance performance = mTrainModel.getPerformance();
            StaminaModel staminaModel = performance.getStamina();
            // The derived value is running distance divided by duration over 60, and it is written
            // into the stamina model in place before that model is added to the list. For example,
            // a distance of 1200 and a duration of 600 give 1200 / 10 = 120. A zero duration
            // yields 0 instead of the huge value the cast of an infinite quotient would produce.
            staminaModel.setSpeedInMPer(mTrainModel.getDuration() != 0 ? (int) (staminaModel.getRunningDistance() / (mTrainModel.getDuration() / 60.00)) : 0);
            mDataList.add(mTrainModel);
            mDataList.add(staminaModel);
            mDataList.add(performance.getSpeed());
            mDataList.add(performance.getExplosiveness());
            mDataList.add(performance.getBalance());
            mDataList.add(performance.getStrength());
        }
    }

    private void onRecyclerCreate() {
        mRecyclerView = findViewById(R.id.recycler_performance_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mRecyclerView.addItemDecoration(createItemDecoration());
        // The null click listener and the disabled swipe make the rows display-only.
        mRecyclerView.setOnItemClickListener(null);
        mRecyclerView.setItemViewSwipeEnabled(false);
        ShinShareAdapter mAdapter = createAdapter();
        mRecyclerView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged(mDataList);
        View footView = getLayoutInflater().inflate(R.layout.view_definition, null);
        // The footer is the screen width minus 32 dp wide and 46 dp tall, and tapping it opens the
        // definitions screen for the shin guard device type.
        int width = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance()) - DeviceUtil.dp2pxInt(32);
        footView.setLayoutParams(new LinearLayout.LayoutParams(width, DeviceUtil.dp2pxInt(46)));
        footView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefinitionActivity.redirectTo(EventShinPerformActivity.this, EDeviceType.SHINGUARD);
            }
        });
        mRecyclerView.addFooterView(footView);
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // These offsets are raw pixels, not dp: 24 on the left and right and 20 on the top
                // and bottom of each item. On screens of different density they appear at
                // different physical sizes.
                outRect.set(24, 20, 24, 20);
            }
        };
    }

    private ShinShareAdapter createAdapter() {
        return new ShinShareAdapter(this, 0);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_common_titlebar_back:
                finish();
                break;
            case R.id.button_campaign:
                syncEventData();
                break;
        }
    }

    private void syncEventData() {
        // Read from the Intent on every call, so a retry uses the same event id. The default is 0
        // when the extra is missing.
        int id = getIntent().getIntExtra(EXTRA_EVENT_ID, 0);
        // Each call, including a retry from the dialog, creates a new helper and a new request.
        EventShinSyncHelper eventData = new EventShinSyncHelper();
        eventData.pushEventDataSync(id, mTrainModel);
        eventData.setEventShinSyncHelperCallback(new EventShinSyncHelper.EventShinSyncHelperCallback() {
            @Override
            public void onSyncResponse(boolean isSuccess) {
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!isSuccess) {
                            // A screen the user has left shows no dialog.
                            if (isFinishing()) return;
                            AlertDialog.Builder tipDialog = new AlertDialog.Builder(EventShinPerformActivity.this);
                            tipDialog.setTitle(getResources().getString(R.string.alert_data_error))
                                    .setNegativeButton(getString(R.string.button_cancel), null);
                            tipDialog.setPositiveButton(getString(R.string.button_reupload), new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // The retry sends the same mTrainModel again through a new
                                    // helper, and the dialog is then dismissed.
                                    syncEventData();
                                    dialog.dismiss();
                                }
                            });
                            tipDialog.show();
                        } else {
                            TipHelper.showTip(EventShinPerformActivity.this, R.string.tip_submit_success);
                            // The one-second delay leaves the success tip on screen before moving
                            // on. finish() then removes this screen, so Back does not return to it
                            // after submission. The Intent carries no extras.
                            mHandler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent(EventShinPerformActivity.this, DetailWebActivity.class);
                                    startActivity(intent);
                                    finish();
                                }
                            }, 1000);
                        }
                    }
                });
            }
        });
    }
}
