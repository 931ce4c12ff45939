/*
 * Receives the path that the capture helper reports after its crop step.
 */
package com.bravalin.insaitjoy.modules.train;

public interface ShinSharePresenterCallback {

    void captureAfterCrop(String imgPath);

}
