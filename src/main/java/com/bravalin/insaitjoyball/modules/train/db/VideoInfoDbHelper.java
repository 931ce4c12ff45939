/*
 * Links each training to its recorded video in the video_info table, together with the video's
 * state, train type, time type and device type. Writes build their values in
 * makeModelContentValues and upsert by id through insert, which tries update first. Lookups go by
 * video_id or train_id. queryAllList lists the current user's videos for one device type, keeping
 * only those whose file still exists and ordering them newest first.
 */
package com.bravalin.insaitjoyball.modules.train.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalin.insait.db.BaseResultDbHelper;
import com.bravalin.insait.modules.home.common.EDeviceType;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.history.ui.stickytitlerecyclerview.VideoInfoEntity;
import com.bravalin.insaitjoyball.modules.train.entity.TrainVideoModel;
import com.bravalin.insaitjoyball.utils.FileUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

public class VideoInfoDbHelper extends BaseResultDbHelper {
    public final static String TAG = "VideoInfoDbHelper";
    public static final String TABLE_NAME = "video_info";
    public static final String COL_VIDEO_ID = "video_id";
    public static final String COL_STATE = "video_state";
    public static final String COL_TIME_TYPE = "time_type";
    public static final String COL_TRAIN_ID = "train_id";
    public static final String COL_TRAIN_TYPE = "train_type";
    public static final String COL_DEVICE_TYPE = "device_type";
    /**
     * Used by stringToDate; the pattern holds only a date, so parsed values fall on midnight in
     * the default time zone.
     */
    SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

    public VideoInfoDbHelper(Context context) {
        super(context);
    }

    /**
     * train_type, time_type and device_type are not created here; they exist only after
     * upgradeToV9, upgradeToV12 and upgradeToV13 have run.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(makeCreateTableSql(TABLE_NAME,
                COL_VIDEO_ID + " text",
                COL_TRAIN_ID + " text",
                COL_STATE + " INTEGER"));
    }

    public static void upgradeToV9(SQLiteDatabase db) {
        db.execSQL(String.format("alter table %s add %s %s", TABLE_NAME, COL_TRAIN_TYPE, "text"));
    }

    public static void upgradeToV12(SQLiteDatabase db) {
        db.execSQL(String.format("alter table %s add %s %s", TABLE_NAME, COL_TIME_TYPE, "text"));
    }

    public static void upgradeToV13(SQLiteDatabase db) {
        db.execSQL(String.format("alter table %s add %s %s", TABLE_NAME, COL_DEVICE_TYPE, "text"));
    }

    /**
     * Builds the values once and reuses them for the insert when the update by model.id touched no
     * row; returns 0 after an update.
     */
    public long insert(TrainVideoModel model) {
        ContentValues values = makeModelContentValues(model);
        final int count = update(values, model.id);
        if (count == 0) {
            return mdbHelper.insert(TABLE_NAME, values);
        }
        return 0L;
    }

    public long update(TrainVideoModel model) {
        ContentValues values = makeModelContentValues(model);
        return update(values, model.id);
    }

    /**
     * Deletes by id when the model has one, otherwise by video_id, which removes every row sharing
     * that video; the result is whatever mdbHelper.delete reports.
     */
    public long deleteAllByModel(TrainVideoModel model) {
        String whereClause;
        String[] whereArgs;
        if (TextUtils.isEmpty(model.id)) {
            whereClause = COL_VIDEO_ID + " =? ";
            whereArgs = new String[]{model.videoId};
        } else {
            whereClause = "id =? ";
            whereArgs = new String[]{model.id};
        }
        return mdbHelper.delete(TABLE_NAME,
                whereClause,
                whereArgs);
    }

    /**
     * Applies the values to the row whose id equals updateId and returns the number of rows
     * changed, 0 when none has that id.
     */
    public int update(ContentValues values, String updateId) {
        String where = "id=? ";
        String[] whereArgu = new String[]{updateId};
        return mdbHelper.update(TABLE_NAME, values, where, whereArgu);
    }

    /**
     * Looks up by video_id rather than by the id key and returns the first matching row, or null
     * when there is none.
     */
    public TrainVideoModel queryModelById(String video_id) {
        String selection = COL_VIDEO_ID + " = ? ";
        String[] selectArgu = {
                video_id
        };
        TrainVideoModel model = null;
        Cursor cursor = mdbHelper.query(getTableName(), null, selection, selectArgu, null, null, null);
        if (cursor == null) {
            return model;
        }
        try {
            if (cursor.moveToFirst()) {
                model = new TrainVideoModel();
                model.resolveCour(cursor);
            }
        } finally {
            cursor.close();
        }
        return model;
    }

    /**
     * Returns the video_id of the first row for this training, or null when no row exists or the
     * cursor is null.
     */
    public String queryVideoId(String trainId) {
        String selection = COL_TRAIN_ID + " = ? ";
        String[] selectArgu = {
                trainId
        };
        String video_id = null;
        Cursor cursor = mdbHelper.query(getTableName(), null, selection, selectArgu, null, null, null);
        if (cursor == null) {
            return video_id;
        }
        try {
            if (cursor.moveToFirst()) {
                TrainVideoModel model = new TrainVideoModel();
                model.resolveCour(cursor);
                video_id = model.videoId;
            }
        } finally {
            cursor.close();
        }
        return video_id;
    }


    public List<TrainVideoModel> queryModelAll() {
        Cursor cursor = mdbHelper.query(getTableName(), null, null, null, null, null, null);
        List<TrainVideoModel> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    TrainVideoModel model = new TrainVideoModel();
                    model.resolveCour(cursor);
                    list.add(model);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * deviceType must be non-null because its toString is a query argument. Rows written without a
     * train type have no device_type and never match.
     */
    public List<VideoInfoEntity> queryAllList(EDeviceType deviceType) {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select *,strftime('%Y-%m-%d',datetime(video_info.createTime / 1000, 'unixepoch', 'localtime')) as format_date ")
                .append("from ").append(getTableName() + " ")
                .append("where userId = ? ")
                .append("and " + COL_DEVICE_TYPE + " = ? ")
                .append("order by ")
                .append("createTime desc ");

        String[] selectionArgs = {String.valueOf(userId), deviceType.toString()};
        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs);
        List<VideoInfoEntity> entityList = new ArrayList<>();
        if (cursor == null) {
            return entityList;
        }
        HashMap<String, List<VideoInfoEntity>> hashMap = new HashMap<>();
        try {
            if (cursor.moveToFirst()) {
                // The directory is read once per call, and each videoId is appended to it as a
                // file name to test for existence.
                String rootPath = FileUtils.getDirByType(3);
                do {
                    VideoInfoEntity entity = new VideoInfoEntity();
                    entity.resolveCour(cursor);
                    // only keep entries whose video file is still on disk
                    if (FileUtils.isFileExist(rootPath + entity.videoId)) {
                        entityList.add(entity);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        // Orders by createTime descending by comparing other against item; items created at 100
        // and 200 come out as 200, then 100.
        Collections.sort(entityList, new Comparator<VideoInfoEntity>() {
            @Override
            public int compare(VideoInfoEntity item, VideoInfoEntity other) {
                return Long.compare(other.createTime, item.createTime);
            }
        });
        return entityList;
    }

    /**
     * Returns epoch milliseconds for a yyyy-MM-dd string, or 0 when parsing fails, including for
     * null input.
     */
    public long stringToDate(String strTime) {
        try {
            return formatter.parse(strTime).getTime();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    /**
     * Every write sets updateTime to now and isUploaded to 0, so updating an existing row marks it
     * as not uploaded again.
     */
    public ContentValues makeModelContentValues(TrainVideoModel model) {
        ContentValues values = new ContentValues();
        values.put("createTime", model.createTime);
        values.put("updateTime", System.currentTimeMillis());
        values.put("isUploaded", 0);
        values.put("userId", model.userId);
        values.put("id", model.id);

        values.put(COL_VIDEO_ID, model.videoId);
        values.put(COL_TRAIN_ID, model.trainId);
        values.put(COL_STATE, model.state);
        // train_type and device_type are written only when a train type exists, so an update
        // without one leaves those columns unchanged; device_type comes from the train type's
        // deviceType.
        if (model.getTrainType() != null) {
            values.put(COL_TRAIN_TYPE, model.getTrainType().toString());
            values.put(COL_DEVICE_TYPE, model.getTrainType().deviceType.toString());
        }
        // time_type follows the same rule: it is written only when present and otherwise kept as
        // stored.
        if (model.getTimeType() != null) {
            values.put(COL_TIME_TYPE, model.getTimeType().toString());
        }
        return values;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
