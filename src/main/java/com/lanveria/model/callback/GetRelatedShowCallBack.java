/*
 * Reports whether the push popup showed; a failure carries a reason text.
 */
package com.lanveria.model.callback;

/**
 * 强推显示成功或失败的回调
 */
public interface GetRelatedShowCallBack {
    void showSuccessed();

    void showFailed(String reason);
}
