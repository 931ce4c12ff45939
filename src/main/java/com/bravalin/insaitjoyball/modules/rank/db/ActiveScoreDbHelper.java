/*
 * Stores one score per difficulty and star pair in a SQLite table, through the inherited
 * mdbHelper. Saving goes through insert, which first runs update for the same pair and adds a new
 * row only when no existing row changed. Saving a pair again therefore overwrites its score
 * instead of adding a second row. The table that createTable builds must exist before insert or
 * update is called.
 */
package com.bravalin.insaitjoyball.modules.rank.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.bravalin.insait.db.BaseResultDbHelper;
import com.bravalin.insaitjoyball.modules.rank.entity.ActiveScoreModel;

public class ActiveScoreDbHelper extends BaseResultDbHelper {
    public static final String TABLE_NAME = "active_score";

    public static final String COL_DIFFICULTY = "difficulty";
    public static final String COL_STAR = "star";
    public static final String COL_ACTIVE_SCORE = "active_score";


    @Override
    protected String getTableName() {
        return TABLE_NAME;
    }

    public static void createTable(SQLiteDatabase db) {
        db.execSQL(makeCreateTableSql(TABLE_NAME,
                COL_DIFFICULTY + " INTEGER",
                COL_STAR + " INTEGER",
                COL_ACTIVE_SCORE + " INTEGER"));
    }

    public ActiveScoreDbHelper(Context context) {
        super(context);
    }

    public long insert(ActiveScoreModel model) {

        final ContentValues contentValues = makeModelContentValues(model);
        long ret = 0;
        // If update changed at least one row, no insert happens and 0 is returned instead of a new
        // row id.
        if (update(contentValues, model.difficulty, model.star) == 0) {
            ret = mdbHelper.insert(TABLE_NAME, contentValues);
        }
        return ret;
    }

    public int update(ContentValues contentValues, int difficulty, int star) {
        // Both keys are bound as strings through selectionArgs; for example, difficulty 2 and star
        // 3 match only rows where difficulty=2 and star=3.
        final String where = COL_DIFFICULTY + "=? and " + COL_STAR + " = ?";
        final String[] selectionArgs = {String.valueOf(difficulty), String.valueOf(star)};
        return mdbHelper.update(TABLE_NAME, contentValues, where, selectionArgs);
    }

    /**
     * The pair columns are included as well, so an update rewrites them with the same values and
     * an insert gets all three columns.
     */
    public ContentValues makeModelContentValues(ActiveScoreModel model) {
        final ContentValues contentValues = new ContentValues();
        contentValues.put(COL_DIFFICULTY, model.difficulty);
        contentValues.put(COL_STAR, model.star);
        contentValues.put(COL_ACTIVE_SCORE, model.score);
        return contentValues;
    }
}
