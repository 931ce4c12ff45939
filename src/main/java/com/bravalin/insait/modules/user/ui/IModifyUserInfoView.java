/*
 * UserInfoPresenter calls this view to report upload URLs, save and background-save results, the
 * Facebook binding outcome and the head-image URL; it also declares country-list and
 * background-URL callbacks.
 */
package com.bravalin.insait.modules.user.ui;

import com.bravalin.insait.modules.user.entity.CountryModel;

import java.util.List;

public interface IModifyUserInfoView {
    void onResponseSaveAvatar(String url);

    void onResponseSaveUserBg(String url);

    void setCountries(List<CountryModel> countries);

    void onBindFacebookResult(boolean isOk, boolean isFbBinding);

    void saveHeadImageResult(String url);

    void onSaveResult(boolean isOk);

    void saveUserBgImageResult(String url);

    void onSaveBgImageResult(boolean isOk);
}
