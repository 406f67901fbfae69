/*
 * Signals, with no arguments, that the push data request has finished.
 */
package com.lanveria.model.callback;

/**
 * 强推数据请求完成的回调
 */
public interface GetRelatedCallBack {
    void finish();
}
