package com.bravalin.insait.common.callback;

/**
 * Result of an asynchronous request: whether it succeeded and the data it returned, if any.
 */
public interface DataCallback<T> {
    void onComplete(boolean success, T data);
}
