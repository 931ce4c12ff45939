/*
 * Carries the fields collected when registering through a social login method.
 */
package com.bravalin.insait.modules.user.entity;

public class RegisterSocialInfo {
  public LoginType loginType;  // 登录方式
  public String socialToken;
  public String nickName;
  public String phone;
  public String vfCode;
  public String password;
}
