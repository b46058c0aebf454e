package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.IBaseView;

/**
 * Description: 实名认证视图接口
 */
public interface RealNameView extends IBaseView {
}
