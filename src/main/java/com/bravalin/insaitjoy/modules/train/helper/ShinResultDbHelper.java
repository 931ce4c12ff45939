/*
 * Saves training session results in one SQLite table and reads them back, through the `mdbHelper`
 * inherited from `BaseResultDbHelper`. Writes go through `makeContentValuesByModel`, which
 * flattens a session and its performance sub-models into one column per metric. Saves are upserts
 * keyed on `id`: an update is tried first and an insert follows only when no row matched. Reads
 * filter on `userId` and turn each row into a `ShinTrainModel` through `resolveCour`, closing the
 * cursor in `finally`. For upload sync, `queryUnLoadList` picks rows with `isUploaded` 0, oldest
 * first, and `updateSyncFlag` then marks them.
 */
package com.bravalin.insaitjoy.modules.train.helper;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalin.insait.db.BaseResultDbHelper;
import com.bravalin.insaitjoy.modules.train.entity.BalanceModel;
import com.bravalin.insaitjoy.modules.train.entity.DexterityModel;
import com.bravalin.insaitjoy.modules.train.entity.ExplosivenessModel;
import com.bravalin.insaitjoy.modules.train.entity.ShinTrainModel;
import com.bravalin.insaitjoy.modules.train.entity.SpeedModel;
import com.bravalin.insaitjoy.modules.train.entity.StaminaModel;
import com.bravalin.insaitjoy.modules.train.entity.StrengthModel;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.utils.TimeUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The columns `id`, `userId`, `createTime`, `updateTime` and `isUploaded` are used here by literal
 * name only and are not declared in this class.
 */
public class ShinResultDbHelper extends BaseResultDbHelper {
    /**
     * `getTableName` returns this same name, so queries built with `getTableName()` and writes
     * that use `TABLE_NAME` both reach one table.
     */
    public static final String TABLE_NAME = "train_info";
    public static final String COL_train_score = "train_score"; // 训练得分
    /**
     * This column is NUMERIC. It is written only when a row is first inserted and later by
     * `updateSyncBeat`; ordinary updates leave it as it is.
     */
    public static final String COL_beat = "beat";
    public static final String COL_train_startTime = "start_time"; // 训练开始时间
    public static final String COL_train_endTime = "end_time"; // 训练结束时间

    // 体能指标
    public static final String COL_stamina_score = "stamina_score"; // 体力得分
    /**
     * The stamina columns are filled only when the session has a non-null `StaminaModel`.
     */
    public static final String COL_stamina_steps = "steps";
    public static final String COL_stamina_energyConsumption = "energyConsumption";
    public static final String COL_stamina_runningDistance = "runningDistance";
    public static final String COL_stamina_highSpeedRunningDistance = "highSpeedRunningDistance";
    public static final String COL_stamina_sprintDistance = "sprintDistance";

    // 速度指标
    public static final String COL_speed_score = "speed_score";
    /**
     * `queryMaxValue` reads this column as `maxRunSpeed` with `getFloat`.
     */
    public static final String COL_speed_maxSpeed = "maxSpeed";
    public static final String COL_speed_highSpeedRunningCount = "highSpeedRunningCount";
    public static final String COL_speed_sprintCount = "sprintCount";

    // 力量指标
    public static final String COL_strength_score = "strength_score";
    /**
     * This column stores `StrengthModel.getMaxKickPower()`, and `queryMaxValue` reads it back
     * under the alias `maxKickPower`.
     */
    public static final String COL_strength_maxLegStrength = "maxLegStrength";
    public static final String COL_explosiveness_score = "explosiveness_score";
    public static final String COL_explosiveness_maxAcceleration = "maxAcceleration";

    // 灵活性指标
    public static final String COL_dexterity_score = "dexterity_score";
    /**
     * `queryMaxValue` reports the largest value of this count as `maxSharpCount`.
     */
    public static final String COL_dexterity_sharpCount = "sharpCount";
    public static final String COL_dexterity_jumpCount = "jumpCount";
    public static final String COL_dexterity_maxJumpHeight = "maxJumpHeight";

    // 平衡指标
    public static final String COL_balance_score = "balance_score";
    /**
     * `left` and `right` hold `BalanceModel`'s left-foot and right-foot ratios, both stored as
     * NUMERIC.
     */
    public static final String COL_balance_left = "left";
    public static final String COL_balance_right = "right";

    /**
     * The context goes straight to the base helper, which supplies `mdbHelper`.
     */
    public ShinResultDbHelper(Context context) {
        super(context);
    }

    /**
     * This method is static and takes the database, so it can run while the schema is created,
     * before any instance exists. Columns holding fractions (beat, acceleration, jump height, foot
     * ratios) are NUMERIC and the rest are INTEGER. A new metric needs a column here, a put in
     * `makeContentValuesByModel` and a read in `resolveCour`.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(BaseResultDbHelper.makeCreateTableSql(TABLE_NAME
                , COL_train_score + " INTEGER"
                , COL_beat + " NUMERIC"
                , COL_train_startTime + " INTEGER"
                , COL_train_endTime + " INTEGER"
                , COL_stamina_score + " INTEGER"
                , COL_stamina_steps + " INTEGER"
                , COL_stamina_energyConsumption + " INTEGER"
                , COL_stamina_runningDistance + " INTEGER"
                , COL_stamina_highSpeedRunningDistance + " INTEGER"
                , COL_stamina_sprintDistance + " INTEGER"
                , COL_speed_score + " INTEGER"
                , COL_speed_maxSpeed + " INTEGER"
                , COL_speed_highSpeedRunningCount + " INTEGER"
                , COL_speed_sprintCount + " INTEGER"
                , COL_strength_score + " INTEGER"
                , COL_strength_maxLegStrength + " INTEGER"
                , COL_explosiveness_score + " INTEGER"
                , COL_explosiveness_maxAcceleration + " NUMERIC"
                , COL_dexterity_score + " INTEGER"
                , COL_dexterity_sharpCount + " INTEGER"
                , COL_dexterity_jumpCount + " INTEGER"
                , COL_dexterity_maxJumpHeight + " NUMERIC"
                , COL_balance_score + " INTEGER"
                , COL_balance_left + " NUMERIC"
                , COL_balance_right + " NUMERIC"
        ));
    }

    /**
     * @param model      本地保存可能存在相同的主键，需要更新
     * @return 插入的行号；已有记录被更新时为0
     */
    public long insertByTrainModel(ShinTrainModel model, boolean isUploaded) {
        // The update runs first because a locally saved record may already use this id. Example:
        // the id exists, so one row changes, the method returns 0L and the stored beat stays. An
        // unknown id updates 0 rows, so the full values, beat included, are inserted and the
        // insert result is returned.
        int rowid = updateByTrainModel(model, isUploaded);
        if (rowid == 0) {
            return mdbHelper.insert(TABLE_NAME, makeContentValuesByModel(model, isUploaded, true));
        }
        return 0L;
    }

    /**
     * An empty or null list returns before any transaction is opened.
     */
    public void insertPullByModels(List<ShinTrainModel> list) {
        if (list == null || list.isEmpty()) {
            return;
        }
        // Every pulled record in this batch gets the same createTime and updateTime, which
        // overwrite whatever the records carried.
        long currentTime = System.currentTimeMillis();
        // All the writes commit together once `setTransactionSuccessful` has run; `endTransaction`
        // closes the transaction.
        mdbHelper.beginTransaction();
        for (ShinTrainModel model : list) {
            model.setCreateTime(currentTime);
            model.setUpdateTime(currentTime);
            // Pulled records are saved with `isUploaded` 1, so `queryUnLoadList` never hands them
            // back for upload. An existing row keeps its local beat, because updates leave that
            // column out.
            int rowid = updateByTrainModel(model, true);
            if (rowid == 0) {
                // `insertByTrainModel` tries the same update again before inserting; inside this
                // transaction that repeat finds nothing, so the row is inserted.
                insertByTrainModel(model, true);
            }
        }
        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }

    /**
     * Returns the number of rows changed, and 0 means no row has this id. The values contain the
     * id itself, which rewrites the key to the same value. They never contain beat.
     */
    public int updateByTrainModel(ShinTrainModel model, boolean isUploaded) {
        int rowid = 0;
        ContentValues values = makeContentValuesByModel(model, isUploaded, false);
        String[] where = new String[]{model.getId()};
        rowid += mdbHelper.update(TABLE_NAME, values, "id=?", where);
        return rowid;
    }

    /**
     * 查询未上传的记录
     *
     * @param limit 最多条数
     */
    public List<ShinTrainModel> queryUnLoadList(int limit) {
        // The flag is compared with the string "0", matching the 1/0 integers that
        // `makeContentValuesByModel` and `updateSyncFlag` store.
        String[] selArgs = new String[]{"0"};
        String order = "createTime asc";
        // The limit is written as "offset,count". With `limit` 20, the clause is "0,20": at most
        // 20 rows, starting with the oldest createTime.
        String limits = "0," + limit;
        Cursor cursor = mdbHelper.query(getTableName(), null, "isUploaded = ? ", selArgs, null, null, order, limits);
        List<ShinTrainModel> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }

        try {
            if (cursor.moveToFirst()) {

                do {
                    ShinTrainModel item = new ShinTrainModel(true);
                    // `resolveCour` fills the model from the row the cursor is on, so it has to be
                    // called before `moveToNext`.
                    item.resolveCour(cursor);
                    list.add(item);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return list;
    }

    /**
     * Only updateTime and the upload flag change, matched on each model's id. Setting updateTime
     * here also moves the result of `queryLastUpdateTime`.
     */
    public void updateSyncFlag(List<ShinTrainModel> list, boolean isUpload) {
        long currentTime = System.currentTimeMillis();
        // All flag changes commit as one unit, so a batch is marked completely or not marked at
        // all.
        mdbHelper.beginTransaction();
        for (ShinTrainModel model : list) {
            ContentValues values = new ContentValues();
            values.put("updateTime", currentTime);
            values.put("isUploaded", isUpload ? 1 : 0);
            String[] where = new String[]{model.getId()};
            mdbHelper.update(TABLE_NAME, values, "id=?", where);
        }
        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }


    /**
     * Writes the beat value returned for each result onto the row with the same id and refreshes
     * its updateTime; ids with no row change nothing. A null or empty list returns before a
     * transaction starts.
     */
    public void updateSyncBeat(List<SyncTrainResultHelper.TrainResultModel> list) {
        if (null == list || 0 == list.size())
            return;
        long currentTime = System.currentTimeMillis();
        mdbHelper.beginTransaction();
        for (SyncTrainResultHelper.TrainResultModel model : list) {
            ContentValues values = new ContentValues();
            values.put("updateTime", currentTime);
            values.put(COL_beat, model.beat);
            String[] where = new String[]{model.id};
            mdbHelper.update(TABLE_NAME, values, "id=?", where);
        }
        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }

    /**
     * 用户最后更新的时间
     *
     * @return long
     */
    public long queryLastUpdateTime() {
        // The user id comes from the app singleton, not from a parameter, so the result depends on
        // who is logged in.
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer buffer = new StringBuffer();
        buffer.append("select * ");
        buffer.append("from ").append(getTableName() + " ");
        buffer.append("where userId = ? ");

        // Sorting by updateTime descending with "limit 0,1" leaves at most one row. The loop
        // therefore reads one value, and time stays 0 when the user has no rows.
        buffer.append("order by updateTime desc");
        buffer.append(" limit 0,1");
        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});
        long time = 0L;
        if (cursor == null) {
            return time;
        }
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

    /**
     * 查询最后一条
     *
     * @return ShinTrainModel
     */
    public ShinTrainModel queryLastModel(String userId) {
        // Unlike most of the queries here, this one takes the user id as an argument. It returns
        // the session with the latest start_time, or null when that user has no rows.
        StringBuffer buffer = new StringBuffer();
        buffer.append("select * ");
        buffer.append("from ").append(getTableName() + " ");
        buffer.append("where userId = ? ");

        buffer.append("order by " + COL_train_startTime + " desc");
        buffer.append(" limit 0,1");
        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});
        ShinTrainModel testModel = null;
        if (cursor == null) {
            return testModel;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    testModel = new ShinTrainModel(true);
                    testModel.resolveCour(cursor);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }

        return testModel;
    }

    /**
     * `count(*)` always returns one row, so `total_times` is the number of sessions for the
     * current user, and 0 if they have none.
     */
    public int queryAllTimes() {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer buffer = new StringBuffer();
        buffer.append("select count(*) as total_times ");
        buffer.append("from ").append(getTableName() + " ");
        buffer.append("where userId = ? ");
        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});
        int total_times = 0;
        if (cursor == null) {
            return total_times;
        }
        try {
            if (cursor.moveToFirst()) {
                total_times = cursor.getInt(cursor.getColumnIndex("total_times"));
            }
        } finally {
            cursor.close();
        }

        return total_times;
    }

    /**
     * Every session of the current user, newest start first, with no limit.
     */
    public List<ShinTrainModel> queryAllListModel() {
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer buffer = new StringBuffer();
        buffer.append("select * ");
        buffer.append("from ").append(getTableName() + " ");
        buffer.append("where userId = ? ");
        buffer.append("order by " + COL_train_startTime + " desc "); // 按时间区域排

        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});
        List<ShinTrainModel> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    ShinTrainModel testModel = new ShinTrainModel(true);
                    testModel.resolveCour(cursor);
                    list.add(testModel);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    /**
     * `count` is appended straight into the SQL as the row limit. With count 5 the clause is
     * "limit 0,5 ", so the five most recently started sessions are returned.
     */
    public List<ShinTrainModel> queryListModelByCount(int count) {
        String userId = BaseApp.getInstance().getUserId_2();

        StringBuffer buffer = new StringBuffer();
        buffer.append("select * ");
        buffer.append("from ").append(getTableName() + " ");
        buffer.append("where userId = ? ");
        buffer.append("order by " + COL_train_startTime + " desc "); // 按时间区域排
        buffer.append("limit 0," + count + " "); // 时间排序在取值

        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});
        List<ShinTrainModel> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    ShinTrainModel testModel = new ShinTrainModel(true);
                    testModel.resolveCour(cursor);
                    list.add(testModel);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }


        return list;
    }

    /**
     * 最好成绩
     */
    public ShinTrainModel queryBestScoreModel() {
        String userId = BaseApp.getInstance().getUserId_2();

        StringBuffer buffer = new StringBuffer();
        buffer.append("select * ");
        buffer.append("from ").append(getTableName() + " ");
        buffer.append("where userId = ? ");
        // The order is score first, then start time. Example: two sessions both scoring 90 resolve
        // to the one that started later. The method returns null when the user has no rows.
        buffer.append("order by " + COL_train_score + " desc,");
        buffer.append(COL_train_startTime + " desc "); // 分数优先
        buffer.append("limit 0,1 ");

        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});
        ShinTrainModel testModel = null;
        if (cursor == null) {
            return null;
        }

        try {
            if (cursor.moveToFirst()) {
                testModel = new ShinTrainModel(true);
                testModel.resolveCour(cursor);
            }
        } finally {
            cursor.close();
        }


        return testModel;
    }

    /**
     * 某一段时间内有数据的天的flag（当天的开始时间）
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     * @return List<Long>
     */
    public List<Long> queryBetweenTimeFlags(String userId, long startTime, long endTime) {
        // Only start_time is read. Each value is reduced to the start of its day, so the list
        // holds one flag per day that has any training.
        StringBuffer buffer = new StringBuffer();
        buffer.append("select " + COL_train_startTime + " ");
        buffer.append("from ").append(getTableName() + " ");

        // `startTime` and `endTime` are appended as numbers, and BETWEEN includes both ends. Only
        // the user id is a bound argument.
        buffer.append("where " + COL_train_startTime + " between ");
        buffer.append(startTime + "  and  ");
        buffer.append(endTime + " ");
        buffer.append("and userId = ? ");

        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});

        List<Long> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }
        try {
            if (cursor.moveToFirst()) {
                do {
                    long time = cursor.getLong(cursor.getColumnIndex(COL_train_startTime));
                    long flag = TimeUtil.getToDayStart(time);
                    // This check removes repeated days. Example: sessions at 09:00 and 18:00 on
                    // the same day give the same day-start flag, and it is added once. The query
                    // has no ORDER BY, so the list follows the cursor's row order.
                    if (!list.contains(flag)) {
                        list.add(flag);
                    }

                } while (cursor.moveToNext());

            }
        } finally {
            cursor.close();
        }

        return list;

    }

    /**
     * 查询某一段时间内的训练记录
     *
     * @param startTime 开始时间
     * @param endTime   结束时间
     */
    public List<ShinTrainModel> queryBetweenTimeList(String userId, long startTime, long endTime) {
        // Uses the same inclusive start_time range as `queryBetweenTimeFlags`, but returns whole
        // rows, newest start first.
        StringBuffer buffer = new StringBuffer();
        buffer.append("select * ");
        buffer.append("from ").append(getTableName() + " ");
        buffer.append("where " + COL_train_startTime + " between ");
        buffer.append(startTime + "  and  ");
        buffer.append(endTime + " ");
        buffer.append("and userId = ? ");
        buffer.append("order by " + COL_train_startTime + " desc "); // 按时间区域排

        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});
        List<ShinTrainModel> list = new ArrayList<>();
        if (cursor == null) {
            return list;
        }

        try {
            if (cursor.moveToFirst()) {
                do {
                    ShinTrainModel testModel = new ShinTrainModel(true);
                    testModel.resolveCour(cursor);
                    list.add(testModel);
                } while (cursor.moveToNext());
            }
        } finally {
            cursor.close();
        }


        return list;
    }

    /**
     * max值
     *
     * @return 依次为最高分、最长用时、最长跑动距离、最高速度、最大踢力、最大加速度、最多急转次数、最高跳跃高度
     */
    public float[] queryMaxValue() {
        // Each aggregate is read back by its alias, so the order of the select list does not need
        // to match the array order. With no rows, the aggregate still returns a single row whose
        // values are NULL.
        String userId = BaseApp.getInstance().getUserId_2();
        StringBuffer buffer = new StringBuffer();
        buffer.append("select ");
        // Use time is computed per row as end_time minus start_time, in whatever unit the times
        // were stored in, and the largest difference is kept.
        buffer.append("max(" + COL_train_endTime + "-" + COL_train_startTime + ") " + "as maxUseTime ");
        buffer.append(",max(" + COL_train_score + ") as maxScore ");
        buffer.append(",max(" + COL_stamina_runningDistance + ") as maxRunDistance ");
        buffer.append(",max(" + COL_speed_maxSpeed + ") as maxRunSpeed ");
        buffer.append(",max(" + COL_strength_maxLegStrength + ") as maxKickPower ");
        buffer.append(",max(" + COL_explosiveness_maxAcceleration + ") as maxAcceleration ");
        buffer.append(",max(" + COL_dexterity_sharpCount + ") as maxSharpCount ");
        buffer.append(",max(" + COL_dexterity_maxJumpHeight + ") as maxJumpHeight ");

        buffer.append("from ").append(getTableName() + " ");
        buffer.append("where userId = ? ");

        Cursor cursor = mdbHelper.rawQuery(buffer.toString(), new String[]{String.valueOf(userId)});
        // The slots follow the documented order: score, use time, run distance, speed, kick power,
        // acceleration, sharp count, jump height. They stay 0 when no cursor is returned.
        float[] maxValue = new float[8];
        if (cursor == null) {
            return maxValue;
        }

        try {
            if (cursor.moveToFirst()) {
                maxValue[0] = cursor.getInt(cursor.getColumnIndex("maxScore"));
                // The long duration is narrowed into a float slot, like every other value in the
                // array.
                maxValue[1] = cursor.getLong(cursor.getColumnIndex("maxUseTime"));
                maxValue[2] = cursor.getInt(cursor.getColumnIndex("maxRunDistance"));
                maxValue[3] = cursor.getFloat(cursor.getColumnIndex("maxRunSpeed"));
                maxValue[4] = cursor.getInt(cursor.getColumnIndex("maxKickPower"));
                maxValue[5] = cursor.getFloat(cursor.getColumnIndex("maxAcceleration"));
                maxValue[6] = cursor.getInt(cursor.getColumnIndex("maxSharpCount"));
                maxValue[7] = cursor.getFloat(cursor.getColumnIndex("maxJumpHeight"));
            }
        } finally {
            cursor.close();
        }
        return maxValue;
    }


    /**
     * @param isInsert   因为更新时跳过更新beat
     */
    private ContentValues makeContentValuesByModel(ShinTrainModel model, boolean isUploaded, boolean isInsert) {
        // `model.getPerformance()` must not be null. Stamina, speed, strength and explosiveness
        // are written only when present; when one is missing, its columns are left out, so an
        // insert leaves them unset and an update keeps their old values.
        ContentValues values = new ContentValues();

        // 体能
        StaminaModel staminaModel = model.getPerformance().getStamina();
        if (staminaModel != null) {
            values.put(COL_stamina_score, staminaModel.getScore());
            values.put(COL_stamina_steps, staminaModel.getSteps());
            values.put(COL_stamina_energyConsumption, staminaModel.getEnergyConsumption());
            values.put(COL_stamina_runningDistance, staminaModel.getRunningDistance());
            values.put(COL_stamina_highSpeedRunningDistance, staminaModel.getHighSpeedRunningDistance());
            values.put(COL_stamina_sprintDistance, staminaModel.getSprintDistance());
        }

        // 速度
        SpeedModel speedModel = model.getPerformance().getSpeed();
        if (speedModel != null) {
            values.put(COL_speed_score, speedModel.getScore());
            values.put(COL_speed_maxSpeed, speedModel.getMaxSpeed());
            values.put(COL_speed_highSpeedRunningCount, speedModel.getHighSpeedRunningCount());
            values.put(COL_speed_sprintCount, speedModel.getSprintCount());
        }

        // 力量
        StrengthModel strengthModel = model.getPerformance().getStrength();
        if (strengthModel != null) {
            values.put(COL_strength_score, strengthModel.getScore());
            // The kick-power getter feeds the column named for leg strength.
            values.put(COL_strength_maxLegStrength, strengthModel.getMaxKickPower());
        }

        // 爆发
        ExplosivenessModel explosivenessModel = model.getPerformance().getExplosiveness();
        if (explosivenessModel != null) {
            values.put(COL_explosiveness_score, explosivenessModel.getScore());
            values.put(COL_explosiveness_maxAcceleration, explosivenessModel.getMaxAcceleration());
        }

        // 灵活性
        DexterityModel dexterityModel = model.getPerformance().getDexterity();
        // Unlike the sub-models above, dexterity and balance are used without a null check, so
        // both must be present.
        values.put(COL_dexterity_score, dexterityModel.getScore());
        values.put(COL_dexterity_sharpCount, dexterityModel.getSharpCount());
        values.put(COL_dexterity_jumpCount, dexterityModel.getJumpCount());
        values.put(COL_dexterity_maxJumpHeight, dexterityModel.getMaxJumpHeight());

        // 平衡
        BalanceModel balanceModel = model.getPerformance().getBalance();
        values.put(COL_balance_score, balanceModel.getScore());
        values.put(COL_balance_left, balanceModel.getLeftFootRatio());
        values.put(COL_balance_right, balanceModel.getRightFootRatio());

        // Because beat is excluded from updates, a beat set by `updateSyncBeat` survives a later
        // re-save or pull of the same session.
        if (isInsert) { // 更新的时候跳过更新beat
            values.put(COL_beat, model.getBeat());
        }

        // 记录数据
        values.put("id", model.getId());
        values.put("userId", model.getPlayerId());
        values.put("createTime", model.getCreateTime());
        values.put("updateTime", model.getUpdateTime());

        // 训练数据
        values.put(COL_train_startTime, model.getStartTime());
        values.put(COL_train_endTime, model.getEndTime());
        values.put(COL_train_score, model.getScore());
        // The flag is stored as 1 or 0, which is what `queryUnLoadList`'s "0" argument matches.
        values.put("isUploaded", isUploaded ? 1 : 0);

        return values;
    }

    /**
     * Lets the base helper and the queries here find the table without repeating its name.
     */
    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

}
