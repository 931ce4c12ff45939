/*
 * Lists the selectable app languages, each with its native display name held in labelRes and its
 * Locale. getCurrent resolves the LOGIN_LANGUAGE preference through getByTypeName, which matches
 * that display name. It always returns a value, defaulting to English.
 */
package com.bravalin.insait.modules.user.entity;

import android.text.TextUtils;

import com.bravalin.insaitjoyball.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public enum LanguageType {
  English("English", Locale.ENGLISH),
  German("Deutsch", Locale.GERMAN),
  Spanish("Español", new Locale("es")),
  Dutch("Nederlands", new Locale("nl")),
  China("简体中文", Locale.CHINA);

  /**
   * Holds the display text itself, such as "Deutsch", not a resource id.
   */
  public String labelRes;
  public Locale locale;

  LanguageType(String labelRes, Locale locale) {
    this.labelRes = labelRes;
    this.locale = locale;
  }

  public static List<LanguageType> toList() {
    LanguageType[] loginAreas = values();
    List<LanguageType> loginAreaList = new ArrayList<>();
    for (LanguageType loginArea : loginAreas) {
      loginAreaList.add(loginArea);
    }

    return loginAreaList;
  }

  public static LanguageType getByTypeName(String typeName) {
    if (TextUtils.isEmpty(typeName)) {
      return English;
    }

    LanguageType[] loginAreas = LanguageType.values();
    for (LanguageType loginArea : loginAreas) {
      // Matching ignores case, so a stored "deutsch" selects German. Empty or unknown names fall
      // back to English, so callers never get null.
      if (loginArea.labelRes.toLowerCase().equals(typeName.toLowerCase())) {
        return loginArea;
      }
    }

    return English;
  }

  public static LanguageType getCurrent() {
    return getByTypeName(SpUtils.getInstance().getString("LOGIN_LANGUAGE", ""));
  }
}
