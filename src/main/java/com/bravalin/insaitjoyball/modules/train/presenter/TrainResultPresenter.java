/*
 * Answers questions about one finished training record for a result screen. It maps a difficulty
 * index to a label from a string-array resource and tells activity results apart from ordinary
 * ones by whether the entity has activity info. It also reduces the entity's comma-separated video
 * ids to those whose files exist on disk, choosing the activity or ordinary video path per id.
 */
package com.bravalin.insaitjoyball.modules.train.presenter;

import android.content.res.Resources;
import android.text.TextUtils;

import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.R;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.utils.FileUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class TrainResultPresenter {

    private TrainEntity mTrainEntity;
    private Resources mResources;
    private String[] attainmentTypes;

    private boolean isVideo;
    private String videoId;

    public TrainResultPresenter(Resources resources, TrainEntity trainEntity){
        mResources = resources;
        mTrainEntity = trainEntity;
        attainmentTypes = mResources.getStringArray(R.array.attainments);
    }

    public String attainmentType(int difficulty){
        // Indexes at or past the array length give null instead of a label; with three labels,
        // difficulty 2 returns the third and difficulty 3 returns null.
        return difficulty < attainmentTypes.length ? attainmentTypes[difficulty] : null;
    }

    public void setVideo(String videoId){
        isVideo = true;
        this.videoId = videoId;
    }

    public boolean isActivityResult(){
        return mTrainEntity.getActivityTrainInfo() != null;
    }

    public EDeviceType deviceType(){
        return mTrainEntity.getTrainType().deviceType;
    }

    public String[] getVideoIds(){
        if (!TextUtils.isEmpty(mTrainEntity.getVideoIds())) {
            String[] videoIds = mTrainEntity.getVideoIds().split(",");
            List<String> videoList = new ArrayList<>();
            for (String videoId : videoIds) {
                // The folder checked depends on isActivityResult. Ids whose file is missing are
                // dropped, so for "a,b" where only b's file exists the result is ["b"].
                if (new File(isActivityResult() ? FileUtils.getActivityVideoPath(videoId)
                : FileUtils.getVideoPath(videoId)).exists()) {
                    videoList.add(videoId);
                }
            }
            // When every id is filtered out, the method falls through and returns null rather than
            // an empty array.
            if (videoList.size() > 0) {
                String[] videos = new String[videoList.size()];
                videoList.toArray(videos);
                return videos;
            }
        }
        return null;
    }
}
