/*
 * Stores the upgrade version records (app version, type, device, hardware and firmware versions,
 * firmware URL and MD5) in the SQLite table "version". createTable creates six columns, and the
 * hardwareVersion and device columns are added only by upgradeToV5 and upgradeToV14.
 * makeModelContentValues writes all eight, so inserts depend on both migrations having run.
 * Deletes and updates select rows by type plus hardware version, or by device alone.
 * queryModelByType reads a single record back by type and device.
 */
package com.bravalin.insaitjoyball.modules.upgrade.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bravalin.insait.db.BaseResultDbHelper;
import com.bravalin.insaitjoyball.modules.upgrade.entity.VersionModel;

/**
 * 版本升级表操作类
 */
public class VersionDbHelper extends BaseResultDbHelper {

    public static final String TABLE_NAME = "version";

    public static final String COL_VERSION_ID = "version_id";       //版本ID
    public static final String COL_APP_VERSION = "appVersion";      //APP版本
    public static final String COL_VERSION_TYPE = "type";           //版本类型
    public static final String COL_DEVICE_TYPE = "device";           //设备类型
    public static final String COL_SENSOR_HARDWARE_VERSION = "hardwareVersion";
    public static final String COL_FIRMWARE_VERSION = "firmwareVersion";            //固件版本
    public static final String COL_FIRMWARE_FILE_URL = "firmwareFileUrl";       //固件文件下载地址
    public static final String COL_FIRMWARE_FILE_MD5 = "firmwareFileMd5";           //固件文件MD5值

    public VersionDbHelper(Context context) {
        super(context);
    }

    public static void createTable(SQLiteDatabase dbh) {
        String sql = makeCreateTableSql(TABLE_NAME,
                COL_VERSION_ID + " varchar(32)",
                COL_APP_VERSION + " varchar(16)",
                COL_VERSION_TYPE + " varchar(16)",
                COL_FIRMWARE_VERSION + " varchar(16)",
                COL_FIRMWARE_FILE_URL + " varchar(256)",
                COL_FIRMWARE_FILE_MD5 + " varchar(32)"
        );
        dbh.execSQL(sql);
    }

    public static void upgradeToV5(SQLiteDatabase dbh) {
        // Produces "alter table version add hardwareVersion varchar(128)", adding the column to
        // existing rows as null.
        String sql = String.format("alter table %s add %s %s", TABLE_NAME, COL_SENSOR_HARDWARE_VERSION, "varchar(128)");
        dbh.execSQL(sql);
    }

    public static void upgradeToV14(SQLiteDatabase dbh) {
        String sql = String.format("alter table %s add %s %s", TABLE_NAME, COL_DEVICE_TYPE, "varchar(32)");
        dbh.execSQL(sql);
    }

    /**
     * 插入一条版本信息
     *
     * @param versionModel
     */
    public long insert(VersionModel versionModel) {
        ContentValues values = makeModelContentValues(versionModel);
        return mdbHelper.insert(TABLE_NAME, values);
    }

    /**
     * 根据versionModel的类型和硬件版本 删除对应的数据
     *
     * @param versionModel
     * @return
     */
    public long deleteAllByModel(VersionModel versionModel) {
        // Removes every row with the model's type and hardware version, not only a row matching
        // its id.
        String whereClause = COL_VERSION_TYPE + " =? and " + COL_SENSOR_HARDWARE_VERSION + " =?";
        String[] whereArgs = {versionModel.versionType, versionModel.hardwareVersion};
        return mdbHelper.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * Clears every version row of one device type, whatever its version type.
     */
    public void deleteModel(String deviceType) {
        String whereClause = COL_DEVICE_TYPE + " =?";
        String[] whereArgs = new String[]{deviceType};
        mdbHelper.delete(TABLE_NAME, whereClause, whereArgs);
    }

    /**
     * 更新数据
     *
     * @param values
     */
    public int update(ContentValues values, String versionType, String hardwareVersion) {
        String whereClause = COL_VERSION_TYPE + "=? and " + COL_SENSOR_HARDWARE_VERSION + " = ?";
        // String.valueOf turns a null argument into the text "null", which then matches only rows
        // that literally hold that text.
        String[] whereArgs = {String.valueOf(versionType), String.valueOf(hardwareVersion)};
        return mdbHelper.update(TABLE_NAME, values, whereClause, whereArgs);
    }

    /**
     * 根据设备类型和版本 查询对应的数据
     *
     * @return
     */
    public VersionModel queryModelByType(String deviceType, String versionType) {
        // The argument order, versionType then deviceType, must follow the placeholder order in
        // the clause.
        Cursor cursor = mdbHelper.query(getTableName(), null,
                COL_VERSION_TYPE + " = ? and " + COL_DEVICE_TYPE + " = ? ",
                new String[]{versionType, deviceType},
                null, null, null);
        if (cursor == null) {
            return null;
        }
        VersionModel versionModel = null;
        try {
            // Only the first matching row is read; it returns null when the cursor is null or
            // empty, and the finally block closes the cursor either way.
            if (cursor.moveToFirst()) {
                versionModel = new VersionModel();
                versionModel.resolveCour(cursor);
            }
        } finally {
            cursor.close();
        }
        return versionModel;
    }


    /**
     * The keys are the column constants, so adding a VersionModel field needs both a new column
     * and a new put here.
     */
    public ContentValues makeModelContentValues(VersionModel model) {
        ContentValues cv = new ContentValues();
        cv.put(COL_VERSION_ID, model.id);
        cv.put(COL_APP_VERSION, model.appVersion);
        cv.put(COL_VERSION_TYPE, model.versionType);
        cv.put(COL_DEVICE_TYPE, model.deviceType);
        cv.put(COL_SENSOR_HARDWARE_VERSION, model.hardwareVersion);
        cv.put(COL_FIRMWARE_VERSION, model.firmwareVersion);
        cv.put(COL_FIRMWARE_FILE_URL, model.firmwareFileUrl);
        cv.put(COL_FIRMWARE_FILE_MD5, model.firmwareFileMd5);
        return cv;
    }

    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

}
