/*
 * Gives the video grid's cells a left inset so the two columns sit apart, and picks the inset from
 * the parity of each entity's child index. The margins are worked out once in the constructor from
 * the screen width. getItemOffsets reads the entity at the adapter position from mList, so setList
 * must be called whenever the adapter's list is replaced.
 */
package com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

import java.util.List;

public class GridDividerItemDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;

    private List<VideoInfoEntity> mList;
    protected int mMarginValue;
    protected int mLeftMarginValue;
    protected int mRightMarginValue;
    public GridDividerItemDecoration(Context context, List<VideoInfoEntity> list) {
        this.mContext = context;
        this.mList = list;
        mLeftMarginValue = mMarginValue = ScreenUtil.dip2px(BaseApp.getInstance(),10);
        int right2LeftValue = ScreenUtil.dip2px(BaseApp.getInstance(),180);
        // The right margin is half the screen width minus 180 dp and the base margin; e.g. with a
        // 1440-px width and those values converted to 540 and 30 px, it is 720 - 540 - 30 = 150.
        mRightMarginValue = (ScreenUtil.getCurrentScreenWidth(BaseApp.getInstance())>>1) - right2LeftValue - mMarginValue;
    }

    /**
     * 更换数据源
     *
     * @param list 新的数据源
     */
    public void setList(List<VideoInfoEntity> list) {
        this.mList = list;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int itemPosition = parent.getChildAdapterPosition(view);
        if (itemPosition == RecyclerView.NO_POSITION) {
            outRect.set(0, 0, 0, 0);
            return;
        }
        // Even child indexes get half the left margin and odd ones half the right margin (15 and
        // 75 px in the example above), while title rows get no offset.
        VideoInfoEntity bean = mList.get(itemPosition);
        if (!bean.isTitle ()) {
            if (bean.getChildIndex() % 2 == 0) {
                outRect.set(mLeftMarginValue/2, 0, 0, 0); // 设置左边间隔
            } else {
                outRect.set(mRightMarginValue/2, 0, 0, 0); // 设置左边间隔
            }
        }
        else {
            outRect.set(0, 0, 0, 0);
        }
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
    }


}
