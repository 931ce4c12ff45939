/*
 * Stores and reads expert-mode training results in the expert_result table, building on a base
 * class that supplies the shared columns, the mdbHelper database handle and the base content-value
 * builders. Results come in either as local ExpertEntity objects or as synced ExpertModel lists.
 * Both paths try an update by id first and insert only when no row changed, so saving the same id
 * twice keeps one row. Sync code reads pending rows with queryUnLoadList, marks them with
 * updateSyncFlag, and uses queryLastUpdateTime for the newest updateTime held for the current
 * user. The other queries feed history and statistics: best results, star counts, trained days,
 * and per-day scores joined with active_score.
 */
package com.bravalin.insaitjoyball.modules.train.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalin.insait.datasync.model.ExpertModel;
import com.bravalin.insait.db.BaseResultDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AvgScore;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class ExpertTrainDbHelper extends BaseResultDbHelper {


    /**
     * Shared by createTable, both upgrade steps and getTableName, but the two per-day score
     * queries spell expert_result literally in their SQL, so renaming the table means editing
     * those strings too.
     */
    protected static final String TABLE_NAME = "expert_result";

    public ExpertTrainDbHelper(Context context) {
        super(context);
    }

    /**
     * Creates the table from the base column set plus the expert columns listed here; video_ids
     * and activity_id are not part of this list and are only added by upgradeToV8 and
     * upgradeToV10.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(makeCreateTableSql(TABLE_NAME
                , "count INTEGER"       //训练个数
                , "frequency FLOAT"     //训练频率
                , "duration INTEGER"    //训练时长
                , "star INTEGER"        //星级
                , "fluency INTEGER"     //流畅度
                , "model varchar(16)"   //训练时间模式
                , "train_type text"));  //训练项
    }

    /**
     * Adds the video_ids column that makeContentValues writes and queryListBetweenTime reads;
     * SQLite rejects ADD for a column that already exists, so this must not run twice on one
     * database.
     */
    public static void upgradeToV8(SQLiteDatabase db) {
        db.execSQL(String.format("alter table %s add %s %s", TABLE_NAME, "video_ids", "text"));
    }
    /**
     * Adds activity_id, which both content-value builders write; like upgradeToV8 it cannot be
     * repeated on a database that already has the column.
     */
    public static void upgradeToV10(SQLiteDatabase db) {
        db.execSQL(String.format("alter table %s add %s %s", TABLE_NAME, "activity_id", "text"));
    }

    /**
     * 保存数据库（已存在则更新）
     */
    public long insert(ExpertEntity expertEntity, boolean isLocalData) {
        long insertId = 0;
        // An update is tried first and a row is inserted only when zero rows matched the id, so
        // the returned id stays 0 whenever an existing row was overwritten.
        if (update(expertEntity, isLocalData) == 0) {
            insertId = mdbHelper.insert(TABLE_NAME, makeContentValues(expertEntity, isLocalData));
        }
        return insertId;
    }

    /**
     * 更新db数据
     */
    public int update(ExpertEntity expertEntity, boolean isLocalData) {
        // Rewrites every column produced by makeContentValues on the row with the entity's id and
        // returns the number of rows changed; insert treats 0 as meaning the id is new.
        ContentValues values = makeContentValues(expertEntity, isLocalData);
        String whereClause = "id=?";
        String[] whereArgs = new String[]{expertEntity.id};
        return mdbHelper.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * 更新上传标记
     */
    public void updateSyncFlag(List<ExpertModel> list, boolean isUploaded) {
        // All updates share one transaction so a batch is marked together, and the single
        // ContentValues is cleared and refilled for each model; ids with no row simply update
        // nothing.
        mdbHelper.beginTransaction();
        ContentValues values = new ContentValues();
        // Taken once, so every row in the batch gets the same updateTime; refreshing it here also
        // moves these rows in the updateTime ordering that queryUnLoadList and queryLastUpdateTime
        // rely on.
        long time = System.currentTimeMillis();
        for (ExpertModel model : list) {
            values.clear();
            values.put("updateTime", time);
            values.put("isUploaded", isUploaded ? 1 : 0);
            String whereClause = "id=?";
            String[] whereArgs = new String[]{model.id};
            mdbHelper.update(TABLE_NAME, values, whereClause, whereArgs);
        }
        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }

    public void insertByModels(List<ExpertModel> list) {
        // A null or empty list returns before any transaction is opened.
        if (list == null || list.isEmpty()) {
            return;
        }
        mdbHelper.beginTransaction();
        // Every model's createTime is overwritten with this one save time before its row is
        // written, and each row is saved with isLocalData set to true.
        long time = System.currentTimeMillis();
        for (ExpertModel model : list) {
            model.createTime = time;
            insertByModel(model, true);
        }
        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }

    /**
     * Same upsert pattern as insert, keyed by model.id and built from makeContentValuesByModel;
     * returns 0 when an existing row was updated.
     */
    public long insertByModel(ExpertModel model, boolean isLocalData) {
        long insertId = 0;
        if (updateByModel(model, isLocalData) == 0) {
            insertId = mdbHelper.insert(TABLE_NAME, makeContentValuesByModel(model, isLocalData));
        }
        return insertId;
    }

    /**
     * Returns the number of rows changed for model.id; insertByModel inserts only when this is 0.
     */
    public int updateByModel(ExpertModel model, boolean isLocalData) {
        ContentValues values = makeContentValuesByModel(model, isLocalData);
        String whereClause = "id=?";
        String[] whereArgs = new String[]{model.id};
        return mdbHelper.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * 根据Id查询当前训练的数据
     */
    public ExpertEntity queryEntityById(String id) {
        // Returns null both when the cursor is null and when no row has this id; otherwise only
        // the first matching row is read into a new entity.
        ExpertEntity entity = null;
        String selection = "id = ? ";
        String[] agrs = {id};
        Cursor cursor = mdbHelper.query(getTableName(), null, selection, agrs, null, null, null);
        if (cursor == null) return null;
        try {
            if (cursor.moveToFirst()) {
                entity = new ExpertEntity();
                entity.resolveCour(cursor);
            }
        } finally {
            cursor.close();
        }
        return entity;
    }

    /**
     * 查询未上传的数据
     */
    public List<ExpertModel> queryUnLoadList(int pageSize, String trainTypes) {
        // Reads this user's rows that are not yet uploaded, oldest updateTime first.
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer sql = new StringBuffer();
        sql.append("select * ");
        sql.append("from ");
        sql.append(getTableName() + " ");
        sql.append("where userId = ? ");
        // trainTypes is pasted into the IN list as written, so callers must pass an SQL-ready list
        // such as 'A','B' with its quotes; a null or empty value drops the type filter.
        if (!TextUtils.isEmpty(trainTypes)) {
            sql.append("and train_type in(" + trainTypes + ") ");
        }
        sql.append("and isUploaded = 0 ");
        sql.append("order by ");
        sql.append("updateTime asc ");
        // limit 0,N means offset 0 and at most N rows, so a pageSize of 20 yields up to 20 rows;
        // repeated calls return the same first page until those rows are marked uploaded.
        sql.append("limit 0," + pageSize);
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        List<ExpertModel> list = new ArrayList<>();
        if (cursor == null) return list;
        try {
            if (cursor.moveToFirst()) {
                do {
                    ExpertModel model = new ExpertModel();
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
     * 查询当前数据库内最大的modify time
     */
    public long queryLastUpdateTime(String trainTypes) {
        // Returns the largest updateTime among this user's rows, optionally narrowed by trainTypes
        // in the same raw IN-list form as queryUnLoadList, or 0 when there are none.
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer sql = new StringBuffer();
        sql.append("select * ");
        sql.append("from ");
        sql.append(getTableName() + " ");
        sql.append("where userId = ? ");
        if (!TextUtils.isEmpty(trainTypes)) {
            sql.append("and train_type in(" + trainTypes + ") ");
        }
        sql.append("order by ");
        sql.append("updateTime desc ");
        // With descending order and one row, the first row already holds the maximum, so the loop
        // below reads at most once.
        sql.append("limit 0,1");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        if (cursor == null) return 0;
        long maxUpdateTime = 0;
        try {
            if (cursor.moveToFirst()) {
                do {
                    maxUpdateTime = cursor.getLong(cursor.getColumnIndex("updateTime"));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return maxUpdateTime;
    }

    /**
     * 查询历史数据
     */
    public List<TrainEntity> queryBestFiveList(String userId, String modeName) {
        // Picks the user's five rows with the highest count for one time mode, highest first; the
        // arguments are bound mode first and userId second to match the placeholder order.
        StringBuffer sql = new StringBuffer().append("select * ").append("from ").append(getTableName() + " ").append("where model = ")
                .append("? ").append("and userId ").append("=").append("? ").append("order by ").append("count desc ").append("limit 0,5 ");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(modeName), String.valueOf(userId)});
        List<TrainEntity> list = new ArrayList<>();
        if (cursor == null) return list;
        try {
            if (cursor.moveToFirst()) {
                do {
                    ExpertEntity entity = new ExpertEntity();
                    entity.resolveCour(cursor);
                    // ExpertEntity objects are collected as TrainEntity, so callers see the
                    // general type and must cast for expert fields.
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 查询历史数据里按trainType筛选后的最佳冠军
     */
    public ExpertEntity queryMaxValue(String typeName, String modeName) {
        // This builds only a WHERE fragment for query(). It matches this user's rows whose count
        // equals the subquery's max count for this user, both optionally narrowed by mode and type.
        // Arguments must be added in the same order as their placeholders: userId, then mode, then
        // type, first for the subquery and then for the outer filter.
        String userId = BaseApp.getInstance().getUserId_2();
        // The string becomes the WHERE clause that query() adds after selecting from the table, so
        // every row tied at the maximum count matches and only the first one returned is used.
        StringBuffer sql = new StringBuffer();
        sql.append("count");
        sql.append("=( select max(count) from ");
        sql.append(getTableName() + " ");
        sql.append("where userId = ? ");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(modeName)) {
            sql.append("and model = " + " ");
            sql.append(" ? ");
            args.add(modeName);
        }
        if (!TextUtils.isEmpty(typeName)) {
            sql.append("and train_type = " + " ");
            sql.append("? ");
            args.add(typeName);
        }
        sql.append(" ) ");
        sql.append("and userId = ? ");
        args.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(modeName)) {
            sql.append("and model = ? ");
            args.add(modeName);
        }
        if (!TextUtils.isEmpty(typeName)) {
            sql.append("and train_type = ? ");
            args.add(typeName);
        }
        Cursor cursor = mdbHelper.query(getTableName(), null, sql.toString(), args.toArray(new String[0]), null, null, null);
        // An empty ExpertEntity, never null, comes back when nothing matches or the cursor is
        // null, so callers cannot detect absence with a null check.
        ExpertEntity entity = new ExpertEntity();
        if (cursor == null) return entity;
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
     * 查询历史档案中各星级出现的个数
     */
    public int[] queryStarsNumberList(String userId, String typeName) {
        // Counts the user's rows for each star value 1 to 3, optionally for one train type,
        // grouped by star.
        StringBuffer sql = new StringBuffer()
                .append("select count(star),star as star_number ")
                .append("from ")
                .append(getTableName() + " ")
                .append("where star in(1,2,3) and userId = ? ");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(typeName)) {
            sql.append("and train_type = ? ");
            args.add(typeName);
        }
        sql.append("group by ")
                .append("star ");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), args.toArray(new String[0]));
        // Index 0 holds the number of 1-star rows, index 1 of 2-star and index 2 of 3-star; a star
        // value with no rows stays 0, so stars 3, 3 and 1 give [1, 0, 2].
        int starsNumber[] = new int[3];
        if (cursor == null) return starsNumber;
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is count(star) and column 1 is the star value; the star in(1,2,3)
                    // filter keeps star minus one within 0 to 2.
                    starsNumber[cursor.getInt(1) - 1] = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return starsNumber;
    }

    /**
     * 查询时间段内有训练记录的日期（当天零点）
     */
    public List<Long> queryBetweenTime(String userId, long startTime, long endTime) {
        // BETWEEN includes both bounds and compares them to createTime, which is stored in
        // milliseconds like the currentTimeMillis value used in insertByModels.
        StringBuffer sql = new StringBuffer().append("select " + "createTime" + " ").append("from ").append(getTableName() + " ").append("where ").append("createTime" + " between ").append(startTime).append("  and  ").append(endTime).
                append(" and userId = ? ");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        List<Long> list = new ArrayList<>();
        if (cursor == null) return list;
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Each createTime is reduced to its day start and added only if not already
                    // present, so several sessions on one day give a single entry; entries keep
                    // the cursor's order because no ORDER BY is given.
                    long createTime_toDayStart = TimeUtil.getToDayStart(cursor.getLong(cursor.getColumnIndex("createTime")));
                    if (!list.contains(createTime_toDayStart)) {
                        list.add(createTime_toDayStart);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 查询时间段内的训练记录
     */
    public List<HistoryEntity> queryListBetweenTime(Context mContext, String userId, long startTime, long endTime) {
        // Same inclusive millisecond range and user filter as queryBetweenTime, but every matching
        // row becomes a full history entry.
        StringBuffer sql = new StringBuffer().append("select * ").append("from ").append(getTableName() + " ").append("where ").append("createTime" + " between ").append(startTime).append("  and  ").append(endTime).append(" and userId = ? ");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        List<HistoryEntity> list = new ArrayList<>();
        if (cursor == null) return list;
        try {
            if (cursor.moveToFirst()) {
                do {
                    String trainTypeValue = cursor.getString(cursor.getColumnIndex("train_type"));//训练项
                    String modelValue = cursor.getString(cursor.getColumnIndex("model"));//训练时间模式
                    // The stored train_type and model strings are mapped back to enums by name;
                    // the enum's labelRes then gives the display name, which is the only reason
                    // the Context is needed.
                    ETrainType trainType = ETrainType.getTrainTypeByName(trainTypeValue);
                    ETrainTimeType timeType = ETrainTimeType.getTrainTimeTypeByName(modelValue);
                    HistoryEntity historyEntity = new HistoryEntity(trainType, timeType);
                    historyEntity.trainName = mContext.getResources().getString(trainType.labelRes);
                    historyEntity.uuid = cursor.getString(cursor.getColumnIndex("id"));
                    historyEntity.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    historyEntity.trainValue = cursor.getInt(cursor.getColumnIndex("count"));
                    historyEntity.starNumber = cursor.getInt(cursor.getColumnIndex("star"));
                    // Reads the video_ids column, which exists only after upgradeToV8.
                    historyEntity.videoIds = cursor.getString(cursor.getColumnIndex("video_ids"));
                    list.add(historyEntity);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns how many rows the user has across all types and modes; the aggregate yields one row,
     * so the loop reads once.
     */
    public int queryAllCount(String userId) {
        StringBuffer sql = new StringBuffer()
                .append("select ")
                .append("count(id) ")
                .append("from ")
                .append(getTableName() + " ")
                .append("where userId = ? ");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        int allNumber = 0;
        if (cursor == null) return allNumber;
        try {
            if (cursor.moveToFirst()) {
                do {
                    allNumber = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return allNumber;
    }

    /**
     * 查询当前用户每日平均得分数据
     */
    public HashMap<String, Float> queryAvgCountBy(String type) {
        // Groups the user's results by local calendar day, dividing createTime by 1000 because
        // datetime expects seconds, and averages the active_score value that matches each result's
        // star at difficulty 3.
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer sql = new StringBuffer();
        sql.append("select avg(active_score.active_score) as avgScore ");
        sql.append(",strftime('%Y-%m-%d',datetime(expert_result.createTime / 1000, ");
        sql.append("'unixepoch', 'localtime')) as format_date ");
        sql.append("from expert_result ");
        // The LEFT JOIN keeps results whose star has no matching active_score row; they add
        // nothing to avg, and a day holding only such results gets a NULL average.
        sql.append("left join active_score on active_score.difficulty = 3 and active_score.star = expert_result.star ");
        sql.append("where expert_result.userId = ? ");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(type)) {
            sql.append("and expert_result.train_type = ? ");
            args.add(type);
        }
        sql.append(
                "group by strftime('%Y-%m-%d',datetime(expert_result.createTime / 1000,'unixepoch', 'localtime')) "
        );
        // The yyyy-MM-dd strings sort in date order, so descending with limit 10 keeps the ten
        // most recent days with results; the returned HashMap does not keep that order.
        sql.append("order by format_date desc ");
        sql.append("limit 0,10");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), args.toArray(new String[0]));
        HashMap<String, Float> dataMap = new HashMap<>();
        if (cursor == null) return dataMap;
        try {
            if (cursor.moveToFirst()) {
                do {
                    float avgCount = cursor.getFloat(cursor.getColumnIndex("avgScore"));
                    String format_date = cursor.getString(cursor.getColumnIndex("format_date"));
                    Logger.d("========", "format_date=" + format_date + "avg=" + avgCount);
                    dataMap.put(format_date, avgCount);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return dataMap;
    }

    /**
     * 查询当前用户每日得分总和及记录数
     */
    public HashMap<String, AvgScore> queryAvgScoreBy(String type) {
        // Uses the same daily grouping as queryAvgCountBy but returns each day's sum and count of
        // matched scores so the caller can form the average, e.g. scores 5, 3 and 4 on one day
        // give sumScore 12 and sumCount 3.
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer sql = new StringBuffer();
        sql.append("select sum(active_score.active_score) as sumScore ");
        sql.append(",strftime('%Y-%m-%d',datetime(expert_result.createTime / 1000, ");
        sql.append("'unixepoch', 'localtime')) as format_date ");
        // count over the joined column counts only results that matched an active_score row, so it
        // can be lower than the number of results on that day.
        sql.append(",count(active_score.active_score) as sumCount ");
        sql.append("from expert_result ");
        sql.append("left join active_score on active_score.difficulty = 3 and active_score.star = expert_result.star ");
        sql.append("where expert_result.userId = ? ");
        List<String> args = new ArrayList<>();
        args.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(type)) {
            sql.append("and expert_result.train_type = ? ");
            args.add(type);
        }
        sql.append(
                "group by strftime('%Y-%m-%d',datetime(expert_result.createTime / 1000,'unixepoch', 'localtime')) "
        );
        sql.append("order by format_date desc ");
        sql.append("limit 0,10");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), args.toArray(new String[0]));
        HashMap<String, AvgScore> dataMap = new HashMap<>();
        if (cursor == null) return dataMap;
        try {
            if (cursor.moveToFirst()) {
                do {
                    AvgScore avgScore = new AvgScore();
                    // The sum is read with getInt, so only whole-number totals come through.
                    avgScore.sumScore = cursor.getInt(cursor.getColumnIndex("sumScore"));
                    String format_date = cursor.getString(cursor.getColumnIndex("format_date"));
                    avgScore.sumCount = cursor.getInt(cursor.getColumnIndex("sumCount"));
                    Logger.d("=====expert===", "format_date=" + format_date + "sumScore=" + avgScore.sumScore + " count=" + avgScore.sumCount);
                    dataMap.put(format_date, avgScore);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return dataMap;
    }

    /**
     * Adds the expert columns from a synced model on top of the base columns; video_ids is not
     * set, so updating from a model leaves any stored video_ids unchanged.
     */
    private ContentValues makeContentValuesByModel(ExpertModel model, boolean isLocalData) {
        ContentValues values = super.makeContentValuesByModel(model, isLocalData);
        values.put("count", model.counts);
        values.put("frequency", model.frequency);
        values.put("duration", model.duration);
        values.put("star", model.stars);
        values.put("model", model.mode);
        values.put("fluency", model.fluency);
        values.put("train_type", model.type);
        values.put("activity_id", model.activityId);
        return values;
    }

    /**
     * Local-entity counterpart of makeContentValuesByModel; model and train_type are stored as the
     * toString of the selected time type and train type, so getTrainTypeEntity must return an
     * entity with a time type selected.
     */
    protected ContentValues makeContentValues(ExpertEntity expertEntity, boolean isLocalData) {
        ContentValues values = super.makeContentValues(expertEntity, isLocalData);
        values.put("count", expertEntity.getCounts());
        values.put("frequency", expertEntity.getFrequency());
        values.put("duration", expertEntity.getDurationTime());
        values.put("star", expertEntity.getStar());
        values.put("model", expertEntity.getTrainTypeEntity().getSelectTrainTimeType().toString());
        values.put("fluency", expertEntity.getFluency());
        values.put("train_type", expertEntity.getTrainType().toString());
        values.put("video_ids", expertEntity.getVideoIds());
        values.put("activity_id", expertEntity.getActivityId());
        return values;
    }

    /**
     * Supplies the table name for every query here that goes through getTableName.
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
