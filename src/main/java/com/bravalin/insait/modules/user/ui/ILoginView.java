/*
 * Login view callbacks for account and password validity, plus the entered account.
 */
package com.bravalin.insait.modules.user.ui;

public interface ILoginView {

    void onValidAccount();

    void onInValidPassword();

    String getAccount();
}
