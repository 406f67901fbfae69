/*
 * A plain WebView subclass with only the context constructor, used by the activity popups.
 */
package com.solmelor.base;

import android.content.Context;
import android.webkit.WebView;

/**
 * 活动弹窗使用的WebView
 */
public class BOWebView extends WebView {

	public BOWebView(Context context) {
		super(context);
	}
}
