package com.m3839.sdk.single;

/**
 * onSucceed(user) once the anti-addiction check runs for the HYKB user; onSucceed(null) when it
 * makes the player leave. onFailed when there is no HYKB login.
 */
public interface UnionV2FcmListener {
    void onSucceed(UnionFcmUser user);

    void onFailed(int code, String msg);
}
