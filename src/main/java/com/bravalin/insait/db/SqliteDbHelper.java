package com.bravalin.insait.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.bravalin.insaitjoy.modules.train.helper.ShinResultDbHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.rank.db.ActiveScoreDbHelper;
import com.bravalin.insaitjoyball.modules.rank.entity.ActiveScoreModel;
import com.bravalin.insaitjoyball.modules.train.db.AdvancedTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.db.VideoInfoDbHelper;
import com.bravalin.insaitjoyball.modules.upgrade.db.VersionDbHelper;
import com.bravalin.sdk.ble.util.LogUtil;

/**
 * Process-wide open helper. The single instance keeps one writable database that all table helpers
 * share.
 */
public class SqliteDbHelper extends SQLiteOpenHelper {
    protected static final String TAG = "SqliteDbHelper";

    // 当前的数据库的版本号，当数据库结构发生变化的时候，需要在此更新版本号。
    private static final int DATABASE_VERSION = 14;

    // 数据库的文件名，统一管理，避免重复。
    public static final String DB_NAME = "insaits3.db";

    private static volatile SqliteDbHelper mDbHelper;
    private static SQLiteDatabase mDatabase;

    private SqliteDbHelper(Context context) {
        super(context, DB_NAME, null, DATABASE_VERSION);

        // Opening the database here runs onCreate or onUpgrade during the first getInstance call,
        // before any helper uses it.
        mDatabase = getWritableDatabase();

        LogUtil.d(TAG, "database version=" + mDatabase.getVersion());
    }

    /**
     * Creates the instance at most once, under the class lock. Later calls ignore the context
     * argument.
     */
    public static SqliteDbHelper getInstance(Context context) {
        if (mDbHelper == null) {
            synchronized (SqliteDbHelper.class) {
                if (mDbHelper == null) {
                    mDbHelper = new SqliteDbHelper(context);
                }
            }
        }

        return mDbHelper;
    }

    /**
     * Schema baseline. onCreate builds the version-4 tables and then replays every upgrade step,
     * so fresh and upgraded installs end with the same schema. Schema changes belong in a new step
     * with DATABASE_VERSION raised, not in createTable.
     */
    final int FIRST_DATABASE_VERSION = 4;

    @Override
    public void onCreate(SQLiteDatabase db) {
        // 首先建立版本表
        VersionDbHelper.createTable(db);

        VideoInfoDbHelper.createTable(db);

        BTopDbHelper.createTable(db);

        SensorInfoDbHelper.createTable(db);

        // 从版本4开始逐级升级
        onUpgrade(db, FIRST_DATABASE_VERSION, DATABASE_VERSION);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Each pass applies the step from currentVersion to currentVersion + 1, in order. For
        // example, old 11 and new 14 run steps 12, 13 and 14. Versions without a case are passed
        // over without changes.
        int currentVersion = oldVersion;
        while (currentVersion < newVersion) {
            switch (currentVersion) {
                case 4:
                    upgradeToVersion5(db);
                    break;

                case 5:
                    upgradeToVersion6(db);
                    break;

                case 6:
                    upgradeToVersion7(db);
                    break;

                case 7:
                    upgradeToVersion8(db);
                    break;

                case 8:
                    upgradeToVersion9(db);
                    break;

                case 9:
                    upgradeToVersion10(db);
                    break;

                case 10:
                    upgradeToVersion11(db);
                    break;

                case 11:
                    upgradeToVersion12(db);
                    break;

                case 12:
                    upgradeToVersion13(db);
                    break;

                case 13:
                    upgradeToVersion14(db);
                    break;

            }

            currentVersion += 1;
        }
    }

    private void upgradeToVersion5(SQLiteDatabase db) {

        SensorInfoDbHelper.upgradeToV5(db);

        VersionDbHelper.upgradeToV5(db);

        LogUtil.d(TAG, "数据库更新到版本5");
    }

    /**
     * Version 6 adds the activity-score and rookie tables and seeds default scores.
     */
    protected void upgradeToVersion6(SQLiteDatabase db) {
        // 新增活跃度表
        ActiveScoreDbHelper.createTable(db);

        // 新增新秀数据表
        RookieTrainDbHelper.createTable(db);

        // 在后台线程写入各难度、星级对应的默认活跃度分值
        new Thread(new Runnable() {
            @Override
            public void run() {
                Context context = BaseApp.getInstance();
                ActiveScoreDbHelper scoreDbHelper = new ActiveScoreDbHelper(context);
                // The same model object is reused; each insert takes its fields as set just before
                // the call.
                ActiveScoreModel model = new ActiveScoreModel();
                for (int i = 0; i < 4; i++) {
                    model.difficulty = 1;
                    if (i > 0) {
                        model.star = i;
                        model.score = 5 * i + 5;
                    } else {
                        model.star = 0;
                        model.score = 0;
                    }
                    scoreDbHelper.insert(model);
                }
                for (int i = 0; i < 4; i++) {
                    model.difficulty = 2;
                    if (i > 0) {
                        model.star = i;
                        model.score = 5 * i + 20;
                    } else {
                        model.star = 0;
                        model.score = 0;
                    }
                    scoreDbHelper.insert(model);
                }
                for (int i = 0; i < 4; i++) {
                    model.difficulty = 3;
                    if (i > 0) {
                        model.star = i;
                        model.score = 5 * i + 35;
                    } else {
                        model.star = 0;
                        model.score = 0;
                    }
                    scoreDbHelper.insert(model);
                }
            }
        }).start();

        LogUtil.d(TAG, "数据库更新到版本6");
    }

    protected void upgradeToVersion7(SQLiteDatabase db) {
        // 新增进阶数据表
        AdvancedTrainDbHelper.createTable(db);

        // 新增专家数据表
        ExpertTrainDbHelper.createTable(db);

        LogUtil.d(TAG, "数据库更新到版本7");
    }

    protected void upgradeToVersion8(SQLiteDatabase db) {

        RookieTrainDbHelper.upgradeToV8(db);

        AdvancedTrainDbHelper.upgradeToV8(db);

        ExpertTrainDbHelper.upgradeToV8(db);

        VideoInfoDbHelper.createTable(db);

        LogUtil.d(TAG, "数据库更新到版本8");
    }

    protected void upgradeToVersion9(SQLiteDatabase db) {

        VideoInfoDbHelper.upgradeToV9(db);

        LogUtil.d(TAG, "数据库更新到版本9");
    }

    protected void upgradeToVersion10(SQLiteDatabase db) {

        RookieTrainDbHelper.upgradeToV10(db);

        AdvancedTrainDbHelper.upgradeToV10(db);

        ExpertTrainDbHelper.upgradeToV10(db);

        LogUtil.d(TAG, "数据库更新到版本10");
    }

    protected void upgradeToVersion11(SQLiteDatabase db) {

        ShinResultDbHelper.createTable(db);
    }

    protected void upgradeToVersion12(SQLiteDatabase db) {

        VideoInfoDbHelper.upgradeToV12(db);

    }
    protected void upgradeToVersion13(SQLiteDatabase db) {

        VideoInfoDbHelper.upgradeToV13(db);

    }


    protected void upgradeToVersion14(SQLiteDatabase db) {

        VersionDbHelper.upgradeToV14(db);

    }

    /**
     * 插入一条记录
     *
     * @param table
     * @param values
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long insert(String table, ContentValues values) {
        return mDatabase.insert(table, null, values);
    }

    /**
     * 插入或替换一条记录
     *
     * @param table
     * @param values
     * @return the row ID of the newly inserted row, or -1 if an error occurred
     */
    public long replace(String table, ContentValues values) {
        return mDatabase.replace(table, null, values);
    }

    /**
     * 更新记录
     *
     * @param table
     * @param values
     * @param whereClause null to update all rows.
     * @param whereArgs   You may include ?s in the where clause, which will be replaced by the values from whereArgs.They will be bound as Strings.
     * @return the number of rows affected
     */
    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        return mDatabase.update(table, values, whereClause, whereArgs);
    }

    /**
     * 删除一条或多条记录
     *
     * @param table
     * @param whereClause null to delete all rows.
     * @param whereArgs   You may include ?s in the where clause, which will be replaced by the values from whereArgs.They will be bound as Strings.
     * @return the number of rows affected
     */
    public long delete(String table, String whereClause, String[] whereArgs) {
        return mDatabase.delete(table, whereClause, whereArgs);
    }

    /**
     * 清空一个表
     *
     * @param table
     */
    public void clearTable(String table) {
        mDatabase.execSQL("DELETE FROM " + table);
    }

    /**
     * Query the given table, returning a Cursor over the result set.
     *
     * @return A Cursor object, which is positioned before the first entry.
     * Note that Cursors are not synchronized, see the documentation for more details.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy);
    }

    /**
     * Query the given table, returning a Cursor over the result set.
     *
     * @return A Cursor object, which is positioned before the first entry.
     * Note that Cursors are not synchronized, see the documentation for more details.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs, String groupBy, String having, String orderBy, String limit) {
        return mDatabase.query(table, columns, selection, selectionArgs, groupBy, having, orderBy, limit);
    }

    /**
     * Every beginTransaction must be paired with endTransaction. The work commits only if
     * setTransactionSuccessful was called first; otherwise it rolls back.
     */
    public void beginTransaction() {
        mDatabase.beginTransaction();
    }

    public void setTransactionSuccessful() {
        mDatabase.setTransactionSuccessful();
    }

    public void endTransaction() {
        mDatabase.endTransaction();
    }

    /**
     * 查询语句
     *
     * @param sql
     * @param selectionArgs
     * @return
     */
    public Cursor rawQuery(String sql, String[] selectionArgs) {
        return mDatabase.rawQuery(sql, selectionArgs);
    }
}
