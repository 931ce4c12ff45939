/*
 * Holds only a shared callback interface that reports whether an operation succeeded.
 */
package com.bravalin.insait.common.helper;

public class BasePresenter {

    public interface PresenterListener {
        void completionBlock(boolean success);
    }
}
