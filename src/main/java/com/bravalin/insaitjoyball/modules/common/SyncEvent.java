/*
 * Empty class with no fields or methods.
 */
package com.bravalin.insaitjoyball.modules.common;

public class SyncEvent {

}
