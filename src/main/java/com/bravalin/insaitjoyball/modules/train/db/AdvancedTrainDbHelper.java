/*
 * Stores and queries one kind of training result in the advanced_result table, building on
 * BaseResultDbHelper, which supplies mdbHelper and the shared column handling. Every write is an
 * upsert: an update by id runs first, and a row is inserted only when no row matched. The input
 * can be a local AdvancedEntity or an AdvancedModel used for syncing. For syncing, it reads the
 * current user's rows that are not yet uploaded and the newest updateTime, and it sets the
 * isUploaded flag for a batch inside one transaction. The other queries feed history and
 * statistics: best counts, star tallies, lists by time range, and per-day scores joined with
 * active_score.
 */
package com.bravalin.insaitjoyball.modules.train.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalin.insait.datasync.model.AdvancedModel;
import com.bravalin.insait.db.BaseResultDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.history.entity.HistoryEntity;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AdvancedEntity;
import com.bravalin.insaitjoyball.modules.train.entity.AvgScore;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;
import com.bravalin.insaitjoyball.utils.Logger;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 描述：专业训练的数据库辅助类
 */
public class AdvancedTrainDbHelper extends BaseResultDbHelper {
    /**
     * Shared by the static schema methods and by getTableName, so every query in this helper reads
     * and writes the same table.
     */
    protected static final String TABLE_NAME = "advanced_result";

    public AdvancedTrainDbHelper(Context context) {
        super(context);
    }

    /**
     * Passes only the result-specific column definitions. The queries below also use id, userId,
     * createTime, updateTime and isUploaded, which are not among these arguments.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(BaseResultDbHelper.makeCreateTableSql(
                TABLE_NAME,
                BallDbConstant.COL_COUNT + " INTEGER",
                BallDbConstant.COL_FREQUENCY + " FLOAT",
                BallDbConstant.COL_DURATION + " INTEGER",
                BallDbConstant.COL_STAR + " INTEGER",
                BallDbConstant.COL_FLUENCY + " INTEGER",
                BallDbConstant.COL_SPIN_SPEED + " INTEGER",
                BallDbConstant.COL_BOUNCE_COUNTS + " INTEGER",
                BallDbConstant.COL_BOUNCE_HEIGHT + " FLOAT",
                BallDbConstant.COL_MODEL + " varchar(16)",
                BallDbConstant.COL_TRAIN_TYPE + " text"
        ));
    }

    /**
     * Adds the video_ids text column with ALTER TABLE, and existing rows get NULL in it. SQLite
     * rejects adding a column that already exists, so this step can run only once per database.
     */
    public static void upgradeToV8(SQLiteDatabase db) {
        db.execSQL(String.format("alter table %s add %s %s",
                TABLE_NAME,
                BallDbConstant.COL_VIDEO_IDS,
                "text"));
    }

    /**
     * Adds the activity_id text column in the same way. makeContentValues and
     * makeContentValuesByModel both write this column, so they depend on this step having run.
     */
    public static void upgradeToV10(SQLiteDatabase db) {
        db.execSQL(String.format("alter table %s add %s %s",
                TABLE_NAME,
                BallDbConstant.COL_ACTIVITY_ID,
                "text"));
    }

    /**
     * Returns the new rowid only when the update matched no row. When an existing row is
     * overwritten, the method returns 0, so a 0 result on its own does not mean nothing was
     * stored.
     */
    public long insert(AdvancedEntity entity, boolean isUploaded) {
        long last = 0L;
        if (update(entity, isUploaded)==0) {
            last = mdbHelper.insert(TABLE_NAME, makeContentValues(entity, isUploaded));
        }
        return last;
    }

    /**
     * Matches on entity.id and sets every column that makeContentValues fills. The result is the
     * number of changed rows, which is 0 for an id not yet stored.
     */
    public int update(AdvancedEntity entity, boolean isUploaded) {
        ContentValues values = makeContentValues(entity, isUploaded);
        String whereClause = "id=?";
        String[] whereArgs = new String[]{
                entity.id
        };
        return mdbHelper.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * 批量跟新上传状态
     */
    public void updateSyncFlag(List<AdvancedModel> models, boolean isUploaded) {
        // All updates share one transaction. The batch is committed only because
        // setTransactionSuccessful is reached after the loop ends.
        mdbHelper.beginTransaction();

        // Uses one timestamp for the whole batch, so all the flagged rows share the same
        // updateTime, which queryUnLoadList and queryLastUpdateTime sort on.
        long time = System.currentTimeMillis();
        ContentValues values = new ContentValues();
        for (AdvancedModel model : models) {
            // The same ContentValues object is reused for every row, so it is cleared before each
            // refill.
            values.clear();
            values.put("updateTime", time);
            values.put("isUploaded", isUploaded ? 1 : 0);
            String[] whereArgs = {
                    model.id,
            };
            // Only updateTime and isUploaded change here. A model whose id has no local row
            // matches nothing and is skipped without error.
            mdbHelper.update(TABLE_NAME, values, "id=?", whereArgs);
        }

        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }

    public void insertByModels(List<AdvancedModel> models) {
        // A null or empty list returns before any transaction opens.
        if (models == null || models.isEmpty()) return;
        mdbHelper.beginTransaction();

        long time = System.currentTimeMillis();
        for (AdvancedModel model : models) {
            // Each model's createTime is overwritten with the batch time before the upsert, and
            // every row is stored as uploaded.
            model.createTime = time;
            insertByModel(model, true);
        }

        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }

    /**
     * Same upsert rule as insert, but the values come from the model. It returns the rowid after
     * an insert, or 0 when an existing row was updated.
     */
    public long insertByModel(AdvancedModel model, boolean isUploaded) {
        long last = 0L;
        if (updateByModel(model, isUploaded)==0) {
            last = mdbHelper.insert(TABLE_NAME, makeContentValuesByModel(model, isUploaded));
        }
        return last;
    }

    public int updateByModel(AdvancedModel model, boolean isUploaded) {
        ContentValues values = makeContentValuesByModel(model, isUploaded);
        String whereClause = "id=?";
        String[] whereArgs = new String[]{
                model.id
        };
        return mdbHelper.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    //根据ID查询训练结果
    public AdvancedEntity queryEntityById(String id) {
        // Looks up one row by its id and fills a new AdvancedEntity from it through resolveCour.
        String selection = "id = ? ";
        String[] selectionArgs = {id};
        Cursor cursor = mdbHelper.query(getTableName(), null,
                selection, selectionArgs, null, null, null);
        // Both a null cursor and an empty result give null, so callers must handle null.
        if (cursor == null) return null;
        AdvancedEntity entity = null;
        try {
            if (cursor.moveToFirst()) {
                entity = new AdvancedEntity();
                entity.resolveCour(cursor);
            }
        } finally {
            cursor.close();
        }
        return entity;
    }

    /**
     * 查询当前用户没有上传成功的
     */
    public List<AdvancedModel> queryUnLoadList(int limit, String type) {
        // The filter always uses the app's current user, not a parameter.
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer sql = new StringBuffer();
        sql.append("select * ");
        sql.append("from ");
        sql.append(getTableName() + " ");
        sql.append("where userId = ? ");
        // type is pasted into the IN list exactly as given, so the caller passes a list that is
        // already quoted and separated by commas. An empty or null type drops the filter.
        if (!TextUtils.isEmpty(type)) {
            sql.append("and train_type in(" + type + ") ");
        }
        sql.append("and isUploaded = 0 ");
        // Oldest changes come first, and limit caps the batch. For example, limit 20 produces
        // "limit 0,20", which returns at most the 20 oldest rows still waiting to upload.
        sql.append("order by updateTime asc ");
        sql.append("limit 0," + limit);

        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        List<AdvancedModel> models = new ArrayList<>();
        if (cursor == null) return models;
        try {
            if (cursor.moveToFirst()) {
                do {
                    AdvancedModel model = new AdvancedModel();
                    model.resolveCour(cursor);
                    models.add(model);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return models;
    }

    //根据更新时间降序查询
    public long queryLastUpdateTime(String type) {
        // Returns the largest updateTime for the current user, optionally limited to the type
        // list, or 0 when no row matches. Because of limit 1, the loop reads at most one row.
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer sql = new StringBuffer();
        sql.append("select * ");
        sql.append("from ");
        sql.append(getTableName() + " ");
        sql.append("where userId = ? ");
        if (!TextUtils.isEmpty(type)) {
            sql.append("and train_type in(" + type + ") ");
        }
        sql.append("order by updateTime desc ");
        sql.append("limit 0,1");

        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        long time = 0L;
        if (cursor == null) return time;
        try {
            if (cursor.moveToFirst()) {
                do {
                    time = cursor.getLong(cursor.getColumnIndex("updateTime"));
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return time;
    }

    //查询单个模式下分值最高的五条
    public List<TrainEntity> queryBestFiveList(String used, String model) {

        // The first argument, used, binds to userId and the second to model. Rows are ranked by
        // count from highest down, and at most five are returned as AdvancedEntity objects.
        StringBuffer sql = new StringBuffer();
        sql.append("select * ");
        sql.append("from ");
        sql.append(getTableName() + " ");
        sql.append("where model = ? and userId = ? ");
        sql.append("order by ");
        sql.append(BallDbConstant.COL_COUNT + " desc ");
        sql.append("limit 0,5 ");

        Cursor cursor = mdbHelper.rawQuery(sql.toString(),
                new String[]{String.valueOf(model), String.valueOf(used)});
        List<TrainEntity> list = new ArrayList<>();
        if (cursor == null) return list;
        try {
            if (cursor.moveToFirst()) {
                do {
                    AdvancedEntity entity = new AdvancedEntity();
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
     * Returns an empty AdvancedEntity, never null, when the cursor is null or nothing matches. If
     * several rows tie at the maximum count, only the first row the cursor returns is read.
     */
    public AdvancedEntity queryMaxValue(String trainType, String trainMode) {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer selection = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        // The subquery finds the highest count for the user, optionally narrowed by mode and type,
        // and the outer query applies the same filters. Arguments are added in the same order as
        // their placeholders.
        selection.append(BallDbConstant.COL_COUNT);
        selection.append("=( select max(" + BallDbConstant.COL_COUNT + ") from ");
        selection.append(getTableName() + " ");
        selection.append("where userId = ? ");
        selectionArgs.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(trainMode)) {
            selection.append("and " + BallDbConstant.COL_MODEL + " = ? ");
            selectionArgs.add(trainMode);
        }
        if (!TextUtils.isEmpty(trainType)) {
            selection.append("and " + BallDbConstant.COL_TRAIN_TYPE + " = ? ");
            selectionArgs.add(trainType);
        }
        selection.append(" ) ");
        selection.append("and userId = ? ");
        selectionArgs.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(trainMode)) {
            selection.append("and " + BallDbConstant.COL_MODEL + " = ? ");
            selectionArgs.add(trainMode);
        }
        if (!TextUtils.isEmpty(trainType)) {
            selection.append("and " + BallDbConstant.COL_TRAIN_TYPE + " = ? ");
            selectionArgs.add(trainType);
        }
        // For example, with trainMode set and trainType empty, the arguments become userId, mode,
        // userId, mode, which fills the four placeholders in order.
        Cursor cursor = mdbHelper.query(getTableName(), null,
                selection.toString(), selectionArgs.toArray(new String[0]), null, null, null);
        AdvancedEntity entity = new AdvancedEntity();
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
     * 查询星级的数量
     */
    public int[] queryStarsNumberList(String used, String model) {
        // Counts the user's results for each star level, with used bound to userId. Rows whose
        // star value is outside 1 to 3 are left out by the IN filter.
        StringBuffer sql = new StringBuffer();
        sql.append("select count(" + BallDbConstant.COL_STAR + ")," + BallDbConstant.COL_STAR + " as star_number from ");
        sql.append(getTableName() + " ");
        sql.append("where " + BallDbConstant.COL_STAR + " in(1,2,3) and userId = ? ");
        sql.append("group by ");
        sql.append(BallDbConstant.COL_STAR + " ");

        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(used)});
        // Slot star-1 holds the count for each level, and levels with no rows stay 0. For example,
        // two 1-star and five 3-star results give {2, 0, 5}.
        int[] numberArray = new int[3];
        if (cursor == null) return numberArray;
        try {
            if (cursor.moveToFirst()) {
                do {
                    // Column 0 is the count and column 1 is the star value, in the order of the
                    // select list.
                    numberArray[cursor.getInt(1) - 1] = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return numberArray;
    }

    /**
     * 查询两个时间段内的数据
     */
    public List<Long> queryBetweenTime(String userId, long start, long end) {
        // Returns the distinct day starts, in cursor order, of results whose createTime falls in
        // the range. TimeUtil.getToDayStart collapses each timestamp, so several results on the
        // same day give a single entry.
        StringBuffer sql = new StringBuffer();
        sql.append("select createTime ");
        sql.append("from ");
        sql.append(getTableName() + " ");
        sql.append("where ");
        // start and end are written straight into the SQL as numbers, and BETWEEN includes both
        // ends.
        sql.append("createTime between " + start + "  and  " + end + " and userId = ? ");

        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        List<Long> list = new ArrayList<>();
        if (cursor == null) return list;
        try {
            if (cursor.moveToFirst()) {
                do {
                    long time = cursor.getLong(cursor.getColumnIndex("createTime"));
                    long timeStart = TimeUtil.getToDayStart(time);
                    // contains compares the boxed Long values by equality and scans the list
                    // linearly, which keeps each day only once.
                    if (!list.contains(timeStart)) {
                        list.add(timeStart);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * 查询两个时间段内的数据
     */
    public List<HistoryEntity> queryListBetweenTime(Context context, String userId, long start, long end) {
        // Builds one HistoryEntity per result in the time range, turning the stored type and mode
        // strings back into enums and reading the label from the context's resources.
        StringBuffer sql = new StringBuffer();
        sql.append("select * ");
        sql.append("from ");
        sql.append(getTableName() + " ");
        sql.append("where ");
        sql.append("createTime between " + start + "  and  " + end + " and userId = ? ");

        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(userId)});
        List<HistoryEntity> list = new ArrayList<>();
        if (cursor == null) return list;
        try {
            if (cursor.moveToFirst()) {
                do {
                    String trainTypeString = cursor.getString(cursor.getColumnIndex(BallDbConstant.COL_TRAIN_TYPE));
                    String trainModeString = cursor.getString(cursor.getColumnIndex(BallDbConstant.COL_MODEL));
                    // These strings are the ones makeContentValues writes through toString, or the
                    // type and mode text taken from a model.
                    ETrainType type = ETrainType.getTrainTypeByName(trainTypeString);
                    ETrainTimeType model = ETrainTimeType.getTrainTimeTypeByName(trainModeString);
                    HistoryEntity entity = new HistoryEntity(type, model);
                    entity.trainName = context.getResources().getString(type.labelRes);
                    entity.uuid = cursor.getString(cursor.getColumnIndex("id"));
                    entity.createTime = cursor.getLong(cursor.getColumnIndex("createTime"));
                    // The count column is what the history shows as the training value.
                    entity.trainValue = cursor.getInt(cursor.getColumnIndex(BallDbConstant.COL_COUNT));
                    entity.starNumber = cursor.getInt(cursor.getColumnIndex(BallDbConstant.COL_STAR));
                    entity.videoIds = cursor.getString(cursor.getColumnIndex(BallDbConstant.COL_VIDEO_IDS));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * Returns how many results the given user has stored, or 0 when the cursor is null.
     */
    public int queryAllCount(String used){
        StringBuffer sql = new StringBuffer();
        sql.append("select count(id) ");
        sql.append("from ");
        sql.append(getTableName() + " ");
        sql.append("where ");
        sql.append("userId = ? ");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), new String[]{String.valueOf(used)});
        int allCount = 0;
        if (cursor == null) return allCount;
        try {
            if (cursor.moveToFirst()) {
                do {
                    allCount = cursor.getInt(0);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return allCount;
    }

    //按天查询最近10天的平均分数
    public HashMap<String, Float> queryAvgCountBy(String type) {
        /** sql解释：1.strftime 将日期转换成一定的格式，datetime 将日期转化为 可读时间
         *           2.localtime 转换成时区的时间
         *           3.unixepoch 将所存储日期的类型
         *           4.格式化成%Y-%m-%d的形式
         *  以上描述可以将日期按年月日分组（而不是单纯的按小时分组）
         * */
        String used = BaseApp.getInstance().getUserId_2();
        // The left join gives each result the active_score of its star level at difficulty 2.
        // Results with no matching score join NULL, which avg ignores. Keys are local dates,
        // covering the ten most recent days that have results.
        StringBuffer sql = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        sql.append("select avg(active_score.active_score) as avgScore ");
        // createTime is in milliseconds. Integer division by 1000 turns it into the seconds that
        // unixepoch expects.
        sql.append(",strftime('%Y-%m-%d',datetime(advanced_result.createTime / 1000, 'unixepoch', 'localtime')) as format_date ");
        sql.append("from advanced_result ");
        sql.append("left join active_score on active_score.difficulty = " +2
                + " and active_score.star = advanced_result.star ");
        sql.append("where advanced_result.userId = ? ");
        selectionArgs.add(String.valueOf(used));
        if (!TextUtils.isEmpty(type)) {
            sql.append("and advanced_result.train_type = ? ");
            selectionArgs.add(type);
        }
        sql.append("group by strftime('%Y-%m-%d',datetime(advanced_result.createTime / 1000,");
        sql.append("'unixepoch', 'localtime')) ");
        sql.append("order by format_date desc ");
        sql.append("limit 0,10");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), selectionArgs.toArray(new String[0]));
        // A HashMap does not keep the SQL's newest-first order. The zero-padded yyyy-MM-dd keys
        // still sort correctly as text.
        HashMap<String, Float> hashMap = new HashMap<>();
        if (cursor == null) return hashMap;
        try {
            if (cursor.moveToFirst()) {
                do {
                    float avg = cursor.getFloat(cursor.getColumnIndex("avgScore"));
                    String format = cursor.getString(cursor.getColumnIndex("format_date"));
                    Logger.d("========", "format_date=" + format + "avg=" + avg);
                    hashMap.put(format, avg);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return hashMap;
    }

    //按天查询最近10天的总分数，以及条数
    public HashMap<String, AvgScore> queryAvgTypeBy(String type) {
        // Returns the per-day sum and the count of matched scores, so a caller can compute the
        // average itself. For example, sumScore 90 with sumCount 3 gives 30. Results with no
        // active_score match add to neither value.
        String used = BaseApp.getInstance().getUserId_2();
        StringBuffer sql = new StringBuffer();
        List<String> selectionArgs = new ArrayList<>();
        sql.append("select sum(active_score.active_score) as sumScore ");
        sql.append(",strftime('%Y-%m-%d',datetime(advanced_result.createTime / 1000, 'unixepoch', 'localtime')) as format_date ");
        sql.append(",count(active_score.active_score) as sumCount ");
        sql.append("from advanced_result ");
        sql.append("left join active_score on active_score.difficulty = " +2
                + " and active_score.star = advanced_result.star ");
        sql.append("where advanced_result.userId = ? ");
        selectionArgs.add(String.valueOf(used));
        if (!TextUtils.isEmpty(type)) {
            sql.append("and advanced_result.train_type = ? ");
            selectionArgs.add(type);
        }
        sql.append("group by strftime('%Y-%m-%d',datetime(advanced_result.createTime / 1000,");
        sql.append("'unixepoch', 'localtime')) ");
        sql.append("order by format_date desc ");
        sql.append("limit 0,10");
        Cursor cursor = mdbHelper.rawQuery(sql.toString(), selectionArgs.toArray(new String[0]));
        HashMap<String, AvgScore> hashMap = new HashMap<>();
        if (cursor == null) return hashMap;
        try {
            if (cursor.moveToFirst()) {
                do {
                    AvgScore avgScore = new AvgScore();
                    // sumScore is read as an int, so a fractional sum loses its decimal part.
                    avgScore.sumScore = cursor.getInt(cursor.getColumnIndex("sumScore"));
                    String format = cursor.getString(cursor.getColumnIndex("format_date"));
                    avgScore.sumCount = cursor.getInt(cursor.getColumnIndex("sumCount"));
                    Logger.d("=====advanced===", "format_date=" + format + "sumScore=" + avgScore.sumScore
                            + " count=" + avgScore.sumCount);
                    hashMap.put(format, avgScore);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return hashMap;
    }

    /**
     * Starts from the base columns and adds the result fields from the model. video_ids is not set
     * here, so an update from a model leaves that column as it was.
     */
    private ContentValues makeContentValuesByModel(AdvancedModel model, boolean isUploaded) {
        ContentValues values = super.makeContentValuesByModel(model, isUploaded);
        values.put(BallDbConstant.COL_COUNT, model.counts);
        values.put(BallDbConstant.COL_FREQUENCY, model.frequency);
        values.put(BallDbConstant.COL_DURATION, model.duration);
        values.put(BallDbConstant.COL_STAR, model.stars);
        values.put(BallDbConstant.COL_FLUENCY, model.fluency);
        values.put(BallDbConstant.COL_SPIN_SPEED, model.spinSpeed);
        // The model's dropCounts value is stored in the bounceCounts column.
        values.put(BallDbConstant.COL_BOUNCE_COUNTS, model.dropCounts);
        values.put(BallDbConstant.COL_BOUNCE_HEIGHT, model.bounceHeight);
        values.put(BallDbConstant.COL_MODEL, model.mode);
        values.put(BallDbConstant.COL_TRAIN_TYPE, model.type);
        values.put(BallDbConstant.COL_ACTIVITY_ID, model.activityId);
        return values;
    }

    /**
     * The model column gets the selected time type's toString and train_type gets the train type's
     * toString. These are the names that queryListBetweenTime parses back.
     */
    protected ContentValues makeContentValues(AdvancedEntity entity, boolean isUploaded) {
        ContentValues values = super.makeContentValues(entity, isUploaded);
        values.put(BallDbConstant.COL_COUNT, entity.getCounts());
        values.put(BallDbConstant.COL_FREQUENCY, entity.getFrequency());
        values.put(BallDbConstant.COL_DURATION, entity.getDurationTime());
        values.put(BallDbConstant.COL_STAR, entity.getStar());
        values.put(BallDbConstant.COL_FLUENCY, entity.getFluency());
        values.put(BallDbConstant.COL_SPIN_SPEED, entity.getSpinSpeed());
        values.put(BallDbConstant.COL_BOUNCE_COUNTS, entity.getBounceCounts());
        values.put(BallDbConstant.COL_BOUNCE_HEIGHT, entity.getBounceHeight());
        values.put(BallDbConstant.COL_MODEL, entity.getTrainTypeEntity().getSelectTrainTimeType().toString());
        values.put(BallDbConstant.COL_TRAIN_TYPE, entity.getTrainType().toString());
        values.put(BallDbConstant.COL_VIDEO_IDS, entity.getVideoIds());
        values.put(BallDbConstant.COL_ACTIVITY_ID, entity.getActivityId());
        return values;
    }

    /**
     * Points the base helper's shared logic, and the queries here, at advanced_result.
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }
}
