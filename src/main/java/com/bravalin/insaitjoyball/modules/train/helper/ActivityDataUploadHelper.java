/*
 * Builds a JSON performance report for one training session inside an activity and posts it with
 * the access token. The outcome is reported through a one-method callback, which may be null.
 * Football sessions (TrainEntity) always go to a skillPerformance endpoint, and the subtype
 * decides which metrics are filled. Basketball results (BResultEntity) choose both the endpoint
 * and the extra fields from the difficulty code of their train type. Both methods take the player
 * id from the BaseApp instance.
 */
package com.bravalin.insaitjoyball.modules.train.helper;

import android.content.Context;
import android.text.TextUtils;

import com.bravalin.insait.httpclient.ErrorCode;
import com.bravalin.insait.httpclient.HttpApiClient;
import com.bravalin.insait.httpclient.handler.ApiResponseHandler;
import com.bravalin.insaitbasketball.httpclient.BHttpTypeUtil;
import com.bravalin.insaitbasketball.modules.history.BResultEntity;
import com.bravalin.insaitbasketball.modules.train.entity.ShootTrainEntity;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.google.gson.JsonObject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActivityDataUploadHelper {

    /**
     * Callback for an upload: it gets the succeeded flag from the HTTP response, or false when a
     * basketball result has no endpoint for its difficulty code.
     */
    public interface UploadHelperLinsenter {
        void completionBlock(boolean succeeded);
    }

    /**
     * The entity must be non-null because getId() is called on it. An entity that is not one of
     * the three known subtypes is still posted, with every metric left at zero.
     */
    public static void uploadTrainData(Context ctx, TrainEntity entity, int activityId, final UploadHelperLinsenter block) {
        // With activityId 12 this gives "joy-club/football/activities/12/skillPerformance".
        String endpoint = String.format("joy-club/football/activities/%s/skillPerformance", String.valueOf(activityId));
        String playerID = BaseApp.getInstance().getUserId_2();
        int counts = 0;
        int fluency = 0;
        float frequency = 0.0f;
        float rotationSpeed = 0.0f;
        int tipNumber = 0;
        // Each subtype fills only the metrics it has. A RookieEntity sends counts and fluency and
        // leaves frequency, dropCount and rotate at zero.
        if (entity instanceof RookieEntity) {
            counts = ((RookieEntity) entity).getCounts();
            fluency = ((RookieEntity) entity).getFluency();
        }else if (entity instanceof AdvancedEntity) {
            AdvancedEntity advancedEntity = (AdvancedEntity) entity;
            counts = advancedEntity.getCounts();
            fluency = advancedEntity.getFluency();
            // Spin speed is sent as "rotate" and bounce counts are sent as "dropCount".
            rotationSpeed = advancedEntity.getSpinSpeed();
            tipNumber = advancedEntity.getBounceCounts();
        }else if (entity instanceof ExpertEntity) {
            ExpertEntity expertEntity = (ExpertEntity) entity;
            counts = expertEntity.getCounts();
            fluency= expertEntity.getFluency();
            frequency = expertEntity.getFrequency();

        }

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activityId", activityId);
            jsonObject.put("playerId", playerID);
            jsonObject.put("trainingId", entity.getId());
            jsonObject.put("count", counts);
            jsonObject.put("frequency", frequency);
            jsonObject.put("fluency", fluency);
            jsonObject.put("dropCount", tipNumber);
            jsonObject.put("rotate", rotationSpeed);
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        HttpApiClient.postByAccessToken(ctx, endpoint, jsonObject, new ApiResponseHandler(){

            @Override
            public void onResponse(boolean succeeded, JsonObject object, ErrorCode errorCode) {
                // Runs the base handler's handling before the result goes to the caller.
                super.onResponse(succeeded, object, errorCode);

                // Callers may pass null when they need no notification.
                if (block != null) {
                    block.completionBlock(succeeded);
                }
            }
        });
    }

    /**
     * The shared fields are put first, and then the difficulty code adds its own fields. For
     * example, code 5 posts to shootingPerformance with one entry per shot.
     */
    public static void uploadBasketballTrainData(Context ctx, BResultEntity entity, int activityId, final UploadHelperLinsenter block) {
        // Stays empty when the difficulty code is not 4, 5, 6 or 7, and no request is made in that
        // case.
        String endpoint = "";
        String playerID = BaseApp.getInstance().getUserId_2();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("activityId", activityId);
            jsonObject.put("playerId", playerID);
            jsonObject.put("trainingId", entity.getId());
            jsonObject.put("type", BHttpTypeUtil.typeWithETrainType(entity.getTrainType()));
            jsonObject.put("score", entity.score);
            jsonObject.put("startTime", entity.startTime);
            jsonObject.put("power", entity.strength);
            // Endpoint and fields depend on the difficulty code of the train type
            switch (entity.getTrainType().difficulty) {
                case 4: {
                    endpoint = "joy-club/basketball/activities/"+ activityId +"/skillPerformance";
                    // Only skill uploads (code 4) include a mode, taken from the train time type.
                    jsonObject.put("mode", BHttpTypeUtil.modeWithETime(entity.getTrainTimeType()));
                    jsonObject.put("count", entity.count);
                    jsonObject.put("frequency", entity.frequency);
                    jsonObject.put("fluency", entity.fluency);
                }
                    break;
                case 7: {
                    endpoint = "joy-club/basketball/activities/"+ activityId +"/starPerformance";
                    jsonObject.put("completion", entity.completeness);
                    jsonObject.put("matching", entity.likeness);
                    jsonObject.put("coherence", entity.smoothness);
                }
                    break;
                case 5: {
                    endpoint = "joy-club/basketball/activities/"+ activityId +"/shootingPerformance";
                    jsonObject.put("totalCount", entity.count);
                    jsonObject.put("hitCount", entity.hitCount);
                    jsonObject.put("hitRate", entity.hitRate);
                    JSONArray shootArray = new JSONArray();
                    // For code 5, shootingDetails must be non-null. The array has one object per
                    // element, in list order.
                    for (int i =0 ; i < entity.shootingDetails.size(); i ++) {
                        ShootTrainEntity ste = entity.shootingDetails.get(i);
                        JSONObject shootObject = new JSONObject();
                        // Each shot takes trainingId from the entity field, while the top-level
                        // trainingId comes from getId().
                        shootObject.put("trainingId", entity.trainingId);
                        shootObject.put("shotSeq", ste.getRound());
                        shootObject.put("angle", ste.getAngle());
                        shootObject.put("power", ste.getStrength());
                        shootObject.put("spinSpeed", ste.getSpinSpeed());
                        shootObject.put("shotMade", ste.getHit());
                        shootArray.put(shootObject);
                    }
                    jsonObject.put("shootingDetails", shootArray);
                }
                    break;
                case 6: {
                    endpoint = "joy-club/basketball/activities/"+ activityId +"/rhythmPerformance";
                    jsonObject.put("okNum", entity.okNum);
                    jsonObject.put("perfectNum", entity.perfectNum);
                    jsonObject.put("missNum", entity.missNum);
                    jsonObject.put("topCombo", entity.maxCombo);
                }
                    break;
            }
        } catch (JSONException exception) {
            exception.printStackTrace();
        }

        // Reports failure right away instead of posting to an empty path.
        if (TextUtils.isEmpty(endpoint)) {
            if (block != null) {
                block.completionBlock(false);
            }
            return;
        }

        HttpApiClient.postByAccessToken(ctx, endpoint, jsonObject, new ApiResponseHandler(){

            @Override
            public void onResponse(boolean succeeded, JsonObject object, ErrorCode errorCode) {
                super.onResponse(succeeded, object, errorCode);

                // Forwards the response flag unchanged.
                if (block != null) {
                    block.completionBlock(succeeded);
                }
            }
        });
    }
}
