/*
 * Lists the supported login methods, each with a lowercase tag and a display label. fromTag maps a
 * tag back to its method.
 */
package com.bravalin.insait.modules.user.entity;

public enum LoginType {
        Phone("phone", "手机"),
        WeChat("wechat", "微信"),
        QQ("qq", "QQ"),
        WeiBo("weibo", "微博"),
        Email("email", "邮箱"),

        FaceBook("facebook", "facebook"),
        Google("google", "google"),
        Twitter("twitter", "twitter"),
        Normal("normal", "普通球");

        public String tag;
        public String label;

        LoginType(String tag, String label) {
            this.tag = tag;
            this.label = label;
        }

        public static LoginType fromTag(String tag) {
          LoginType[] loginTypes = LoginType.values();
          for (LoginType loginType : loginTypes) {
            // Tags are matched exactly and case-sensitively. An unknown or null tag returns Email
            // rather than null.
            if (loginType.tag.equals(tag)) {
              return loginType;
            }
          }

          return Email;
        }
    }
