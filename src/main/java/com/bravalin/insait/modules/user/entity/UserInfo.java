/*
 * Holds the signed-in player for Gson to map between JSON and fields. The "name" and "nickname"
 * keys both fill one field, which both getName and getNickname return. The transient image files
 * are left out of the JSON. Height and weight are boxed so a missing value stays null. Their Int
 * getters turn null into 0.
 */
package com.bravalin.insait.modules.user.entity;

import com.bravalin.insaitjoyball.modules.home.entity.UserActiveModel;
import com.google.gson.annotations.SerializedName;

import java.io.File;

/**
 * The signed-in player, as sent by the server in the login "principal" and stored locally as
 * JSON. The display name is the server field "name"; the nickname is the same value.
 */
public class UserInfo {
    private String userId;
    /**
     * Gson reads either key into this field but writes it back under "name" only.
     */
    @SerializedName(value = "name", alternate = {"nickname"})
    private String name;
    private String avatar;
    /**
     * Stays UNKNOWN when the JSON has no gender key; an explicit null in the JSON sets it to null.
     */
    private Gender gender = Gender.UNKNOWN;
    /**
     * Format read by TimeUtil.stringToDateByBirthday.
     */
    private String birthday;
    private String regionId;
    /**
     * Boxed so "not set" stays null rather than 0; see getHeightInt.
     */
    private Integer height;
    private Integer weight;
    private String phone;
    private String email;
    /**
     * A primitive, so it reads as 0 when the JSON has no such key.
     */
    private int number;
    /**
     * No default, so it is null until set or read from JSON.
     */
    private Position position;
    private GameType gameType;
    private UserActiveModel userActiveModel;
    /**
     * True for an account created by this login.
     */
    public boolean isNew;

    /**
     * Images picked locally and not yet uploaded; never stored.
     */
    private transient File tempAvatar;
    /**
     * Transient like tempAvatar, so it is not written to or read from the stored JSON.
     */
    private transient File tempAvatarBg;

    public String getUserId() {
        return userId;
    }

    public String getName() {
        return name;
    }

    /**
     * Same field as getName, so setNickname also changes the display name.
     */
    public String getNickname() {
        return name;
    }

    public void setNickname(String nickname) {
        this.name = nickname;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getRegionId() {
        return regionId;
    }

    public void setRegionId(String regionId) {
        this.regionId = regionId;
    }

    public Integer getHeight() {
        return height;
    }

    public void setHeight(Integer height) {
        this.height = height;
    }

    /**
     * The height, 0 when not set.
     */
    public int getHeightInt() {
        // Unboxing a null Integer would throw, so an unset height gives 0 instead.
        return height != null ? height : 0;
    }

    public Integer getWeight() {
        return weight;
    }

    public void setWeight(Integer weight) {
        this.weight = weight;
    }

    /**
     * The weight, 0 when not set.
     */
    public int getWeightInt() {
        // An unset weight gives 0 for the same reason as getHeightInt.
        return weight != null ? weight : 0;
    }

    public String getPhone() {
        return phone;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public Position getPosition() {
        return position;
    }

    public void setPosition(Position position) {
        this.position = position;
    }

    public GameType getGameType() {
        return gameType;
    }

    public void setGameType(GameType gameType) {
        this.gameType = gameType;
    }

    public UserActiveModel getUserActiveModel() {
        return userActiveModel;
    }

    public void setUserActiveModel(UserActiveModel userActiveModel) {
        this.userActiveModel = userActiveModel;
    }

    public File getTempAvatar() {
        return tempAvatar;
    }

    public void setTempAvatar(File tempAvatar) {
        this.tempAvatar = tempAvatar;
    }

    public File getTempAvatarBg() {
        return tempAvatarBg;
    }

    public void setTempAvatarBg(File tempAvatarBg) {
        this.tempAvatarBg = tempAvatarBg;
    }
}
