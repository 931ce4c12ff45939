/*
 * Shows one shin-guard training record as a vertical list of performance sections, with a share
 * button in the title bar and a footer that opens the shin-guard definition screen. onCreate
 * injects the title-bar views, builds the list data from the intent extra in initData, then hands
 * that list to the adapter in onRecyclerCreate. The record read in initData is the one later
 * passed to the share screen.
 */
package com.bravalin.insaitjoy.modules.train;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insait.modules.home.activity.DefinitionActivity;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoy.modules.rank.entity.PlayerTrainModel;
import com.bravalin.insaitjoy.modules.train.adapter.ShinShareAdapter;
import com.bravalin.insaitjoy.modules.train.entity.Performance;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoyball.BaseActivity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.ScreenUtil;
import com.yanzhenjie.recyclerview.SwipeRecyclerView;

import java.util.ArrayList;
import java.util.List;

import org.xutils.view.annotation.ViewInject;
import org.xutils.x;

public class ShinPerformanceActivity extends BaseActivity implements View.OnClickListener {
    public static final String EXTRA_TRAIN_DATA = "train_data";
    /**
     * The launchers set this to 1 for history and 2 for rank; redirectTo leaves it unset.
     */
    public static final String EXTRA_TRAIN_OPEN_TYPE = "open_type";
    protected ShinTrainModel mTrainModel;

    @ViewInject(R.id.img_common_titlebar_right)
    protected ImageView mRightImgBtn;

    @ViewInject(R.id.tv_common_titlebar_title)
    protected TextView mTitleTv;

    /**
     * Holds the display order: the record itself, then stamina, speed, explosiveness, balance and
     * strength.
     */
    private List<Parcelable> mDataList = new ArrayList<>();
    protected SwipeRecyclerView mRecyclerView;

    public static void redirectTo(Context context, ShinTrainModel trainModel) {
        Intent intent = new Intent(context, ShinPerformanceActivity.class);
        intent.putExtra(EXTRA_TRAIN_DATA, trainModel);
        context.startActivity(intent);
    }

    public static void redirectToHistory(Context context, ShinTrainModel trainModel) {
        Intent intent = new Intent(context, ShinPerformanceActivity.class);
        intent.putExtra(EXTRA_TRAIN_DATA, trainModel);
        intent.putExtra(EXTRA_TRAIN_OPEN_TYPE, 1);
        context.startActivity(intent);
    }

    /**
     * The rank record goes under the same key that initData reads back as a ShinTrainModel.
     */
    public static void redirectToRank(Context context, PlayerTrainModel trainModel) {
        Intent intent = new Intent(context, ShinPerformanceActivity.class);
        intent.putExtra(EXTRA_TRAIN_DATA, trainModel);
        intent.putExtra(EXTRA_TRAIN_OPEN_TYPE, 2);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shin_activity_performance2);
        // Must run before the two annotated title-bar fields are used just below, since injection
        // is what fills them.
        x.view().inject(ShinPerformanceActivity.this);

        mTitleTv.setText(R.string.title_actual_record);
        mRightImgBtn.setImageResource(R.mipmap.ic_share);
        mRightImgBtn.setVisibility(View.VISIBLE);

        // initData has to come first so the list is already filled when onRecyclerCreate passes it
        // to the adapter.
        initData();
        onRecyclerCreate();

        findViewById(R.id.img_common_titlebar_back).setOnClickListener(this);
        findViewById(R.id.img_common_titlebar_right).setOnClickListener(this);
    }

    private void initData() {
        mTrainModel = getIntent().getParcelableExtra(EXTRA_TRAIN_DATA);

        // With no record the list stays empty and the share button passes null on.
        if (mTrainModel != null) {
            Performance performance = mTrainModel.getPerformance();

            StaminaModel stamina = performance.getStamina();
            // Compute speed
            int speed = 0;
            // A zero duration keeps speed at 0; dividing by 0.0 would give infinity, which the int
            // cast turns into Integer.MAX_VALUE.
            if (mTrainModel.getDuration() != 0) {
                speed = (int) (stamina.getRunningDistance() / (mTrainModel.getDuration() / 60.0));
            }
            // Stored on the stamina object before it is added, so its row shows the computed
            // value.
            stamina.setSpeedInMPer(speed);

            mDataList.add(mTrainModel);
            mDataList.add(stamina);
            mDataList.add(performance.getSpeed());
            mDataList.add(performance.getExplosiveness());
            mDataList.add(performance.getBalance());
            mDataList.add(performance.getStrength());
        }
    }

    private void onRecyclerCreate() {
        mRecyclerView = findViewById(R.id.recycler_performance_view);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.addItemDecoration(createItemDecoration());
        // Passing null leaves list rows without a click action.
        mRecyclerView.setOnItemClickListener(null);

        ShinShareAdapter adapter = createAdapter();
        mRecyclerView.setAdapter(adapter);

        adapter.notifyDataSetChanged(mDataList);

        // Create a footer with definition button
        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, so the size set on the next lines is what the footer uses.
        View footerView = inflater.inflate(R.layout.view_definition, null);

        // Screen width less 32 dp, with a fixed height of 46 dp.
        int width = ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance()) - DeviceUtil.dp2pxInt(32);
        LinearLayout.LayoutParams layoutParam = new LinearLayout.LayoutParams(width, DeviceUtil.dp2pxInt(46));
        footerView.setLayoutParams(layoutParam);
        footerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DefinitionActivity.redirectTo(ShinPerformanceActivity.this, EDeviceType.SHINGUARD);
            }
        });

        mRecyclerView.addFooterView(footerView);
    }

    private RecyclerView.ItemDecoration createItemDecoration() {
        return new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                // Raw pixels, not dp, so two neighbouring rows end up 40 px apart.
                outRect.set(0, 20, 0, 20);
            }
        };
    }

    private ShinShareAdapter createAdapter() {
        ShinShareAdapter adapter = new ShinShareAdapter(this, 0);
        return adapter;
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        switch (id) {
            case R.id.img_common_titlebar_back:
                finish();
                break;
            case R.id.img_common_titlebar_right:
                // Passes the same record that filled this screen.
                ShinShareActivity.redirectTo(this, mTrainModel);
                break;
            default:
                break;
        }
    }
}
