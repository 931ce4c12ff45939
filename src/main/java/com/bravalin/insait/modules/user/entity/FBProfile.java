/*
 * Maps the Facebook Graph profile JSON, whose keys match these field names, and derives values
 * used at sign-up. It produces a nickname capped below 30 characters, the picture URL, a
 * year-month-day birthday and a gender string resolved through Gender.
 */
package com.bravalin.insait.modules.user.entity;

import android.text.TextUtils;

import com.bravalin.insaitjoyball.utils.Logger;

public class FBProfile {
  private static final String TAG = FBProfile.class.getSimpleName();

  public String id;
  public String name;
  public String first_name;
  public String last_name;
  public String gender;
  public String birthday;
  public String email;
  public Picture picture;

  public class Picture {
    public PictureData data;
  }

  public class PictureData {
    public boolean is_silhouette;
    public String url;
    public int width;
    public int height;
  }

  // 长度不能超过30个字符
  public String getFormatNickName() {
    // Names of 30 characters or fewer, and a null name, are returned as they are. For a
    // 40-character name with a 35-character first_name, the result is the first 29 characters of
    // first_name. When first_name is null, the first 29 characters of name are used.
    if (this.name != null && this.name.length() > 30) {
      if (this.first_name != null) {
        if (this.first_name.length() > 30) {
          return this.first_name.substring(0, 29);
        }

        return this.first_name;
      } else {
        return this.name.substring(0, 29);
      }
    }
    return this.name;
  }

  public String getAvatar() {
    // Reads the nested picture.data.url and returns null when either level is missing.
    if (this.picture != null && this.picture.data != null) {
      return this.picture.data.url;
    }

    return null;
  }

  /**
   * Splits on "/" and reorders the parts, so "12/15/1999" becomes "1999-12-15". Fewer than three
   * parts logs an error and returns null.
   */
  public String getFormatBirthday() {
    if (TextUtils.isEmpty(birthday)) {
      return null;
    }

    // 12/15/1999 ---》 1999-12-15
    String[] brith = birthday.split("/");
    if (brith.length > 2) {
      return String.format("%s-%s-%s", brith[2], brith[0], brith[1]);
    } else {
      Logger.e(TAG, "生日格式错误");
      return null;
    }
  }

  public String getFormatGender() {
    if (TextUtils.isEmpty(gender)) {
      return null;
    }

    // The tag match ignores case, so "male" gives MALE and this returns "MALE". An unrecognised
    // value such as "custom" gives "UNKNOWN".
    return Gender.getGenderByTag(gender).toString();
  }
}
