/*
 * Relative endpoint paths for the shin guard service. BIND_DEVICES and UNBIND_DEVICES contain a %s
 * slot that must be filled with String.format before use.
 */
package com.bravalin.insaitjoy.httpclient;

public interface ShinApiUrl {
    String OAUTH_TOKEN = "joy-shinguard/oauth/token";
    String QINIU_TOKEN = "joy-shinguard/qiniu/token";
    String CITY_LIST = "joy-shinguard/areas";

    String PLAYER_INFO = "joy-shinguard/players";
    String REGISTER_DEVICES = "joy-shinguard/devices"; // 注册设备
    String BIND_DEVICES = "joy-shinguard/devices/%s/bind"; // 绑定设备
    String UNBIND_DEVICES = "joy-shinguard/devices/%s/unbind"; //解绑定设备

    String SYNC_TRAINS = "joy-shinguard/trains"; // 同步训练数据

    String RANK_LIST = "joy-shinguard/rank"; // 排行榜列表
    String UPGRADE_VERSION_SHIN = "joy-shinguard/versions/newest";
}
