package com.bravalin.insait.modules.user.helper;

import com.bravalin.insait.modules.user.entity.LoginType;
import com.bravalin.insait.modules.user.entity.UserInfo;

public interface UserLoginHelperCallback {
    /**
     * @param result 1 the account exists, 0 it does not, -1 the request failed
     */
    void onResponseCheckAccount(int result);

    void onResponseLoginResult(LoginType loginType, boolean result, UserInfo userInfo, int errorCode);
}
