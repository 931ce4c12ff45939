/*
 * Keeps one row per sensor, keyed by sensor_id, holding usage, charge and version details, and
 * tracks whether each row has been uploaded. insert upserts by sensor id, queryUnLoadList pages
 * out rows still flagged 0, and updateSyncFlag marks a batch of rows after a sync. The table also
 * has the base columns from BaseResultDbHelper. hardwareVersion is added by upgradeToV5, which
 * SqliteDbHelper runs on fresh databases too, because onCreate replays every upgrade from version
 * 4.
 */
package com.bravalin.insait.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalin.insait.datasync.model.SensorInfoModel;

import java.util.ArrayList;
import java.util.List;

public class SensorInfoDbHelper extends BaseResultDbHelper {

    public static final String COL_FIRMWARE_VERSION = "firmwareVersion";
    public static final String COL_HARDWARE_VERSION = "hardwareVersion";
    public static final String COL_CHARGE_COUNT = "chargeCount";
    public static final String COL_CHARGE_DURATION = "chargeDuration";

    public static final String COL_SENSOR_ID = "sensor_id";
    public static final String COL_SENSOR_NAME = "name";
    public static final String COL_DURATION_TIME = "duration_total_time";

    public static final String TABLE_NAME = "sensor_info";

    public SensorInfoDbHelper(Context context) {
        super(context);
    }

    /**
     * hardwareVersion is not created here; it exists only after upgradeToV5 has run, and
     * makeModelContentValues writes to it.
     */
    public static void createTable(SQLiteDatabase db) {
        db.execSQL(makeCreateTableSql(TABLE_NAME,
                COL_SENSOR_ID + " varchar(32)",
                COL_SENSOR_NAME + " varchar(32)",
                COL_DURATION_TIME + " INTEGER",
                COL_CHARGE_DURATION + " INTEGER",
                COL_CHARGE_COUNT + " INTEGER",
                COL_FIRMWARE_VERSION + " varchar(32)"));
    }

    public static void upgradeToV5(SQLiteDatabase db) {
        String sql = String.format("alter table %s add %s %s", TABLE_NAME, COL_HARDWARE_VERSION, "varchar(128)");
        db.execSQL(sql);
    }

    /**
     * Returns 0 when an existing row for model.id was updated; otherwise returns the new row id
     * from insert.
     */
    public long insert(SensorInfoModel model, boolean isUploadd) {
        long localId = 0;
        ContentValues value = makeModelContentValues(model, isUploadd);
        int effectRow = update(value, model.id);
        if (effectRow ==0 ){
            localId = mdbHelper.insert(TABLE_NAME, value);
        }
        return localId;
    }

    /**
     * Runs all updates in one transaction, so they commit together. Each update matches by
     * sensor_id = model.id and sets updateTime to one shared timestamp.
     */
    public void updateSyncFlag(List<SensorInfoModel> modelList, boolean isUploaded) {
        mdbHelper.beginTransaction();

        long timeStamp = System.currentTimeMillis();
        for (SensorInfoModel model : modelList) {
            ContentValues values = new ContentValues();
            values.put(BaseResultDbHelper.COL_UPDATE_TIME, timeStamp);
            values.put(BaseResultDbHelper.COL_IS_UPLOADED, isUploaded ? 1 : 0);

            String whereClause = COL_SENSOR_ID + "=?";
            String sensorId = model.id;
            mdbHelper.update(TABLE_NAME, values, whereClause, new String[]{sensorId});
        }

        mdbHelper.setTransactionSuccessful();
        mdbHelper.endTransaction();
    }


    public List<SensorInfoModel> queryUnLoadList(int size) {
        // Rows whose flag is NULL do not satisfy = 0, so they are skipped, as are rows without a
        // sensor id.
        String unloadKey = COL_IS_UPLOADED + " = ? and (" + COL_SENSOR_ID + " not null) ";
        String unloadValue = "0";
        StringBuffer selection = new StringBuffer();
        selection.append(COL_IS_UPLOADED).append(" = ? and (").append(COL_SENSOR_ID).append(" not null) ");

        // The limit string has the form "offset,count", so a size of 20 gives "0,20": the first 20
        // rows, oldest createTime first.
        String offset="0,"+String.valueOf(size);

        Cursor cursor = mdbHelper.query(getTableName(), null, unloadKey, new String[]{unloadValue}, null, null, BaseResultDbHelper.COL_CREATE_TIME + " asc",offset);
        List<SensorInfoModel> rvmList = new ArrayList<>();
        if (cursor == null) {
            return rvmList;
        }
        SensorInfoModel model;
        try {
            if (cursor.moveToFirst()) {
                do {
                    model = new SensorInfoModel();
                    model.resolveCour(cursor);
                    rvmList.add(model);
                } while (cursor.moveToNext());
            }
            return rvmList;
        } finally {
            cursor.close();
        }
    }


    /**
     * Returns the number of rows changed. String.valueOf turns a null id into the text "null",
     * which is then bound as the match value.
     */
    public int update(ContentValues value, String sensorId) {
        int effectRow;

        String key = COL_SENSOR_ID + "=?";
        String sensorId1 = String.valueOf(sensorId);
        effectRow = mdbHelper.update(TABLE_NAME, value, key, new String[]{sensorId1});

        return effectRow;
    }

    /**
     * Sets every sensor column, including createTime and the 0/1 flag, but not updateTime, so an
     * update keeps the row's previous updateTime.
     */
    public ContentValues makeModelContentValues(SensorInfoModel model, boolean isUploadd) {
        ContentValues values = new ContentValues();
        values.put(COL_SENSOR_NAME, model.name);
        values.put(COL_SENSOR_ID, model.id);
        values.put(COL_FIRMWARE_VERSION, model.firmwareVersion);
        values.put(COL_HARDWARE_VERSION, model.hardwareVersion);
        values.put(COL_DURATION_TIME, model.usingDuration);
        values.put(COL_CHARGE_DURATION, model.chargeDuration);
        values.put(COL_CHARGE_COUNT, model.chargeCount);
        values.put(BaseResultDbHelper.COL_CREATE_TIME, model.createTime);
        values.put(BaseResultDbHelper.COL_IS_UPLOADED, isUploadd ? 1 : 0);
        return values;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

}
