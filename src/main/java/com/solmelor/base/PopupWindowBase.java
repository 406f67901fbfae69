package com.solmelor.base;

/**
 * 活动弹窗的基类，由PopupwindowManager创建并显示
 */
public abstract class PopupWindowBase {

	/**
	 * 关闭弹窗
	 * @param anim 关闭时执行的动画编号
	 * @return 是否开始关闭
	 */
	public abstract boolean close(int anim);

	/**
	 * 显示弹窗并加载页面
	 */
	public abstract void show(String api, String mid);

	/**
	 * 创建弹窗的界面并加入Activity
	 */
	protected abstract void initView();
}
