package com.solmelor.base;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.WebView;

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

	/**
	 * A link to another host than the page shown opens in the system browser, so that pages of
	 * other hosts never reach the window's client bridge.
	 * @return whether the link was handed to the browser
	 */
	protected static boolean openOutside(Activity context, WebView view, String url) {
		String current = view.getUrl();
		String host = Uri.parse(url).getHost();
		if (current == null || (host != null && host.equalsIgnoreCase(Uri.parse(current).getHost()))) {
			return false;
		}
		try {
			context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
		} catch (Exception e) {
			e.printStackTrace();
		}
		return true;
	}
}
