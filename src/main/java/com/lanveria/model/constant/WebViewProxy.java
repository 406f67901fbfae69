package com.lanveria.model.constant;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Proxy;
import android.util.ArrayMap;
import android.webkit.WebView;

import com.lanveria.model.util.LogUtil;

import java.lang.reflect.Field;

/**
 * WebView代理设置: points a WebView's requests at an http proxy. Both activity SDKs use it.
 */
public class WebViewProxy {

	private static final String TAG = "WebViewProxy";

	/**
	 * Sets the JVM's http/https proxy properties, then tells the WebView's proxy-change listeners
	 * registered on the application (named by {@code appName}, the application's class; null for
	 * android.app.Application) about the change. Returns false when the listeners could not be
	 * reached.
	 */
	public static boolean setWebViewProxy(WebView webView, String host, int port, String appName) {
		System.setProperty("http.proxyHost", host);
		System.setProperty("http.proxyPort", String.valueOf(port));
		System.setProperty("https.proxyHost", host);
		System.setProperty("https.proxyPort", String.valueOf(port));
		try {
			Context appContext = webView.getContext().getApplicationContext();
			Class<?> applicationClass = Class.forName(appName != null && !appName.equals("") ? appName : "android.app.Application");
			while (applicationClass != null && !applicationClass.getName().equals("android.app.Application")) {
				applicationClass = applicationClass.getSuperclass();
			}
			Field loadedApkField = applicationClass.getField("mLoadedApk");
			loadedApkField.setAccessible(true);
			Object loadedApk = loadedApkField.get(appContext);
			Field receiversField = loadedApk.getClass().getDeclaredField("mReceivers");
			receiversField.setAccessible(true);
			ArrayMap<?, ?> receivers = (ArrayMap<?, ?>) receiversField.get(loadedApk);
			for (Object receiverMap : receivers.values()) {
				for (Object receiver : ((ArrayMap<?, ?>) receiverMap).keySet()) {
					if (receiver.getClass().getName().contains("ProxyChangeListener")) {
						((BroadcastReceiver) receiver).onReceive(appContext, new Intent(Proxy.PROXY_CHANGE_ACTION));
					}
				}
			}
			return true;
		} catch (Exception e) {
			LogUtil.d(TAG, "setWebViewProxy error:" + e);
			return false;
		}
	}
}
