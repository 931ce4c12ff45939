/*
 * Shows the user's achievement medals as a three-column grid. onCreate inflates the layout, sets
 * the title and wires the back arrow, then adds an item decoration that pads each cell so three
 * fixed-width items spread evenly across the screen. Last, it hands the user's attainment level to
 * MedalRecyclerAdapter, which builds one cell per medal; the level is 0 when none is known.
 */
package com.bravalin.insait.modules.setting.medal;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.home.entity.UserActiveModel;
import com.bravalin.insaitjoyball.utils.DeviceUtil;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

public class MedalActivity extends AppCompatActivity {

    protected TextView mTitleView;
    protected TextView    mTipTv;
    protected RecyclerView mRecyclerView;

    /**
     * No extras are passed; everything the screen shows is read from the app's stored user info
     * and string resources.
     */
    public static void redirectTo(Context context) {
        Intent intent = new Intent(context, MedalActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medal);
        mTitleView = (TextView)findViewById(R.id.tv_common_titlebar_title);
        mTipTv = (TextView)findViewById(R.id.tv_medal_tip);
        mRecyclerView = findViewById(R.id.recycler_medal);
        // count is the same title view already held in mTitleView, so the title text is set
        // through it.
        TextView count = findViewById(R.id.tv_common_titlebar_title);
        count.setText(R.string.my_achievements);
        findViewById(R.id.img_common_titlebar_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MedalActivity.this.finish();
            }
        });
        int spanCount = 3; // 3 columns
        int screenWidth = ScreenUtil.getCurrentScreenWidth(this);
        int itemWidth = (int) DeviceUtil.dp2px(104);
        // Leftover width is split into 2*spanCount equal gaps, one on each side of every item.
        // E.g. screenWidth 1080px and itemWidth 312px (104dp at density 3): (1080 - 3*312) / 6 =
        // 144 / 6 = 24px per side.
        final int space = (screenWidth - itemWidth * spanCount ) / (spanCount * 2);
        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            // Every cell gets the same horizontal gap whatever its column, plus a fixed 20px above
            // and below.
            @Override
            public void getItemOffsets(Rect outRect, View view,
                                       RecyclerView parent, RecyclerView.State state) {
                // 将父布局的宽度 等分 spanCount份 然后每个item 设置 2*padding
                outRect.set(space, 20, space, 20);
            }
        });
        // The column count here must stay equal to spanCount, or the gap computed above no longer
        // matches the layout.
        GridLayoutManager mLayoutManager = new GridLayoutManager(this,3);
        mRecyclerView.setLayoutManager(mLayoutManager);


        UserActiveModel userActive = BaseApp.getInstance().getUserInfo().getUserActiveModel();
        // Defaults to 0 when the user info has no active model or no attainment, so the adapter
        // always receives a level.
        int userLevel = 0;
        if (userActive != null && userActive.attainment != null) {
            userLevel = userActive.attainment.level;
        }

        MedalRecyclerAdapter mAdapter = new MedalRecyclerAdapter(this, userLevel);
        mRecyclerView.setAdapter(mAdapter);


    }

}
