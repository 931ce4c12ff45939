package com.bravalin.insait.common;

import com.bravalin.insaitjoyball.utils.SpUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Remembers the day of the last login, so work that should run once a day can check for it.
 */
public class LoginTimePref {
    private static final String KEY_LOGIN_DAY = "last_login_day";

    private static String today() {
        return new SimpleDateFormat("yyyyMMdd", Locale.US).format(new Date());
    }

    /**
     * True when no login has been saved yet today.
     */
    public static boolean isTodayFirstLogin() {
        return !today().equals(SpUtils.getInstance().getString(KEY_LOGIN_DAY, ""));
    }

    public static void saveLoginTime() {
        SpUtils.getInstance().putString(KEY_LOGIN_DAY, today());
    }
}
