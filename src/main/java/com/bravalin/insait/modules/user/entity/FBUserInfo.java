/*
 * Holds the Facebook user id, access token, name and image URL as private fields.
 */
package com.bravalin.insait.modules.user.entity;

public class FBUserInfo {
    private String userId;
    private String currentAccessToken;
    private String sname;
    private String simageUrl;
}
