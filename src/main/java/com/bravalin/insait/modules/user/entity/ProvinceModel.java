/*
 * Holds one province's id, its two names and the cities within it.
 */
package com.bravalin.insait.modules.user.entity;

import java.util.List;

public class ProvinceModel {
  public String id;       // "Shanghai",
  public String name; //"上海",
  public String enName; //"Shanghai",
  public List<CityModel> cities;
}
