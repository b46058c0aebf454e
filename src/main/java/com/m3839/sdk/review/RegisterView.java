package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.IBaseView;

/**
 * Description: 注册视图接口
 */
public interface RegisterView extends IBaseView {
}
