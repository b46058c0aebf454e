/*
 * An empty marker interface for presenter classes; it declares no methods.
 */
package com.m3839.sdk.common.interfaces;

public interface IBasePresenter {
}
