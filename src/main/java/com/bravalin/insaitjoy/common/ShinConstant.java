/*
 * Shared constants: string keys for login, token, upload, user and selection values, a login type
 * code, permission and activity request codes, and a mapping from a numeric score to a grade badge
 * image.
 */
package com.bravalin.insaitjoy.common;

import com.bravalin.JoyBasketball.R;

public class ShinConstant {
    public static final String WECHAT_APP_ID = "YOUR_WECHAT_APP_ID";
    public static final String WECHAT_APP_Secret = "YOUR_WECHAT_APP_SECRET";

    public static final String LOGIN_ACCOUNT = "login_account";
    public static final String LOGIN_TYPE = "login_type";
    public static final String TOKEN_TYPE = "tokenType";
    public static final String ACCESS_TOKEN = "accessToken";
    public static final String REFRESH_TOKEN = "refreshToken";
    public static final String EXPIRED_IN = "expiredIn";

    public static final String QINIU_DOMAIN = "qiniu_domain";
    public static final String QINIU_TOKEN = "qiniu_token";


    public static final String SELECT_SHIN_DEVICES = "SELECT_SHIN_DEVICES";

    public static final String SHIN_DATA_SYNC = "shin_data_sync";

    //登录方式：微信登录为1
    public static final short LOGIN_WeChat = 1;

    public static final String SELECT_NATION = "select_nation";
    public static final String USER_EMAIL = "user_email";

    /**
     * The camera and storage permission codes differ by one, so a permission result can be routed
     * by its request code.
     */
    public static final int GET_PERMISSION_CAMERA_REQUEST_CODE = 10005;
    public static final int GET_PERMISSION_STORAGE_REQUEST_CODE = 10006;

    public static final String USER_ID = "user_id";
    public static final String SELECT_PLAYERS = "select_players";
    public static final String USER_NICK_NAME = "user_nick_name";
    public static final String USER_AVATAR = "user_avatar";
    public static final String USER_GENDER_TAG = "user_gender_tag";
    public static final String USER_COUNTRY_ID = "user_country_id";
    public static final String USER_BIRTHDAY = "user_birthday";

    public static final String RANK_LAST_COMPOSITE = "rank_last_composite";

    //运动员相关activity，return data key
    public static final String OPEN_FOR_RETURN_OK_CODE = "return_ok_data";
    //修改运动员，request code
    public static final int OPEN_FOR_MODIFY_PLAYER_RETURN_CODE = 0x4E21;
    /**
     * These six request codes run in sequence from 0x7531 to 0x7536, which is 30001 to 30006, and
     * stay clear of the player-edit code 0x4E21, which is 20001.
     */
    public static final int TRAIN_CONNECT_REQUEST_OF_START_CODE = 0x7531;
    public static final int TRAIN_CONNECT_REQUEST_OF_MY_DEVICE_CODE = 0x7532;
    public static final int TRAIN_CONNECT_REQUEST_OF_MY_DEVICE_SYNC_CODE = 0x7533;
    public static final int TRAIN_CONNECT_REQUEST_OF_MY_DEVICE_UNBIND_CODE = 0x7534;
    public static final int TRAIN_CONNECT_REQUEST_OF_MY_DEVICE_Connect = 0x7535;
    public static final int TRAIN_CONNECT_REQUEST_OF_MY_DEVICE_EDIT_NAME_CODE = 0x7536;

    /**
     * Bands are tested from the top down and the first match wins, so each grade covers ten points
     * from 45 upward: 95 and above gives S, 85 gives A+, 84 gives A, and 44 falls through to C.
     * Scores above 100 still give S, and any score below 45, negatives included, gives C.
     */
    public static final int getScoreLevel(int score) {
        if (score >= 95) {
            return R.mipmap.img_s30;
        } else if (score >= 85) {
            return R.mipmap.img_aplus30;
        } else if (score >= 75) {
            return R.mipmap.img_a30;
        } else if (score >= 65) {
            return R.mipmap.img_bplus30;
        } else if (score >= 55) {
            return R.mipmap.img_b30;
        } else if (score >= 45) {
            return R.mipmap.img_cplus30;
        }
        return R.mipmap.img_c30;
    }
}
