package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.IBaseView;

/**
 * Description: 登录视图接口
 */
public interface LoginView extends IBaseView {
}
