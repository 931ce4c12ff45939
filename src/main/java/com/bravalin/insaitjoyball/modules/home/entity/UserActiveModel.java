/*
 * Gson target for the user-level response data, stored on the user info.
 */
package com.bravalin.insaitjoyball.modules.home.entity;

import java.util.List;

public class UserActiveModel {
    public ActivityModel activity;
    public AttainmentModel attainment;
    public List<AttainmentModel> attainments;

}
