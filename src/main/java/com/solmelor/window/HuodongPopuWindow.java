/*
 * Shows an activity page in a full-screen WebView laid over the host Activity's content, opened
 * and closed with animations. The constructor builds and attaches the views through initView;
 * show() runs the in-animation, and loading() then builds the page URL from StaticParameter
 * settings and LanveriaAPI data. Later WebView work (close, reload, JavaScript calls, back steps)
 * goes as message codes through the one handler, so it runs on the Looper that created the window.
 * WebView callbacks hide the progress dialog, trim history, show error or timeout text, and route
 * custom links, console lines and prompts into the SDK. release() detaches the views and resets
 * the global flags that loading() set.
 */
package com.solmelor.window;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmelor.base.BOWebView;
import com.solmelor.base.LanveriaCallBack;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.base.PopupWindowBase;
import com.solmelor.client.Client;
import com.lanveria.model.anim.PagerAnim;
import com.solmelor.common.LogUtil;
import com.lanveria.model.constant.WebViewProxy;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("SetJavaScriptEnabled")
public class HuodongPopuWindow extends PopupWindowBase {

	private static final String TAG = "HuodongPopuWindow";
	private LayoutInflater inflater;
	/**
	 * Set by the constructor and by loading() to the api string passed in.
	 */
	private String huodongInfo;
	/**
	 * Last mid value loaded; loading() compares a new non-null mid against it to decide whether
	 * the WebView cache must be reset.
	 */
	private String mid;
	private Activity context;
	private RelativeLayout _huodongLayout = null;
	private BOWebView helpWebView = null;
	private AlertDialog proDialog = null;
	/**
	 * Set by loading() and consumed once by onPageFinished, so history is cleared again after the
	 * new page has really replaced the old one.
	 */
	private boolean needToClearHistory = false;
	/**
	 * True while an open or close animation runs; close() refuses to start while it is set, so
	 * repeated close requests during an animation are ignored.
	 */
	private boolean isAniming = false;
	private long showStartTime = 0;
	private long showStopTime = 0;
	/**
	 * Becomes true once loading() has issued the first load; until then a Back press during the
	 * opening animation closes the window at once.
	 */
	private boolean loadedFlag = false;
	private ImageView back_img;
	private RelativeLayout relative;
	/**
	 * Time of the last Back press that showed the close toast; a second press within 2000 ms of it
	 * closes the window.
	 */
	private long keyTime = 0;
	private LinearLayout linear;
	/**
	 * Start time, in ms, of the load being timed for the timeout notice; 0 means no load is being
	 * timed.
	 */
	private Long webview_loading_time;
	/**
	 * Only created for appid 9802 or 9804, where the views live in this dialog instead of the
	 * activity content.
	 */
	LanveriaWebViewDialog dialog = null;
	/**
	 * Message codes understood by handler; for the two close codes, msg.arg1 carries the PagerAnim
	 * animation id.
	 */
	public static final int HUODONG_CLOSE = 0;
	public static final int HUODONG_WEBVIEW_REFRESH = 1;
	public static final int HUODONG_CALL_JS = 2;
	public static final int HUODONG_GOBACK = 3;
	public static final int HUODONG_GOBACK_OR_CLOSE = 4;

	/**
	 * Single dispatch point for WebView and animation work; a Handler made with no Looper argument
	 * is bound to the Looper of the thread that builds this window.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HUODONG_CLOSE:
					// For appid 9300 the back image sits outside the animated layout (see
					// initView), so it needs its own exit animation, id 6.
					if (back_img != null && StaticParameter.appid.equalsIgnoreCase("9300")){
						PagerAnim.execute(context, 6, back_img,
								null);
					}
					// release() runs only when the exit animation ends, so the views stay attached
					// while they animate; isAniming is cleared there, which lets close() work
					// again.
					PagerAnim.execute(context, msg.arg1,
							_huodongLayout, new PagerAnim.AnimSimpleListener() {
								@Override
								public void onAnimationEnd(Animation animation) {
									isAniming = false;
									release();
								}
							});
					break;
				case HUODONG_WEBVIEW_REFRESH:
					try {
						helpWebView.reload();
						Toast.makeText(context,
								StaticParameter.refresh_webview_toast,
								Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HUODONG_CALL_JS:
					// 判断是否需要设置webview代理
					if (StaticParameter.isNeedWebViewProxy) {
						WebViewProxy
								.setWebViewProxy(
										helpWebView,
										StaticParameter.webview_proxyHost,
										StaticParameter.webview_proxyPort,
										StaticParameter.webview_applicationName
										);
					}
					LogUtil.d(TAG, "加载的js地址为:" + msg.obj.toString());
					// msg.obj is the "javascript:method('arg')" string built by loadurl().
					helpWebView.loadUrl(msg.obj.toString());
					break;
				case HUODONG_GOBACK:
					if (helpWebView.canGoBack()) {
						// Resetting the timer keeps the back navigation from inheriting a stale
						// start time and firing the timeout notice.
						webview_loading_time = (long) 0;
						helpWebView.clearCache(true);
						helpWebView.goBack();
					}
					break;
				case HUODONG_GOBACK_OR_CLOSE:
					Log.d(TAG, helpWebView.getUrl());
					// A URL ending in "#index" is treated as the page root: from there the back
					// image closes the window instead of stepping back.
					if (helpWebView.canGoBack()&&!helpWebView.getUrl().endsWith("#index")) {
						Log.d(TAG, "5");
						webview_loading_time = (long) 0;
						helpWebView.goBack();
					} else {
						Log.d(TAG, "6");
						if (back_img != null&&StaticParameter.appid.equalsIgnoreCase("9300")) {
							PagerAnim.execute(context, 6,
									back_img, null);
						}
						PagerAnim.execute(context, msg.arg1,
								_huodongLayout, new PagerAnim.AnimSimpleListener() {
									@Override
									public void onAnimationEnd(
											Animation animation) {
										isAniming = false;
										release();
									}
								});
					}
					break;
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	};

	/**
	 * Stores only the activity; initView is not run, so the view fields stay null.
	 */
	public HuodongPopuWindow(Activity context) {
		this.context = context;
	}

	/**
	 * Builds the whole view tree at once through initView, so the WebView is attached before
	 * show() is called; dHashMap is only passed on to the progress dialog.
	 */
	@SuppressLint("InflateParams")
	public HuodongPopuWindow(Activity context, String huodongInfo,
			String mid, HashMap<String, HashMap<String, Integer>> dHashMap) {
		this.context = context;
		this.huodongInfo = huodongInfo;
		this.mid = mid;
		initView();
		
		// Apps 9802 and 9804 get the LanveriaProgressDialogTV variant; all others get
		// LanveriaProgressDialog.
		if(!StaticParameter.appid.equalsIgnoreCase("9802") && !StaticParameter.appid.equalsIgnoreCase("9804")){
			proDialog = new LanveriaProgressDialog(context,dHashMap);
		}else{
			proDialog = new LanveriaProgressDialogTV(context,dHashMap);
		}
	}

	/**
	 * Called from show() once the opening animation ends: shows the progress dialog, resets the
	 * WebView, picks the page URL and loads it.
	 */
	private void loading(String api, String mid) {

		if (context.getWindow().getDecorView() == null) {

			return;
		}
		if (proDialog != null) {
			proDialog.show();
		}

		this.huodongInfo = api;
		if (mid != null) {
			// When mid changes, the cache mode goes from the LOAD_CACHE_ELSE_NETWORK set in
			// initView to LOAD_DEFAULT, so the new content is not served from cache; a null mid
			// leaves both the mode and the stored mid unchanged.
			if (!mid.equals(this.mid)) {
				helpWebView.getSettings().setCacheMode(
						WebSettings.LOAD_DEFAULT);
				helpWebView.clearCache(true);
				helpWebView.clearHistory();
				this.mid = mid;
			}
		}
		_huodongLayout.setVisibility(View.VISIBLE);
		helpWebView.clearCache(true);
		helpWebView.clearHistory();
		helpWebView.clearView();
		// clearHistory here cannot drop the page being replaced, so onPageFinished clears it once
		// more after the new load.
		needToClearHistory = true;
		LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(StaticParameter._context)
				.getLanveriaData(StaticParameter._context);
		LogUtil.d("活动地址:" + (StaticParameter.huodongUrl + lanveriaData.getAPIUrl() + lanveriaData
				.getSerializeUrl()));
		LogUtil.d(TAG, "传入的act_id:" + StaticParameter.act_id);
		String huodong_url = "";
		// Three URL forms: no chosen activity gives the base URL; a mapping of true gives the
		// template route; false gives the base URL plus a show request. Example: act_id "12",
		// mapping false, fullscreen on gives huodongUrl + APIUrl + SerializeUrl +
		// "&fullscreen=true&goto=0&p=show&act_id=12".
		if (StaticParameter.act_id != null && !"".equals(StaticParameter.act_id) && StaticParameter.is_act_id) {
			if(StaticParameter.tplMapping.get(StaticParameter.act_id) == null || "".equals(StaticParameter.tplMapping.get(StaticParameter.act_id))){
				LogUtil.d(TAG, " 不存在此活动或此活动已过期");
				huodong_url = StaticParameter.huodongUrl
						+ lanveriaData.getAPIUrl()
						+ lanveriaData.getSerializeUrl();
				if (StaticParameter.isfullscreen) {
					huodong_url += "&fullscreen=true";
				}
			}else{
				// The template route puts the activity id in the "#act/" fragment and never
				// appends the fullscreen flag.
				if(StaticParameter.tplMapping.get(StaticParameter.act_id)){
					
					huodong_url = StaticParameter.current_url+"?m=activities&p=index&appid="+StaticParameter.appid+"&"+lanveriaData.getAPIUrl()+lanveriaData.getSerializeUrl()+"&#act/"+StaticParameter
							.act_id;
					
					

				}else{
					huodong_url = StaticParameter.huodongUrl
							+ lanveriaData.getAPIUrl()
							+ lanveriaData.getSerializeUrl();
					if (StaticParameter.isfullscreen) {
						huodong_url += "&fullscreen=true";
					}
					huodong_url += "&goto=0&p=show&act_id="
							+ StaticParameter.act_id;
					LogUtil.d("活动地址:", "指定活动地址："+huodong_url);

				}
			}
		} else {
			huodong_url = StaticParameter.huodongUrl + lanveriaData.getAPIUrl()
					+ lanveriaData.getSerializeUrl();
			if (StaticParameter.isfullscreen) {
				huodong_url += "&fullscreen=true";
			}
		}

		LogUtil.d(TAG, "加载的地址:" + huodong_url);
		helpWebView.loadUrl(huodong_url);
		loadedFlag = true;
		// Global flags that release() resets when the window closes.
		StaticParameter.isHuodongWindow = true;
		StaticParameter.has_show_huodong = true;
		
		
	}

	@SuppressLint("NewApi")
	private void release() {
		_huodongLayout.clearAnimation();
		linear.removeAllViews();
		linear.setBackgroundDrawable(null);
		PopupwindowManager.getInstance();
		PopupwindowManager.release(); // 管理器置空
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
		((ViewGroup) linear.getParent()).removeView(linear);
		if (relative != null) {	
			relative.removeAllViews();
			relative.setBackgroundDrawable(null);
			((ViewGroup) relative.getParent()).removeView(relative);
		}
		// Only set for appid 9802 or 9804, where the dialog hosts the views.
		if (dialog != null) {
			dialog.dismiss();
		}
		if (StaticParameter.close != null) {
			StaticParameter.close.close();
		}
		StaticParameter.isShowHuodong = false;
		StaticParameter.isHuodongWindow = false;
		StaticParameter.has_show_huodong = false;
		// Clearing act_id and is_act_id means the next loading() uses the base URL unless a new
		// activity id is set.
		StaticParameter.is_act_id = false;
		StaticParameter.act_id = null;
	}

	/**
	 * Reads "jump=" up to the next '&' or the end, and "jump_param=" up to the end, so the
	 * parameter may hold '&'. Example: "lanveria-client-api:jump=shop&jump_param=a=1&b=2" gives
	 * jump "shop" and jump_param "a=1&b=2"; a key at index 0 counts as absent.
	 */
	private void startGame(String datas) {
		int jump_index = datas.indexOf("jump=");
		int jump_param_index = datas.indexOf("jump_param=");
		String jump = jump_index > 0 ? datas.substring(jump_index + 5, (datas
				.indexOf("&", jump_index) > 0 ? datas.indexOf("&", jump_index) : datas.length())) : "";
		String jump_param = jump_param_index > 0 ? datas.substring(
				jump_param_index + 11, datas.length()) : "";
		TreeMap<String, String> params = new TreeMap<String, String>();
		params.put("jump", jump);
		params.put("jump_param", jump_param);
	}

	/**
	 * Starts cookie syncing and removes session cookies, keeping persistent ones.
	 */
	public static void synCookies(Context context) {
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager.getInstance().removeSessionCookie();
	}

	@Override
	public boolean close(int anim) {
		if (_huodongLayout.getVisibility() == View.GONE || isAniming) {
			return false;
		}
		if (proDialog != null) {
			proDialog.dismiss();
			proDialog = null;
		}
		isAniming = true;
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = anim;
		handler.sendMessage(msg);
		return true;
	}

	public WebView getHelpWebView() {
		return helpWebView;
	}

	/**
	 * 返回上一页
	 */
	public void goBack() {
		// Does nothing when the WebView has no history; see HUODONG_GOBACK in handler.
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}

	@Override
	@TargetApi(11)
	@SuppressLint("JavascriptInterface")
	protected void initView() {
		// The timeout clock starts at construction, so the first progress updates are measured
		// from here.
		webview_loading_time = System.currentTimeMillis();
		_huodongLayout = new RelativeLayout(context);
		helpWebView = new BOWebView(context);

		try {
			// setLayerType is looked up by reflection, so a platform without it only logs
			// NoSuchMethodException instead of failing; the WebView is then drawn with a software
			// layer.
			Method method = helpWebView.getClass().getMethod("setLayerType",
					int.class, Paint.class);
			if (method != null) {
				method.invoke(helpWebView, WebView.LAYER_TYPE_SOFTWARE, null);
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

		// 判断是否需要设置webview代理
		if (StaticParameter.isNeedWebViewProxy) {
			WebViewProxy.setWebViewProxy(helpWebView,
					StaticParameter.webview_proxyHost,
					StaticParameter.webview_proxyPort,
					StaticParameter.webview_applicationName);
		}

		// Caching is off while old content is cleared, then set to LOAD_CACHE_ELSE_NETWORK for
		// later loads.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);

		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		webSettings.setJavaScriptEnabled(true);
		// Page scripts can reach a Client instance under the name "client".
		helpWebView.addJavascriptInterface(new Client(context), "client");

		helpWebView.setScrollBarStyle(0);
		helpWebView.setBackgroundColor(0);

		webSettings.setDefaultTextEncodingName("utf-8");

		// Apps 9802 and 9804 skip this focus and are made non-focusable further down.
		if(!StaticParameter.appid.equalsIgnoreCase("9802") &&  !StaticParameter.appid.equalsIgnoreCase("9804")){
			helpWebView.requestFocus();
			helpWebView.setFocusable(true);
		}
		
		helpWebView.setDownloadListener(new WebViewDownLoadListener());

		helpWebView.setWebViewClient(new WebViewClient() {

			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				Log.i("resend", "是goBack触发的");
				resend.sendToTarget();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// The progress dialog is dismissed and dropped on the first finished page, so
				// later link clicks find it null and show none.
				webview_loading_time = (long) 0;
				if (proDialog != null) {
					proDialog.dismiss();
					proDialog = null;
				}
				if (needToClearHistory) { // 首次clear(丢掉一些不必要的history，但不是全部)
					needToClearHistory = false;
					helpWebView.clearHistory(); // 再clear一次丢掉所有history
				}
				super.onPageFinished(view, url);
			}

			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				// Replaces the page body with centered error text, white for appid 1001, then runs
				// a network check; a second check runs only if the first reports false, and its
				// result is not used here.
				String webview_network_error_text = StaticParameter.webview_network_error_text;
				if(StaticParameter.appid.equals("1001")){
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
							+ webview_network_error_text + "</p>\"");
				}else{
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
							+ webview_network_error_text + "</p>\"");
				}
				StaticParameter.AutoNetWorkCheck(new LanveriaCallBack() {

					@Override
					public void execute(boolean result) {
						if (!result) {
							StaticParameter.AutoNetWorkCheck2(new LanveriaCallBack() {

								@Override
								public void execute(boolean result2) {
								}
							});
						}
					}
				});

			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("huodong", url);
				if (url.startsWith("lanveria-client-api:")) {
					HuodongPopuWindow.this.close(StaticParameter.huodong_anim_out);
					startGame(url);
				} else {
					if (openOutside(context, view, url))
						return true;
					if (proDialog != null) {
						proDialog.show();
					}
					view.loadUrl(url);
				}
				return true;
			}
		});

		helpWebView.setWebChromeClient(new WebChromeClient() {
			// A console line with "clientSdk" is parsed as JSON and its inner object goes to
			// Client.goTo; e.g. console.log('{"clientSdk":{...}}'). A line that is not valid JSON
			// is only logged.
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				if (message != null && !"".equals(message)
						&& message.contains("clientSdk")) {
					Log.i("监测到特定规则", message);
					try {
						JSONObject msg = new JSONObject(message);
						JSONObject clientSdk = msg.getJSONObject("clientSdk");
						new Client((Activity) StaticParameter._context)
								.goTo(clientSdk.toString());
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d(TAG, "webview consoleMessage goto error:"
								+ e.toString());
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override  
	        public boolean onJsPrompt(WebView view, String url, String message,
	        		String defaultValue, final JsPromptResult result) {  
			try {  
				final JSONObject obj = new JSONObject(defaultValue);  
				final AlertDialog dialog = new AlertDialog.Builder(context).create();  
					LanveriaInputDialog.Builder b = new LanveriaInputDialog.Builder(context,obj);  
					b.setPositiveButton("确定");  
					b.setNegativeButton("取消");  
					b.setCallback(new LanveriaInputDialog.InputDialog() {  
						@Override  
						public void CallBack(String result2) {  
							StaticParameter.isShowInputDialog = false;  
							try {  
								JSONStringer js = new JSONStringer();  
								js.object().key("return_content").value(result2).key("return_name").value(obj.getString("return_name")).endObject();  
								loadurl(obj.getString("return_method"), js.toString());  
								result.confirm(result2);  
								dialog.cancel();  
							} catch (Exception e) {  
								e.printStackTrace();  
							}  
						}  
						@Override  
						public void CancelBack() {  
							StaticParameter.isShowInputDialog = false;  
							result.confirm();  
							dialog.cancel();  
						}  
					});  
					dialog.setView(b.create());  
					dialog.setCanceledOnTouchOutside(false);  
					dialog.setCancelable(false);  
					dialog.show();  
					StaticParameter.isShowInputDialog = true;  
				}catch(Exception e){
					e.printStackTrace();
					result.cancel();
				}  
				return true;  
			}
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// Example with Timeout 10000: timing starts at T, progress 40 arrives at T+12000,
				// so the toast and timeout text show and the clock resets to T+12000, meaning the
				// next notice needs another full Timeout; progress 100 stops timing.
				if (webview_loading_time == 0 && newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}
				if (newProgress == 100) {
					webview_loading_time = (long) 0;
				} else {
					if (System.currentTimeMillis() - webview_loading_time > StaticParameter.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context,
								StaticParameter.network_bad_toast,
								Toast.LENGTH_SHORT).show();
						String webview_loading_timeout_text = StaticParameter.webview_loading_timeout_text;
						if(StaticParameter.appid.equals("1001")){
							view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
									+ webview_loading_timeout_text
									+ "</p>\"");
						}else{
							view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"
									+ webview_loading_timeout_text
									+ "</p>\"");
						}
					}
					super.onProgressChanged(view, newProgress);
				}
			}
		});

		// A second bridge to Client, under a configurable name, is added only when that name is
		// set.
		if (StaticParameter.WebFuncList != null) {
			helpWebView.addJavascriptInterface(new Client(context),
					StaticParameter.WebFuncList);
		}

		// 键盘监听，监听返回事件
		helpWebView.setOnKeyListener(new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {// 如果按下键
					LogUtil.d(TAG, "key down");
					Log.d(TAG, "key down");
					if (keyCode == KeyEvent.KEYCODE_BACK && isAniming
							&& !loadedFlag) {
						showStopTime = System.currentTimeMillis();
						float value = ((showStopTime - showStartTime) / 500L) + 0.5f;
						// isAniming is cleared first because close() refuses to run while it is
						// true.
						isAniming = false;
						close(StaticParameter.huodong_anim_out);
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.getUrl().endsWith("#index")) {
						Log.d(TAG, "key back");
						if(!StaticParameter.is_close_huodong){
							if (System.currentTimeMillis() - keyTime > 2000) {
								keyTime = System.currentTimeMillis();
								Toast.makeText(context,
										StaticParameter.close_webview_toast,
										Toast.LENGTH_SHORT).show();
								return true;
							}else{
								close(StaticParameter.huodong_anim_out);
								return true;
							}
						}else{
							close(StaticParameter.huodong_anim_out);
							return true;
						}
					}else if (keyCode == KeyEvent.KEYCODE_BACK
							&& helpWebView.canGoBack()) {
						Log.d(TAG, "key back");
						webview_loading_time = (long) 0;
						helpWebView.goBack();
						return true;
					}else if(keyCode == KeyEvent.KEYCODE_BACK
							&& !helpWebView.canGoBack()) {
						if(!StaticParameter.is_close_huodong){
							if (System.currentTimeMillis() - keyTime > 2000) {
							keyTime = System.currentTimeMillis();
							Toast.makeText(context,
									StaticParameter.close_webview_toast,
									Toast.LENGTH_SHORT).show();
							return true;
						}else{
							close(StaticParameter.huodong_anim_out);
							return true;
						}
						}else{
							close(StaticParameter.huodong_anim_out);
							return true;
						}
					}else if((StaticParameter.appid.equalsIgnoreCase("9802") || StaticParameter.appid.equalsIgnoreCase("9804"))){
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {
							LogUtil.d(TAG, "key left");
							loadurl("left", "");
							return true;
						}else if(keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
							LogUtil.d(TAG, "key right");
							loadurl("right", "");
							return true;
						}else if(keyCode == KeyEvent.KEYCODE_DPAD_UP) {
							LogUtil.d(TAG, "key up");
							loadurl("up", "");
							return true;
						}else if(keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
							LogUtil.d(TAG, "key down");
							loadurl("down", "");
							return true;
						}else if((keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER)) {
							LogUtil.d(TAG, "key ascertain");
							loadurl("ascertain", "");
							return true;
						}
					}
				}
				// Keys not handled above fall through to the WebView's own handling.
				return false;
			}

		});
		if(StaticParameter.appid.equalsIgnoreCase("9802") || StaticParameter.appid.equalsIgnoreCase("9804")){
			helpWebView.setFocusable(false);
		}
		
		_huodongLayout.setFocusableInTouchMode(true); // 触摸模式下获得焦点
		ViewGroup.LayoutParams layoutParams_fill_parent = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		linear = new LinearLayout(context);
		linear.setLayoutParams(layoutParams_fill_parent);
		_huodongLayout.setLayoutParams(p);
		// Background priority: resource huodonglayoutbg, then the cached "huodongbg" drawable,
		// then the JSONParseLayout background, else white. Appid 9006 draws it in a FIT_CENTER
		// ImageView over a black layout.
		if (!StaticParameter.appid.equals("9006")) {
			if (StaticParameter.huodonglayoutbg != 0) {
				_huodongLayout
						.setBackgroundResource(StaticParameter.huodonglayoutbg);
			} else {
				if (StaticParameter.bitmap_hash.containsKey("huodongbg")) {
					_huodongLayout.setBackgroundDrawable(StaticParameter.bitmap_hash.get("huodongbg"));
				} else {
					JSONParseLayout jpl = new JSONParseLayout(context);
					Drawable bg = JSONParseLayout.getHuodongLayoutBG();
					if (bg == null) {
						_huodongLayout.setBackgroundColor(Color.WHITE);
					} else {
						_huodongLayout
								.setBackgroundDrawable(bg);
					}
				}
			}
		} else {
			ImageView imgview_bg = new ImageView(context);
			imgview_bg.setLayoutParams(p);

			if (StaticParameter.huodonglayoutbg != 0) {
				imgview_bg
						.setBackgroundResource(StaticParameter.huodonglayoutbg);
			} else {
				if (StaticParameter.bitmap_hash.containsKey("huodongbg")) {
					imgview_bg
							.setImageDrawable(StaticParameter.bitmap_hash.get("huodongbg"));
				} else {
					JSONParseLayout jpl = new JSONParseLayout(context);
					Drawable bg = JSONParseLayout.getHuodongLayoutBG();
					if (bg == null) {
						imgview_bg.setBackgroundColor(Color.WHITE);
					} else {
						imgview_bg
								.setScaleType(ImageView.ScaleType.FIT_CENTER);
						imgview_bg.setImageDrawable(bg);
					}
				}
			}

			_huodongLayout.setBackgroundColor(Color.BLACK);
			_huodongLayout.addView(imgview_bg);
		}

		// View tree: linear holds _huodongLayout, which holds the optional background image, the
		// WebView and possibly back_img.
		helpWebView.setLayoutParams(layoutParams_fill_parent);
		_huodongLayout.addView(helpWebView);
		linear.addView(_huodongLayout);
		linear.setVisibility(View.VISIBLE);
		// Shared full-screen params are created on first use and reused by later windows.
		if (StaticParameter.layoutparams == null) {
			StaticParameter.layoutparams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		}
		
		// A back image is added for appid 9300, 9301 or when is_sdk_back_button is set; sizes come
		// from jpl specs, and tapping it posts HUODONG_GOBACK_OR_CLOSE.
		if(StaticParameter.appid.equalsIgnoreCase("9300") || StaticParameter.appid.equalsIgnoreCase("9301") || StaticParameter.is_sdk_back_button){
			relative = new RelativeLayout(context);
			JSONParseLayout jpl = new JSONParseLayout(context);
			back_img = new ImageView(context);
			RelativeLayout.LayoutParams param = null;
			if (StaticParameter.appid.equalsIgnoreCase("9301")){
				param = new RelativeLayout.LayoutParams(
						jpl.getRealSize("90|auto", 0),
						jpl.getRealSize("126|auto", 1));
				
				param.setMargins(jpl.getMarginSize("22|auto", 0),
						jpl.getMarginSize("6|auto", 1), 0, 0);
			}else {
				param = new RelativeLayout.LayoutParams(
					jpl.getRealSize("80|auto", 0),
					jpl.getRealSize("82|auto", 1));
				
				param.setMargins(jpl.getMarginSize("18|auto", 0),
					0, 0, 0);
			}
			back_img.setLayoutParams(param);
			back_img.setImageBitmap(JSONParseLayout.getImageFromAssetsFile(
					context, "image/back.png"));
			back_img.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Message msg = new Message();
					msg.what = HUODONG_GOBACK_OR_CLOSE;
					msg.arg1 = StaticParameter.huodong_anim_out;
					handler.sendMessage(msg);
					
				}
			});
			
			// For 9300 the image sits beside linear in relative, outside the animated layout, so
			// it gets its own enter animation 5 (and 6 on close); otherwise it lives inside
			// _huodongLayout and moves with it.
			if (StaticParameter.appid.equalsIgnoreCase("9300")){
				PagerAnim.execute(context, 5,
						back_img, null);
				relative.addView(linear);
				relative.addView(back_img);
				context.addContentView(relative, StaticParameter.layoutparams);
			} else {
				_huodongLayout.addView(back_img);
				relative.addView(linear);
				context.addContentView(relative, StaticParameter.layoutparams);
			}  
		} else if (StaticParameter.appid.equalsIgnoreCase("9802") || StaticParameter.appid.equalsIgnoreCase("9804")){
			// Apps 9802 and 9804 host linear in a full-screen, untitled dialog with a transparent
			// background instead of the activity content.
			dialog = new LanveriaWebViewDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
			dialog.setWebView(helpWebView);
			dialog.setValue(webview_loading_time, keyTime);
			dialog.getWindow().setLayout(-1, -1);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		
			ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

			dialog.setContentView(linear,layoutParams);
			dialog.show();
		} else{
			context.addContentView(linear, StaticParameter.layoutparams);
		}
	}

	/**
	 * Wraps restult as a single-quoted JavaScript argument; backslashes are escaped before quotes
	 * so the added ones are not doubled. Example: method "cb", restult "it's" gives
	 * javascript:cb('it\'s'); a null restult becomes the text 'null'.
	 */
	public void loadurl(String method, String restult) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		String escaped = restult == null ? null : restult.replace("\\", "\\\\").replace("'", "\\'");
		msg.obj = "javascript:" + method + "('" + escaped + "')";
		handler.sendMessage(msg);
	}

	public void refresh() {
		// This local Handler shadows the field and binds to the calling thread's Looper; it only
		// forwards HUODONG_WEBVIEW_REFRESH to the window's own handler.
		Handler handler = new Handler();
		handler.post(new Runnable() {

			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HUODONG_WEBVIEW_REFRESH;
				HuodongPopuWindow.this.handler.sendMessage(msg);
			}
		});

	}

	@Override
	public void show(final String api, final String mid) {
		_huodongLayout.setVisibility(View.VISIBLE);
		helpWebView.clearView();
		isAniming = true;
		PagerAnim.execute(context, StaticParameter.huodong_anim_in,
				_huodongLayout, new PagerAnim.AnimSimpleListener() {
					@Override
					public void onAnimationEnd(Animation animation) {
						isAniming = false;
						loading(api, mid);
					}

					@Override
					public void onAnimationStart(Animation animation) {
						showStartTime = System.currentTimeMillis();
					}
				});
	}
	
	/**
	 * A download is handed to any activity that views the URL, instead of being saved by the
	 * WebView.
	 */
	private class WebViewDownLoadListener implements DownloadListener {  
        @Override  
        public void onDownloadStart(String url, String userAgent,  
                String contentDisposition, String mimetype, long contentLength) {  
            Uri uri = Uri.parse(url);  
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);  
            context.startActivity(intent);  
        }  
    }
}
