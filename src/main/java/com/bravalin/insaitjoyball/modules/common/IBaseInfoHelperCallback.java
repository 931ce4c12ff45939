package com.bravalin.insaitjoyball.modules.common;

import com.bravalin.insait.modules.user.entity.CountryModel;

import java.util.List;

/**
 * 基础数据回调接口
 */
public interface IBaseInfoHelperCallback {

    /**
     * 获取到城市数据回调
     */
    void onResponseCities(List<CountryModel> countries);

}
