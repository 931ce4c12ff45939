/*
 * Carries the share type, success flag and error message of one share attempt.
 */
package com.bravalin.insaitjoyball.modules.common;

import com.bravalin.insait.modules.home.entity.ShareType;

public class ShareEvent {

    public ShareEvent() {
    }

    public ShareEvent(ShareType shareType) {
        this.mShareType = shareType;
    }

    public ShareType mShareType;
    protected boolean isSuccess;   //是否成功
    protected String errorMsg;  //错误信息


    public ShareType getShareType() {
        return mShareType;
    }

    /**
     * Each setter returns this so calls chain, for example new
     * ShareEvent(type).setSuccess(false).setErrorMsg(msg).
     */
    public ShareEvent setShareType(ShareType mShareType) {
        this.mShareType = mShareType;
        return this;
    }

    public boolean isSuccess() {
        return isSuccess;
    }

    public ShareEvent setSuccess(boolean success) {
        isSuccess = success;
        return this;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public ShareEvent setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
        return this;
    }


}
