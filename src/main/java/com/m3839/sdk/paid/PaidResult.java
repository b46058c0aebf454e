package com.m3839.sdk.paid;

/**
 * The server's decrypted answer (PaidModel.parsePaidResult): the result code and, for a full
 * answer, the user id, the HYKB game id and the status.
 */
public final class PaidResult {
    public final String code;
    public final String userId;
    public final String gameId;
    public final String status;

    public PaidResult(String code) {
        this(code, null, null, null);
    }

    public PaidResult(String code, String userId, String gameId, String status) {
        this.code = code;
        this.userId = userId;
        this.gameId = gameId;
        this.status = status;
    }

    public String getStatus() {
        return status;
    }
}
