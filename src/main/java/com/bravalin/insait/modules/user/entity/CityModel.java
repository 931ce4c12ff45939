/*
 * Holds one city's id, local name and English name.
 */
package com.bravalin.insait.modules.user.entity;

public class CityModel {
  public String id;       // "China_Shanghai",
  public String name; //"Shanghai ",
  public String enName; //"Shanghai ",
}
