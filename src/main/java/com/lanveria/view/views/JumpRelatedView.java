/*
 * Builds a full-screen promotional dialog and shows it. The dialog holds either a
 * JavaScript-enabled WebView or a poster image that takes its place, and it passes page actions
 * back into the app. show() does all the work in one pass: it configures the WebView, sizes the
 * panel from a size class or a 1280x720 design size, wraps the content in nested layouts with a
 * close button at the corner, then creates and registers the dialog. The public refresh, goBack,
 * close and loadurl methods only send messages to the shared handler, which uses helpWebView and
 * dialog, so they expect show() to have finished first.
 */
package com.lanveria.view.views;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.data.LanveriaAPI;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.constant.WebViewProxy;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.views.AsyncImageLoader.LoadImageCallback;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint({"SetJavaScriptEnabled", "JavascriptInterface"})
public class JumpRelatedView {
	// Design size on a 1280x720 reference screen, used only when no size class was given. show()
	// scales the width by screen_width/1280 and the height by screen_height/720.
	public int relatedWidth, relatedHeight; // 强推宽高
	public Activity context;
	private static final String TAG = "JumpRelatedView";
	// Set true only once the poster image has loaded. The poster click handler acts only while it
	// is true and clears it, so a second tap does nothing.
	private boolean isShowPoster = false;
	// Mirrors the WebView's block-network-image setting, so onProgressChanged lifts the block only
	// once after show() sets it.
	private boolean blockLoadingNetworkImage = true;
	// Start of the current slow-load window in milliseconds, where 0 means no load is being timed.
	// onProgressChanged restarts it after each slow-network toast.
	private Long webview_loading_time;// webview加载的时间

	// Stays -1 when the explicit-size constructor is used, which sends show() down the
	// width/height path instead of the size-class path.
	private int _size = -1; // 为2，1，0时，分别表示三种尺寸
	// Selects which of show()'s two layout branches builds the panel.
	private boolean haveFrame; // 是否选择带背景框,true为带,false为不带
	public int size;
	// Created near the end of show(). The close paths dismiss through it, and the poster callbacks
	// check it for null because they may run before it exists.
	private LanveriaViewDialog dialog;

	// Size-class constructor: 2, 1 and 0 map to 1009, 846 and 683 of every 1280 screen-width
	// pixels, and any other non-negative value falls back to 846.
	public JumpRelatedView(Activity context, int size, boolean haveFrame) {
		this._size = size;
		this.context = context;
		this.haveFrame = haveFrame;

	}

	// Explicit-size constructor. Width and height are in 1280x720 design units and
	// buttonSideLength is in 1280-wide units; a side of 0 or less means the configured default.
	public JumpRelatedView(Activity context, int width, int height,
			int buttonSideLength, boolean haveFrame) {
		this.context = context;
		this.relatedWidth = width;
		this.relatedHeight = height;
		this.buttonSideLength = buttonSideLength;
		this.haveFrame = haveFrame;
	}

	private RelativeLayout _huodongLayout;// 整个强推包含活动与关闭,设置背景图(stage)强推显示大小与位置
	private RelativeLayout top_relative;
	// Created fresh by each show() call.
	public WebView helpWebView;
	private RelativeLayout relative;// 活动webview(与布局layout)强推显示大小与位置
	// Passed in 1280-wide units, then overwritten by show() with the value scaled to screen
	// pixels.
	private int buttonSideLength;// 关闭按钮的边长
	// Root layer set as the dialog's content; it holds relative.
	private FrameLayout fullscreen;
	// Message codes handled by handler; each public action method sends exactly one of them.
	private static final int HUODONG_WEBVIEW_REFRESH = 0;
	private static final int HUODONG_GOBACK = 1;
	private static final int HUODONG_CLOSE = 2;
	private static final int HUODONG_CALL_JS = 3;
	private AsyncImageLoader asyncImageLoader;

	public void refresh() {
		// This Handler is bound to the calling thread's looper. It only forwards a refresh message
		// to the shared handler, which does the reload and shows the toast in handleMessage.
		Handler handler = new Handler();
		handler.post(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = HUODONG_WEBVIEW_REFRESH;
				JumpRelatedView.this.handler.sendMessage(msg);
			}
		});

	}

	public void goBack() {
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}

	public void close() {
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}

	// Builds a javascript: URL that calls a page function with one string argument. For example,
	// name "left" with url "" gives "javascript:left('')". The argument is placed between single
	// quotes exactly as given.
	public void loadurl(String name, String url) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		msg.obj = "javascript:" + name + "('" + url + "')";
		handler.sendMessage(msg);
	}

	// Created with the no-argument constructor while the object is built, so messages run on the
	// constructing thread's looper. Each case uses helpWebView or dialog, which show() must
	// already have set.
	public Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case HUODONG_WEBVIEW_REFRESH: {// 活动页面刷新
				// If reload throws, the error is printed and the toast is skipped.
				try {
					helpWebView.reload();
					Toast.makeText(context, StaticParams.refresh_webview_toast,
							Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			}
			case HUODONG_CLOSE: {// 关闭活动页面
				dialog.dismissView();
				break;
			}
			case HUODONG_GOBACK: {// 返回活动上一页
				if (helpWebView.canGoBack()) {
					// Clearing the cache first means the previous page is not served from the
					// cache-else-network cache set up in show().
					helpWebView.clearCache(true);
					helpWebView.goBack();
				}
				break;
			}
			case HUODONG_CALL_JS: {// 主动调用活动JS
				// msg.obj holds the javascript: URL built by loadurl.
				helpWebView.loadUrl(msg.obj.toString());
				break;
			}
			default:
				break;
			}
		}
	};

	public WebView getHelpWebView() {
		return this.helpWebView;
	}

	// 判断页面是否与强推活动地址同源
	private boolean isRelatedPage(String pageUrl) {
		// False when no activity URL is configured; otherwise the configured URL is trimmed and
		// its origin compared with the page's.
		return StaticParams.related_webview_url != null
				&& isSameOrigin(pageUrl, StaticParams.related_webview_url.trim());
	}

	/** Whether pageUrl has the scheme, host and port of baseUrl. */
	static boolean isSameOrigin(String pageUrl, String baseUrl) {
		// A null page URL is not same-origin.
		if (pageUrl == null) {
			return false;
		}
		Uri page = Uri.parse(pageUrl);
		Uri base = Uri.parse(baseUrl);
		return page.getScheme() != null
				&& page.getScheme().equalsIgnoreCase(base.getScheme())
				&& page.getHost() != null
				&& page.getHost().equalsIgnoreCase(base.getHost())
				&& page.getPort() == base.getPort();
	}

	// 从url中解析jump与jump_param参数
	private void startGame(String url) {
		// Both searches must find a position above 0, so a match at index 0 is ignored. For
		// example, "lanveria-Client-api:?jump=3&jump_param=x" gives jump "3" and jump_param "x".
		// jump_param always runs to the end of the string.
		int jump_position = url.indexOf("jump=");
		int jump_param_position = url.indexOf("jump_param=");
		String jump = "";
		String jump_param = "";
		if (jump_position > 0) {
			// The jump value ends at the first "&" after it, or at the end of the string if there
			// is none.
			int end_jump_position = url.indexOf("&", jump_position) > 0 ? url.indexOf("&", jump_position)
					: url.length();
			jump = url.substring(jump_position + 5, end_jump_position);
		}
		if (jump_param_position > 0) {
			int end_jump_param_position = url.length();
			jump_param = url.substring(jump_param_position + 11,
					end_jump_param_position);
		}
		// Both keys are always present, with an empty string for any parameter not found, and the
		// JSON text goes to Client.update.
		TreeMap<String, String> map = new TreeMap<String, String>();
		map.put("jump", jump);
		map.put("jump_param", jump_param);
		new Client(context).update(new JSONObject(map).toString());
	}
	

	@SuppressWarnings("deprecation")
	public void show() {

		// Starts the slow-load timer before any page is requested.
		webview_loading_time = System.currentTimeMillis();
		_huodongLayout = new RelativeLayout(context);
		helpWebView = new WebView(context);
		asyncImageLoader = new AsyncImageLoader();
		
		// 通过反射将webview设为软件渲染
		try{  
			// Looked up by reflection so the call is resolved at run time. If the method is
			// missing or the call fails, the error is printed and the WebView keeps its default
			// layer type.
			Method m = helpWebView.getClass().getMethod("setLayerType", int.class, Paint.class);  
			if (m != null) {  
				m.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);  
			}
		}catch(NoSuchMethodException e){  
			e.printStackTrace();  
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}  

		// The proxy is applied only when it is enabled and service_cut is 0.
		if (StaticParams.isNeedWebViewProxy
				&& StaticParams.service_cut == 0) {// 当打开了代理设置时
			WebViewProxy.setWebViewProxy(helpWebView,
					StaticParams.webview_proxyHost,
					StaticParams.webview_proxyPort,
					StaticParams.webview_applicationName);
		}
		// The activity page is loaded only when both the base URL and the act are non-blank. The
		// URL is base + APIUrl + serializeUrl + "#act/" + act. When a poster is configured,
		// nothing is loaded, and the poster branches below never add the WebView to the layout.
		if (StaticParams.related_webview_url != null
				&& !(StaticParams.related_webview_url.trim()
						.equalsIgnoreCase(""))
				&& StaticParams.related_act != null
				&& !(StaticParams.related_act.trim().equalsIgnoreCase(""))) {
			String url = StaticParams.related_webview_url + StaticParams.APIUrl
					+ StaticParams.serializeUrl + "#act/"
					+ StaticParams.related_act;
			if (StaticParams.abs_act_poster == null
					|| StaticParams.abs_act_poster.trim().equalsIgnoreCase("")) {
				LogUtil.d(TAG, "没有广告图,直接加载web");
				helpWebView.loadUrl(url);
				LogUtil.d(TAG, "强推加载的活动地址:" + url);
			}

		}

		// Switches to no-cache while clearing the cache, view and history, then settles on
		// cache-else-network for later loads.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
		helpWebView.clearCache(true);
		helpWebView.clearView();
		helpWebView.clearHistory();
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings ws = helpWebView.getSettings();
		ws.setLoadWithOverviewMode(true);
		ws.setUseWideViewPort(true);
		ws.setBuiltInZoomControls(false);
		ws.setJavaScriptEnabled(true);
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_OUTSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0x00000000);
		helpWebView.setHorizontalScrollBarEnabled(false);// 设置一定不要显示水平滚动条
		helpWebView.setVerticalScrollBarEnabled(false);// 设置不显示屏垂直滚动条
		helpWebView.getSettings().setRenderPriority(
				WebSettings.RenderPriority.HIGH);
		// Network images stay blocked until progress first reaches 100, so text can render first;
		// onProgressChanged then lifts the block.
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		ws.setDefaultTextEncodingName("utf-8");
		helpWebView.requestFocus();
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {

			public void onPageFinished(WebView view, String url) {
				// Clears the back history after every finished page load.
				helpWebView.clearHistory();
				super.onPageFinished(view, url);
			}

			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				LogUtil.i("huodong", url);
				// The prefix check ignores case. Every other URL is loaded in this same
				// WebView, so returning true keeps navigation inside the dialog.
				if (url.regionMatches(true, 0, "lanveria-Client-api:", 0,
						"lanveria-Client-api:".length())) {
					// Dismisses the dialog first, then forwards the jump parameters to the client.
					close();
					startGame(url);
				} else {
					view.loadUrl(url);
				}
				return true;
			}

		});
		helpWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				// Pages signal the app by logging a JSON message that contains a "clientSdk"
				// object. It is acted on only while the current page has the same origin as the
				// configured activity URL. Parse errors are printed and the message is otherwise
				// ignored.
				if (message != null && !"".equals(message)
						&& message.contains("clientSdk")
						&& isRelatedPage(helpWebView.getUrl())) {
					try {
						JSONObject json = new JSONObject(message)
								.getJSONObject("clientSdk");
						// A null context is only logged; the Client is still built with it.
						if (context == null) {
							LogUtil.d(TAG, "StaticParams_context为空");
						}
						new Client(context).goTo(json.toString());
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				// Every JavaScript prompt is cancelled and reported as handled, so no prompt
				// dialog appears and the page receives the cancelled result.
				result.cancel();
				return true;
			}

			public void onProgressChanged(WebView view, int progress) {
				// After a load finishes the timer is 0, so the next progress value below 100
				// starts a new window.
				if (webview_loading_time == 0) {
					if (progress != 100)
						webview_loading_time = System.currentTimeMillis();
				}
				if (progress == 100) {
					webview_loading_time = 0l;
					if (blockLoadingNetworkImage) {
						helpWebView.getSettings().setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}

				} else {
					long current_loading_time = System.currentTimeMillis();
					// Example: with Timeout 10000 and a load stuck for 12 seconds, one toast
					// appears and the window restarts. While progress keeps arriving, the next
					// toast can come no sooner than 10 seconds later.
					if ((current_loading_time - webview_loading_time) > StaticParams.Timeout) {
						webview_loading_time = System.currentTimeMillis();
						Toast.makeText(context,
								StaticParams.network_bad_toast,
								Toast.LENGTH_SHORT).show();
					}
					super.onProgressChanged(view, progress);
				}
			}

		});

		helpWebView.setOnKeyListener(new OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// Only key-down events are handled; every other action falls through and returns
				// false.
				if (event.getAction() == KeyEvent.ACTION_DOWN) {
					if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& helpWebView.canGoBack()) {// 表示按返回键
						helpWebView.clearCache(true);
						helpWebView.goBack(); // 后退
						return true; // 已处理
					} else if ((keyCode == KeyEvent.KEYCODE_BACK)
							&& !helpWebView.canGoBack()) {
						// With no page to go back to, the back key closes the whole dialog.
						LogUtil.d(TAG, "强推点击返回键");
						// 当用户点击的是手机上的返回键
						dialog.dismissView();
						return true;
					}
					// For appid "9802", the D-pad keys and Enter are forwarded to the page
					// functions left, right, up, down and ascertain, each called with an empty
					// argument. Other keys return false for default handling.
					if (StaticParams.appid.equalsIgnoreCase("9802")) {
						if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) {// 左
							loadurl("left", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) {// 右
							loadurl("right", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {// 上
							loadurl("up", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) {// 下
							loadurl("down", "");
							return true;
						} else if (keyCode == KeyEvent.KEYCODE_DPAD_CENTER
								|| keyCode == KeyEvent.KEYCODE_ENTER) {// 确定
							loadurl("ascertain", "");
							return true;
						}
					}
				}
				return false;
			}
		});

		// 设置焦点
		_huodongLayout.setFocusableInTouchMode(true);
		// 选中某一个强推的大小尺寸
		int width = 0;
		int height = 0;
		// Example: on a screen 1920 wide, size class 2 gives width 1920*1009/1280 = 1513 by
		// integer division, and height (int)(1513*0.615) = 930.
		if (_size >= 0) {// 当选中设定的某一个强推大小类型
			if (_size == 2) {// 大的强推
				width = StaticParams.screen_width * 1009 / 1280;
			} else if (_size == 1) {// 中的强推
				width = StaticParams.screen_width * 846 / 1280;
			} else if (_size == 0) {// 小的强推
				width = StaticParams.screen_width * 683 / 1280;
			} else {
				width = StaticParams.screen_width * 846 / 1280;
			}
			// In this path the height is always 0.615 of the width, whatever the screen height.
			height = (int) (width * 0.615f);
			LogUtil.d(TAG, "选中强推大小类型:" + _size + "当前屏幕为:"
					+ StaticParams.screen_width + '-' + StaticParams.screen_height
					+ "  " + "强推宽高为:" + width + "-" + height);
		} else {
			// Returns before any dialog is built, so dialog stays null and nothing is registered.
			if (relatedWidth <= 0 || relatedHeight <= 0) {
				LogUtil.d(TAG, "参数设置错误,有强推数据,但因参数设置错误不进行强推");
				return;
			}
			// Example: a design size of 800x450 on a 1920x1080 screen gives 1200x675.
			width = StaticParams.screen_width * relatedWidth / 1280;
			height = StaticParams.screen_height * relatedHeight / 720;
		}

		// Example: a side of 60 on a screen 1920 wide becomes 90 pixels.
		if (buttonSideLength > 0) {
			buttonSideLength = buttonSideLength * StaticParams.screen_width
					/ 1280;
		} else {
			buttonSideLength = default_buttonSideLength
					* StaticParams.screen_width / 1280;
		}
		LogUtil.d(TAG, "计算得到的按钮边长为:" + buttonSideLength);
		// 设置关闭按钮
		final Button button = new Button(context);
		final LayoutParams params = new LayoutParams(buttonSideLength,
				buttonSideLength);
		button.setLayoutParams(params);
		// Uses the cached "cancelbutton" drawable when present; otherwise it is loaded through
		// AssetToView.
		button.setBackgroundDrawable(StaticParams.bitmap_hash
				.containsKey("cancelbutton") ? StaticParams.bitmap_hash
				.get("cancelbutton") : new AssetToView(context)
				.getCancelButton());
		button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				dialog.dismissView();
			}

		});
		LogUtil.d(TAG, "设置背景颜色为:" + default_backgroundColor);
		// If the color string cannot be parsed, the error is printed and the layout gets no
		// background color.
		if (default_backgroundColor != null) {
			try {
				_huodongLayout
						.setBackgroundColor(Color.parseColor(default_backgroundColor));
			} catch (Exception e) {
				e.printStackTrace();
			}
			LogUtil.d(TAG, "设置背景颜色为:" + default_backgroundColor);
		}
		FrameLayout.LayoutParams relative_params;
		if (haveFrame == false) {
			LogUtil.d(TAG, "选择不带背景框的强推");
			RelativeLayout.LayoutParams webview_params = new RelativeLayout.LayoutParams(
					width, height);
			// The top margin shifts the content down by buttonSideLength*cancelButton_data. That
			// offset is also added to the outer width and height, leaving room for the button
			// pinned at the top-right.
			webview_params.setMargins(0, (int) (buttonSideLength * default_cancelButton_data),
					0, 0);
			_huodongLayout.setLayoutParams(webview_params);
			LayoutParams relative_webView_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			helpWebView.setLayoutParams(relative_webView_params);

			final ImageView imageView = new ImageView(context);
			LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			LogUtil.d(TAG, "act_poster:" + StaticParams.abs_act_poster);
			// With a poster, the image fills the panel in place of the WebView.
			if (StaticParams.abs_act_poster != null
					&& !(StaticParams.abs_act_poster.trim()
							.equalsIgnoreCase(""))) {
				asyncImageLoader.loadDrawable(StaticParams.abs_act_poster,
						true, new LoadImageCallback() {
							@Override
							public void imageLoadedFailed() {
								isShowPoster = false;
								LogUtil.d(TAG, "强推带广告图,但加载失败");
								imageView.setBackgroundColor(Color.WHITE);
								// Guarded because the loader may report failure before show() has
								// created the dialog.
								if (dialog != null) {
									dialog.dismissView();
								}

							}

							@Override
							public void imageLoadedSuccess(Drawable imageDrawable, String url) {
								isShowPoster = true;
								LogUtil.d(TAG, "强推广告图加载成功");
								imageView.setScaleType(ScaleType.FIT_XY);
								imageView.setImageDrawable(imageDrawable);

							}

						});

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isShowPoster) {
							isShowPoster = false;
							_huodongLayout.removeView(imageView);
							LogUtil.d(TAG, "关闭强推窗口,进入活动中心");
							dialog.dismissView();
							// After the dialog closes, the activity center is opened through
							// LanveriaAPI.
							LanveriaAPI.getInstance(context).display(context);
						}
					}
				});
				_huodongLayout.addView(imageView, parms);
			} else {
				_huodongLayout.addView(helpWebView);
			}

			LogUtil.d(TAG, "_huodongLayout的宽高:" + width + '-' + height
					+ ",距离左边:" + '0' + ",距离上边:"
					+ (int) (buttonSideLength * default_cancelButton_data));

			{
				// 关闭按钮的设置
				params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
						RelativeLayout.TRUE);
				params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
						RelativeLayout.TRUE);
				button.setLayoutParams(params);
			}
			// Example: width 1009, height 620, side 60 and cancelButton_data 0.5 give an offset of
			// 30 and a 1039x650 box. On a 1280x720 screen this is centred with margins 120 and 35.
			int finalsizeWidth = (width + (int) (buttonSideLength * default_cancelButton_data));
			int finalsizeHeight = (height + (int) (buttonSideLength * default_cancelButton_data));
			relative_params = new FrameLayout.LayoutParams(
					finalsizeWidth, finalsizeHeight);

			// 强推界面位置，根据自己所需的UI效果作相对改变
			relative_params
					.setMargins(
							(StaticParams.screen_width - finalsizeWidth) / 2,
							(StaticParams.screen_height - finalsizeHeight) / 2,
							0, 0);

			relative = new RelativeLayout(context);

			relative.setVisibility(View.VISIBLE);
			relative.setLayoutParams(relative_params);
			relative.addView(_huodongLayout);
			relative.addView(button);
			LogUtil.d(TAG, "relative的宽高:"
					+ (width + (int) (buttonSideLength * default_cancelButton_data))
					+ '-'
					+ (height + (int) (buttonSideLength * default_cancelButton_data))
					+ ",距离左边:" + (StaticParams.screen_width - width) / 2
					+ ",距离上边:" + (height) + (buttonSideLength * 0));
		} else {
			LogUtil.d(TAG, "选择带背景框的强推");
			// Framed branch: _huodongLayout sits inside a padded sub-layout with a background
			// image, and the button offset is added around that.
			RelativeLayout.LayoutParams webview_params = new RelativeLayout.LayoutParams(
					width, height);
			_huodongLayout.setLayoutParams(webview_params);
			LayoutParams relative_webView_params = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
			helpWebView.setLayoutParams(relative_webView_params);
			final ImageView imageView = new ImageView(context);
			LayoutParams parms = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			LogUtil.d(TAG, "act_poster:" + StaticParams.abs_act_poster);
			if (StaticParams.abs_act_poster != null
					&& !(StaticParams.abs_act_poster.trim()
							.equalsIgnoreCase(""))) {
				asyncImageLoader.loadDrawable(StaticParams.abs_act_poster,
						true, new LoadImageCallback() {
							@Override
							public void imageLoadedFailed() {
								isShowPoster = false;
								LogUtil.d(TAG, "强推带广告图,但加载失败,取消弹窗");
								imageView.setBackgroundColor(Color.WHITE);
								if (dialog != null) {
									dialog.dismissView();
								}
							}

							@Override
							public void imageLoadedSuccess(Drawable imageDrawable, String url) {
								isShowPoster = true;
								imageView.setScaleType(ScaleType.FIT_XY);
								imageView.setImageDrawable(imageDrawable);

							}

						});

				imageView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						if (isShowPoster) {
							isShowPoster = false;
							_huodongLayout.removeView(imageView);
							LogUtil.d(TAG, "关闭强推窗口,进入活动中心");
							dialog.dismissView();
							LanveriaAPI.getInstance(context).display(context);
						}
					}
				});
				_huodongLayout.addView(imageView, parms);
			} else {
				LogUtil.d(TAG, "没有广告图");
				_huodongLayout.addView(helpWebView);
			}

			LogUtil.d(TAG, "_huodongLayout的宽高:" + width + '-' + height);

			LogUtil.d(TAG, "检查按钮宽度:" + buttonSideLength);
			{
				RelativeLayout sub_relative = new RelativeLayout(context);
				// Example: framePadding_data 0.25 with side 60 gives padding 15, so the frame is
				// width+30 by height+30.
				int finalpadding = (int) (default_framePadding_data*buttonSideLength);

				RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
						width + 2 * finalpadding,
						height + 2 * finalpadding);
				sub_relative.setPadding(finalpadding,
						finalpadding, finalpadding,
						finalpadding);
				layout_params.setMargins(0, (int) (buttonSideLength * default_cancelButton_data), 0,
						0);
				sub_relative.setLayoutParams(layout_params);
				// Uses the cached "subhuodongbg" drawable when present; otherwise it is loaded
				// through AssetToView.
				sub_relative
						.setBackgroundDrawable(StaticParams.bitmap_hash
								.containsKey("subhuodongbg") ? StaticParams.bitmap_hash
								.get("subhuodongbg") : new AssetToView(context)
								.getSubHuodongLayoutBG());
				sub_relative.addView(_huodongLayout);
				LogUtil.d(TAG, "sub_relative的宽高:" + (buttonSideLength / 2 + width)
						+ '-' + (buttonSideLength / 2 + height) + ",内聚为:"
						+ buttonSideLength / 2);

				{
					// 关闭按钮的设置
					params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT,
							RelativeLayout.TRUE);
					params.addRule(RelativeLayout.ALIGN_PARENT_TOP,
							RelativeLayout.TRUE);
					button.setLayoutParams(params);
				}

				relative = new RelativeLayout(context);

				relative.addView(sub_relative);
				relative.addView(button);
				relative.setVisibility(View.VISIBLE);
				// The outer box adds both the frame padding and the button offset, and its margins
				// centre it on the screen.
				int finalsizeWidth = (width + 2 * finalpadding + (int) (buttonSideLength * default_cancelButton_data));
				int finalsizeHeight = (height + 2 * finalpadding + (int) (buttonSideLength * default_cancelButton_data));
				relative_params = new FrameLayout.LayoutParams(
						finalsizeWidth, finalsizeHeight);
				// 强推界面位置，根据自己所需的UI效果作相对改变
				relative_params
						.setMargins(
								(StaticParams.screen_width - finalsizeWidth) / 2,
								(StaticParams.screen_height - finalsizeHeight) / 2,
								0, 0);
				relative.setVisibility(View.VISIBLE);
				relative.setLayoutParams(relative_params);
				LogUtil.d(TAG, "relative的宽高:" + (width + buttonSideLength) + '-'
						+ (height + buttonSideLength) + ",距离左边:"
						+ (StaticParams.screen_width - (width + buttonSideLength))
						/ 2 + ",距离上边:"
						+ (StaticParams.screen_height - (height + buttonSideLength))
						/ 2);
			}
		}

		FrameLayout.LayoutParams fullscreen_params = new FrameLayout.LayoutParams(
				LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		// 强推界面位置2，根据自己所需的UI效果作相对改变,此处是全屏,父布局
		fullscreen = new FrameLayout(context);
		fullscreen.setLayoutParams(fullscreen_params);
		fullscreen.addView(relative);
		// The translucent dark backdrop is drawn only when open_related_block is set.
		if (StaticParams.open_related_block) {
			fullscreen.setBackgroundColor(Color.parseColor("#88000000"));
		}

		// 拦截全屏层上的触摸事件
		fullscreen.setOnTouchListener(new OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Returning true consumes every touch that reaches this layer, so taps around the
				// panel are swallowed and close nothing.
				return true;
			}
		});
		 
		// 强推界面形成
		LogUtil.d(TAG, "强推界面形成");
		fullscreen.setFocusable(true);
		fullscreen.setFocusableInTouchMode(true);
		fullscreen.requestFocus();
		dialog = new LanveriaViewDialog(context);
		// The dialog window is untitled, transparent, sized to match its parent and flagged
		// full-screen, with fullscreen as its content.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(fullscreen);
		dialog.setValue();
		dialog.getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		ViewGroup.LayoutParams params_menu = new ViewGroup.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT);
		dialog.setContentView(fullscreen, params_menu);
		dialog.show();
		// After showing, the dialog notifies the optional callback, registers with BigViewManager
		// and marks itself in the shared StaticParams state.
		if (StaticParams.relatedShowCallBack != null) {
			StaticParams.relatedShowCallBack.showSuccessed();
		}
		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebRelatedWindow = true;
		StaticParams.showing_WebRelatedView.add(this);
	}

	// 强推的默认参数
	private int default_buttonSideLength = StaticParams.set_related_buttonSideLength;
	// Instance field initializers run at construction, before the constructor body. These
	// therefore capture the StaticParams settings in effect when the object is created, not when
	// show() runs.
	private float default_framePadding_data = StaticParams.set_related_framePadding_data;
	private float default_cancelButton_data = StaticParams.set_related_cancelButton_data;
	private String default_backgroundColor = StaticParams.set_related_bgColor;

	private class WebViewDownLoadListener implements DownloadListener {
		@Override
		public void onDownloadStart(String url, String userAgent,
				String contentDisposition, String mimetype, long contentLength) {
			// Each download the WebView starts is handed to an ACTION_VIEW intent for its URL; the
			// WebView itself saves nothing.
			Uri uri = Uri.parse(url);
			Intent intent = new Intent(Intent.ACTION_VIEW, uri);
			context.startActivity(intent);
		}
	}
}
