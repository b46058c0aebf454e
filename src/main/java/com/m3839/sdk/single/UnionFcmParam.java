/*
 * Carries the game id and the screen orientation that UnionFcmSDK.init copies into CommonMananger.
 */
package com.m3839.sdk.single;

public class UnionFcmParam {
    String gameId;
    int orientation;

    public static class Builder {
        /**
         * Each builder holds one param, and build returns that same instance, so later setter
         * calls still change it.
         */
        private final UnionFcmParam param = new UnionFcmParam();

        public Builder setGameId(String gameId) {
            param.gameId = gameId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            param.orientation = orientation;
            return this;
        }

        public UnionFcmParam build() {
            return param;
        }
    }
}
