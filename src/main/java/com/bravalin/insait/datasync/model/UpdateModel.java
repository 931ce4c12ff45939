/*
 * Holds the attainment and activity objects parsed from the "data" object of a training upload
 * reply.
 */
package com.bravalin.insait.datasync.model;

import com.bravalin.insaitjoyball.modules.home.entity.ActivityModel;
import com.bravalin.insaitjoyball.modules.home.entity.AttainmentModel;

public class UpdateModel {
    public AttainmentModel attainment;//成绩单模板
    public ActivityModel activity;//活动模板
}
