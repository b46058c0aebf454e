/*
 * The result callback of a load: data of type T on success, or an error code and message on
 * failure.
 */
package com.m3839.sdk.common.interfaces;

public interface OnRequestListener<T> {
    void loadSuccess(T data);

    void loadFailure(int code, String message);
}
