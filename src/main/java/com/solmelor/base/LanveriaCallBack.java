/*
 * One-method callback that hands back the boolean outcome of a network check.
 */
package com.solmelor.base;

/**
 * 网络检查的结果回调，result为true表示请求成功
 */
public interface LanveriaCallBack {
	public void execute(boolean result);
}
