/*
 * Plain data holder with no logic. Gson fills the fields by name, and the setters let code build
 * rows by hand. userId can be set but has no getter here.
 */
package com.bravalin.insaitbasketball.modules.rank;

/**
 * One row of a basketball ranking (Gson model of joy-basketball/{type}/rankList items and of the
 * user's own rank).
 */
public class BRankModel {
    private String userId;
    private String nickName;
    private String avatar;
    /**
     * Score and rank are primitives, so Gson leaves them at 0 when an item lacks them.
     */
    private int score;
    private int rank;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getRank() {
        return rank;
    }

    public void setRank(int rank) {
        this.rank = rank;
    }
}
