package com.bravalin.sdk.shinguard.helper;

import com.bravalin.sdk.shinguard.JoyShinGuardsStat;
import com.bravalin.sdk.shinguard.algorithm.ShinGuardStats;

/**
 * Collects the stats frame of each guard after startSync and reports the merged pair once both
 * have arrived. A frame that cannot be read ends the sync with a null result.
 */
public class SGSyncDataHelper {
    public static final int SYNC_SUCCESS = 0;
    public static final int SYNC_DATA_ERROR = 1;

    private BleSyncHelperCallback mCallback;
    private int mWeight;
    private boolean mSyncing;
    private ShinGuardStats mLeft;
    private ShinGuardStats mRight;

    public interface BleSyncHelperCallback {
        /**
         * @param reason SYNC_SUCCESS or SYNC_DATA_ERROR
         * @param stat   the merged stats; null unless reason is SYNC_SUCCESS
         */
        void onSyncResult(int reason, JoyShinGuardsStat stat);
    }

    public void setBleSyncHelperCallback(BleSyncHelperCallback callback) {
        mCallback = callback;
    }

    /** kg, used for the energy figure */
    public void setupWeight(int weight) {
        mWeight = weight;
    }

    public synchronized void startSync() {
        mLeft = null;
        mRight = null;
        mSyncing = true;
    }

    /**
     * Frames that come when no sync is running are ignored.
     */
    public synchronized void processSyncData(byte[] data, boolean isLeft) {
        if (!mSyncing) {
            return;
        }
        ShinGuardStats stats = ShinGuardStats.parse(data);
        if (stats == null) {
            finish(SYNC_DATA_ERROR, null);
            return;
        }
        if (isLeft) {
            mLeft = stats;
        } else {
            mRight = stats;
        }
        if (mLeft != null && mRight != null) {
            finish(SYNC_SUCCESS, new JoyShinGuardsStat(mLeft, mRight, mWeight));
        }
    }

    private void finish(int reason, JoyShinGuardsStat stat) {
        mSyncing = false;
        if (mCallback != null) {
            mCallback.onSyncResult(reason, stat);
        }
    }
}
