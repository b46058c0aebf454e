package com.m3839.sdk.anti;

import com.m3839.sdk.common.bean.ErrorBean;

/**
 * The paths a checkAlive answer takes, one per result code (see AntiPresenterImpl).
 */
public interface AntiCallback {
    void onAntiPlayGame();

    void onAntiPlayGameByHeart(AntiData antiData);

    void onAntiPlayGameByHeartAndLocalCountDown(AntiData antiData);

    void onAntiPlayGameByHeartAndRemoteCountDown(AntiData antiData);

    void onAntiBanGame(AntiData antiData);

    void onAntiLoadSuccess();

    void showNetworkBadDialog(ErrorBean errorBean);
}
