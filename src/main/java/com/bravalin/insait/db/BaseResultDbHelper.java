/*
 * Base for tables of results synced with a server. It fixes the shared columns (local key, server
 * id, user, create and update times, upload flag) and converts either a synced model or a training
 * entity into row values. Subclasses name their table through getTableName and pass their own
 * columns to makeCreateTableSql.
 */
package com.bravalin.insait.db;

import android.content.ContentValues;
import android.content.Context;

import com.bravalin.insait.datasync.model.ITrainModel;
import com.bravalin.insaitjoyball.modules.home.entity.TrainEntity;
import com.bravalin.insaitjoyball.modules.train.db.BallDbConstant;

public abstract class BaseResultDbHelper extends BallDbConstant {

    public static final String COL_LOCAL_ID = "_id";
    public static final String COL_USERID = "userId";
    public static final String COL_SRV_ID = "id";
    public static final String COL_CREATE_TIME = "createTime";
    public static final String COL_UPDATE_TIME = "updateTime";
    public static final String COL_IS_UPLOADED = "isUploaded";

    protected abstract String getTableName();

    public SqliteDbHelper mdbHelper;

    public BaseResultDbHelper(Context context) {
        mdbHelper = SqliteDbHelper.getInstance(context);
    }

    /**
     * Appends each extra column definition after the six shared columns, preceded by a comma. With
     * no extra arguments, only the shared columns exist.
     */
    protected static String makeCreateTableSql(String tableName, String... args) {
        StringBuilder sql_cmd = new StringBuilder();
        sql_cmd.append("CREATE TABLE IF NOT EXISTS ").append(tableName).append(" ( ");

        sql_cmd.append(COL_LOCAL_ID + " INTEGER PRIMARY KEY, ");

        sql_cmd.append(COL_SRV_ID + " VARCHAR(64), ");
        sql_cmd.append(COL_USERID + " VARCHAR(64), ");
        sql_cmd.append(COL_CREATE_TIME + " INTEGER, ");
        sql_cmd.append(COL_UPDATE_TIME + " INTEGER, ");
        sql_cmd.append(COL_IS_UPLOADED + " INTEGER");
        for (String arg : args) {
            sql_cmd.append(",").append(arg);
        }
        sql_cmd.append(")");
        return sql_cmd.toString();
    }

    /**
     * Maps the model's startTime into createTime and its createTime into updateTime. The upload
     * flag is put only when true, so with false an update leaves the stored flag unchanged and an
     * insert leaves it NULL.
     */
    protected ContentValues makeContentValuesByModel(ITrainModel model, boolean isUploadd) {
        ContentValues values = new ContentValues();
        values.put(BaseResultDbHelper.COL_SRV_ID, model.id);
        values.put(BaseResultDbHelper.COL_USERID, model.userId);
        values.put(BaseResultDbHelper.COL_CREATE_TIME, model.startTime);
        values.put(BaseResultDbHelper.COL_UPDATE_TIME, model.createTime);
        if (isUploadd) values.put(BaseResultDbHelper.COL_IS_UPLOADED, 1);
        return values;
    }

    /**
     * Unlike the model variant, this copies the times as they are and always writes the flag as 1
     * or 0.
     */
    protected ContentValues makeContentValues(TrainEntity data, boolean isUploadd) {
        ContentValues values = new ContentValues();
        values.put(BaseResultDbHelper.COL_SRV_ID, data.id);
        values.put(BaseResultDbHelper.COL_USERID, data.userId);
        values.put(BaseResultDbHelper.COL_CREATE_TIME, data.createTime);
        values.put(BaseResultDbHelper.COL_UPDATE_TIME, data.updateTime);
        values.put(BaseResultDbHelper.COL_IS_UPLOADED, isUploadd ? 1 : 0);
        return values;
    }
}
