package com.bravalin.insaitbasketball.motion;

/**
 * Motion labels; reordering them changes their ordinal() values.
 */
public enum MotionCommon {
	MotionTypeShoot,//投篮
	MotionTypeDribble,//运球
	MotionTypeCircle,//转圈
	MotionTypeCrossover,//变向，内外切度
	MotionTypeJumpShot,//跳投
	MotionTypeLayup,//上篮
	MotionTypeSpin,//背后上篮，转身
	MotionTypeTurnAround//转身
}
