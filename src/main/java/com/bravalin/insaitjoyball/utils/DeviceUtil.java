package com.bravalin.insaitjoyball.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.hardware.Camera;
import android.location.LocationManager;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.bravalin.insait.modules.user.entity.LanguageType;
import com.bravalin.insaitjoyball.BaseApp;

import java.util.Locale;

public class DeviceUtil {
    private static final String KEY_LANGUAGE = "LOGIN_LANGUAGE";

    /**
     * Stores the chosen language (by its display name, as LanguageType.getByTypeName reads it)
     * and switches the app resources and the given activity to it.
     */
    public static void changeAppLanguage(Activity activity, LanguageType languageType) {
        if (languageType == null) {
            return;
        }
        SpUtils.getInstance().putString(KEY_LANGUAGE, languageType.labelRes);
        applyLocale(BaseApp.getInstance(), languageType.locale);
        if (activity != null) {
            applyLocale(activity, languageType.locale);
        }
    }

    /**
     * Applies the stored language again (the system resets it, e.g. when a WebView starts).
     * Nothing changes while no language has been chosen.
     */
    public static void resetAppLanguage(Context context) {
        if (TextUtils.isEmpty(SpUtils.getInstance().getString(KEY_LANGUAGE, ""))) {
            return;
        }
        Locale locale = LanguageType.getCurrent().locale;
        applyLocale(BaseApp.getInstance(), locale);
        if (context != null) {
            applyLocale(context, locale);
        }
    }

    /**
     * The stored language; English when none is stored.
     */
    public static LanguageType getCurLanguageType() {
        return LanguageType.getCurrent();
    }

    /**
     * True when the app currently shows Chinese.
     */
    public static boolean isChineseLocale() {
        return isChinese(BaseApp.getInstance().getResources().getConfiguration().locale);
    }

    /**
     * True when the phone's own language is Chinese, whatever the app uses.
     */
    public static boolean isChineseSystemLanguage() {
        return isChinese(Resources.getSystem().getConfiguration().locale);
    }

    public static boolean isLocationEnable(Context context) {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            return lm.isLocationEnabled();
        }
        return lm.isProviderEnabled(LocationManager.GPS_PROVIDER)
                || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
    }

    /**
     * True when the camera can be opened now (present, permitted and not held by another app).
     */
    public static boolean cameraIsCanUse() {
        Camera camera = null;
        try {
            camera = Camera.open();
            return camera != null;
        } catch (RuntimeException e) {
            return false;
        } finally {
            if (camera != null) {
                camera.release();
            }
        }
    }

    public static String getVersionName(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    public static String getBuildVersion() {
        return Build.VERSION.RELEASE;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    public static float dp2px(float dp) {
        return dp * Resources.getSystem().getDisplayMetrics().density;
    }

    public static int dp2pxInt(float dp) {
        return (int) (dp2px(dp) + 0.5f);
    }

    private static boolean isChinese(Locale locale) {
        return locale != null && "zh".equals(locale.getLanguage());
    }

    private static void applyLocale(Context context, Locale locale) {
        Resources resources = context.getResources();
        Configuration config = new Configuration(resources.getConfiguration());
        config.setLocale(locale);
        resources.updateConfiguration(config, resources.getDisplayMetrics());
    }
}
