/*
 * Empty type for login-result receivers; the shown code casts it to LoginManager.
 */
package com.m3839.sdk.review;

public interface ReviewCallback {
}
