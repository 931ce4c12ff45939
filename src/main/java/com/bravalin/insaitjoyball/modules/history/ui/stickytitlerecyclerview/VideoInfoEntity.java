/*
 * One row of the history list, either a group title (isTitle, with name and group) or a video
 * record filled from a database cursor. The decorations compare group across neighbouring rows and
 * use the parity of childIndex to choose a column inset, so whatever builds the list must set both
 * consistently.
 */
package com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview;

import android.database.Cursor;

import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

public class VideoInfoEntity {
    public  long createTime;
    public  String videoId;
    public  String trainId;
    public  int state;

    protected ETrainType eTrainType;

    protected ETrainTimeType eTrainTimeType;

    private String group;
    private boolean isTitle;

    private String name;

    /**
     * Position of a video within its group; the grid decoration reads only its parity.
     */
    protected int childIndex;



    public long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    public int getChildIndex() {
        return childIndex;
    }

    public void setChildIndex(int childIndex) {
        this.childIndex = childIndex;
    }

    public boolean isTitle() {
        return isTitle;
    }

    public void setTitle(boolean title) {
        isTitle = title;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getGroup() {
        return group;
    }

    public void setGroup(String group) {
        this.group = group;
    }

    public ETrainType geteTrainType() {
        return eTrainType;
    }

    public void seteTrainType(ETrainType eTrainType) {
        this.eTrainType = eTrainType;
    }

    public ETrainTimeType getTrainTimeType() {
        return eTrainTimeType;
    }

    public void seteTrainTimeType(ETrainTimeType eTrainTimeType) {
        this.eTrainTimeType = eTrainTimeType;
    }
    public void resolveCour(Cursor cour){
        // Reads the cursor's current row by column name, so the cursor must already be on a row;
        // train and time types are looked up from their stored names.
        createTime = cour.getLong(cour.getColumnIndex("createTime"));
        videoId = cour.getString(cour.getColumnIndex("video_id"));
        trainId = cour.getString(cour.getColumnIndex("train_id"));
        state = cour.getInt(cour.getColumnIndex("video_state"));
        eTrainType = ETrainType.getTrainTypeByName(cour.getString(cour.getColumnIndex("train_type")));
        eTrainTimeType = ETrainTimeType.getTrainTimeTypeByName(cour.getString(cour.getColumnIndex("time_type")));
    }
}
