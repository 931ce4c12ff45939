/*
 * Declares an empty class with no fields or methods.
 */
package com.bravalin.insaitjoyball.modules.train.helper;

public class ResultSaveHelper {
}
