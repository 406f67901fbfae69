/*
 * Builds a full-screen dialog that holds a WebView for an action's page URL and registers that
 * dialog with BigViewManager and StaticParams. show() sets up the WebView: an optional proxy,
 * JavaScript with a "client" bridge, network images held back until the page loads, and links
 * routed by origin. The public methods goBack, close, loadurl and refresh only post messages to
 * the single handler, which does the WebView work, so show() must run first because most handler
 * cases use helpWebView. When StaticParams.huodong_isSDK_back is set, the page sits inside a
 * RelativeLayout. Its back button is either reused from StaticParams.back_button or built from
 * JSON, read from assets or the network, that arrives as a NEW_VIEW message.
 */
package com.lanveria.view.views;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.webkit.DownloadListener;
import android.webkit.JsPromptResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.lanveria.client.Client;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.constant.WebViewProxy;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

@SuppressLint("SetJavaScriptEnabled")
public class JumpWebView {
	/**
	 * Must be an Activity, because show() casts it to build the Client bridge.
	 */
	private Context context;
	/**
	 * Created in show() and pushed onto BigViewManager's stack; close() dismisses whatever is on
	 * top of that stack.
	 */
	public LanveriaViewDialog dialog;
	/**
	 * Null until show() runs, and the go-back, JavaScript and refresh cases of the handler all use
	 * it.
	 */
	private WebView helpWebView;
	private Button webButton;
	/**
	 * Message codes for the handler; NEW_VIEW is negative so it stays apart from the action codes
	 * 0 to 3.
	 */
	private static final int NEW_VIEW = -1;
	private static final int HUODONG_CLOSE = 2;
	private static final int HUODONG_CALL_JS = 3;
	private static final int HUODONG_GOBACK = 1;
	/**
	 * Usable as a switch label because it is a final int set from a constant.
	 */
	public final int HUODONG_WEBVIEW_REFRESH = 0;
	public BaseAction action;
	public RelativeLayout rela;
	public View buttonView = null;
	/**
	 * Handed to JsonToView.createViewInternal with the button JSON; it lives per instance, unlike
	 * StaticParams.id_view, which every NEW_VIEW replaces.
	 */
	Map<Integer, View> hashMap = new HashMap<Integer, View>();
	/**
	 * Start of the current slow-load window in milliseconds; it is set to 0 when progress reaches
	 * 100, so the next progress below 100 restarts the window.
	 */
	private Long webview_loading_time;
	/**
	 * Lets onProgressChanged unblock network images only once after show() blocks them.
	 */
	private boolean blockLoadingNetworkImage = true;
	public static final String TAG = "JumpWebView";

	public JumpWebView(Context context, BaseAction action) {
		super();
		this.action = action;
		this.context = context;
	}

	/**
	 * Created with the constructing thread's Looper, so all WebView and layout changes run on that
	 * thread, whichever thread calls the public methods.
	 */
	public Handler handler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case NEW_VIEW:// 根据json创建返回按钮并添加到页面
				// Only the asset path can deliver null here, because the network callback drops
				// null and empty JSON before posting.
				if (msg.obj != null && !"".equals(msg.obj)) {
					LogUtil.d(TAG, "jumpToWeb数据加载成功,开始解析json文件");
					// Resets the shared id map and records which action owns the page before the
					// button is built.
					StaticParams.id_view = new HashMap<Integer, View>();
					StaticParams.jump_to_web_act_id = action.act_id;
					try {
						StaticParams.ID_VIEW_OPEN_FLAG = true;
						buttonView = new JsonToView().createViewInternal(
								context, (JSONObject) msg.obj, hashMap, 0,
								false);
						StaticParams.ID_VIEW_OPEN_FLAG = false;
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d(TAG, "jumpToWeb JsonToView().createViewInternal error");
					}
					if (buttonView != null) {
						LogUtil.d(TAG, "返回按钮不为空");
						// rela is set only when show() took the huodong_isSDK_back branch.
						if(rela != null){
							rela.addView(buttonView);
						}
					}
				} else {
					LogUtil.d(TAG, "详情页的数据为空");
					
				}
				break;
			case HUODONG_GOBACK:
				// Clears the cache before going back, so the previous page is not simply served
				// from the LOAD_CACHE_ELSE_NETWORK cache.
				if (helpWebView.canGoBack()) {
					helpWebView.clearCache(true);
					helpWebView.goBack();
				}
				break;
			case HUODONG_CLOSE:
				if (webButton != null) {
					rela.removeView(webButton);
				}
				// Dismisses the top of BigViewManager's stack, which is this dialog only if
				// nothing was pushed after it.
				if(BigViewManager.getInstance().getTop()!=null){
					BigViewManager.getInstance().getTop().dismissView();
				}
				break;
			// Runs the javascript: URL built by loadurl in the page, first re-applying the proxy
			// under the same condition show() uses.
			case HUODONG_CALL_JS: {
				//弱网络
				if (StaticParams.isNeedWebViewProxy && StaticParams.service_cut==0) {
					WebViewProxy.setWebViewProxy(helpWebView,
							StaticParams.webview_proxyHost,
							StaticParams.webview_proxyPort,
							StaticParams.webview_applicationName);
					
				}
				helpWebView.loadUrl(msg.obj.toString());
			}
				break;
			case HUODONG_WEBVIEW_REFRESH:
				try {
					// If reload throws, the exception is only printed and the toast is skipped.
					helpWebView.reload();
					Toast.makeText(context, StaticParams.refresh_webview_toast, Toast.LENGTH_SHORT).show();
				} catch (Exception e) {
					e.printStackTrace();
				}
				break;
			default:
				break;
			}
		}

	};

	/**
	 * Hands each download URL to an ACTION_VIEW intent instead of downloading inside the WebView.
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

	/**
	 * Takes jump from just after "jump=" to the next '&' or the end, and takes jump_param as
	 * everything after "jump_param=". For a?jump=g1&jump_param=x=1&y=2 this gives jump g1 and
	 * jump_param x=1&y=2.
	 */
	private void startGame(String url) {// 这里对url进一步解析，获取jump和jump_param
		int index_of_jump = url.indexOf("jump=");
		int index_of_jump_param = url.indexOf("jump_param=");
		String jump = "";
		String jump_param = "";
		// The checks use > 0, so a match at index 0 counts as absent and leaves the value empty.
		if (index_of_jump > 0) {
			int index = url.indexOf("&", index_of_jump);
			jump = url.substring(index_of_jump + 5,
					index > 0 ? index : url.length());
		}
		if (index_of_jump_param > 0) {
			jump_param = url.substring(index_of_jump_param + 11, url.length());
		}
		Map<String, Object> mHashMapData = new TreeMap<String, Object>();
		mHashMapData.put("jump", jump);
		mHashMapData.put("jump_param", jump_param);
	}
	
	/**
	 * Posts the request instead of acting directly, so removal and dismissal run on the handler's
	 * thread; the close case does not read arg1.
	 */
	public void close(){
		Message msg = new Message();
		msg.what = HUODONG_CLOSE;
		msg.arg1 = 0;
		handler.sendMessage(msg);
	}
	
	public WebView getHelpWebView(){
		return helpWebView;
	}

	public void goBack() {
		Message msg = new Message();
		msg.what = HUODONG_GOBACK;
		handler.sendMessage(msg);
	}
	
	/**
	 * param goes in as it is between single quotes, so loadurl("cb", "ok") runs
	 * javascript:cb('ok').
	 */
	public void loadurl(String methodName, String param) {
		Message msg = new Message();
		msg.what = HUODONG_CALL_JS;
		msg.obj = "javascript:" + methodName + "(" + "'" + param + "'"
				+ ")";
		handler.sendMessage(msg);
	}
	
	/**
	 * new Handler() binds to the calling thread's Looper, and that thread must have one; the
	 * posted runnable then forwards REFRESH to the instance handler.
	 */
	public void refresh() {
		Handler handler = new Handler();
		handler.post(new Runnable() {
			public void run() {
				Message msg = new Message();
				msg.what = HUODONG_WEBVIEW_REFRESH;
				JumpWebView.this.handler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Needs a Looper thread and an Activity context; each call builds a new WebView and dialog and
	 * adds this instance to StaticParams.showing_WebDetailView.
	 */
	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void show() {
		webview_loading_time = System.currentTimeMillis();
		helpWebView = new WebView(context);
		try {
			// Looks up setLayerType by reflection so the code still runs where the method is
			// absent, in which case the exception is only printed; the software layer makes the
			// WebView render in software.
			Method m = helpWebView.getClass().getMethod("setLayerType",
					int.class, Paint.class);
			if (m != null) {
				m.invoke(helpWebView, View.LAYER_TYPE_SOFTWARE, null);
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
		//弱网络
		if (StaticParams.isNeedWebViewProxy && StaticParams.service_cut==0) {
			WebViewProxy.setWebViewProxy(helpWebView,
					StaticParams.webview_proxyHost,
					StaticParams.webview_proxyPort,
					StaticParams.webview_applicationName);
		}
		// frameUrl is also the origin reference for link routing and console commands further
		// down.
		final String frameUrl = StaticParams.checkFrameUrl(action);
		LogUtil.d(TAG, "webview加载的页面的地址:" +frameUrl.toString());
		helpWebView.loadUrl(frameUrl);
		long startTime = System.currentTimeMillis();
		LogUtil.d(TAG, "开始加载的时间:" + startTime);
		// LOAD_CACHE_ELSE_NETWORK uses cached copies even when they have expired and goes to the
		// network only when nothing is cached.
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		helpWebView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
		WebSettings mSetting = helpWebView.getSettings();
		mSetting.setLoadWithOverviewMode(true);
		mSetting.setUseWideViewPort(true);
		mSetting.setBuiltInZoomControls(false);
		mSetting.setJavaScriptEnabled(true);
		// Exposes a Client bound to the activity to page scripts under the name "client".
		helpWebView.addJavascriptInterface(new Client((Activity) context),
				"client");
		helpWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
		helpWebView.setBackgroundColor(0);
		helpWebView.setHorizontalScrollBarEnabled(false);// 水平不显示
		helpWebView.setVerticalScrollBarEnabled(false); //垂直不显示
		helpWebView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);// 提高渲染的优先级
		// Images stay blocked until progress reaches 100, so text can render first;
		// onProgressChanged lifts the block.
		helpWebView.getSettings().setBlockNetworkImage(true);
		blockLoadingNetworkImage = true;
		mSetting.setDefaultTextEncodingName("utf-8");
		helpWebView.setDownloadListener(new WebViewDownLoadListener());
		helpWebView.setWebViewClient(new WebViewClient() {
			@Override
			public void onFormResubmission(WebView view, Message dontResend,
					Message resend) {
				LogUtil.i("resend", "是goBack触发的");
				// Resends the form on back or reload without asking the user.
				resend.sendToTarget();
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				LogUtil.d(TAG, "onPageFinished------------");
				StaticParams.webview_load_finished = true;
				// Clears history after each finished page, so canGoBack in the go-back case sees
				// only entries added since the last page finished.
				helpWebView.clearHistory();
				LogUtil.d(TAG,"完成加载页面");
				super.onPageFinished(view, url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				LogUtil.d(TAG, "start地址为:" + url);
				super.onPageStarted(view, url, favicon);
			}

			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				LogUtil.d(TAG, "页面访问出现异常，请按返回键退出重试！");
				String webview_network_error_text = StaticParams.webview_network_error_text;
				if(StaticParams.appid.equals("1001")){
					// Replaces the page body with a centered error paragraph; for appid "1001" the
					// text is also white.
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;color:#fff;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+webview_network_error_text+"</p>\"");
				}else{
					view.loadUrl("javascript:document.body.innerHTML=\"<p style='position:absolute;top:50%;left:50%;-webkit-transform:translate(-50%,-50%);transform:translate(-50%,-50%);'>"+webview_network_error_text+"</p>\"");
				}
			}

			public void onReceivedSslError(WebView view,
					final SslErrorHandler sslErrorHandler, SslError error) {
				// Shows a dialog that describes the primary SSL error; its only button cancels the
				// load.
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				String message = "SSL Certificate Error";
				// Maps the primary error code to a message, and codes not listed fall to the
				// generic text.
				switch (error.getPrimaryError()) {
				case SslError.SSL_UNTRUSTED:
					message = "The certificate authority is not trusted.";
					break;
				case SslError.SSL_EXPIRED:
					message = "The certificate has expired.";
					break;
				case SslError.SSL_IDMISMATCH:
					message = "The certificate Hostname mismatch.";
					break;
				case SslError.SSL_NOTYETVALID:
					message = "The certificate is not yet valid.";
					break;
				case SslError.SSL_DATE_INVALID:
					message = "The date of the certificate is invalid";
					break;
                default:message = "A generic error occurred";
                break;
				}
				builder.setTitle("SSL Certificate Error");
				builder.setMessage(message);
				builder.setNegativeButton("cancel",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								sslErrorHandler.cancel();
							}
						});
				final AlertDialog dialog = builder.create();
				dialog.show();
			}

			@Override
			public boolean shouldOverrideUrlLoading(final WebView view,
					final String urlNewString) {
				LogUtil.d(TAG, "是否需要重新加载url");
				// Each navigation clears history and is routed by origin against frameUrl: other
				// origins go to an external ACTION_VIEW intent, whose failures are printed, and
				// same-origin URLs load here. Returning true in both cases stops the WebView's
				// default handling.
				view.clearHistory();
				LogUtil.d(TAG, "重新加载url:"+urlNewString);
				if (!JumpRelatedView.isSameOrigin(urlNewString, frameUrl)) {
					try {
						context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(urlNewString)));
					} catch (Exception e) {
						e.printStackTrace();
					}
					return true;
				}
				view.loadUrl(urlNewString);
				return true;// 由当前WebView自行加载
			}
		});
		helpWebView.setWebChromeClient(new WebChromeClient() {//处理javascript中的对话框、网站图标、网站title、加载进度等

			@Override
			@Deprecated
			public void onConsoleMessage(String message, int lineNumber,
					String sourceID) {
				// Treats a console message as a command only if it contains "clientSdk", parses as
				// JSON with a clientSdk object, and the current page shares frameUrl's origin. The
				// object's text then goes to Client.goTo on StaticParams._context; an example is
				// console.log of {"clientSdk":{...}}.
				LogUtil.d(TAG, "控制台:" + message);
				if (message != null
						&& !"".equals(message)
						&& message.contains("clientSdk")
						&& JumpRelatedView.isSameOrigin(helpWebView.getUrl(), frameUrl)) {
					JSONObject jsonObj;
					try {
						jsonObj = new JSONObject(message)
								.getJSONObject("clientSdk");
						Client client = new Client((Activity) StaticParams._context);
						client.goTo(jsonObj.toString());
					} catch (Exception e) {
						e.printStackTrace();
						LogUtil.d(TAG, "webview consoleMessage goto error:" + e.toString());
					}
				
				}
				super.onConsoleMessage(message, lineNumber, sourceID);
			}

			@Override
			public boolean onJsPrompt(WebView view, String url, String message,
					String defaultValue, JsPromptResult result) {
				LogUtil.d(TAG, "onJsPrompt");
				// Cancels every prompt() without showing any UI.
				result.cancel();
				return true;
			}

			// 加载完成后恢复网络图片加载，加载过慢时提示网络不佳
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				LogUtil.d(TAG, "onProgressChanged:" + newProgress);
				
				// Example with a Timeout of 10000: the window starts at t=0, and progress 50 at
				// t=11000 is more than 10000, so a toast shows and the window restarts at 11000.
				// Progress 100 then sets the value to 0 and unblocks images.
				if (webview_loading_time == 0
						&& newProgress != 100) {
					webview_loading_time = System
							.currentTimeMillis();
				}
				if (newProgress >= 100) {
					LogUtil.d(TAG, "加载百分百,显示返回按钮");
					webview_loading_time = (long) 0;
					if (blockLoadingNetworkImage) {
						helpWebView.getSettings()
								.setBlockNetworkImage(false);
						blockLoadingNetworkImage = false;
					}
				} else {
					LogUtil.d(TAG, "加载时间为:"+(System.currentTimeMillis() - webview_loading_time));
					if (System.currentTimeMillis() - webview_loading_time > StaticParams.Timeout) {
						webview_loading_time = System
								.currentTimeMillis();
						Toast.makeText(context, StaticParams.network_bad_toast,
								Toast.LENGTH_SHORT).show();
					}
					// super is called only for progress below 100.
					super.onProgressChanged(view, newProgress);
				}
			}
		});
		LogUtil.d(TAG, "将网页控件添加到容器中");
		// Titleless dialog with a transparent background and a full-screen window; the three
		// branches below choose what surrounds the WebView.
		dialog = new LanveriaViewDialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
		dialog.setDialogView(helpWebView);
		dialog.setValue();
			dialog.getWindow().setLayout(WindowManager.LayoutParams.FILL_PARENT,
					WindowManager.LayoutParams.FILL_PARENT);
			dialog.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN); 
			LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT,
					LayoutParams.MATCH_PARENT);
			if (StaticParams.huodong_isSDK_back) {
				rela = new RelativeLayout(context);
				LayoutParams webView_param = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				rela.setLayoutParams(webView_param);
				rela.addView(helpWebView, params);
				dialog.addContentView(rela, params);
				rela.setFocusable(true);
				rela.requestFocus();
				dialog.show();
				// A cached button is added right away; otherwise page_button.json is loaded and
				// NEW_VIEW adds the built view to rela later.
				if (StaticParams.back_button != null) {
					webButton = (Button) StaticParams.back_button;
					LogUtil.d(TAG, "重新利用buttonJson文件");
					if (rela != null && webButton != null) {
						rela.addView(webButton);
					}
				} else {
					LogUtil.d(TAG, "没有buttonJson文件,重新访问网络获取");
					String fileName = action.json;
					LogUtil.d(TAG, "fileName为:"+fileName);
					String json_url = StaticParams.Button_Address + "page_button.json";
					LogUtil.d(TAG, "button地址为:"+frameUrl);
					
					// A Button_Address without "http" is read as an asset path on this thread;
					// otherwise the JSON is fetched on the thread pool and posted back to the
					// handler.
					if(!json_url.contains("http")){
						JSONObject jsonData = IOUtil.getAssetJsonFile(context,
								json_url);
						Message msg = handler.obtainMessage();
						msg.what = NEW_VIEW;
						msg.obj = jsonData;
						handler.sendMessage(msg);
					}else{
						NetWorkJsonLoaderTask loaderTask = new NetWorkJsonLoaderTask(json_url,
								new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
									@Override
									public void loadedSuccess(JSONObject jsonData) {
										// Null or empty results post nothing, so no button is
										// added.
										if (jsonData != null && jsonData.length()>0) {
											LogUtil.d(TAG, " detail jsonData为:"+jsonData.toString());
											Message msg = handler.obtainMessage();
											msg.what = NEW_VIEW;
											msg.obj = jsonData;
											handler.sendMessage(msg);
										}
									}

									@Override
									public void loadedFailed(String errorMsg) {
										LogUtil.d(TAG, errorMsg);
										StaticParams.ITEM_HAS_CLICKED = false;
									}
								});
						ThreadPoolFactory.getThreadPool().execute(loaderTask);
					}
				}
			} else if (StaticParams.appid.equals("9802") || StaticParams.appid.equals("9804")) {
				// For these appid values, a black ImageView behind the WebView fades from
				// transparent to 0.4 opacity over 550 ms and keeps that state.
				rela = new RelativeLayout(context);
				LayoutParams rela_params = new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT);
				ImageView imageView = new ImageView(context);
				imageView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT,
						LayoutParams.MATCH_PARENT));
				imageView.setBackgroundColor(Color.BLACK);// 半透明
				rela.addView(imageView);
				rela.addView(helpWebView, params);
				dialog.addContentView(rela, rela_params);
				rela.setFocusable(true);
				rela.requestFocus();
				dialog.show();
				AlphaAnimation animation = new AlphaAnimation(0, 0.4f);
				animation.setDuration(550);// 动画时间
				animation.setFillAfter(true);// 保持动画结束时的状态
				imageView.startAnimation(animation);
			} else {
				// Default branch: the WebView is the dialog's whole content, with no back button.
				helpWebView.setFocusable(true);
				helpWebView.requestFocus();
				dialog.setContentView(helpWebView, params);
				dialog.show();
			}
		
		long endTime = System.currentTimeMillis();
		LogUtil.d(TAG, "开始显示的时间:" + endTime);
		LogUtil.d(TAG, "差值:" + (endTime - startTime) + "ms");
		// Registers the dialog so that close() can reach it as BigViewManager's top entry.
		BigViewManager.getInstance().push(dialog);
		StaticParams.isShow_WebDetailWindow = true; 
		StaticParams.showing_WebDetailView.add(this);
	}
}
