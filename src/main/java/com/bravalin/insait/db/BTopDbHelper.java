/*
 * Stores the user's best score for each training type, optionally split by a time-type model, in
 * one SQLite table reached through the shared SqliteDbHelper singleton. Every read and write is
 * scoped to the user id that BaseApp returns at call time, so switching users changes which rows
 * are seen. Writes are upserts: an update runs first, and an insert follows only when the update
 * touched zero rows. A FREE time type is stored as a NULL model column, and the update, query and
 * content builders each handle that case separately.
 */
package com.bravalin.insait.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.db.BallDbConstant;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainTimeType;
import com.bravalin.insaitjoyball.modules.train.entity.ETrainType;

import java.util.ArrayList;
import java.util.List;

/**
 * Basketball Top DatabaseHelper
 */

public class BTopDbHelper extends BallDbConstant {

    /**
     * Local primary key column. The column constants are public so that BTopEntity can look up
     * cursor columns by the same names.
     */
    public static final String COL_ID = "_id";
    public static final String COL_USERID = "userId";
    public static final String COL_TOP_VALUE = "top_value";
    public static final String COL_UPDATE_TIME = "updateTime";

    private static final String TABLE_NAME = "basketball_top";

    /**
     * Shared process-wide database wrapper. This object holds no connection of its own.
     */
    public SqliteDbHelper mdbHelper;

    public BTopDbHelper(Context context) {
        mdbHelper = SqliteDbHelper.getInstance(context);
    }

    /**
     * Upsert: tries an update first and inserts only when no row matched. The match is on
     * train_type and the current userId, so every row of this user with that train type is
     * overwritten, whatever its model.
     */
    public void insertEntity(ETrainType trainType, int topValue) {
        int effectRow = updateEntity(trainType, topValue);
        if (effectRow == 0) {
            mdbHelper.insert(TABLE_NAME, makeContent(trainType, topValue));
        }
    }

    /**
     * Upsert keyed on train_type, model and the current userId together. A new row is inserted only
     * when that set has no row yet.
     */
    public void insertEntity(ETrainType trainType, ETrainTimeType timeType, int topValue) {
        int effectRow = updateEntity(trainType, timeType, topValue);
        if (effectRow == 0) {
            mdbHelper.insert(TABLE_NAME, makeContent(trainType, timeType, topValue));
        }
    }

    /**
     * Returns the highest top_value among the current user's rows. It narrows by model and by
     * train_type only when that argument is non-empty. For example, a row of 12 under one model
     * and a row of 20 under another give 20 when model is empty, and 12 when the first model is
     * given. The ? placeholders and the args list grow in step, so the binding order always
     * matches.
     */
    public int queryTop(String trainType, String model) {
        String userId = BaseApp.getInstance().getUserId_2();

        List<String> args = new ArrayList<>();
        StringBuilder sb = new StringBuilder();
        sb.append("select max(" + COL_TOP_VALUE + ") ");
        sb.append("from " + getTableName() + " ");
        sb.append("where " + COL_USERID + " = ? ");
        args.add(String.valueOf(userId));
        if (!TextUtils.isEmpty(model)) {
            sb.append("and model =  ? ");
            args.add(model);
        }
        if (!TextUtils.isEmpty(trainType)) {
            sb.append("and train_type = ? ");
            args.add(trainType);
        }

        // An aggregate without GROUP BY yields a single row, so the loop reads one value. The
        // column is looked up by its literal name, max(top_value).
        Cursor cursor = mdbHelper.rawQuery(sb.toString(), args.toArray(new String[0]));
        if (cursor == null) return 0;

        try {
            int maxValue = 0;
            if (cursor.moveToFirst()) {
                do {
                    int index = cursor.getColumnIndex("max(" + COL_TOP_VALUE + ")");
                    maxValue = cursor.getInt(index);
                } while (cursor.moveToNext());
            }
            return maxValue;
        } finally {
            cursor.close();
        }
    }

    /**
     * Loads the first matching row for the current user, or null when none matches. For FREE no
     * model filter is added, so a row of any model for that train type may come back. The train
     * type and model are written into the SQL text; only the user id is bound as an argument.
     */
    public BTopEntity queryEntity(ETrainType trainType, ETrainTimeType timeType) {
        StringBuilder sb = new StringBuilder();
        sb.append("select * ");
        sb.append("from " + getTableName());
        sb.append(String.format(" where %s = '%s' ", "train_type", trainType.toString()));
        if (timeType != ETrainTimeType.FREE) {
            sb.append(String.format(" and %s = '%s' ", "model", timeType.toString()));
        }
        sb.append(" and " + COL_USERID + " = ? ");

        Cursor cursor = mdbHelper.rawQuery(sb.toString(),
                new String[]{String.valueOf(BaseApp.getInstance().getUserId_2())});
        if (cursor == null) return null;

        try {
            BTopEntity model = null;
            if (cursor.moveToFirst()) {
                model = new BTopEntity();
                model.resolveCour(cursor);
            }
            return model;
        } finally {
            cursor.close();
        }
    }

    /**
     * The match ignores model, and the content carries no model key, so matched rows keep their
     * model and get only the new value and time.
     */
    private int updateEntity(ETrainType trainType, int topValue) {
        ContentValues content = makeContent(trainType, topValue);
        String trainTypeKey = "train_type=?";
        String trainTypeValue = trainType.toString();
        String userKey = COL_USERID + "=?";
        String userValue = String.valueOf(BaseApp.getInstance().getUserId_2());
        return mdbHelper.update(TABLE_NAME, content, trainTypeKey + " AND " + userKey, new String[]{trainTypeValue, userValue});
    }

    private int updateEntity(ETrainType trainType, ETrainTimeType timeType, int topValue) {
        ContentValues content = makeContent(trainType, timeType, topValue);
        String trainTypeKey = "train_type=?";
        String trainTypeValue = trainType.toString();
        String userKey = COL_USERID + "=?";
        String userValue = String.valueOf(BaseApp.getInstance().getUserId_2());
        // FREE rows are stored without a model, so they are matched with IS NULL; an equality test
        // never matches NULL in SQL.
        if (timeType == ETrainTimeType.FREE) {
            return mdbHelper.update(TABLE_NAME, content, trainTypeKey + " AND model IS NULL AND " + userKey, new String[]{trainTypeValue, userValue});
        }

        String timeTypeKey = "model=?";
        String timeTypeValue = timeType.toString();
        return mdbHelper.update(TABLE_NAME, content, trainTypeKey + " AND " + timeTypeKey + " AND " + userKey, new String[]{trainTypeValue, timeTypeValue, userValue});
    }

    /**
     * Builds a schema of _id, userId, top_value and model, followed by each extra definition after
     * a comma. createTable adds train_type and updateTime this way.
     */
    protected static String makeCreateTableSql(String tableName, String... args) {
        StringBuilder sql_cmd = new StringBuilder();
        sql_cmd.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ( ");
        sql_cmd.append(COL_ID + " INTEGER PRIMARY KEY, ");
        sql_cmd.append(COL_USERID + " VARCHAR(64), ");
        sql_cmd.append(COL_TOP_VALUE + " INTEGER, ");
        sql_cmd.append("model" + " VARCHAR(16) ");
        for (String arg : args) {
            sql_cmd.append(",").append(arg);
        }
        sql_cmd.append(")");
        return sql_cmd.toString();
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(makeCreateTableSql(TABLE_NAME,
                "train_type" + " text",
                COL_UPDATE_TIME + " INTEGER"));
    }

    /**
     * Chooses the builder by time type. Both produce the same columns, except that FREE omits
     * model.
     */
    protected ContentValues makeContentValues(BTopEntity entity) {
        if (entity.getTimeType() == ETrainTimeType.FREE) {
            return makeContent(entity.getTrainType(), entity.getTopValue());
        }else {
            return makeContent(entity.getTrainType(), entity.getTimeType(), entity.getTopValue());
        }
    }

    /**
     * Row content; the model column is only filled when the time type is not FREE.
     */
    private ContentValues makeContent(ETrainType trainType, ETrainTimeType timeType, int topValue) {
        ContentValues value = new ContentValues();

        value.put(COL_USERID, BaseApp.getInstance().getUserId_2());
        value.put(COL_TOP_VALUE, topValue);
        // Stamps updateTime at write time, which BTopEntity.needRefetch later compares against the
        // clock.
        value.put(COL_UPDATE_TIME, System.currentTimeMillis());
        value.put("train_type", trainType.toString());
        if (timeType != ETrainTimeType.FREE) {
            value.put("model", timeType.toString());
        }
        return value;
    }

    /**
     * Row content without a model column.
     */
    private ContentValues makeContent(ETrainType trainType, int topValue) {
        ContentValues value = new ContentValues();

        value.put(COL_USERID, BaseApp.getInstance().getUserId_2());
        value.put(COL_TOP_VALUE, topValue);
        value.put(COL_UPDATE_TIME, System.currentTimeMillis());
        value.put("train_type", trainType.toString());
        return value;
    }

    protected String getTableName() {
        return TABLE_NAME;
    }
}
