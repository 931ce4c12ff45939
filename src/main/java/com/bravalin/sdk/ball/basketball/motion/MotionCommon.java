package com.bravalin.sdk.ball.basketball.motion;

/**
 * Kinds of motion, with the Chinese name beside each.
 */
public enum  MotionCommon {
    MotionTypeShoot,        // 投篮
    MotionTypeDribble,      // 运球
    MotionTypeCircle,       // 绕环
    MotionTypeCrossover,    // 交叉步
    MotionTypeJumpShot,     // 跳投
    MotionTypeLayup,        // 上篮
    MotionTypeSpin,         // 转身
    MotionTypeTurnAround
}
