/*
 * Saves expert training results to the local database and checks them against the stored best for
 * the same train type and time type. A plain save also triggers a sync push keyed by the train
 * type name. Reading the best record before inserting keeps the comparison from matching the new
 * row against itself.
 */
package com.bravalin.insaitjoyball.modules.train.helper;

import com.bravalin.insait.datasync.SyncExpertHelper;
import com.bravalin.insaitjoyball.BaseApp;
import com.bravalin.insaitjoyball.modules.train.db.ExpertTrainDbHelper;
import com.bravalin.insaitjoyball.modules.train.entity.ExpertEntity;

public class ExpertResultHelper {

    /**
     * Returns without any database or sync work when the entity is null.
     */
    public static void saveTrainResult(ExpertEntity entity) {
        if (entity == null) {
            return;
        }

        ExpertTrainDbHelper db = new ExpertTrainDbHelper(BaseApp.getInstance());
        db.insert(entity, false);

        SyncExpertHelper helper = new SyncExpertHelper();
        // Quotes the type name before pushing, for example a type named XYZ becomes 'XYZ'.
        String strings = "'" + entity.getTrainType().toString() + "'";
        helper.pushDataSync(strings);
    }

    public static boolean saveAndCheckingPrefect(ExpertEntity entity) {
        boolean ret = false;

        if (entity == null) {
            return ret;
        }

        ExpertTrainDbHelper db = new ExpertTrainDbHelper(BaseApp.getInstance());
        ExpertEntity prefect = db.queryMaxValue(entity.getTrainType().toString(), entity.getTrainTimeType().toString());
        db.insert(entity, false);
        // A tie is not a new best: stored 30 and new 30 return false. A stored 30 and a new 31
        // return true.
        if (prefect.getCounts() < entity.getCounts()) {
            ret = true;
        }

        return ret;
    }

    public static int getPrefect(ExpertEntity entity) {
        int ret = 0;
        if (entity == null) {
            return ret;
        }

        ExpertTrainDbHelper db = new ExpertTrainDbHelper(BaseApp.getInstance());
        ExpertEntity prefect = db.queryMaxValue(entity.getTrainType().toString(), entity.getTrainTimeType().toString());
        // Takes the larger of the stored best and the current counts without inserting anything.
        // With a stored 50 and a current 20 the result is 50.
        ret = Math.max(prefect.getCounts(), entity.getCounts());
        return ret;
    }

}
