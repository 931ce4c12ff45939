/*
 * Lists the playing positions, each with its short code and a label resource. getLabel resolves
 * the localized position name through the given Context.
 */
package com.bravalin.insait.modules.user.entity;

import android.content.Context;

import com.bravalin.JoyBasketball.R;

public enum  Position {
    CF("CF", R.string.position_cf),   //CF
    LW("LW", R.string.position_lw),    //左边前锋
    RW("RW", R.string.position_rw),  //右边前锋
    SS("SS", R.string.position_ss),   //影子前锋
    AMF("AMF", R.string.position_amf),  //前腰锋
    LMF("LMF", R.string.position_lmf),  //左边前卫
    CMF("CMF", R.string.position_cmf),  //中前卫
    RMF("RMF", R.string.position_rmf),  //右边前卫
    DMF("DMF", R.string.position_dmf),
    LB("LB", R.string.position_lb),    //左后卫
    RB("RB", R.string.position_rb),    //右后卫
    CB("CB", R.string.position_cb),
    GK("GK", R.string.position_gk);


    private String position;
    private int labelRes;

    Position(String position, int labelRes) {
                this.position = position;
                this.labelRes = labelRes;
            }
    /**
     * The Context must have access to the app resources that hold the position strings.
     */
    public String getLabel(Context context) {
        return context.getResources().getString(labelRes);
    }
}
