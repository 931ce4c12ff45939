/*
 * Keeps a per-mode training counter in the app's shared key-value store, choosing the key from the
 * difficulty byte (4 to 7). BHttpHelper overwrites these counts with server values, and
 * BDataUploadHelper adds one to them after a successful upload.
 */
package com.bravalin.insaitbasketball.helper;

import com.bravalin.insaitjoyball.utils.SpUtils;

public class BSpHelper {

    private static final String SKILL = "skill";
    private static final String SHOOTING = "shooting";
    private static final String RHYTHM = "rhythm";
    private static final String CHALLENGE = "challenge";
    private static final String COUNT = "_count";

    public static int getCount(byte difficulty) {
        return SpUtils.getInstance().getInt(getKey(difficulty), 0);
    }

    /**
     * The count is stored as given, with no range check.
     */
    public static void setCount(byte difficulty, int count) {
        String key = getKey(difficulty);
        if (!key.isEmpty()) {
            SpUtils.getInstance().putInt(key, count);
        }
    }

    /**
     * This is a read-modify-write with no locking. For example, addCount((byte) 5) reads
     * "shooting_count" (0 if it was never stored) and writes 1.
     */
    public static void addCount(byte difficulty) {
        setCount(difficulty, getCount(difficulty) + 1);
    }

    // Unknown difficulties map to an empty key, which setCount skips
    private static String getKey(byte difficulty) {
        String key = "";
        switch (difficulty) {
            case 4:
                key = SKILL;
                break;
            case 5:
                key = SHOOTING;
                break;
            case 6:
                key = RHYTHM;
                break;
            case 7:
                key = CHALLENGE;
                break;
        }
        return key.isEmpty() ? key : key + COUNT;
    }
}
