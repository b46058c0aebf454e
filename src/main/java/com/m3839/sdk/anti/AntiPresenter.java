package com.m3839.sdk.anti;

import com.m3839.sdk.common.interfaces.IBasePresenter;

public interface AntiPresenter extends IBasePresenter {
    /**
     * Drops the answers of checks still on their way, so only a check sent afterwards decides.
     */
    void reset();

    /**
     * Asks the server whether the user may play; token 0 starts a new play session.
     */
    void checkAlive(long token);
}
