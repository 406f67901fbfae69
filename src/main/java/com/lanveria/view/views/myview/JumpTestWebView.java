/*
 * Each show call builds a fresh JavaScript-enabled WebView that loads the fixed url and puts it in
 * a title-less full-screen dialog. Both the dialog and the view are kept in fields so callers can
 * reach them afterwards.
 */
package com.lanveria.view.views.myview;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.model.util.LogUtil;

/**
 * 网页测试窗口: a full-screen dialog that shows one web address (LanveriaAPI.showWeb). The back key
 * closes it.
 */
@SuppressLint("SetJavaScriptEnabled")
public class JumpTestWebView {

	private static final String TAG = "JumpTestWebView";
	private final Context context;
	private final String url;
	public Dialog dialog;
	private WebView webView;

	public JumpTestWebView(Context context, String url) {
		this.context = context;
		this.url = url;
	}

	/**
	 * Null until show has run once.
	 */
	public WebView getWebView() {
		return webView;
	}

	public void show() {
		webView = new WebView(context);
		WebSettings settings = webView.getSettings();
		settings.setJavaScriptEnabled(true);
		settings.setDefaultTextEncodingName("utf-8");
		webView.setWebViewClient(new WebViewClient());
		LogUtil.d(TAG, "加载地址:" + url);
		// Loading starts before the dialog exists, so the page may already be fetching when the
		// dialog appears.
		webView.loadUrl(url);

		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// A transparent window background removes the dialog's default frame colour.
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setContentView(webView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
		// Setting the layout after setContentView makes the window itself fill the screen, not
		// only its content.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		dialog.show();
	}
}
