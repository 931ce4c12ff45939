/*
 * Draws a sticky group title over the top of a grid list and pushes it upward as the next group
 * arrives. On each onDrawOver it takes the first visible position, reads that entity's group and
 * name from mList, and draws a title view straight onto the canvas. The title view is inflated
 * once and never attached to the list, so it is measured and laid out by hand each frame.
 * isLastInGroup decides when the push-up shift applies, and the static currentTag keeps the pinned
 * group. mList must match the adapter's data, so setList follows each data swap.
 */
package com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.utils.ScreenUtil;

import java.util.List;

public class ItemHeaderDecoration extends RecyclerView.ItemDecoration {
    private Context mContext;
    /**
     * Static, so the value is shared by every instance, and onDrawOver overwrites it with the
     * group of the first visible row.
     */
    public static String currentTag = "0";
    protected View mTopTitleView;

    private List<VideoInfoEntity> mList;
    /**
     * The 45 dp title height is used in the push-up test and as the exact height when the layout
     * params give a fixed height.
     */
    private int mTitleHeight;
    private LayoutInflater mLayoutInflater;

    public ItemHeaderDecoration(Context context, List<VideoInfoEntity> list) {
        this.mContext = context;
        this.mList = list;
        mTitleHeight = ScreenUtil.dip2px(BaseApp.getInstance(),45);
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    public static void setCurrentTag(String currentTag) {
        ItemHeaderDecoration.currentTag = currentTag;
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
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
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        if (mList == null || mList.size() == 0) {
            return;
        }
        int titileHeight = mTitleHeight;
        // The cast needs the RecyclerView to use a GridLayoutManager; any other manager throws
        // ClassCastException.
        GridLayoutManager layoutManager = (GridLayoutManager) parent.getLayoutManager();
        int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
        int firstCompletelyVisibleItemPosition = firstVisibleItemPosition;

        String tag = mList.get(firstCompletelyVisibleItemPosition).getGroup();
        View child = parent.findViewHolderForLayoutPosition(firstCompletelyVisibleItemPosition).itemView;

        boolean flag = false;
        int lastInGroup  = isLastInGroup(firstCompletelyVisibleItemPosition);
        // Push-up: when the first visible row is the last of its group and its bottom is above the
        // title height, the canvas moves up by the gap; e.g. a title height of 135 px, a row top
        // of -60 and a row height of 150 give a bottom of 90, so the title moves up 45 px.
        if (lastInGroup == 1 && ((child.getHeight() + child.getTop()) < titileHeight)) {
            c.save();
            flag = true;
            //平移，实现画布之上的绘制内容的位移
            c.translate(0, child.getHeight() + child.getTop() - titileHeight);
        }
        // Inflated once and reused across frames; parent only supplies layout params because
        // attachToRoot is false.
        if (mTopTitleView == null) {
            mTopTitleView = mLayoutInflater.inflate(R.layout.view_list_title, parent, false);
        }

        TextView titileText = mTopTitleView.findViewById(R.id.title_textview);
        // The pinned text is the first visible entity's name, so every row of a group must carry
        // the group's title in name.
        titileText.setText(mList.get(firstCompletelyVisibleItemPosition).getName());
        RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) mTopTitleView.getLayoutParams();
        if (lp == null) {
            lp = new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            mTopTitleView.setLayoutParams(lp);
        }
        mTopTitleView.setLayoutParams(lp);
        int widthSpec;
        int heightSpec;

        // MATCH_PARENT gets exactly the parent's width inside its padding, WRAP_CONTENT gets at
        // most that width, and a fixed width is used exactly.
        if (lp.width == ViewGroup.LayoutParams.MATCH_PARENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.EXACTLY);
        } else if (lp.width == ViewGroup.LayoutParams.WRAP_CONTENT) {
            widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight(), View.MeasureSpec.AT_MOST);
        } else {
            widthSpec = View.MeasureSpec.makeMeasureSpec(lp.width, View.MeasureSpec.EXACTLY);
        }

        if (lp.height == ViewGroup.LayoutParams.MATCH_PARENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.EXACTLY);
        } else if (lp.height == ViewGroup.LayoutParams.WRAP_CONTENT) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(parent.getHeight() - parent.getPaddingTop() - parent.getPaddingBottom(), View.MeasureSpec.AT_MOST);
        } else {
            // A fixed height is measured as mTitleHeight, not as lp.height.
            heightSpec = View.MeasureSpec.makeMeasureSpec(mTitleHeight, View.MeasureSpec.EXACTLY);
        }
        mTopTitleView.measure(widthSpec, heightSpec);
        // The title sits at the parent's top-left padding corner, and any earlier translate shifts
        // it from there.
        mTopTitleView.layout(parent.getPaddingLeft(), parent.getPaddingTop(), parent.getPaddingLeft() + mTopTitleView.getMeasuredWidth(), parent.getPaddingTop() + mTopTitleView.getMeasuredHeight());
        mTopTitleView.draw(c);
        if (flag) {
            //还原画布
            c.restore();
        }
        if (!TextUtils.equals(tag, currentTag)) {
            currentTag = tag;
        }
    }

    /**
     * 判断当前位置是否位于该类别的第一个
     *
     * @param position item的位置
     * @return true |  false
     */
    private boolean isFirstInGroup(int position) {
        // Position 0 always starts a group, and any other position starts one when the previous
        // row's group differs; the previous group must be non-null for equals.
        if (position == 0) {
            return true;
        } else {
            String preGroupName = mList.get(position - 1).getGroup();
            String currentGroupName = mList.get(position).getGroup();
            return !preGroupName.equals(currentGroupName);
        }
    }

    /**
     * 判断是否位于该类别的最后一个
     *
     * @param position 当前位置
     * @return -1 | 0 | 1
     */
    public int isLastInGroup(int position) {
        // Returns 1 when the next row's group differs, or when the next row matches but the one
        // after it differs and this row is not a title. Returns 0 when the next two rows share
        // this group or this row is a title. Returns -1 when there is no next row, this group is
        // empty, or only one matching row follows. E.g. for groups A(title), A, A, B, position 1
        // gives 1 and position 0 gives 0.
        String currentGroupName = mList.get(position).getGroup();
        int nextPosition = position + 1;
        if (nextPosition < mList.size()) {
            String nextGroupName = mList.get(nextPosition).getGroup();
            if (!TextUtils.isEmpty(currentGroupName)) {
                if (currentGroupName.equals(nextGroupName)) {
                    if(nextPosition+1 >= mList.size() )
                        return -1;
                    String nextNextName = mList.get(position + 2).getGroup();
                    if (currentGroupName.equals(nextNextName) || mList.get(position).isTitle())
                        return 0;
                }
                return 1;
            }
        }
        return -1;
    }
}
