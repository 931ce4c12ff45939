/*
 * Keeps rookie training results in the local database and compares each one with the stored best
 * for its train type and time type. A plain save also pushes a sync request for the train type.
 * The best record is queried before the insert, so a new record never competes with itself.
 */
package com.bravalin.insaitjoyball.modules.train.helper;

import com.bravalin.insait.datasync.SyncRookieHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.db.RookieTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.RookieEntity;

public class RookieResultHelper {

    /**
     * Does nothing when the entity is null. Otherwise it inserts the result and then pushes a
     * sync.
     */
    public static void saveTrainResult(RookieEntity entity) {
        if (entity == null) {
            return;
        }

        RookieTrainDbHelper db = new RookieTrainDbHelper(BaseApp.getInstance());
        db.insert(entity, false);

        SyncRookieHelper helper = new SyncRookieHelper();
        // Wraps the type name in single quotes, for example a type named DEF becomes 'DEF'.
        String strings = "'" + entity.getTrainType().toString() + "'";
        helper.pushDataSync(strings);
    }


    public static boolean saveAndCheckingPrefect(RookieEntity entity) {
        boolean ret = false;

        if (entity == null) {
            return ret;
        }

        RookieTrainDbHelper db = new RookieTrainDbHelper(BaseApp.getInstance());
        RookieEntity prefect = db.queryMaxValue(entity.getTrainType().toString(), entity.getTrainTimeType().toString());
        db.insert(entity, false);
        // Only strictly higher counts give true, so equal counts report no new best.
        // queryMaxValue's result must be non-null.
        if (prefect.getCounts() < entity.getCounts()) {
            ret = true;
        }

        return ret;
    }

    public static int getPrefect(RookieEntity entity) {
        int ret = 0;
        if (entity == null) {
            return ret;
        }

        RookieTrainDbHelper db = new RookieTrainDbHelper(BaseApp.getInstance());
        RookieEntity prefect = db.queryMaxValue(entity.getTrainType().toString(), entity.getTrainTimeType().toString());
        // Combines the stored best with the unsaved current counts. With a stored 12 and a current
        // 18 the result is 18.
        ret = Math.max(prefect.getCounts(), entity.getCounts());
        return ret;
    }

}
