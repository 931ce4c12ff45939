/*
 * Stores rookie training results in the rookie_result table and reads them back for sync, history
 * and statistics screens. Writes use an update-then-insert pattern keyed on id. Their column
 * values come from makeContentValues (from a RookieEntity) or makeContentValuesByModel (from a
 * sync RookieModel), layered on the base class's shared fields. Sync code pulls pending rows with
 * queryUnLoadList and later marks them with updateSyncFlag, while batch imports run inside one
 * transaction. Most queries filter by a user id taken from BaseApp or passed in, and the score
 * queries join active_score by star to aggregate per local calendar day.
 */
package com.bravalin.insaitjoyball.modules.train.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalin.insait.datasync.model.RookieModel;
import com.bravalin.insait.db.BaseResultDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AvgScore;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * All reads and writes go through the inherited mdbHelper, and the query methods name the table
 * through getTableName rather than the constant.
 */
public class RookieTrainDbHelper extends BaseResultDbHelper {

    /**
     * Used by createTable, the upgrade steps and the write methods; getTableName returns the same
     * value for reads.
     */
    protected static final String TABLE_NAME = "rookie_result";

    public RookieTrainDbHelper(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase db) {
        // Only the rookie-specific columns are listed here. id, userId, createTime, updateTime and
        // isUploaded, which the writes and queries below rely on, are not in this list. video_ids
        // and activity_id are added later by upgradeToV8 and upgradeToV10.
        db.execSQL(makeCreateTableSql(TABLE_NAME,
                "count INTEGER",
                "frequency FLOAT",
                "duration INTEGER",
                "star INTEGER",
                "fluency INTEGER",
                "model varchar(16)",
                "train_type text"));
    }

    public static void upgradeToV8(SQLiteDatabase db) {
        // Adds video_ids as a nullable text column, so rows written before this upgrade read back
        // NULL for it.
        db.execSQL(String.format("alter table %s add %s %s", TABLE_NAME, "video_ids", "text"));
    }

    public static void upgradeToV10(SQLiteDatabase db) {
        db.execSQL(String.format("alter table %s add %s %s", TABLE_NAME, "activity_id", "text"));
    }

    /**
     * Tries an update by entity.id first and inserts only when no row matched. It returns 0 when
     * an existing row was updated, otherwise whatever mdbHelper.insert returns. The content values
     * are built once inside update and again here for the insert.
     */
    public long insert(RookieEntity entity, boolean isUpdateAuto) {
        final int count = update(entity, isUpdateAuto);
        if (count == 0) {
            ContentValues values = makeContentValues(entity, isUpdateAuto);
            return mdbHelper.insert(TABLE_NAME, values);
        }
        return 0L;
    }

    /**
     * Overwrites every column produced by makeContentValues on the row whose id equals entity.id
     * and returns the affected row count, 0 when the id is not yet stored.
     */
    public int update(RookieEntity entity, boolean isUpdateAuto) {
        ContentValues values = makeContentValues(entity, isUpdateAuto);
        String where = "id=?";
        String[] whereArgu = new String[]{entity.id};
        return mdbHelper.update(TABLE_NAME, values, where, whereArgu);
    }

    public void updateSyncFlag(List<RookieModel> list, boolean isUploaded) {
        // All rows are updated inside one transaction and stamped with the same updateTime, so a
        // batch of three models shares one timestamp. Models whose id has no row are passed over
        // without error, because their update simply affects zero rows.
        mdbHelper.beginTransaction();
        long currentTimeMillis = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        for (RookieModel model : list) {
            // One ContentValues object is reused for every model, so it is cleared at the start of
            // each pass.
            values.clear();
            values.put("updateTime", currentTimeMillis);
            values.put("isUploaded", isUploaded ? 1 : 0);
            String where = "id=?";
            String[] whereArgu = new String[]{model.id};
            mdbHelper.update(TABLE_NAME, values, where, whereArgu);
        }
        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }

    public void insertByModels(List<RookieModel> list) {
        // A null or empty list returns at once without opening a transaction.
        if (list != null && !list.isEmpty()) {
            mdbHelper.beginTransaction();
            boolean isUpdateAuto = true;
            long currentTimeMillis = System.currentTimeMillis();
            for (RookieModel model : list) {
                // Each model's createTime is overwritten with the current time before writing, so
                // every row in one batch carries the import time, not the time the model came in
                // with.
                model.createTime = currentTimeMillis;
                insertByModel(model, isUpdateAuto);
            }
            mdbHelper.setTransactionSuccessful();
            mdbHelper.endTransaction();
        }
    }

    /**
     * Same upsert as insert but fed from a RookieModel: it updates by model.id, inserts only when
     * zero rows matched, and returns 0 after an update.
     */
    public long insertByModel(RookieModel model, boolean isUpdateAuto) {
        final int count = updateByModel(model, isUpdateAuto);
        if (count == 0) {
            ContentValues values = makeContentValuesByModel(model, isUpdateAuto);
            return mdbHelper.insert(TABLE_NAME, values);
        }
        return 0L;
    }

    /**
     * Writes only the columns that makeContentValuesByModel fills. video_ids is not among them, so
     * an update through this path keeps the row's existing video_ids.
     */
    public int updateByModel(RookieModel model, boolean isUpdateAuto) {
        ContentValues values = makeContentValuesByModel(model, isUpdateAuto);
        String where = "id=?";
        String[] whereArgu = new String[]{model.id};
        return mdbHelper.update(TABLE_NAME, values, where, whereArgu);
    }

    /**
     * Returns null when the cursor is null or no row has this id; if several rows share the id,
     * only the first is read.
     */
    public RookieEntity queryEntityById(String id) {
        String selection = "id = ? ";
        String[] selectArgu = {id};
        RookieEntity entity = null;
        Cursor cursor = mdbHelper.query(getTableName(), null, selection, selectArgu, null, null, null);
        if (cursor == null) {
            return entity;
        }
        try {
            if (cursor.moveToFirst()) {
                entity = new RookieEntity();
                entity.resolveCour(cursor);
            }
        } finally {
            cursor.close();
        }
        return entity;
    }


    /**
     * Returns up to load_train_num rows of the current user with isUploaded = 0, oldest updateTime
     * first, so repeated sync rounds work through the backlog in write order.
     */
    public List<RookieModel> queryUnLoadList(int load_train_num, String trainTypes) {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select * ");
        stringBuffer.append("from ");
        stringBuffer.append(getTableName() + " ");
        stringBuffer.append("where userId = ? ");
        // trainTypes is spliced into in(...) exactly as given, so it must already be a
        // comma-separated list of quoted SQL literals; an empty value drops the type filter
        // entirely.
        if(!TextUtils.isEmpty(trainTypes)){
            stringBuffer.append("and " + RookieTrainTable.train_type + " in(" + trainTypes + ") ");
        }
        stringBuffer.append("and isUploaded = 0 ")
                .append("order by updateTime asc limit 0," + load_train_num + "");

        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs);
        List<RookieModel> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    RookieModel model = new RookieModel();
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
     * Reports the newest non-zero updateTime among the current user's rows, optionally limited to
     * trainTypes as in queryUnLoadList; returns 0 when no row qualifies or the cursor is null.
     */
    public long queryLastUpdateTime(String trainTypes) {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select * ");
        stringBuffer.append("from ");
        stringBuffer.append(getTableName() + " ");
        stringBuffer.append("where userId = ? ");
        if(!TextUtils.isEmpty(trainTypes)){
            stringBuffer.append("and " + RookieTrainTable.train_type + " in(" + trainTypes + ") ");
        }
        stringBuffer.append("and updateTime > 0 ")
                .append("order by updateTime desc limit 0,1");

        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs);
        long time = 0;
        if (cursor == null) {
            return time;
        }
        try {
            if (cursor.moveToFirst()) {
                // The limit of one row means this loop body runs at most once.
                do {
                    time = cursor.getLong(cursor.getColumnIndex("updateTime"));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return time;
    }

    /**
     * Returns the user's five rows with the highest count for one model value given as TimeType,
     * built as RookieEntity objects but typed as TrainEntity; rows tied on count come back in no
     * set order.
     */
    public List<TrainEntity> queryBestFiveList(String userId, String TimeType) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select * from ")
                .append(getTableName() + " ")
                .append("where " + RookieTrainTable.model + " = ? and userId = ? ")
                .append("order by ")
                .append(RookieTrainTable.count + " desc ")
                .append("limit 0,5 ");
        String[] selectionArgs = {String.valueOf(TimeType), String.valueOf(userId)};
        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs);
        List<TrainEntity> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    RookieEntity entity = new RookieEntity();
                    entity.resolveCour(cursor);
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Loads a row whose count equals the user's highest count. TimeType filters on the model
     * column and trainType on train_type, and each filter is added to the subquery and to the outer
     * query only when it is
     * non-empty. When nothing matches, an empty RookieEntity comes back, never null.
     */
    public RookieEntity queryMaxValue(String trainType, String TimeType) {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer stringBuffer = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        stringBuffer.append(RookieTrainTable.count + "=( select max(count) from ")
                .append(getTableName() + " ")
                .append("where userId = ? ");
        selectionArgs.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(TimeType)) {
            stringBuffer.append("and " + RookieTrainTable.model + " = ? ");
            selectionArgs.add(TimeType);
        }
        if (!TextUtils.isEmpty(trainType)) {
            stringBuffer.append("and " + RookieTrainTable.train_type + " = ? ");
            selectionArgs.add(trainType);
        }
        // Copies everything after the first "where " to reuse as the outer filter. With both
        // filters set this is "userId = ? and model = ? and train_type = ? ", and it is appended
        // after the closing parenthesis.
        String filter = stringBuffer.substring(stringBuffer.indexOf("where ") + "where ".length());
        stringBuffer.append(" ) and ").append(filter);
        // The filter text now appears twice, so the arguments are repeated in the same order. For
        // example, [user, mode, type] becomes [user, mode, type, user, mode, type].
        selectionArgs.addAll(new ArrayList<>(selectionArgs));
        // The selection reads "count = (select max(count) ... ) and userId = ? ...", and when
        // several rows share the maximum only the first is read.
        Cursor cursor = mdbHelper.query(getTableName(), null, stringBuffer.toString(),
                selectionArgs.toArray(new String[0]), null, null, null);
        RookieEntity entity = new RookieEntity();
        if (cursor == null) {
            return entity;
        }
        try {
            if (cursor.moveToFirst()) {
                entity.resolveCour(cursor);
            }
        } finally {
            cursor.close();
        }
        return entity;
    }


    /**
     * Counts the user's rows for each star value 1, 2 and 3 and returns them in a three-slot
     * array: index 0 holds the one-star count, index 1 the two-star count and index 2 the
     * three-star count.
     */
    public int[] queryStarsNumberList(String userId, String trainTpye) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select count(" + RookieTrainTable.star + "),star as star_number from ")
                .append(getTableName() + " ")
                .append("where " + RookieTrainTable.star + " in(1,2,3) and userId = ? ")
                .append("group by ")
                .append(RookieTrainTable.star + " ");

        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs);
        int[] starNumber = new int[3];
        if (cursor == null) {
            return starNumber;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column 1 is the star value and column 0 its count, so a group with star 3
                    // and 4 rows sets starNumber[2] = 4; star values with no rows stay 0.
                    starNumber[cursor.getInt(1) - 1] = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return starNumber;
    }

    /**
     * Returns the distinct day starts of the user's rows whose createTime lies between startTime
     * and endTime, both ends inclusive as SQL between is.
     */
    public List<Long> queryBetweenTime(String userId, long startTime, long endTime) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select createTime ")
                .append("from ")
                .append(getTableName() + " ")
                .append("where createTime between " + startTime + "  and  " + endTime + " and userId = ? ");

        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs);
        List<Long> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Rows on the same day map to the same value, so the contains check keeps one
                    // entry per day, in the order the cursor first meets it.
                    long time = TimeUtil.getToDayStart(cursor.getLong(cursor.getColumnIndex("createTime")));
                    if (!list.contains(time)) {
                        list.add(time);
                    }

                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Builds one HistoryEntity per row of the user in the inclusive createTime range. It turns the
     * stored train_type and model strings back into enums and resolves the train's label resource
     * to text through the given context.
     */
    public List<HistoryEntity> queryListBetweenTime(Context context, String userId, long startTime, long endTime) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select * ")
                .append("from ")
                .append(getTableName() + " ")
                .append("where createTime between " + startTime + "  and  " + endTime + " and userId = ? ");

        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs);
        List<HistoryEntity> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    String strdataType = cursor.getString(cursor.getColumnIndex(RookieTrainTable.train_type));
                    String strTimeType = cursor.getString(cursor.getColumnIndex(RookieTrainTable.model));
                    String videoIds = cursor.getString(cursor.getColumnIndex(RookieTrainTable.video_ids));


                    // The strings written by makeContentValues are the enums' toString values, and
                    // the lookup methods here turn them back into the enum constants.
                    ETrainType eTrainType = ETrainType.getTrainTypeByName(strdataType);
                    ETrainTimeType trainTimeType = ETrainTimeType.getTrainTimeTypeByName(strTimeType);

                    HistoryEntity entity = new HistoryEntity(eTrainType, trainTimeType);
                    entity.trainName = context.getResources().getString(eTrainType.labelRes);
                    entity.uuid = cursor.getString(cursor.getColumnIndex("id"));
                    entity.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    entity.trainValue = cursor.getInt(cursor.getColumnIndex(RookieTrainTable.count));
                    entity.starNumber = cursor.getInt(cursor.getColumnIndex(RookieTrainTable.star));
                    entity.videoIds = videoIds;
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 查询总的训练总条目
     * @param userId
     * @return
     */
    public int queryAllCount(String userId) {
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("select count(id) ")
                .append("from ")
                .append(getTableName() + " ")
                .append("where userId = ? ");
        String[] selectionArgs = {String.valueOf(userId)};
        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs);
        // count(id) yields exactly one row, so the loop reads a single value; 0 is returned when
        // the cursor is null.
        int count = 0;
        if (cursor == null) {
            return count;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    count = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return count;
    }

    /**
     * Averages active_score over the user's rows for each local calendar day, keyed by the date as
     * yyyy-MM-dd, and covers the ten latest days that have rows, optionally for one train type.
     */
    public HashMap<String, Float> queryAvgCountBy(String trainType) {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer stringBuffer = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        // createTime is in milliseconds, so it is divided by 1000 before SQLite's unixepoch
        // conversion. The left join keeps rows whose star has no difficulty-1 entry in
        // active_score, and avg skips their NULL score.
        stringBuffer
                .append("select ")
                .append("avg(active_score.active_score) as avgScore ")
                .append(",strftime('%Y-%m-%d',datetime(rookie_result.createTime / 1000, 'unixepoch', 'localtime')) as format_date ")
                .append("from rookie_result ")

                .append("left join active_score on active_score.difficulty = 1 and active_score.star = rookie_result.star ")

                .append("where rookie_result.userId = ? ");
        selectionArgs.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(trainType)) {
            stringBuffer.append("and rookie_result.train_type = ? ");
            selectionArgs.add(trainType);
        }
        stringBuffer.append("group by ")
                .append("strftime('%Y-%m-%d',datetime(rookie_result.createTime / 1000,'unixepoch', 'localtime')) ")
                .append("order by format_date desc ")
                .append("limit 0,10");

        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs.toArray(new String[0]));
        // A HashMap does not keep the newest-first order of the query, so callers receive the days
        // unordered.
        HashMap<String, Float> hashMap = new HashMap<String, Float>();
        if (cursor == null) {
            return hashMap;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    float avg = cursor.getFloat(cursor.getColumnIndex("avgScore"));
                    String format_date = cursor.getString(cursor.getColumnIndex("format_date"));
                    Logger.d("========", "format_date=" + format_date + "avg=" + avg);
                    hashMap.put(format_date, avg);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return hashMap;
    }

    /**
     * Uses the same day grouping, join and ten-day limit as queryAvgCountBy. For each day it
     * returns the sum of the matched scores and the number of rows that found a score.
     */
    public HashMap<String, AvgScore> queryAvgScoreByType(String trainType) {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer stringBuffer = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        stringBuffer.append("select ")
                .append("sum(active_score.active_score) as sumScore ")
                .append(",strftime('%Y-%m-%d',datetime(rookie_result.createTime / 1000, 'unixepoch', 'localtime')) as format_date ")
                .append(",count(active_score.active_score) as sumCount ")
                .append("from rookie_result ")

                .append("left join active_score on active_score.difficulty = 1 and active_score.star = rookie_result.star ")

                .append("where rookie_result.userId = ? ");
        selectionArgs.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(trainType)) {
            stringBuffer.append("and rookie_result.train_type = ? ");
            selectionArgs.add(trainType);
        }
        stringBuffer.append("group by ")
                .append("strftime('%Y-%m-%d',datetime(rookie_result.createTime / 1000,'unixepoch', 'localtime')) ")
                .append("order by format_date desc ")
                .append("limit 0,10");


        Cursor cursor = mdbHelper.rawQuery(stringBuffer.toString(), selectionArgs.toArray(new String[0]));
        HashMap<String, AvgScore> hashMap = new HashMap<String, AvgScore>();
        if (cursor == null) {
            return hashMap;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    AvgScore score = new AvgScore();
                    // sumCount counts only non-NULL joined scores, so sumScore divided by sumCount
                    // gives the mean of matched rows. For example, scores 3 and 5 give sumScore 8
                    // and sumCount 2, a mean of 4.
                    score.sumScore = cursor.getInt(cursor.getColumnIndex("sumScore"));
                    String format_date = cursor.getString(cursor.getColumnIndex("format_date"));
                    score.sumCount = cursor.getInt(cursor.getColumnIndex("sumCount"));
                    Logger.d("========", "format_date=" + format_date + "sumScore=" + score.sumScore + " count=" + score.sumCount);
                    hashMap.put(format_date, score);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return hashMap;
    }


    /**
     * Layers the rookie columns over the shared fields from the base class; mode and type are
     * stored exactly as the sync model carries them.
     */
    private ContentValues makeContentValuesByModel(RookieModel model, boolean isUpdateAuto) {
        ContentValues values = super.makeContentValuesByModel(model, isUpdateAuto);
        values.put(RookieTrainTable.count, model.counts);
        values.put(RookieTrainTable.frequency, model.frequency);
        values.put(RookieTrainTable.duration, model.duration);
        values.put(RookieTrainTable.star, model.stars);
        values.put(RookieTrainTable.model, model.mode);
        values.put(RookieTrainTable.fluency, model.fluency);
        values.put(RookieTrainTable.train_type, model.type);
        values.put(RookieTrainTable.activity_id, model.activityId);
        return values;
    }

    /**
     * Stores the time type and train type as their enum toString values, which
     * queryListBetweenTime maps back with the lookup methods.
     */
    protected ContentValues makeContentValues(RookieEntity entity, boolean isUpdateAuto) {
        ContentValues values = super.makeContentValues(entity, isUpdateAuto);
        values.put(RookieTrainTable.count, entity.getCounts());
        values.put(RookieTrainTable.frequency, entity.getFrequency());
        values.put(RookieTrainTable.duration, entity.getDurationTime());
        values.put(RookieTrainTable.star, entity.getStar());
        values.put(RookieTrainTable.model, entity.getTrainTimeType().toString());
        values.put(RookieTrainTable.fluency, entity.getFluency());
        values.put(RookieTrainTable.train_type, entity.getTrainType().toString());
        values.put(RookieTrainTable.video_ids, entity.getVideoIds());
        values.put(RookieTrainTable.activity_id, entity.getActivityId());
        return values;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    /**
     * Column names used in the SQL strings and content values; each must match a column made by
     * createTable or an upgrade step.
     */
    private static class RookieTrainTable {
        protected static final String count = "count";
        protected static final String frequency = "frequency";
        protected static final String duration = "duration";
        protected static final String star = "star";
        protected static final String model = "model";
        protected static final String fluency = "fluency";
        protected static final String train_type = "train_type";
        protected static final String video_ids = "video_ids";
        protected static final String activity_id = "activity_id";
    }
}
