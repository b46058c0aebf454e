package com.m3839.sdk.anti.listener;

/**
 * What the game hears from the anti-addiction flow: a dialog was closed (the game goes on), or the
 * player chose, or was made, to leave the game.
 */
public interface AntiListener {
    void onAntiCloseDialogListener();

    void onAntiExitGameListener();
}
