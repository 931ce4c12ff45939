/*
 * Holds a country's id, its two names and the provinces nested under it.
 */
package com.bravalin.insait.modules.user.entity;

import java.util.List;

public class CountryModel {
  public String id; // "China",
  public String name; // " 中国",
  public String enName; // "China"
  public List<ProvinceModel> provinces;
}
