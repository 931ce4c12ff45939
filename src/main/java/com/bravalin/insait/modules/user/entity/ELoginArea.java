/*
 * Lists the login regions, each tied to a string resource for its label, and resolves the region
 * the user stored. getCurrent reads the LOGIN_AREA preference and matches it against the constant
 * names through getLoginAreaByTypeName. The stored value must therefore be an exact constant name
 * such as "NorthAmerica". isChinese builds on getCurrent.
 */
package com.bravalin.insait.modules.user.entity;

import android.text.TextUtils;

import com.bravalin.JoyBasketball.R;
import com.bravalin.insaitjoyball.utils.SpUtils;

import java.util.ArrayList;
import java.util.List;

public enum ELoginArea {
  China(R.string.login_area_china),
  NorthAmerica(R.string.login_area_north_america),
  Europe(R.string.login_area_europe),
  Others(R.string.login_area_others);

  public int labelRes;

  ELoginArea(int labelRes) {
    this.labelRes = labelRes;
  }

  /**
   * Matching is case-sensitive on the constant name, so "china" does not match China. Empty input
   * or an unknown name returns null, which means getCurrent and its callers must handle null.
   */
  public static ELoginArea getLoginAreaByTypeName(String typeName) {
    if (TextUtils.isEmpty(typeName)) {
      return null;
    }

    ELoginArea[] loginAreas = ELoginArea.values();
    for (ELoginArea loginArea : loginAreas) {
      if (loginArea.toString().equals(typeName)) {
        return loginArea;
      }
    }

    return null;
  }

  public static List<ELoginArea> toList() {
    List<ELoginArea> loginAreaList = new ArrayList<>();
    ELoginArea[] loginArea = values();
    for (ELoginArea eLoginArea : loginArea) {
      loginAreaList.add(eLoginArea);
    }

    return loginAreaList;
  }

  public static ELoginArea getCurrent() {
    // An unset preference reads as "", which makes this return null rather than a default region.
    return getLoginAreaByTypeName(SpUtils.getInstance().getString("LOGIN_AREA", ""));
  }

  public static boolean isChinese() {
    return getCurrent() == ELoginArea.China;
  }
}
