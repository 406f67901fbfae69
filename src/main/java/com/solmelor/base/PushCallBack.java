/*
 * Single-method callback that receives the push response text or an error message.
 */
package com.solmelor.base;

/**
 * 强推数据的回调，json为服务器返回的内容或错误提示
 */
public interface PushCallBack {
	public void execute(String json);
}
