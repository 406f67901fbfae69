/*
 * Shows a web page of activity content in a WebView laid over the host Activity's content and
 * slides it in and out with PagerAnim. The four-argument constructor builds and attaches the view
 * tree through initView. show then runs the entry animation, and only after it ends does loading
 * build the page URL from huodongInfo plus LanveriaAPI data and load it. Page JavaScript calls,
 * reloads, back navigation, display and close go to the handler as HUODONG_* messages, and that
 * handler is bound to the thread that built this object. close starts the exit animation, after
 * which release detaches the views and resets the StaticParameter flags.
 */
package com.solmelor.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.solmelor.base.BOWebView;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.base.PopupWindowBase;
import com.solmelor.client.Client;
import com.lanveria.model.anim.PagerAnim;
import com.lanveria.model.constant.WebViewProxy;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONStringer;

public class LeftHuodongPopuWindow extends PopupWindowBase {
	/**
	 * These codes are the msg.what values the handler switches on; close, loadurl, refresh,
	 * display and goBack each send one of them.
	 */
	public static final int HUODONG_CLOSE = 0;
	public static final int HUODONG_WEBVIEW_REFRESH = 1;
	public static final int HUODONG_CALL_JS = 2;
	public static final int HUODONG_GOBACK = 3;
	public static final int HUODONG_DISPLAY = 4;

	private Activity context = null;
	private LinearLayout _huodongLayout = null;
	private BOWebView helpWebView = null;
	private LinearLayout linear;
	private LanveriaProgressDialog proDialog = null;
	/**
	 * Set by loading so that the next onPageFinished wipes the back history once, leaving only the
	 * freshly loaded page reachable with the back key.
	 */
	private boolean needToClearHistory = false;
	/**
	 * close returns false while this is true, so it cannot interrupt the entry animation or start
	 * the exit animation twice.
	 */
	private boolean isAniming = false;// 是否正在动画执行中
	private LayoutInflater inflater;
	/**
	 * Base page URL; loading appends "&" and the API query strings to it.
	 */
	private String huodongInfo;
	/**
	 * Compared in loading: a different mid switches the cache mode to LOAD_DEFAULT before loading.
	 */
	private String mid;

	/**
	 * Builds no views, because only the four-argument constructor runs initView, which every other
	 * method relies on.
	 */
	public LeftHuodongPopuWindow(Activity context) {
		this.context = context;
	}

	public LeftHuodongPopuWindow(Activity context, String huodongUrl,
			String mid,
			HashMap<String, HashMap<String, Integer>> handerLayoutData_map) {
		this.context = context;
		this.huodongInfo = huodongUrl;
		this.mid = mid;
		// initView runs before proDialog exists, so the WebView callbacks check proDialog for
		// null.
		initView();
		proDialog = new LanveriaProgressDialog(context, handerLayoutData_map);
	}

	/**
	 * Start time of the current load in milliseconds, or 0 when no load is being timed;
	 * onProgressChanged compares it with StaticParameter.Timeout.
	 */
	private Long webview_loading_time;

	@Override
	protected void initView() {
		webview_loading_time = System.currentTimeMillis();
		_huodongLayout = new LinearLayout(context);
		helpWebView = new BOWebView(context);

		// Calls setLayerType(1, null) through reflection; 1 is View.LAYER_TYPE_SOFTWARE, so the
		// WebView draws without hardware layers. Any reflection failure only prints a stack trace.
		try {
			Method localMethod = helpWebView.getClass().getMethod(
					"setLayerType", new Class[] { int.class, Paint.class });
			if (localMethod != null) {
				localMethod.invoke(helpWebView, new Object[] { Integer.valueOf(1), null });
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}

		if (StaticParameter.isNeedWebViewProxy) {
			WebViewProxy.setWebViewProxy(helpWebView,
					StaticParameter.webview_proxyHost, StaticParameter.webview_proxyPort,
					StaticParameter.webview_applicationName);
		}
		// The cache is emptied under LOAD_NO_CACHE first and then switched to
		// LOAD_CACHE_ELSE_NETWORK, so later loads may reuse only entries fetched after this point.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();

		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings bs = helpWebView.getSettings();
		bs.setLoadWithOverviewMode(true);
		bs.setUseWideViewPort(true);
		bs.setBuiltInZoomControls(false);
		bs.setJavaScriptEnabled(true);

		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(Color.TRANSPARENT);
		bs.setDefaultTextEncodingName("utf-8");

		helpWebView.requestFocus();

		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				webview_loading_time = (long) 0;
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				if (needToClearHistory) {
					needToClearHistory = false;
					helpWebView.clearHistory();
				}
				super.onPageFinished(view, url);
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("huodong", url);
				// URLs with the client scheme are never loaded: they close the window with the
				// exit animation and are handed to startGame. Any other URL is either passed to
				// openOutside or loaded in this same WebView. Returning true stops the WebView
				// from loading it again by itself.
				if (url.startsWith("lanveria-client-api:")) {
					close(StaticParameter.huodong_anim_out);
					startGame(url);
				} else {
					if (openOutside(context, view, url))
						return true;
					if (proDialog != null)
						proDialog.show();
					helpWebView.clearHistory();
					view.loadUrl(url);
				}
				return true;
			}
		});
		helpWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A progress event with the timer at 0 starts a new timing. For example, with
				// Timeout 10000, an event 12000 ms after the start shows the network toast and
				// restarts the timer, so the next toast needs another full Timeout.
				if (webview_loading_time == 0
						&& newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}
				if (newProgress == 100) {
					webview_loading_time = (long) 0;
				} else {
					if (System.currentTimeMillis() - webview_loading_time > StaticParameter.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParameter.network_bad_toast,
								Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, newProgress);
				}
			}

			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				// Only messages containing "clientSdk" are parsed as JSON, and the nested
				// "clientSdk" object is passed as a string to Client.goTo. Messages that are not
				// valid JSON or lack the key are dropped without notice.
				if (message.contains("clientSdk")) {
					try {
						JSONObject jo = new JSONObject(message);
						JSONObject outClientSdk = jo.getJSONObject("clientSdk");
						new Client(
								(Activity) StaticParameter._context)
								.goTo(outClientSdk.toString());
					} catch (Exception e) {

					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			// js中调用window.prompt时弹出输入框，结果回传给页面
			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, final JsPromptResult result) {
				// The prompt's defaultValue must be JSON holding return_name and return_method.
				// The typed text goes back to the page by calling the function named in
				// return_method with {return_content, return_name}. Invalid JSON cancels the
				// prompt, and returning true tells the WebView the prompt is handled here.
				try {
					final JSONObject obj = new JSONObject(defaultValue);
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
							LanveriaInputDialog.Builder builder = new LanveriaInputDialog.Builder(context, obj);
							builder.setPositiveButton("确定");
							builder.setNegativeButton("取消");
							builder.setCallback(new LanveriaInputDialog.InputDialog() {

								@Override
								public void CallBack(String str) {
									try {
										JSONStringer josntStringer = new JSONStringer();
										josntStringer.object().
													  key("return_content").value(str).
													  key("return_name").value(obj.getString("return_name")).
													  endObject();
										// loadurl only queues the JavaScript call on the handler,
										// so the prompt is confirmed before the page function
										// runs.
										loadurl(obj.getString("return_method"), josntStringer.toString());
										result.confirm(str);
										dialog.cancel();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void CancelBack() {
									// Cancelling confirms the prompt with no value instead of
									// calling result.cancel.
									result.confirm();
									dialog.cancel();
								}
							});
							dialog.setView(builder.create());
							dialog.show();
				} catch (Exception e) {
					e.printStackTrace();
					result.cancel();
				}

				return true;
			}
		});
		// Client is exposed to page JavaScript under the name in WebFuncList, and only when that
		// name is set.
		if (StaticParameter.WebFuncList != null) {
			helpWebView.addJavascriptInterface(new Client(
					context), StaticParameter.WebFuncList);
		}

		helpWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Back steps through the page history while it can and otherwise closes the
				// window; both cases consume the event, and key-up events fall through.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if (keyCode == KeyEvent.KEYCODE_BACK
							&& helpWebView.canGoBack()) { // 表示按返回键
						webview_loading_time = (long) 0;
						helpWebView.goBack(); // 后退
						return true; // 已处理
					} else if (keyCode == KeyEvent.KEYCODE_BACK
							&& !helpWebView.canGoBack()) {
						close(StaticParameter.huodong_anim_out);
						return true;
					}
				}

				return false;
			}
		});

		_huodongLayout.setFocusableInTouchMode(true);
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.FILL_PARENT);

		linear = new LinearLayout(context);
		linear.setLayoutParams(params);
		_huodongLayout.setLayoutParams(params1);
		// Background choice: the resource id when it is nonzero, else the cached "huodongbg"
		// drawable, else the one JSONParseLayout provides.
		if (StaticParameter.huodonglayoutbg != 0) {
			_huodongLayout.setBackgroundResource(StaticParameter.huodonglayoutbg);
		} else {
			Drawable drawable;
			if (StaticParameter.bitmap_hash.containsKey("huodongbg")) {
				drawable = StaticParameter.bitmap_hash.get("huodongbg");
			} else {
				new JSONParseLayout(context);
				drawable = JSONParseLayout.getHuodongLayoutBG();
			}
			_huodongLayout.setBackgroundDrawable(drawable);
		}

		helpWebView.setLayoutParams(params);
		_huodongLayout.addView(helpWebView);
		linear.addView(_huodongLayout);
		linear.setVisibility(View.VISIBLE);
		// A single shared LayoutParams is created on first use and reused by later windows.
		if(StaticParameter.layoutparams == null){
			StaticParameter.layoutparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.FILL_PARENT,
					ViewGroup.LayoutParams.FILL_PARENT);
		}
		// Attaches the view at construction, before show is called; release removes it from its
		// parent.
		context.addContentView(linear, StaticParameter.layoutparams);
	}

	/**
	 * Downloads are not handled in the WebView; the URL is passed to whichever app answers
	 * ACTION_VIEW.
	 */
	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			Uri uri = Uri.parse(url);
			Intent it = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(it);
		}
	}

	@Override
	public void show(final String api, final String mid) {

		// Loading waits for the entry animation to end, and isAniming blocks close until then.
		_huodongLayout.setVisibility(View.VISIBLE);

		helpWebView.clearView();
		isAniming = true;
		PagerAnim.execute(context, StaticParameter.huodong_anim_in, _huodongLayout, new PagerAnim.AnimSimpleListener() {

			@Override
			public void onAnimationEnd(Animation arg0) {
				isAniming = false;
				loading(api, mid);
			}
		});
	}

	protected void loading(final String api, final String mid) {
		// Returns without loading when the Activity has no decor view.
		if (context.getWindow().getDecorView() == null) {
			return;
		}

		if (proDialog != null)
			proDialog.show();

		if (!this.mid.equals(mid)) {
			helpWebView.getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);
			helpWebView.clearCache(true);
			helpWebView.clearHistory();
			this.mid = mid;
		}
		_huodongLayout.setVisibility(View.VISIBLE);
		// These clears run on every load, whatever mid is.
		helpWebView.clearCache(true);
		helpWebView.clearHistory();
		helpWebView.clearView();
		needToClearHistory = true;
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(StaticParameter._context).getLanveriaData(StaticParameter._context);
		// With huodongInfo "P?a=1", the result is "P?a=1&" followed by the API URL and the
		// serialized URL, plus "&fullscreen=true" in fullscreen mode.
		String webUrl = huodongInfo + "&" + data.getAPIUrl()
				+ data.getSerializeUrl();

		if (StaticParameter.isfullscreen) {
			webUrl = webUrl + "&fullscreen=true";
		}

		helpWebView.loadUrl(webUrl);
		
		// release sets both flags back to false.
		StaticParameter.isLeftHuodongWindow = true;
		StaticParameter.has_show_huodong = true;
	}

	@Override
	public boolean close(int anim) {
		// Returns false when already hidden or animating. Otherwise it dismisses the dialog, marks
		// the window as animating and posts HUODONG_CLOSE with the animation id in arg1; true
		// means closing has started.
		if (_huodongLayout.getVisibility() == View.GONE || isAniming) {
			return false;
		}

		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}

		isAniming = true;

		Message message = new Message();
		message.what = HUODONG_CLOSE;
		message.arg1 = anim;
		handler.sendMessage(message);
		return true;
	}

	@SuppressLint("NewApi")
	private void release() {

		helpWebView.clearCache(true);
		_huodongLayout.clearAnimation();
		linear.removeAllViews();

		linear.setBackgroundDrawable(null);
		((ViewGroup) linear.getParent()).removeView(linear);

		PopupwindowManager.getInstance();
		PopupwindowManager.release();

		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}

		if (StaticParameter.close != null)
			StaticParameter.close.close();

		StaticParameter.isLeftHuodongWindow = false;
		StaticParameter.has_show_huodong = false;
	}

	/**
	 * Builds "javascript:fn('param')". For example, the param a'b\c becomes a\'b\\c, and a null
	 * param becomes the text 'null' inside the quotes.
	 */
	public void loadurl(String js, String param) {
		// 参数放在单引号字符串中，需转义反斜杠和单引号
		String escaped = param == null ? null
				: param.replace("\\", "\\\\").replace("'", "\\'");
		Message message = new Message();
		message.what = HUODONG_CALL_JS;
		message.obj = "javascript:" + js + "('" + escaped + "')";
		handler.sendMessage(message);
	}

	public void refresh() {
		// Posts through a new Handler on the calling thread's looper, which then sends the reload
		// message to handler.
		new Handler().post(new Runnable() {
			public void run() {
				Message message = new Message();
				message.what = HUODONG_WEBVIEW_REFRESH;
				handler.sendMessage(message);
			}
		});
	}

	public void display() {
		LanveriaAPI.LanveriaData data = LanveriaAPI.getInstance(StaticParameter._context).getLanveriaData(StaticParameter._context);
		// Unlike loading, no "&" is inserted between the activity URL and the API parts here.
		String huodongUrl = data.getHuodongUrl()
				+ data.getAPIUrl() + data.getSerializeUrl();
		Message message = new Message();
		message.what = HUODONG_DISPLAY;
		message.obj = huodongUrl;
		handler.sendMessage(message);
	}

	public void goBack() {
		Message msMessage = new Message();
		msMessage.what = HUODONG_GOBACK;
		handler.sendMessage(msMessage);
	}

	private void startGame(String url) {
		// The jump value runs up to the next "&", and jump_param runs to the end of the URL. For
		// example, "...?jump=g1&jump_param=k=v&z" gives jump "g1" and param "k=v&z". A missing key
		// gives "".
		int begin = url.indexOf("jump=");
		int begin1 = url.indexOf("jump_param=");
		String jump = begin > 0 ? url.substring(begin + 5,
				url.indexOf("&", begin) > 0 ? url.indexOf("&", begin) : url.length()) : "";
		String param = begin1 > 0 ? url.substring(begin1 + 11, url.length())
				: "";
		TreeMap<String, String> extra = new TreeMap<String, String>();
		extra.put("jump", jump);
		extra.put("jump_param", param);

	}

	/**
	 * Any exception thrown while handling a message is printed and swallowed, so one failed
	 * message does not stop later ones.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HUODONG_CLOSE:
					// release runs only once the exit animation ends, which is also when isAniming
					// clears.
					PagerAnim.execute(context, msg.arg1,
							_huodongLayout, new PagerAnim.AnimSimpleListener() {
								@Override
								public void onAnimationEnd(Animation arg0) {
									isAniming = false;
									release();
								}
							});
					break;
				case HUODONG_WEBVIEW_REFRESH:
					try {
						helpWebView.reload();
						Toast.makeText(context, StaticParameter.refresh_webview_toast,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HUODONG_CALL_JS:
					helpWebView.loadUrl(msg.obj.toString());
					break;
				case HUODONG_GOBACK:
					// Resets the load timer before going back so the previous page is timed from
					// scratch.
					if (helpWebView.canGoBack()) {
						webview_loading_time = (long) 0;
						helpWebView.clearCache(true);

						helpWebView.goBack();
					}
					break;
				case HUODONG_DISPLAY:
					// The proxy is set again before each display load, as in initView.
					if (StaticParameter.isNeedWebViewProxy) {
						WebViewProxy.setWebViewProxy(helpWebView,
								StaticParameter.webview_proxyHost, StaticParameter.webview_proxyPort,
								StaticParameter.webview_applicationName);
					}
					helpWebView.loadUrl(msg.obj.toString());
					break;
				}
				super.handleMessage(msg);
			} catch (Exception localException) {
				localException.printStackTrace();
			}
		}
	};

	public static void synCookies(Context context) {
		// Starts cookie syncing and removes the session cookies, leaving persistent cookies in
		// place.
		CookieSyncManager.createInstance(context);
		CookieSyncManager cookieSyncManager = CookieSyncManager.getInstance();
		cookieSyncManager.startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
	}

	public WebView getHelpWebView() {

		return helpWebView;
	}
}
