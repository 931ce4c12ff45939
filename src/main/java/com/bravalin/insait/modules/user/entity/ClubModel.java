/*
 * Plain data for one club: organization id, display name and logo path.
 */
package com.bravalin.insait.modules.user.entity;

public class ClubModel {
  public String orgId;
  public String name;
  public String logo;
}
