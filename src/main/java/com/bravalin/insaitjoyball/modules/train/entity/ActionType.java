package com.bravalin.insaitjoyball.modules.train.entity;

/**
 * NONE stands for an unknown or unrecognised action.
 */
public enum ActionType {
    NONE,// 未知
    SHOOT,//射门
    DRIBBLE,//运球
    CIRCLE,//环球绕圈
    CROSSOVER,//一拉一带
    JUMP_SHOT,//跳投
    LAYUP,//上篮
    SPIN,//自转
    TURN_AROUND,//翻腾
    BEHIND_THE_BACK,//背后运球
    CROSS_LEG,//胯下运球

}
