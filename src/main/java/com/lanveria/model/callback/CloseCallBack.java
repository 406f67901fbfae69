package com.lanveria.model.callback;

/**
 * 关闭回调: the game hears when the activity center or the push popup closes.
 */
public interface CloseCallBack {
    void close();
}
