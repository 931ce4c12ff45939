package com.bravalin.insaitjoyball.utils;

import android.content.Context;
import android.text.TextUtils;

import com.bravalin.insaitjoyball.R;

import java.util.regex.Pattern;

/**
 * Input checks for the account screens. Each check shows its own warning tip when it fails.
 */
public class TextTool {
    /** Visible ASCII only: letters, digits and symbols, no spaces. */
    private static final Pattern PASSWORD_CHARS = Pattern.compile("^[\\x21-\\x7E]+$");
    private static final int PASSWORD_MIN = 6;
    private static final int PASSWORD_MAX = 15;
    /** Same budget as the nickname input filter: a CJK character counts 2, others 1. */
    private static final int NICKNAME_MAX = 24;

    /**
     * The account is an email address.
     */
    public static boolean checkAccount(Context context, String account) {
        if (TextUtils.isEmpty(account)) {
            TipHelper.showWarnTip(context, R.string.h4_error_account_empty);
            return false;
        }
        if (!TelephoneUtils.isEmail(account)) {
            TipHelper.showWarnTip(context, R.string.h4_error_account_format);
            return false;
        }
        return true;
    }

    /**
     * 6 to 15 visible ASCII characters.
     */
    public static boolean checkPassword(Context context, String password) {
        if (TextUtils.isEmpty(password)) {
            TipHelper.showWarnTip(context, R.string.errorPasswordEmpty);
            return false;
        }
        if (password.length() < PASSWORD_MIN || password.length() > PASSWORD_MAX) {
            TipHelper.showWarnTip(context, R.string.passwordHint);
            return false;
        }
        if (!PASSWORD_CHARS.matcher(password).matches()) {
            TipHelper.showWarnTip(context, R.string.errorPasswordIncorrectFormat);
            return false;
        }
        return true;
    }

    /**
     * Not blank, and at most 24 units where a CJK character (U+4E00 to U+9FA5) counts 2.
     */
    public static boolean checkNickName(Context context, String nickName) {
        if (TextUtils.isEmpty(nickName) || nickName.trim().isEmpty()) {
            TipHelper.showWarnTip(context, R.string.h4_error_nickname_empty);
            return false;
        }
        int units = 0;
        for (char c : nickName.trim().toCharArray()) {
            units += (c >= '\u4e00' && c <= '\u9fa5') ? 2 : 1;
        }
        if (units > NICKNAME_MAX) {
            TipHelper.showWarnTip(context, R.string.h4_error_nickname_length);
            return false;
        }
        return true;
    }
}
