package com.m3839.sdk.single;

/**
 * The HYKB user the game runs for.
 */
public class UnionFcmUser {
    public final String userId;

    UnionFcmUser(String userId) {
        this.userId = userId;
    }
}
