/*
 * Marker view for the paid check; it adds nothing to IBaseView.
 */
package com.m3839.sdk.paid;

import com.m3839.sdk.common.interfaces.IBaseView;

public interface PaidView extends IBaseView {
}
