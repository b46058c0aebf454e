package com.m3839.sdk.review;

import com.m3839.sdk.common.interfaces.IBaseView;

/**
 * Description: 公共视图接口
 */
public interface BaseReviewView extends IBaseView {
}
