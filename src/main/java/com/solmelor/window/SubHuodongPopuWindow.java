/*
 * Shows a web page as a popup layered over the host activity, with a close button, a themed
 * background and an invisible full-screen frame that swallows touches outside the window. The
 * constructor calls initView, which sizes the layout from the screen size, the app id and the size
 * preset, and attaches the view tree at once. show then loads the page URL. Actions such as
 * JavaScript calls, going back, reload and close are sent as messages to the shared handler, which
 * runs them against the WebView. Visibility of _huodongLayout marks whether the window is open,
 * and the close message tears down the views and releases PopupwindowManager.
 */
package com.solmelor.window;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.solmelor.base.BOWebView;
import com.solmelor.base.JSONParseLayout;
import com.solmelor.base.PopupWindowBase;
import com.solmelor.client.Client;
import com.solmelor.common.LogUtil;
import com.solmelor.data.LanveriaAPI;
import com.solmelor.data.StaticParameter;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.TreeMap;

import org.json.JSONObject;
import org.json.JSONStringer;

public class SubHuodongPopuWindow extends PopupWindowBase {

	// 刷新Webview常量
	public final static int HUODONG_WEBVIEW_REFRESH = 1;
	// 执行js调用常量
	public final static int HUODONG_CALL_JS = 2;
	// 活动返回常量
	public final static int HUODONG_GOBACK = 3;
	// 关闭活动常量
	public final static int HUODONG_CLOSE = 4;
	// 判断webview是否需要清空历史记录
	private boolean needToClearHistory = false;
	/**
	 * Holds the WebView; close treats any visibility other than GONE as still open, and the close
	 * message sets it to GONE.
	 */
	private RelativeLayout _huodongLayout = null;
	/**
	 * Transparent full-screen frame holding relative; the close message detaches it from its
	 * parent.
	 */
	private FrameLayout fullscreen;
	/**
	 * Outer window holding the background container and the close button, centred horizontally and
	 * placed a third of the way down.
	 */
	private RelativeLayout relative;
	/**
	 * Header overlay, created only for app ids 1000, 9300 and 9605.
	 */
	private RelativeLayout top_relative;
	// 页面开始加载的时间，0表示加载完成
	private Long webview_loading_time;

	// 初始化加载中动画
	private LanveriaProgressDialog proDialog = null;
	private static final String TAG = "SubHuodongPopuWindow";

	/**
	 * Size preset: 2 is the largest, 1 is three fifths of the screen, and any other value is four
	 * sevenths.
	 */
	private int _size;
	// 活动WebView
	public WebView getHelpWebView() {
		return helpWebView;
	}

	/** activity上下文*/
	private Activity context;
	/** 活动链接*/
	private String huodongInfo;
	/** 目标活动id*/
	private String mid;
	/** 活动webView*/
	private WebView helpWebView = null;
	/**
	 * initView runs here, after all field initializers, so the = null initializers cannot
	 * overwrite the views it builds. proDialog is still null while initView runs, which is why
	 * every callback checks it for null.
	 */
	public SubHuodongPopuWindow(Activity context, String huodongInfo, String mid, int size,
		HashMap<String, HashMap<String, Integer>> networkMap) {
		this.context = context;
		this.huodongInfo = huodongInfo;
		this.mid = mid;
		this._size = size;
		initView();
		proDialog = new LanveriaProgressDialog(context, networkMap);
	}

	private void startGame(String clientUrl) {
		// Example: for "...?jump=abc&jump_param=k=v", jump is "abc", cut at the next &, and
		// jump_param is "k=v", taken to the end of the string. A key found at index 0 counts as
		// absent.
		int jump_num = clientUrl.indexOf("jump=");
		int param_num = clientUrl.indexOf("jump_param=");
		final String jump = jump_num > 0 ? clientUrl.substring(jump_num + 5,
				(clientUrl.indexOf("&", jump_num) > 0 ? clientUrl.indexOf("&", jump_num) : clientUrl.length()))
				: "";
		final String jump_param = param_num > 0 ? clientUrl.substring(param_num + 11, clientUrl.length()) : "";
		TreeMap<String, String> mapParam = new TreeMap<String, String>();
		mapParam.put("jump", jump);
		mapParam.put("jump_param", jump_param);
	}

	// 同步cookies
	@SuppressWarnings("deprecation")
	public static void synCookies(Context context) {
		// Despite the method name, the only cookie change is removing the session cookies.
		CookieSyncManager.createInstance(context);
		CookieSyncManager.getInstance().startSync();
		CookieManager cookieManager = CookieManager.getInstance();
		cookieManager.removeSessionCookie();
	}
 
	public void goBack(){
		// The back step runs on the handler, and only if the WebView has history.
		Message message = new Message();
		message.what = HUODONG_GOBACK;
		handler.sendMessage(message);
	}
	@Override
	@SuppressLint("NewApi")
	public boolean close(int anim) {
		// Returns true only when the window was still showing. The actual teardown runs later,
		// when the handler processes HUODONG_CLOSE.
		boolean isCanClose = false;
		// 关闭活动界面
			if (_huodongLayout.getVisibility() != View.GONE) {
				Message message = new Message();
				message.what = HUODONG_CLOSE;
				handler.sendMessage(message);
				// 关闭sdk中心点按钮
				if (StaticParameter.single_close != null) {
					StaticParameter.single_close.close();
				}
				StaticParameter.has_show_huodong = false;
				isCanClose = true;
			}
		return isCanClose;
	}
	@Override
	@SuppressLint("SetJavaScriptEnabled")
	protected void initView() {
		// Starts the stall timer; onProgressChanged uses 0 to mean the page has finished loading.
		webview_loading_time = System.currentTimeMillis();
		// 背景
		_huodongLayout = new RelativeLayout(context);
		helpWebView = new BOWebView(context);
		setLayerType(helpWebView);
		// The cache is cleared under LOAD_NO_CACHE, then the mode switches, so the mode that stays
		// in force is LOAD_CACHE_ELSE_NETWORK.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings webSettings = helpWebView.getSettings();
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setBuiltInZoomControls(false);
		// 支持JavaScript
		webSettings.setJavaScriptEnabled(true);
		helpWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		// Only this last scrollbar style takes effect.
		helpWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
		webSettings.setDefaultTextEncodingName("utf-8");
		helpWebView.requestFocus();
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// 页面加载结束后关闭加载动画
				if (proDialog != null) {
					proDialog.dismiss();
				}
				// Clears the history only after the page finishes, so the page just loaded is
				// kept.
				if (needToClearHistory) {
					needToClearHistory = false;
					helpWebView.clearHistory();
				}
				super.onPageFinished(view, url);
			};

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				Log.i("huodong", url);
				// Links with the client-api scheme close the popup and are parsed by startGame
				// instead of being loaded.
				if (url.startsWith("lanveria-client-api:")) {
					close(StaticParameter.huodong_anim_out);
					startGame(url);
				} else {
					// If openOutside handles the URL, the WebView does not load it; otherwise the
					// spinner shows and the URL loads in the same view.
					if (openOutside(context, view, url))
						return true;
					if (proDialog != null)
						proDialog.show();
					view.loadUrl(url);
				}

				// Returning true on every path means the WebView never follows a link by itself.
				return true;
			}
		});
		helpWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber, String sourceId) {
				// A console message containing clientSdk must be JSON with a clientSdk object,
				// which is passed to Client.goTo. Parse errors are ignored, and the message still
				// reaches the default handler.
				if (message.contains("clientSdk")) {
					try {
						JSONObject data = new JSONObject(message);
						JSONObject client_jsonObject = data.getJSONObject("clientSdk");
						new Client((Activity) StaticParameter._context).goTo(client_jsonObject.toString());
					} catch (Exception e) {
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceId);
			}

			// 可利用此来调用js
			@Override
			public boolean onJsPrompt(WebView view, String url, String message, final String defaultValue,
					final JsPromptResult result) {
				try {
					// defaultValue carries the dialog configuration. If it is not valid JSON, the
					// catch cancels the prompt.
					final JSONObject obj = new JSONObject(defaultValue);
					final AlertDialog dialog = new AlertDialog.Builder(context).create();
					LanveriaInputDialog.Builder builder = new LanveriaInputDialog.Builder(context, obj);
					builder.setPositiveButton("确定");
					builder.setNegativeButton("取消");
					builder.setCallback(new LanveriaInputDialog.InputDialog() {

						@Override
						public void CallBack(String content) {
							try {
								JSONStringer inputJoStringer = new JSONStringer();
								// Example: input "abc" with return_name "n" and return_method "f"
								// calls f('{"return_content":"abc","return_name":"n"}') in the
								// page.
								inputJoStringer.object().key("return_content").value(content).key("return_name")
										.value(obj.getString("return_name")).endObject();
								loadurl(obj.getString("return_method"), inputJoStringer.toString());
								result.confirm(content);
								dialog.cancel();
							} catch (Exception e) {
								e.printStackTrace();
							}

						}

						@Override
						public void CancelBack() {
							// Cancelling still confirms the prompt, without a value, so the page's
							// prompt call returns.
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
				// Returning true stops the WebView from showing its own prompt dialog.
				return true;
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				// A value of 0 means the last load finished, so the first progress below 100
				// starts a new timer.
				if (webview_loading_time == 0 && newProgress != 100) {
					webview_loading_time = System.currentTimeMillis();
				}
				if (newProgress == 100) {
					webview_loading_time = 0L;
				} else {
					// After each Timeout the toast shows and the timer restarts, so a stalled load
					// warns again after each further Timeout.
					if ((System.currentTimeMillis() - webview_loading_time) > StaticParameter.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context, StaticParameter.network_bad_toast, Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, newProgress);
				}
			}
		});
		
		if(StaticParameter.WebFuncList != null){
			// Exposes Client methods to page JavaScript, under the name in WebFuncList, only when
			// that name is set.
			helpWebView.addJavascriptInterface(new Client(context), StaticParameter.WebFuncList);
		}
		helpWebView.setOnKeyListener(new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					// Back steps through the page history first and closes the popup only when
					// there is no history left.
					if (keyCode == KeyEvent.KEYCODE_BACK && helpWebView.canGoBack()) {
						webview_loading_time = 0L;
						helpWebView.clearCache(true);
						helpWebView.goBack();
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_BACK && !helpWebView.canGoBack()) {

						close(StaticParameter.huodong_anim_out);
						return true;
					}
					// For every app id except 9802, keys other than back return false, so default
					// key handling applies.
					if (!StaticParameter.appid.equalsIgnoreCase("9802")) {
						return false;
					}
					// For app id 9802 the D-pad keys become calls to the page functions left,
					// right, up, down and ascertain, each given an empty string.
					if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {

						loadurl("left", "");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {
						loadurl("right", "");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
						loadurl("up", "");
						return true;
					} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {
						loadurl("down", "");

						return true;
					}

					else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER || keyCode == KeyEvent.KEYCODE_ENTER) {
						loadurl("ascertain", "");
						return true;
					}
				}
				return false;
			}
		});

		_huodongLayout.setFocusableInTouchMode(true);
		int linearWidth;
		int linearHeight;
		int buttonHeight;
		int buttonWidth;
		int bowidth;

		if (StaticParameter.appid.equals("9007")) {// 相关活动
			if (_size == 2) {
				// Integer division runs before the multiply. Example: a 1280x720 screen with
				// preset 2 gives 1024x648 for 9007, and 1152x576 for other app ids.
				linearWidth = StaticParameter.screen_width / 10 * 8;
				;
				linearHeight = StaticParameter.screen_height / 10 * 9;
			} else if (_size == 1) {
				linearWidth = StaticParameter.screen_width / 5 * 3;
				linearHeight = StaticParameter.screen_height / 5 * 3;
			} else {
				linearWidth = StaticParameter.screen_width / 7 * 4;
				linearHeight = StaticParameter.screen_height / 7 * 4;
			}
		} else {
			if (_size == 2) {
				linearWidth = StaticParameter.screen_width / 10 * 9;
				linearHeight = StaticParameter.screen_height / 10 * 8;
			} else if (_size == 1) {
				linearWidth = StaticParameter.screen_width / 5 * 3;
				linearHeight = StaticParameter.screen_height / 5 * 3;
			} else {
				linearWidth = StaticParameter.screen_width / 7 * 4;
				linearHeight = StaticParameter.screen_height / 7 * 4;
			}
		}
		LogUtil.d(TAG, "宽高为:" + linearWidth + "--" + linearHeight);
		buttonWidth = 30;
		buttonHeight = 30;
		bowidth = 0;
		RelativeLayout.LayoutParams relative_params;
		relative = new RelativeLayout(context);
		Button button = new Button(context);

		// Widths up to 860 or above 1920 keep the 30-pixel button.
		if (StaticParameter.screen_width <= 1280 && StaticParameter.screen_width > 860) {
			buttonWidth = 80;
			buttonHeight = 80;
		} else if (StaticParameter.screen_width <= 1920 && StaticParameter.screen_width > 1280) {
			buttonWidth = 120;
			buttonHeight = 120;
		}

		if (StaticParameter.appid.equals("9007")) {// 相关活动
			// Example: a 648-pixel height gives a 64x64 button, a left margin of 1024 - 84 = 940
			// and a top margin of 18.
			int boheight = linearHeight / 10;
			bowidth = linearHeight / 10;

			relative_params = new RelativeLayout.LayoutParams(bowidth, boheight);
			relative_params.setMargins((linearWidth - (bowidth / 10 * 14)), (boheight / 10 * 3), 0, 0);
		} else {
			relative_params = new RelativeLayout.LayoutParams(buttonWidth, buttonHeight);
			// Places the button at the right edge of the window. Example: width 1152 with an
			// 80-pixel button gives a left margin of 1072.
			relative_params.setMargins(linearWidth - buttonWidth, 0, 0, 0);
		}

		if (!StaticParameter.appid.equals("9007")) {
			button.setLayoutParams(relative_params);
			// An image cached in bitmap_hash takes priority over the one JSONParseLayout builds.
			Drawable background = StaticParameter.bitmap_hash.containsKey("cancelbutton") ? StaticParameter.bitmap_hash
					.get("cancelbutton") : new JSONParseLayout(context).getCancelButton();
			button.setBackgroundDrawable(background);
		} else {
			button.setLayoutParams(relative_params);
			Drawable background = StaticParameter.bitmap_hash.containsKey("related_cancelbutton") ? StaticParameter.bitmap_hash
					.get("related_cancelbutton") : new JSONParseLayout(context).getRelatedCancelButton();
			button.setBackgroundDrawable(background);
		}

		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				close(StaticParameter.huodong_anim_out);
			}
		});

		RelativeLayout.LayoutParams weblayout_params;
		if (!StaticParameter.appid.equals("9007")) {
			weblayout_params = new RelativeLayout.LayoutParams(linearWidth - (buttonWidth / 2),
					RelativeLayout.LayoutParams.FILL_PARENT);
			// Example: with an 80-pixel button, preset 2 gives an 8-pixel left margin and 1 gives
			// 10. The top margin is 80/12 = 6.
			int pad_l = _size == 2 ? buttonWidth / 10
					: (_size == 1 ? buttonWidth / 8 : 5);
			weblayout_params.setMargins(pad_l, buttonHeight / 12, 0, 1);
		} else {
			LogUtil.d(TAG, "9007,修改_huodongLayout");
			int pad_t = _size == 2 ? 7
					: (_size == 1 ? 5 : 5);
			weblayout_params = new RelativeLayout.LayoutParams(linearWidth - (bowidth / 2) - 2, ((linearHeight / 8) * 7)
					- (bowidth / 5) * 3 + pad_t);
			// 相关活动 //金币效果
			weblayout_params.setMargins((bowidth / 4) + 2, linearHeight / 8, 0, 5);
		}

		_huodongLayout.setLayoutParams(weblayout_params);
		// 包含Webview的容器
		RelativeLayout sub_relative = new RelativeLayout(context);
		RelativeLayout.LayoutParams linear_params;
		if (!StaticParameter.appid.equals("9007")) {
			linear_params = new RelativeLayout.LayoutParams(linearWidth - (buttonWidth / 3), linearHeight);
			linear_params.setMargins(0, buttonHeight / 3, 0, 0);
		} else {
			LogUtil.d(TAG, "9007,修改sub_relative");
			linear_params = new RelativeLayout.LayoutParams(linearWidth, linearHeight);
			linear_params.setMargins(0, 0, 0, 0);
		}
		sub_relative.setLayoutParams(linear_params);

		Drawable background = StaticParameter.bitmap_hash.containsKey("subhuodongbg") ? StaticParameter.bitmap_hash
				.get("subhuodongbg") : new JSONParseLayout(context).getSubHuodongLayoutBG();
		sub_relative.setBackgroundDrawable(background);
		// These three app ids give the WebView the full container size, matching the header
		// overlay added below.
		if (StaticParameter.appid.equalsIgnoreCase("1000") || StaticParameter.appid.equalsIgnoreCase("9300")
				|| StaticParameter.appid.equalsIgnoreCase("9605")) {
			RelativeLayout.LayoutParams website_params = new RelativeLayout.LayoutParams(linearWidth - (buttonWidth / 3),
					linearHeight);
			helpWebView.setLayoutParams(website_params);
		} else {
			if (StaticParameter.appid.equals("9007")) {
				RelativeLayout.LayoutParams rewebview_params = new RelativeLayout.LayoutParams(-1, -1);
				helpWebView.setLayoutParams(rewebview_params);
			} else {
				// This shares the same LayoutParams object with _huodongLayout.
				helpWebView.setLayoutParams(weblayout_params);
			}

		}

		_huodongLayout.addView(helpWebView);
		sub_relative.addView(_huodongLayout);

		if (StaticParameter.appid.equalsIgnoreCase("1000") || StaticParameter.appid.equalsIgnoreCase("9300")
				|| StaticParameter.appid.equalsIgnoreCase("9605")) {
			top_relative = new RelativeLayout(context);
			RelativeLayout.LayoutParams top_relative_params = new RelativeLayout.LayoutParams(
					linearWidth - (buttonWidth / 3), linearHeight);
			top_relative.setLayoutParams(top_relative_params);
			Drawable topbg = StaticParameter.bitmap_hash.containsKey("huodongtop") ? StaticParameter.bitmap_hash
					.get("huodongtop") : new JSONParseLayout(context).getHuodongLayoutTop();
			top_relative.setBackgroundDrawable(topbg);
			top_relative.setVisibility(View.VISIBLE);
			sub_relative.addView(top_relative);
		}

		relative.addView(sub_relative);
		relative.addView(button);
		relative.setVisibility(View.VISIBLE);

		// The outer height adds buttonHeight. Example: 576 + 80 = 656 on a 1280x720 screen, with
		// margins of 64 on the left and 48 on top.
		FrameLayout.LayoutParams relative_params1 = new FrameLayout.LayoutParams(linearWidth, linearHeight
				+ buttonHeight);

		relative_params1.setMargins((StaticParameter.screen_width - linearWidth) / 2, (StaticParameter.screen_height - linearHeight) / 3, 0,
				0);
		relative.setVisibility(View.VISIBLE);
		relative.setLayoutParams(relative_params1);

		FrameLayout.LayoutParams content_params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT,
				FrameLayout.LayoutParams.FILL_PARENT);
		fullscreen = new FrameLayout(context);
		fullscreen.addView(relative); // 窗口放进透明的fullscreen里
		// Returning true consumes each touch that reaches the frame, so views behind it never
		// receive it.
		fullscreen.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent event) {
				return true;
			}
		});

		context.addContentView(fullscreen, content_params); // 这个透明screen被添加至Activity，呈现出“屏蔽后续事件”的效果

	}
	
	/* 
	 * Javascript调用
	 */
	public void loadurl(String name, String obj) {
		Message message = new Message();
		message.what = HUODONG_CALL_JS;
		// 转义参数，防止其跳出js字符串
		String escaped = obj == null ? null : obj.replace("\\", "\\\\").replace("'", "\\'");
		// A null obj becomes the text null inside the quotes.
		message.obj = "javascript:" + name + "('" + escaped + "')";
		handler.sendMessage(message);
	}
	public void refresh(){
		// This new Handler is bound to the calling thread's looper, so refresh must run on a
		// thread that has one. It relays a refresh message to the field handler.
		Handler handler = new Handler();
		Runnable run = new Runnable() {
			@Override
			public void run() {
				Message message = new Message();
				message.what = HUODONG_WEBVIEW_REFRESH;
				SubHuodongPopuWindow.this.handler.sendMessage(message);
			}
		};        
		handler.post(run);
	}
	/**
	 * Created by a field initializer, so it exists before the constructor runs initView. It is
	 * bound to the looper of the thread that builds this object, and every action message runs
	 * there.
	 */
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case HUODONG_CALL_JS:
					helpWebView.loadUrl(msg.obj.toString());
					break;
				case HUODONG_WEBVIEW_REFRESH:
					try {
						helpWebView.reload();
						Toast.makeText(context, StaticParameter.refresh_webview_toast, Toast.LENGTH_SHORT).show();
					} catch (Exception e) {
						e.printStackTrace();
					}
					break;
				case HUODONG_GOBACK:
					if (helpWebView.canGoBack()) {
						webview_loading_time = 0L;
						helpWebView.clearCache(true);
						helpWebView.goBack();
					}
					break;
				case HUODONG_CLOSE:
					// Clears and detaches both layers, releases the popup manager and hides
					// _huodongLayout, so later close calls return false.
					relative.removeAllViews();
					relative.setBackgroundDrawable(null);
					relative.setVisibility(View.GONE);
					((ViewGroup) relative.getParent()).removeView(relative);
					fullscreen.setVisibility(View.GONE);
					((ViewGroup) fullscreen.getParent()).removeView(fullscreen);
					PopupwindowManager.getInstance().release();
					if (proDialog != null) {
						proDialog.dismiss();
					}
					_huodongLayout.setVisibility(View.GONE);
					break;
				}
				// Exceptions from any case, such as a view that has no parent, are printed and
				// dropped.
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	@Override
	public void show(String name, String obj) {
		_huodongLayout.setVisibility(View.VISIBLE);
		if (proDialog != null) {
			proDialog.show();
		}
		LanveriaAPI.LanveriaData lanveriaData = (LanveriaAPI.getInstance(StaticParameter._context)).getLanveriaData(StaticParameter._context);

		LogUtil.d(TAG, "强推页面url为:" + StaticParameter.related_url 
				+ huodongInfo
				+ lanveriaData.getSerializeUrl() + "#act/" + StaticParameter.related_act);
		// The URL is related_url, then huodongInfo, then the serialized SDK data, then a fragment
		// #act/ followed by related_act.
		helpWebView.loadUrl(StaticParameter.related_url
				+ huodongInfo
				+ lanveriaData.getSerializeUrl() + "#act/" + StaticParameter.related_act);
		StaticParameter.isHuodongWindow = false;
		StaticParameter.has_show_huodong = true;
	}

	// 通过反射将WebView设为软件绘制
	private void setLayerType(WebView webView) {
		try {
			Class<?> clasz = webView.getClass();
			// Runs only where the WebView class has setLayerType; elsewhere NoSuchMethodException
			// is caught and printed.
			Method method = clasz.getMethod("setLayerType", new Class[] { int.class, Paint.class });
			if (method != null) {
				method.invoke(webView, View.LAYER_TYPE_SOFTWARE, null);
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

	}

	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype,
				long contentLength) {
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			// Throws ActivityNotFoundException if no installed app can view the URL.
			context.startActivity(intent);
		}
	}

}
