/*
 * Turns a finished training result into a JSON body and POSTs it to the per-mode upload endpoint.
 * Common fields go in for every mode, and then a switch on the difficulty adds that mode's own
 * metrics. When the server replies, the completion block is called, and on success the locally
 * stored count for that mode goes up by one.
 */
package com.bravalin.insaitbasketball.httpclient;

import android.content.Context;
import android.util.Log;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitbasketball.helper.BSpHelper;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.insaitjoyball.BaseApp;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BDataUploadHelper {
    private static final String TAG = "BDataUploadHelper";

    /**
     * @param entity 训练实体
     * @param block 返回block
     */
    public static void uploadTrainData(Context context, final BResultEntity entity,
                                       final UploadHelperLinsenter block) {
        // The same difficulty byte picks both the endpoint here and which metric block the switch
        // below adds.
        String url = BApiUrl.getUploadUrl(entity.trainType.difficulty);
        JSONObject params = new JSONObject();
        try {
            params.put("userId", BaseApp.getInstance().getUserId_2());
            params.put("trainingId", entity.trainingId);
            params.put("type", BHttpTypeUtil.typeWithETrainType(entity.trainType));
            // Only skill training (difficulty 4) has a timed mode. modeWithETime returns null for
            // a null or unmatched time type, and JSONObject.put with a null value removes the key
            // instead of adding it.
            if (entity.trainType.difficulty == 4) {
                params.put("mode", BHttpTypeUtil.modeWithETime(entity.timeType));
            }
            params.put("count", entity.count);
            params.put("score", entity.score);
            params.put("startTime", entity.startTime);
            params.put("power", entity.strength);

            // Each case adds fields only for its own mode. For example, difficulty 6 adds okNum,
            // perfectNum, missNum and topCombo, while difficulty 5 sends the count a second time
            // as totalCount.
            switch (entity.trainType.difficulty) {
                case 4: {
                    params.put("frequency", entity.frequency);
                    params.put("fluency", entity.fluency);
                }
                break;
                case 5: {
                    params.put("totalCount", entity.count);
                    params.put("hitCount", entity.hitCount);
                    params.put("hitRate", entity.hitRate);
                    JSONArray array = new JSONArray();
                    // Adds one detail object per shot, and each repeats the parent trainingId.
                    // shootingDetails is dereferenced here, so it must not be null for difficulty
                    // 5.
                    for (int i = 0; i < entity.shootingDetails.size(); i++) {
                        ShootTrainEntity ent = entity.shootingDetails.get(i);
                        JSONObject obj = new JSONObject();
                        obj.put("trainingId", entity.trainingId);
                        obj.put("shotSeq", ent.getRound());
                        obj.put("angle", ent.getAngle());
                        obj.put("power", ent.getStrength());
                        obj.put("spinSpeed", ent.getSpinSpeed());
                        obj.put("shotMade", ent.getHit());
                        array.put(obj);
                    }
                    params.put("shootingDetails", array);
                }
                break;
                case 6: {
                    params.put("okNum", entity.okNum);
                    params.put("perfectNum", entity.perfectNum);
                    params.put("missNum", entity.missNum);
                    params.put("topCombo", entity.maxCombo);
                }
                break;
                case 7: {
                    params.put("completion", entity.completeness);
                    params.put("matching", entity.likeness);
                    params.put("coherence", entity.smoothness);
                }
                break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        Log.d("", "uploadTrainData: " + params);
        HttpApiClient.postByAccessToken(context, url, params, new ApiResponseHandler() {
            @Override
            public void onResponse(boolean success, JsonObject response, ErrorCode code) {
                super.onResponse(success, response, code);
                // The count goes up only when a block was supplied, and only after the block has
                // run. A caller reading the count inside completionBlock therefore still sees the
                // old value.
                if (block != null) {
                    block.completionBlock(success);

                    if (success) {
                        BSpHelper.addCount(entity.trainType.difficulty);
                    }
                }
            }
        });
    }

    /**
     * Receives the success flag that the HTTP client reports for the upload.
     */
    public interface UploadHelperLinsenter {
        void completionBlock(boolean success);
    }
}
