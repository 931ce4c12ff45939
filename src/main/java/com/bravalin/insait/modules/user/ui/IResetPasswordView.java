/*
 * Reset screen result of one verification-code request.
 */
package com.bravalin.insait.modules.user.ui;

public interface IResetPasswordView {
    void getVerificationCodeResult(boolean isOk);
}
