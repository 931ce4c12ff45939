package com.bravalin.insait.modules.user.helper;

public interface UserInfoHelperCallback {
    void saveUserInfoResult(boolean result);

    void saveUserBgImageResult(boolean result);

    /**
     * @param isBind true for a bind request, false for an unbind request
     */
    void onEmailBindFacebookResult(boolean result, boolean isBind);
}
