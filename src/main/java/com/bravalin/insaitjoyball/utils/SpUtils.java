/*
 * Keeps app settings in one private SharedPreferences file, reached through a lazily created
 * singleton that caches nothing but itself. Each getter reads straight from the file. Each setter,
 * remove and clear commits one edit with apply, so a read made right after sees the new value
 * while the disk write finishes in the background. The file is looked up again on every call
 * through BaseApp.getInstance(), so that must return the running application before any use.
 */
package com.bravalin.insaitjoyball.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.bravalin.insaitjoyball.BaseApp;

/**
 * App-wide key/value store: one SharedPreferences file of the application context.
 */
public class SpUtils {
    /**
     * Values are read back under this name, so changing it leaves every stored value behind in the
     * old file.
     */
    private static final String SP_NAME = "insait_config";
    private static SpUtils sInstance;

    /**
     * Synchronized so two threads arriving first at once cannot both create an instance.
     */
    public static synchronized SpUtils getInstance() {
        if (sInstance == null) {
            sInstance = new SpUtils();
        }
        return sInstance;
    }

    /** The file of the running application (Android keeps one instance per name). */
    private SharedPreferences sp() {
        return BaseApp.getInstance().getSharedPreferences(SP_NAME, Context.MODE_PRIVATE);
    }

    /**
     * Forgets the training that was running when the sensor connection dropped (the keys written
     * by TrainingHelper when a training starts).
     */
    public static void clearTrainRecoveryTag() {
        // All six keys go in one edit, so they are removed together and never leave part of a
        // recovery record behind.
        getInstance().sp().edit()
                .remove("record_recover_time")
                .remove("record_recover_type")
                .remove("record_recover_type_index")
                .remove("RECORD_RECOVER_DATA_SINGLE")
                .remove("RECORD_RECOVER_DATA_ACTIVITY_INFO")
                .remove("RECORD_RECOVER_TRAIN_INFO")
                .apply();
    }

    public String getString(String key, String defValue) {
        return sp().getString(key, defValue);
    }

    public void putString(String key, String value) {
        sp().edit().putString(key, value).apply();
    }

    public boolean getBoolean(String key, boolean defValue) {
        return sp().getBoolean(key, defValue);
    }

    public void putBoolean(String key, boolean value) {
        sp().edit().putBoolean(key, value).apply();
    }

    public int getInt(String key, int defValue) {
        return sp().getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        sp().edit().putInt(key, value).apply();
    }

    public long getLong(String key, long defValue) {
        return sp().getLong(key, defValue);
    }

    public void putLong(String key, long value) {
        sp().edit().putLong(key, value).apply();
    }

    public void remove(String key) {
        sp().edit().remove(key).apply();
    }

    public void clearData() {
        // Removes every key in this file, not only the ones this class names.
        sp().edit().clear().apply();
    }
}
