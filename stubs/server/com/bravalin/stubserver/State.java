package com.bravalin.stubserver;

import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Everything the stand-in server keeps; saved whole as JSON to the data file after each change.
 */
class State {
    long seq = 10000;
    /** HMAC key of the upload tokens. */
    String uploadSecret;
    Map<String, User> users = new LinkedHashMap<>();
    /** account → pending verification code */
    Map<String, Code> codes = new LinkedHashMap<>();
    Map<String, Token> tokens = new LinkedHashMap<>();
    Map<String, Token> refreshTokens = new LinkedHashMap<>();
    /** basketball sessions as uploaded, plus userId, kind, uploadTime (and videoId after a video upload) */
    List<JsonObject> basketball = new ArrayList<>();
    /** football and shin-guard sessions by id, plus userId and updateTime */
    Map<String, JsonObject> football = new LinkedHashMap<>();
    Map<String, JsonObject> shinguard = new LinkedHashMap<>();
    /** ball sensors by userId + "/" + id */
    Map<String, JsonObject> sensors = new LinkedHashMap<>();
    List<Org> orgs = new ArrayList<>();
    List<Act> activities = new ArrayList<>();
    /** results posted to club activities: activityId, playerId, kind, the body, time */
    List<JsonObject> performances = new ArrayList<>();
    List<JsonObject> feedback = new ArrayList<>();
    /** video upload signatures → {userId, trainId, expires} */
    Map<String, JsonObject> signatures = new LinkedHashMap<>();
    /** stored uploads: key → {name, type, size, userId, time} */
    Map<String, JsonObject> files = new LinkedHashMap<>();

    static class User {
        String userId;
        String account;
        String salt;
        String passwordHash;
        String name;
        String avatar;
        String gender = "UNKNOWN";
        String birthday;
        String regionId;
        Integer height;
        Integer weight;
        String phone;
        String email;
        String bgImage;
        String clientId;
        long createTime;
        List<String> modules = new ArrayList<>();
        /** social type (facebook, google, twitter, ...) → id at that service */
        Map<String, String> social = new LinkedHashMap<>();
        String facebookNickname;
        boolean rankClosed;
        boolean shinRankClosed;
    }

    static class Code {
        String code;
        long expires;
        boolean used;
    }

    static class Token {
        String userId;
        String clientId;
        long expires;
    }

    static class Org {
        String orgId;
        String name;
        String logo;
        String invitationCode;
        List<String> members = new ArrayList<>();
    }

    static class Act {
        int id;
        String orgId;
        String name;
        String description;
        /** EDeviceType name: BASKETBALL, FOOTBALL, SHINGUARD */
        String activityType;
        /** server train type name (BHttpTypeUtil) and mode HALF/MINUTE */
        String trainType;
        String trainMode;
        long beginTime;
        long endTime;
    }
}
