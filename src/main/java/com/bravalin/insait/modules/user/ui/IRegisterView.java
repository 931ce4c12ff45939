/*
 * Register screen results: the code request outcome and the register outcome.
 */
package com.bravalin.insait.modules.user.ui;

public interface IRegisterView {
    void onResponseGetCode(boolean result);

    void showRegisterResult(boolean isOk);
}
