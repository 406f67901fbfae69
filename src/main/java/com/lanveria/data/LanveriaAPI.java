/*
 * Loads and shows an in-app activity center and a separate push popup, keeping nearly all shared
 * state in static fields of StaticParams. The constructor records the context and screen metrics.
 * LanveriaData collects the request parameters, and its finish() validates them and starts three
 * background loads: the activity list, the push data and the layout and resource prefixes.
 * displayAct, display and the displayRelated overloads then act on what those loads stored. Popup
 * display is limited per day through a JSON record kept in FileCache, read by getLimitPushData and
 * checked by isLimitedPush. Results reach the screen through runOnUiThread on the context cast to
 * Activity, and reach a host class named in StaticParams.call_lua through reflection.
 */
package com.lanveria.data;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.lanveria.model.action.BaseAction;
import com.lanveria.model.action.BaseActionHelper;
import com.lanveria.model.cache.FileCache;
import com.lanveria.model.callback.CloseCallBack;
import com.lanveria.model.callback.GetRelatedCallBack;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.Lang;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.MD5Util;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.model.util.TimeUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.views.JsonToView;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.myview.JumpTestWebView;

import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * Entry point of the SDK. One shared instance is handed out by getInstance, but the public
 * constructor can also be called directly, and each construction rewrites StaticParams._context
 * and the screen data.
 */
public class LanveriaAPI {
	private static final String TAG = "LanveriaAPI";
	/**
	 * Set only by getLanveriaData. displayAct tests it for null before loading anything.
	 */
	private LanveriaData lanveria_data = null;
	private static LanveriaAPI instance = null;
	/**
	 * Used for toasts, network checks and file access, and cast to Activity for runOnUiThread and
	 * the popup view, so those paths throw ClassCastException unless it is an Activity.
	 */
	private Context _context;

	/**
	 * Double-checked creation under the class lock. The context argument is used only by the call
	 * that creates the instance; later calls ignore it and return the existing object.
	 */
	public static LanveriaAPI getInstance(Context context) {
		if (instance == null) {
			synchronized (LanveriaAPI.class) {
				if (instance == null) {
					instance = new LanveriaAPI(context);
				}
			}
		}
		return instance;
	}
	
	/**
	 * StaticParams._context is written before initScreenData, which reads the system window
	 * service through this context. The FileCache made on the last line is not kept here; other
	 * methods use FileCache.getInstance() or build their own FileCache.
	 */
	public LanveriaAPI(Context context){
		this._context=context;
		StaticParams._context = _context;
		initScreenData();
		new FileCache(_context);
	}

	/**
	 * Closing is handed entirely to MainView.closeSDK; no field of this object changes.
	 */
	public void dismiss() {
		MainView.closeSDK();
	}

	/**
	 * Creates the LanveriaData once, and replaces the context only on that first creation. displayAct
	 * loads nothing until this has been called.
	 */
	public LanveriaData getLanveriaData(Context context) {
		if (lanveria_data == null) {
			// Locks on LanveriaData.class, which is a different lock from the one getInstance
			// uses.
			synchronized (LanveriaData.class) {
				if (lanveria_data == null) {
					lanveria_data = new LanveriaData(context);
					this._context = context;
				}
			}
		}
		return lanveria_data;
	}

	/**
	 * Holds the request parameters. Every field except _context is static. So every LanveriaData
	 * instance sees the values set through these setters, including the temporary ones built in
	 * SendPHPMessage and getHuodongCount.
	 */
	public static class LanveriaData {

		private static String appid, secret_key, url, deviceno, mid, api,
				version, sitemid, skin, usertype,channeID;
		/**
		 * Starts as an empty string. setHashMap fills it with comma-terminated "key":"value",
		 * pairs that getAPIUrl and getSendPHPUrl splice into their JSON text as they are.
		 */
		private static String token = "";
		/**
		 * Per-instance context. It supplies the network state and device number for the request
		 * strings and is cast to Activity by the callbacks in finish and InitPreUrl.
		 */
		private Context _context;

		/**
		 * Every setter writes the static field through this, so all LanveriaData instances see the
		 * value, and setChanneID aside, each also copies it into StaticParams for the other
		 * classes to read.
		 */
		public void setAppid(String appid) {
			this.appid = appid;
			StaticParams.appid = appid;
		}

		public void setSecret_key(String secret_key) {
			this.secret_key = secret_key;
			StaticParams.secret_key = secret_key;
		}

		public void setUrl(String url) {
			this.url = url;
			StaticParams.url = url;
		}

		public void setDeviceno(String deviceno) {
			this.deviceno = deviceno;
			StaticParams.deviceno = deviceno;
		}

		public void setSkin(String skin) {
			this.skin = skin;
			StaticParams.skin = skin;
		}

		public void setSitemid(String sitemid) {
			this.sitemid = sitemid;
			StaticParams.sitemid = sitemid;
		}

		public void setMid(String mid) {
			this.mid = mid;
			StaticParams.mid = mid;
		}

		public void setApi(String api) {
			this.api = api;
			StaticParams.api = api;
		}

		public void setVersion(String version) {
			this.version = version;
			StaticParams.version = version;
		}
		
		/**
		 * Unlike the other setters this one has no StaticParams copy. The value is sent under the
		 * JSON key "appid" by getAPIUrl and getSendPHPUrl, while getMd5 signs StaticParams.appid
		 * instead.
		 */
		public void setChanneID(String parent_api) {
			this.channeID = parent_api;
		}

		public void setUsertype(String usertype) {
			this.usertype = usertype;
			StaticParams.usertype = usertype;
		}

		/**
		 * Private, so outside code gets an instance only through LanveriaAPI.getLanveriaData; the
		 * class itself builds extra ones in SendPHPMessage and getHuodongCount.
		 */
		private LanveriaData(Context context) {
			this._context = context;
		}

		/**
		 * The null checks run in a fixed order and throw on the first missing value, with nine
		 * fields required; deviceno and skin may stay null. Because the fields are static, values
		 * set through any instance pass the checks. InitHuodongData runs synchronously before the
		 * push thread starts, and its getAPIUrl call sets StaticParams.APIUrl, which InitPreUrl
		 * reads at the end.
		 */
		public void finish() throws Exception {

			if (appid == null)
				throw new Exception("appid不能为空");
			if (secret_key == null)
				throw new Exception("secret_key不能为空");
			if (url == null)
				throw new Exception("url正式地址不能为空");
			if (mid == null)
				throw new Exception("mid不能为空");
			if (api == null)
				throw new Exception("api不能为空");
			if (version == null)
				throw new Exception("version不能为空");
			if (sitemid == null)
				throw new Exception("sitemid不能为空");
			if (channeID == null)
				throw new Exception("channeID不能为空");
			if (usertype == null)
				throw new Exception("usertype不能为空");

			// a closed window has taken the context from StaticParams
			StaticParams._context = _context;

			// 预先加载活动列表数据
			InitHuodongData();

			// 预先请求强推数据
			if (!StaticParams.has_get_related) {

				// Started only while has_get_related is false. That flag is set only after an HTTP
				// 200, so a failed or non-200 request lets the next finish call start this thread
				// again.
				new Thread() {
					public void run() {
						HttpURLConnection conn = null;
						try {

							// 加密后的终端请求参数
							final String huodong_data_url = StaticParams.related_data_url
									+ getAPIUrl() + getSerializeUrl();
							// The full request URL is also the key under which the parsed response
							// is stored in StaticParams.jsonMapCache.
							final String md5_url = huodong_data_url;
							URL url = new URL(huodong_data_url);
							// The proxy is used only when one is configured and service_cut is 0;
							// any other service_cut connects directly.
							if (StaticParams.isNeedHttpProxy
									&& StaticParams.service_cut == 0) {
								conn = HttpProxy.getProxyHttpUrlConnection(url,
										StaticParams.http_proxyHost,
										StaticParams.http_proxyPort);
							} else {
								conn = (HttpURLConnection) url.openConnection();
							}
							conn.setRequestMethod("GET");
							LogUtil.d("活动中心的强推数据 - 访问地址：",
									StaticParams.related_data_url
											+ getAPIUrl() + getSerializeUrl());
							// Any other response code skips all parsing, so the popup fields keep
							// whatever values they held before.
							if (conn.getResponseCode() == 200) {

								// 已经解析强推数据
								StaticParams.has_get_related = true;

								byte[] data = IOUtil
										.convertIsToByteArray(conn
												.getInputStream());
								// Decodes the body with the platform default charset.
								String json = new String(data);
								JSONObject jsonData = new JSONObject(json);

								StaticParams.jsonMapCache.put(md5_url,
										jsonData);

								// 领取活动数量
								getHuodongCount(jsonData);
								// 设置强推默认值
								StaticParams.related_webview_url = null;
								// related_webview_url and has_related_data are reset before
								// act_push is read. A response whose act_push has no url therefore
								// leaves the popup disabled. jsonData.get throws JSONException
								// when the key is missing; that lands in the catch below, and the
								// act_cmpush block still runs because it has its own try.
								StaticParams.has_related_data = false;

								try {
									// 默认act_push
									if (jsonData.get("act_push").toString()
											.length() > 0
											&& !"9300"
													.equalsIgnoreCase(StaticParams.appid)) {
										// Reached only when act_push converts to a non-empty
										// string and StaticParams.appid is not 9300 (compared
										// ignoring case). getJSONObject throws if act_push is not
										// an object.
										JSONObject act_push = jsonData
												.getJSONObject("act_push");
										LogUtil.d("活动中心的强推数据 - 内容",
												act_push.toString());

										if (act_push.has("url")) {
											StaticParams.has_related_data = true;
											StaticParams.related_webview_url = act_push
													.getString("url")
													+ "&appid="
													+ StaticParams.appid
													+ "&";
											LogUtil.d("LanveriaAPI",
													"获取到的强推前缀地址:"
															+ StaticParams.related_webview_url);
										}

										// A blank poster leaves abs_act_poster unchanged; only an
										// exception while reading it sets the field to null.
										if (act_push.has("act_poster")) {
											try {
												String act_post = act_push
														.getString("act_poster");
												if (act_post != null
														&& !act_post.trim()
																.equals("")) {
													StaticParams.abs_act_poster = act_post;
													LogUtil.d("LanveriaAPI",
															"地方棋牌广告强推");
												}
											} catch (Exception e) {
												StaticParams.abs_act_poster = null;
											}

										}

										// 默认强推次数
										StaticParams.act_push_rate = 0;
										if (act_push.has("rate")) {
											// Reset to 0 first, so a missing rate means a limit of
											// 0. A non-numeric rate throws NumberFormatException,
											// which the outer catch takes, skipping the actid,
											// callback and act_image steps after it.
											StaticParams.act_push_rate = Integer
													.parseInt(act_push
															.getString("rate"));
											LogUtil.d("LanveriaAPI",
													"act_push_rate:"
															+ StaticParams.act_push_rate);
										}

										// 默认强推活动id
										StaticParams.related_act = null;
										// 默认记录的id
										StaticParams.act_push_id = null;
										// Both fields are cleared before being set from the same
										// actid. act_push_id later names the local limit record
										// that getLimitPushData reads, as appid + "_" +
										// act_push_id.
										if (act_push.has("actid")) {
											StaticParams.related_act = act_push
													.getString("actid");
											StaticParams.act_push_id = act_push
													.getString("actid");
											LogUtil.d("LanveriaAPI",
													"related_act:"
															+ StaticParams.related_act);
											LogUtil.d("LanveriaAPI",
													"act_push_id:"
															+ StaticParams.act_push_id);
										}
										
										((Activity) _context)
												.runOnUiThread(new Runnable() {

													@Override
													public void run() {
														LogUtil.d("LanveriaAPI",
																"判断强推回调");
														// Runs on the UI thread once act_push has been
														// parsed up to actid, while the act_image step below
														// may still run on this worker thread. No callback
														// is invoked when act_push is empty, missing or
														// throws earlier.
														if (StaticParams.relatedDataCallBack != null) {
															LogUtil.d(
																	TAG,
																	"对象不为空,执行强推回调");
															StaticParams.relatedDataCallBack
																	.finish();
														} else {
															LogUtil.d(
																	TAG,
																	"回调对象为空");
														}
													}
												});

										// 默认首页图片
										if (act_push.has("act_image")) {
											// The src value is spliced into JSON text, so a value
											// containing a double quote makes this constructor
											// throw, and the outer catch skips the rest of the
											// act_push handling.
											JSONObject jsonData_send = new JSONObject(
													"{\"target\":\"act_image\",\"src\":\""
															+ act_push
																	.getString("act_image")
															+ "\"}");

											try {
												Class lua = null;
												Method m = null;
												String methodName = StaticParams.call_lua_method;
												String type = StaticParams.current_calllua_type;
												// Loads the class named in StaticParams.call_lua,
												// looks up call_lua_method taking (String, String)
												// and calls it on a new instance made by the
												// no-argument constructor. A null or unknown name
												// throws inside this try, and the error is only
												// printed.
												lua = Class
														.forName(StaticParams.call_lua);
												m = lua.getMethod(methodName,
														String.class,
														String.class);
												m.invoke(lua.newInstance(), type,
														jsonData_send
																.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}
										}
									} else {
										LogUtil.d("LanveriaAPI", "act_push无强推数据");
									}
								} catch (Exception e) {
									LogUtil.d("act_push强推异常日志", "");
									e.printStackTrace();
								}

								try {
									// 四川麻将
									if (jsonData.get("act_cmpush").toString()
											.length() > 0) {

										// Throws if act_cmpush is present but not an array. An
										// empty array does nothing, and only element 0 of a longer
										// one is used.
										JSONArray act_cmpush = jsonData
												.getJSONArray("act_cmpush");
										if (act_cmpush.length() > 0) {
											final JSONObject act_cmpush_detail = act_cmpush
													.getJSONObject(0);
											LogUtil.d("四川麻将强推",
													act_cmpush_detail
															.toString());

											if (act_cmpush_detail.has("url")) {
												// Overwrites any URL taken from act_push, with the
												// same "&appid=...&" suffix, but does not change
												// has_related_data.
												StaticParams.related_webview_url = act_cmpush_detail
														.getString("url")
														+ "&appid="
														+ StaticParams.appid
														+ "&";
											}
											try {
												Class lua = null;
												Method m = null;
												String methodName = StaticParams.call_lua_method;
												String type = StaticParams.current_calllua_type;
												lua = Class
														.forName(StaticParams.call_lua);
												m = lua.getMethod(methodName,
														String.class,
														String.class);
												// The whole first element is handed to the host as
												// JSON text, with current_calllua_type as the first
												// argument.
												m.invoke(lua.newInstance(), type,
														act_cmpush_detail
																.toString());
											} catch (Exception e) {
												e.printStackTrace();
											}

											// 强推活动id
											StaticParams.related_act = act_cmpush_detail
													.optString("act");
										}
									} else {
										LogUtil.d("LanveriaAPI", "act_cmpush无强推数据");
									}
								} catch (Exception e) {
									LogUtil.d("act_cmpush强推异常日志", "");
									e.printStackTrace();
								}
							}
						} catch (Exception e) {
							LogUtil.d("强推异常日志", "");
							e.printStackTrace();
						} finally {
							// Runs on every outcome, including a failed connect, since conn stays
							// null until a connection is made.
							if (conn != null)
								conn.disconnect();
						}
					};
				}.start();
			}

			// 获取活动中心资源前缀
			InitPreUrl();
		}

		// 初始化活动中心预先数据
		private void InitHuodongData() {
			
			// Applies the current service_cut to StaticParams and empties the act_id map that
			// dealToMapping fills when the list arrives.
			StaticParams.CutService(StaticParams.service_cut);
			StaticParams.actid_action_mapping.clear();

			// 加密后的终端请求参数
			StaticParams.huodong_data_url = StaticParams.huodong_data_url
					+ getAPIUrl() + getSerializeUrl();
			// The statement above appends the query and signature to whatever
			// StaticParams.huodong_data_url holds after CutService and stores the result back;
			// that full string is both the request URL and the cache key.
			final String huodong_data_url = StaticParams.huodong_data_url;
			final String md5_url = huodong_data_url;
			LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 访问地址:" + huodong_data_url);
			// 获取活动列表数据
			NetWorkJsonLoaderTask netWorkJsonLoaderTask = new NetWorkJsonLoaderTask(
					huodong_data_url,
					new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
						@Override
						public void loadedFailed(final String error) {
							// Only changes the text of a dialog that displayAct has registered;
							// with none registered a failure is silent.
							if (StaticParams.loadingDialog != null) {
								StaticParams.loadingDialog
										.setMessage("网络异常,请退出重试!");
							}
						}

						@Override
						public void loadedSuccess(final JSONObject jsonData) {
							// A null result returns early, so the list, CDN and cache keep their
							// previous values.
							if (null == jsonData || "".equals(jsonData)) {
								LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 预取失败");
								return;
							}
							// optString gives "" when "cdn" is missing, so CDN is never set to
							// null here.
							StaticParams.huodong_jsonData = jsonData;
							StaticParams.CDN = jsonData.optString("cdn");
							LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 预取成功:"
									+ jsonData.toString());

							// Cached under the request URL, then turned into the act_id map by
							// dealToMapping.
							StaticParams.jsonMapCache.put(md5_url,
									jsonData);

							// 解析dealToMapping
							dealToMapping(jsonData);
						}
					});

			// Runs on the shared pool, so finish returns before the list arrives; displayAct
			// fetches the list again itself rather than waiting for this.
			ThreadPoolFactory.getThreadPool()
					.execute(netWorkJsonLoaderTask);

		}

		public void isDebug(boolean tag) {
			StaticParams.isDebug = tag;
		}

		/**
		 * Stores the language code and then lets StaticParams switch its texts through CutLanguge.
		 */
		public void set_language(int language_type) {
			StaticParams.language_type = language_type;
			StaticParams.CutLanguge(StaticParams.language_type);
		}

		public void set_wx_appid(String appid) {
			StaticParams.WX_APP_ID = appid;
		}

		// QQ分享, 注册申请的APPid
		public void set_qq_appid(String appid) {
			StaticParams.QQ_API_ID = appid;
		}

		public void set_wb_appid(String appid) {
			StaticParams.WB_APP_ID = appid;
		}

		public void set_alipay_info(String partner, String seller) {
			// Example: partner "p1" and seller "s1" give "partner=p1&seller_id=s1".
			StaticParams.ALIPAY_INFO = "partner=" + partner + "&seller_id="
					+ seller;
		}

		public void set_user_ip(String ip) {
			StaticParams.USER_IP = ip;
		}

		public void set_product_id(String id) {
			StaticParams.PRO_ID = id;
		}

		// 用于控制外网切断服务
		public void cut_service(int service_cut) {
			// Clearing has_click_center lets display open the center again even if an earlier open
			// is still marked as in progress.
			StaticParams.CutService(service_cut);
			StaticParams.has_click_center = false;
		}

		// 是否需要QQ分享回调
		public void set_qqshare_callback(boolean is_need_callback) {
			StaticParams.is_need_qqshare_callback = is_need_callback;
		}

		public void set_current_lua_type(String lua_type) {
			StaticParams.current_calllua_type = lua_type;
		}

		public void set_lua_class(String class_name) {
			StaticParams.call_lua = class_name;
		}

		public void set_lua_method(String method_name) {
			StaticParams.call_lua_method = method_name;
		}

		public void set_lua_initData_method(String method_name) {
			StaticParams.call_lua_initdata_method = method_name;
		}

		// 设置代理信息
		public void setProxy(String proxyHost, int proxyPort, String value) {
			// A null or empty host, or a port of 0 or less, switches both proxies off without
			// clearing any stored host or port. Otherwise the HTTP and WebView proxies get the
			// same host and port, and value becomes webview_applicationName.
			if (proxyHost == null || proxyHost.equals("")) {
				StaticParams.isNeedWebViewProxy = false;
				StaticParams.isNeedHttpProxy = false;
				System.out.println("proxyHost setting is failed");
			} else if (proxyPort == 0 || proxyPort < 0) {
				StaticParams.isNeedWebViewProxy = false;
				StaticParams.isNeedHttpProxy = false;
				System.out.println("proxyPort setting is failed");
			} else {
				StaticParams.http_proxyHost = proxyHost;
				StaticParams.http_proxyPort = proxyPort;
				StaticParams.isNeedHttpProxy = true;
				StaticParams.webview_proxyPort = proxyPort;
				StaticParams.webview_proxyHost = proxyHost;
				StaticParams.webview_applicationName = value;
				StaticParams.isNeedWebViewProxy = true;
			}
		}

		// md5加密的字段是appid mid api version sitemid sid deviceno
		private String getMd5() {
			// The signed text takes appid from StaticParams and sends usertype under "sid".
			// Example: appid 1001, mid 7, api a, version 2, sitemid s, usertype u, deviceno d
			// gives "appid=1001&mid=7&api=a&version=2&sitemid=s&sid=u&deviceno=d".
			return "appid=" + StaticParams.appid + "&mid=" + mid + "&api=" + api
					+ "&version=" + version + "&sitemid=" + sitemid + "&sid="
					+ usertype + "&deviceno=" + deviceno;
		}

		// 加密后的终端请求参数
		public String getSerializeUrl() {
			// The secret key is appended to the getMd5 text before hashing and is not itself sent.
			// The result has the form "&identify=<digest>&sdkversion=<sdkversion>", and each call
			// also stores it in StaticParams.serializeUrl.
			String md5 = MD5Util.md5(getMd5() + StaticParams.secret_key);
			StaticParams.serializeUrl = "&identify=" + md5 + "&sdkversion="
					+ StaticParams.sdkversion;
			return StaticParams.serializeUrl;
		}

		// 获取活动中心访问地址
		public String getHuodongUrl() {
			return StaticParams.huodong_data_url;
		}

		// 活动中心的链接地址
		public String getAPIUrl() {

			String result = "";
			// Builds the JSON by string concatenation: each non-null field adds "key":"value", and
			// channeID goes out under "appid" and usertype under "sid".
			result = result + "newapi=";
			// 拼json
			result = result + "{";
			// mid
			if (mid != null) {
				result = result + "\"mid\":\"" + mid + "\",";
			}

			// api
			if (api != null) {
				result = result + "\"api\":\"" + api + "\",";
			}

			// skin
			if (skin != null) {
				result = result + "\"skin\":\"" + skin + "\",";
			}

			// version
			if (version != null) {
				result = result + "\"version\":\"" + version + "\",";
			}

			// sitemid
			if (sitemid != null) {
				result = result + "\"sitemid\":\"" + sitemid + "\",";
			}

			// appid
			if (channeID != null) {
				result = result + "\"appid\":\"" + channeID + "\",";
			}

			// usertype
			if (usertype != null) {
				result = result + "\"sid\":\"" + usertype + "\",";
			}

			// deviceno
			if (deviceno != null) {
				result = result + "\"deviceno\":\"" + deviceno + "\",";
			}

			// others--hashmap
			if (token != null)
				result = result + token;

			// networkstate
			result = result + "\"networkstate\":\""
					+ StaticParams.getNetWorkAccess(_context) + "\",";

			// osversion
			result = result + "\"osversion\":\"" + Build.VERSION.RELEASE
					+ "\",";

			// networkstate and osversion are appended in every case, so the text always ends in a
			// comma, and cutting the last character leaves valid closing. Example: mid "5", api
			// "a", other fields null and token "" give
			// newapi={"mid":"5","api":"a","networkstate":"<n>","osversion":"<r>"}. The result is
			// also stored in StaticParams.APIUrl, which InitPreUrl reads.
			result = result.substring(0, result.length() - 1);
			// 拼json
			result += "}";

			// 请求的url
			StaticParams.APIUrl = result;

			return result;
		}

		// 自定义的hashmap
		public void setHashMap(HashMap<String, String> maps) {
			// A null map leaves the earlier token as it is; a non-null map replaces it entirely,
			// and an empty map makes it "".
			if (maps != null) {

				Iterator<Map.Entry<String, String>> entries = maps.entrySet()
						.iterator();
				Map.Entry<String, String> entry;
				token = "";
				while (entries.hasNext()) {
					entry = entries.next();
					String key = entry.getKey().toString();
					String value = entry.getValue().toString();
					// getKey().toString() and getValue().toString() throw NullPointerException on
					// a null key or value.
					token = token + "\"" + key + "\":\"" + value + "\",";
				}

				// Removes every space, including those inside keys and values. Example: {"a b":"c
				// d"} becomes "ab":"cd",.
				token = token.replaceAll(" ", "");// 消除所有空格
			}
		}

		// PHP交互地址
		private String getPHPUrl() {
			return StaticParams.SendPHPUrl;
		}

		// PHP参数
		private String getSendPHPUrl() {
			// Differs from getAPIUrl: api is sent as "Client", skin is left out, deviceno always
			// comes from StaticParams.getDeviceNo, and "lang" is added. The same trailing-comma
			// cut at the end holds because osversion is always appended last.
			String result = "";
			result = result + "param=";
			// 拼json
			result = result + "{";
			// mid
			if (mid != null) {
				result = result + "\"mid\":\"" + mid + "\",";
			}

			// api
			if (api != null) {
				result = result + "\"Client\":\"" + api + "\",";
			}

			// version
			if (version != null) {
				result = result + "\"version\":\"" + version + "\",";
			}

			// sitemid
			if (sitemid != null) {
				result = result + "\"sitemid\":\"" + sitemid + "\",";
			}

			// appid
			if (channeID != null) {
				result = result + "\"appid\":\"" + channeID + "\",";
			}

			// usertype
			if (usertype != null) {
				result = result + "\"sid\":\"" + usertype + "\",";
			}

			// deviceno
			result = result + "\"deviceno\":\""
					+ StaticParams.getDeviceNo(_context) + "\",";

			// lang
			result = result + "\"lang\":\"" + Lang.getLang() + "\",";

			// others--hashmap
			if (token != null)
				result = result + token;

			// networkstate
			result = result + "\"networkstate\":\""
					+ StaticParams.getNetWorkAccess(_context) + "\",";

			// osversion
			result = result + "\"osversion\":\"" + Build.VERSION.RELEASE
					+ "\",";

			result = result.substring(0, result.length() - 1);
			// 拼json
			result += "}";

			return result;
		}

		/**
		 * 发送网络请求
		 */
		private void SendPHPMessage() {

			// Each call starts a new thread. Unlike the push request in finish, this one chooses
			// the proxy by isNeedHttpProxy alone, ignoring service_cut.
			new Thread() {
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try {

						// A new LanveriaData works here because the fields are static. Only a 200 is
						// logged; other codes and errors are dropped.
						LanveriaData lanveriaData = new LanveriaData(_context);
						String requestUrl = lanveriaData.getPHPUrl()
								+ lanveriaData.getSendPHPUrl();
						URL url = new URL(requestUrl);
						if (StaticParams.isNeedHttpProxy) {
							conn = HttpProxy.getProxyHttpUrlConnection(url,
									StaticParams.http_proxyHost,
									StaticParams.http_proxyPort);
						} else {
							conn = (HttpURLConnection) url.openConnection();
						}
						conn.setRequestMethod("GET");
						// Reading the response code sends the request. The log line builds the
						// query a second time by calling getSendPHPUrl again.
						int gCode = conn.getResponseCode();
						LogUtil.d("LanveriaAPI", "检查确认PHP数据交互:发起交互 - 地址:"
								+ lanveriaData.getPHPUrl()
								+ lanveriaData.getSendPHPUrl());
						if (gCode == 200) {
							LogUtil.d("LanveriaAPI", "检查确认PHP数据交互:交互成功");
						}

					} catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (conn != null)
							conn.disconnect();
					}
				}
			}.start();
		}

		/**
		 * 活动中心绑定数据
		 */
		private void SendLua(int size) {

			try {
				// Example: size 3 gives {"target":"activityNumber","count":3}.
				String jsonStr = new JSONStringer().object().key("target")
						.value("activityNumber").key("count").value(size)
						.endObject().toString();

				String type = StaticParams.current_calllua_type;
				// Both call_lua and call_lua_method must be set, even when the one-argument
				// initData method is the one invoked. When call_lua_initdata_method is set, it
				// gets the JSON alone; otherwise call_lua_method gets (current_calllua_type,
				// JSON).
				if (StaticParams.call_lua != null
						&& StaticParams.call_lua_method != null) {
					Class lua = null;

					lua = Class.forName(StaticParams.call_lua);
					if (StaticParams.call_lua_initdata_method != null) {
						Method loadStringMethod = lua.getMethod(
								StaticParams.call_lua_initdata_method,
								String.class);
						loadStringMethod.invoke(lua.newInstance(), jsonStr);
					} else {
						Method boyaaluamethod = lua.getMethod(
								StaticParams.call_lua_method, String.class,
								String.class);
						boyaaluamethod.invoke(lua.newInstance(), type, jsonStr);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

		}

		// 设置领取活动数量(强推的act_num)
		private void getHuodongCount(JSONObject jsonData) {

			// The new LanveriaData sees the same static fields. Its getAPIUrl call also rewrites
			// StaticParams.APIUrl.
			LanveriaData lanveriaData = new LanveriaData(_context);
			// Called from the push thread in finish, so the count is sent from that background
			// thread.
			StaticParams.huodongCountUrl = lanveriaData.getHuodongCountUrl();
			StaticParams.huodongAPI = lanveriaData.getAPIUrl();

			// 领取活动数量
			int huodongCount = jsonData.optInt("act_num");
			// optDouble returns NaN when act_num is missing or not numeric, which is what picks
			// the path. Example: act_num "4" gives 4.0 and SendLua(4); with no act_num a second
			// request through AutoHuodongCountCheck2 supplies the count, or 0 when it fails.
			if (!Double.isNaN(jsonData.optDouble("act_num"))) {
				LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 第一次活动数量(强推数据中的act_num):"
						+ String.valueOf(huodongCount));
				SendLua(huodongCount);
			} else {
				// 第二次请求
				StaticParams.AutoHuodongCountCheck2(new StaticParams.LanveriaCallBack() {

					@Override
					public void execute(boolean isSuccess, JSONObject jsonData) {
						if (isSuccess) {
							int huoDongCount2 = jsonData.optInt("act_num");
							LogUtil.d("LanveriaAPI",
									"活动中心的列表数据 - 第二次活动数量(强推数据中的act_num):"
											+ String.valueOf(huoDongCount2));
							SendLua(huoDongCount2);
						} else {
							SendLua(0);
						}
					}
				});
			}
		}

		// 获取活动数量访问地址
		private String getHuodongCountUrl() {
			return StaticParams.count_url;
		}

		// 返回映射表
		private static void dealToMapping(JSONObject jsonData) {

			// Adds entries without clearing the map; InitHuodongData and displayAct clear it
			// first. Each list element's "action" object is keyed by its act_id, a missing act_id
			// becomes key "", and a later duplicate act_id replaces the earlier entry.
			JSONArray actList = jsonData.optJSONArray("actList");
			if (actList != null && actList.length() > 0) {
				for (int i = 0; i < actList.length(); i++) {
					JSONObject job = actList.optJSONObject(i).optJSONObject(
							"action");
					if (job != null && !"".equals(job)) {
						String act_id = job.optString("act_id");
						StaticParams.actid_action_mapping.put(act_id, job);
					} else {
						LogUtil.d("LanveriaAPI",
								"活动中心的列表数据 - dealToMapping取action错误");
					}

				}

				LogUtil.d("LanveriaAPI", "活动中心的列表数据 - map表:"
						+ StaticParams.actid_action_mapping.toString());
			}
		}

		/**
		 * Does nothing once both prefixes are known. The URL adds StaticParams.APIUrl, set by the
		 * getAPIUrl call in InitHuodongData earlier in finish. loadedFailed is empty, so on
		 * failure the prefixes stay null and the next finish tries again.
		 */
		private void InitPreUrl() {

			// 加载活动中心资源前缀及button和icon图片前缀

			if (StaticParams.Button_Address == null
					|| StaticParams.Center_Image_Address == null) {
				final String huodong_layout_url_tmp = StaticParams.huodong_layout_url
						+ StaticParams.APIUrl;
				LogUtil.d("LanveriaAPI", "初始化index地址:" + huodong_layout_url_tmp);

				NetWorkJsonLoaderTask netWorkJsonLoaderTask1 = new NetWorkJsonLoaderTask(
						huodong_layout_url_tmp,
						new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

							@Override
							public void loadedSuccess(JSONObject jsonData) {

								// Center_Image_Address
								final String url = jsonData.optString("index");
								LogUtil.d("LanveriaAPI", "url为:" + url.toString());
								LogUtil.d("LanveriaAPI", "url长度为:"
										+ url.toString().length());

								int start = url.indexOf("http");
								if (start >= 0 && url.indexOf("ns/") >= start
										&& url.indexOf("sdkcenter") >= start
										&& url.indexOf("activityCenter") >= start) {
								StaticParams.Center_Image_Address = url
										.substring(url.indexOf("http"),
												url.indexOf("ns/"));

								StaticParams.Center_Image_Address_forJson = url
										.substring(url.indexOf("http"),
												url.indexOf("sdkcenter"));

								// Button_Address
								StaticParams.Button_Address = url.substring(
										url.indexOf("http"),
										url.indexOf("activityCenter"));
								}

								LogUtil.d("LanveriaAPI", "获取到的活动中心资源和icon图片前缀:"
										+ StaticParams.Center_Image_Address);
								LogUtil.d("LanveriaAPI", "获取到的button资源前缀:"
										+ StaticParams.Button_Address);

								// button.json
								if (!StaticParams.appid.equals("9802")
										&& !StaticParams.appid.equals("9804")) {

									if (StaticParams.back_button == null) {

										if (StaticParams.Button_Address != null
												&& !""
														.equals(StaticParams.Button_Address)) {
											String button_data_url = StaticParams.Button_Address
													+ "page_button.json";
											NetWorkJsonLoaderTask netWorkJsonLoaderTask1 = new NetWorkJsonLoaderTask(
													button_data_url,
													new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {

														@Override
														public void loadedSuccess(
																final JSONObject jsonData) {

															LogUtil.d(TAG,
																	"获取buttonJson文件成功");
															if (jsonData != null) {
																LogUtil.d(
																		TAG,
																		"获取到buttonJson赋值");
																((Activity) _context)
																		.runOnUiThread(new Runnable() {
																			@Override
																			public void run() {

																				try {
																					// Runs on the UI thread because it creates views.
																					// The result is kept in StaticParams.back_button;
																					// the id map is local and dropped after the call.
																					HashMap<Integer, View> ID_VIEW_MAP = new HashMap<Integer, View>();
																					StaticParams.ID_VIEW_OPEN_FLAG = false;
																					JsonToView jsonToView = new JsonToView();

																					StaticParams.back_button = jsonToView
																							.createViewInternal(
																									_context,
																									jsonData,
																									ID_VIEW_MAP,
																									0,
																									false);
																					LogUtil.d(
																							TAG,
																							"返回按钮解析完成");

																				} catch (Exception e) {
																					e.printStackTrace();
																					LogUtil.d(
																							TAG,
																							"JsonToView().createViewInternal() buttonJson erroe");
																				}
																			}
																		});
															}
														}

														@Override
														public void loadedFailed(
																String error) {
															LogUtil.d(TAG,
																	"获取buttonJson失败");
														}
													});
											ThreadPoolFactory.getThreadPool()
													.execute(
															netWorkJsonLoaderTask1);
										}
									}
								}

								// 最后获取界面
								if (!StaticParams.appid.equals("9802")
										&& !StaticParams.appid.equals("9804")) {

									// A URL without "http" is treated as an asset file name and
									// read with IOUtil; any other URL is fetched with
									// NetWorkUtil.getJSONObjectData directly inside this callback.
									if (url != null && !"".equals(url)) {

										LogUtil.d("LanveriaAPI", "活动中心的布局 - 正式地址:"
												+ url);
										if (!url.contains("http")) {

											final JSONObject jsonBanner = IOUtil
													.getAssetJsonFile(_context,
															url);
											if (jsonBanner != null) {
												LogUtil.d("LanveriaAPI",
														"读取本地文件:" + url);
												((Activity) _context)
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																try {
																	HashMap<Integer, View> ID_VIEW_MAP = new HashMap<Integer, View>();
																	// ID_VIEW_OPEN_FLAG is false for a layout read from
																	// assets.
																	StaticParams.ID_VIEW_OPEN_FLAG = false;
																	JsonToView jsonToView = new JsonToView();
																	jsonToView
																			.createViewInternal(
																					_context,
																					jsonBanner,
																					ID_VIEW_MAP,
																					0,
																					true);
																} catch (Exception e) {
																	e.printStackTrace();
																	LogUtil.d("LanveriaAPI",
																			"JsonToView().createViewInternal() erroe");
																}
															}
														});
											} else {
												LogUtil.d(TAG,
														"预先读取本地布局文件失败");
											}
										} else {
											final JSONObject jsonDataBanner = new NetWorkUtil()
													.getJSONObjectData(url);
											if (jsonDataBanner != null
													&& !"".equals(jsonDataBanner)) {
												LogUtil.d("LanveriaAPI",
														"活动中心的布局 - 数据:"
																+ jsonDataBanner
																		.toString());
												((Activity) _context)
														.runOnUiThread(new Runnable() {
															@Override
															public void run() {
																try {
																	HashMap<Integer, View> ID_VIEW_MAP = new HashMap<Integer, View>();
																	// The flag is true only while the remote layout is
																	// being built and is reset right after. An exception
																	// from createViewInternal skips that reset and
																	// leaves it true.
																	StaticParams.ID_VIEW_OPEN_FLAG = true;
																	JsonToView jsonToView = new JsonToView();

																	jsonToView
																			.createViewInternal(
																					_context,
																					jsonDataBanner,
																					ID_VIEW_MAP,
																					0,
																					true);
																	StaticParams.ID_VIEW_OPEN_FLAG = false;
																} catch (Exception e) {
																	e.printStackTrace();
																	LogUtil.d("LanveriaAPI",
																			"JsonToView().createViewInternal() erroe");
																}
															}
														});
											}
										}
									}
								}
							}

							// Left empty, so a failed index request leaves every prefix as it was.
							@Override
							public void loadedFailed(String error) {
							}
						});
				ThreadPoolFactory.getThreadPool().execute(
						netWorkJsonLoaderTask1);
			}
		}
	}

	/**
	 * 设置从客户按钮界面返回时,是否显示SDK原界面
	 * 
	 * @param tag
	 */
	public void set_huodong_isSDK_back(boolean tag) {
		StaticParams.huodong_isSDK_back = tag;
	}

	public void set_close_by_oneClick(boolean tag) {
		StaticParams.is_close_by_onClick = tag;
	}

	// 打开指定活动数据方法(通过活动id)
	public void displayAct(String act_id) {
		// Checks the network through _context before touching any state; with no network a toast
		// is shown and nothing else changes.
		if (!StaticParams.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParams.check_network,
					Toast.LENGTH_LONG).show();
			return;
		}
		StaticParams.act_id = act_id;
		StaticParams.activityContext = _context;
		AnimManager.getInstance().clear();
		StaticParams.CutService(StaticParams.service_cut);
		StaticParams.actid_action_mapping.clear();

		final ProgressDialog progressDialog = new ProgressDialog(_context);
		progressDialog.setMessage("加载中...");
		// The dialog is registered as loadingDialog before lanveria_data is tested, so the failure
		// callbacks can reach it even on the path where it is never shown.
		StaticParams.loadingDialog = progressDialog;

		// Without a prior getLanveriaData call, nothing loads and the dialog is never shown.
		if (lanveria_data != null) {

			// 加密后的终端请求参数
			StaticParams.huodong_data_url = StaticParams.huodong_data_url
					+ lanveria_data.getAPIUrl() + lanveria_data.getSerializeUrl();

			// Extends StaticParams.huodong_data_url in the same way as InitHuodongData, and the
			// full string is again the cache key.
			final String md5_url = StaticParams.huodong_data_url;
			LogUtil.d("LanveriaAPI", "diaplayAct - 活动中心的列表数据 - 访问地址:"
					+ md5_url);
			// 重新获取活动列表
			progressDialog.show();
			// 获取活动列表数据
			NetWorkJsonLoaderTask netWorkJsonLoaderTask = new NetWorkJsonLoaderTask(
					md5_url,
					new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
						@Override
						public void loadedFailed(final String error) {
							if (StaticParams.loadingDialog != null) {
								StaticParams.loadingDialog
										.setMessage("网络异常,请退出重试!");
							}
						}

						@Override
						public void loadedSuccess(final JSONObject jsonData) {
							// On a null result the dialog stays open with its loading text, since
							// nothing dismisses it here.
							if (jsonData == null || "".equals(jsonData)) {
								LogUtil.d("LanveriaAPI", "活动中心的列表数据 - 预取失败");
								return;
							}
							StaticParams.huodong_jsonData = jsonData;
							StaticParams.CDN = jsonData.optString("cdn");
							LogUtil.d("LanveriaAPI",
									"displayAct - 活动中心的列表数据 - 预取成功:"
											+ jsonData.toString());
							StaticParams.jsonMapCache.put(md5_url,
									jsonData);

							// 解析活动映射表
							LanveriaData.dealToMapping(jsonData);

							((Activity) _context).runOnUiThread(new Runnable() {
								@Override
								public void run() {

									// Runs on the UI thread after dealToMapping has filled the
									// map. A known act_id dismisses the dialog, clears
									// loadingDialog and applies the stored action through
									// BaseActionHelper.
									if (StaticParams.actid_action_mapping
											.containsKey(act_id)) {
										progressDialog.dismiss();
										StaticParams.loadingDialog = null;
										LogUtil.d("LanveriaAPI", "进入指定活动:数据为:"
												+ StaticParams.actid_action_mapping
														.toString());
										JSONObject action = StaticParams.actid_action_mapping
												.get(act_id);
										BaseAction baseAction = new BaseAction(
												action);
										BaseActionHelper
												.applyAction(baseAction);
									} else {
										LogUtil.d("LanveriaAPI", "无此指定的活动");
										// Made inside runOnUiThread, so the Handler is bound to
										// the main looper. After 2000 ms the still-open dialog
										// shows the network error text; it is not dismissed.
										Handler handler = new Handler();
										handler.postDelayed(new Runnable() {
											@Override
											public void run() {
												if (StaticParams.loadingDialog != null) {
													StaticParams.loadingDialog
															.setMessage("网络异常,请退出重试!");
												}
											}
										}, 2000);
									}
								}
							});
						}
					});
			ThreadPoolFactory.getThreadPool().execute(netWorkJsonLoaderTask);
		}
	}

	public void getCloseCallBack(CloseCallBack allClose) {
		StaticParams.allCloseCallBack = allClose;
	}

	// 强推关闭的回调
	public void getRelatedCloseCallBack(CloseCallBack relatedClose) {
		StaticParams.relatedCloseCallBack = relatedClose;
	}

	// 设置获取前置强推请求完成回调
	public void getRelatedFinishCallBack(GetRelatedCallBack class_var) {
		LogUtil.d("LanveriaAPI", "设置了强推回调");
		// The callback is invoked from the push thread in finish, on the UI thread, once act_push
		// has been parsed.
		StaticParams.relatedDataCallBack = class_var;
	}
	
	public void getRelatedShowCallBack(GetRelatedShowCallBack class_var){
		LogUtil.d("LanveriaAPI", "设置了强推成功失败的回调");
		// Receives showFailed from the displayRelated paths when the popup is limited, has no
		// data, or throws.
		StaticParams.relatedShowCallBack = class_var;
	}
	
	/**
	 * The overloads fill in defaults: scale 1 and frame padding true for the size form, and a
	 * button size of 60 for the width and height forms that omit it.
	 */
	public void displayRelated(){
		displayRelated_CheckSizeAndFrame(1,true);
	}
	public void displayRelated(int scale){
		displayRelated_CheckSizeAndFrame(scale,true);
	}
	
	public void displayRelated(int scale_w,int scale_h){
		displayRelated_CheckSetAndFrame(scale_w, scale_h,60,true);
	}
	
	public void displayRelated(int scale_w,int scale_h,int button_size){
		displayRelated_CheckSetAndFrame(scale_w, scale_h,button_size,true);
	}
	
	public void displayRelated(int scale_w, int scale_h, int button_size,
			boolean tag) {
		displayRelated_CheckSetAndFrame(scale_w, scale_h, button_size, tag);
	}

	public void displayRelated(int scale,boolean framePadding_tag){
		displayRelated_CheckSizeAndFrame(scale,framePadding_tag);
	}
	
	public void displayRelated(int scale_w,int scale_h,boolean framePadding_tag){
		displayRelated_CheckSetAndFrame(scale_w, scale_h,60,framePadding_tag);
	}
	
	/**
	 * 强推检查网络及显示(给定宽高及按钮边长)
	 */
	private void displayRelated_CheckSetAndFrame(final int scale_w, final int scale_h,
			final int button_size, final boolean framePadding_tag) {
		
		LogUtil.d("LanveriaAPI","进入给定宽高以及按钮边长的强推");
		
		// Applies service_cut before the network check, so it runs even when there is no network.
		StaticParams.CutService(StaticParams.service_cut);

		if (!StaticParams.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParams.check_network,
					Toast.LENGTH_LONG).show();
			return;
		} else {
			try {
				// has_related_data comes only from the push thread in finish. isLimitedPush writes
				// the updated record before the view is created, so a display that is not limited
				// but has a null related_webview_url still counts toward the day's limit.
				AnimManager.getInstance().clear();
				//检测到本地存在强推数据
				if (StaticParams.has_related_data) {
					// 如果有数据就显示
					LogUtil.d(TAG, "地址为:" + StaticParams.related_webview_url);

					// 读取强推文件
					 getLimitPushData();

					// 检查限制
					if (isLimitedPush()) {
						LogUtil.d(TAG, "弹窗被限制");
						if(StaticParams.relatedShowCallBack != null){
							StaticParams.relatedShowCallBack.showFailed("related is be limit because the time of display"); 
						}
					}
					// 没有被限制
					else {
						if (StaticParams.related_webview_url != null) {
							LogUtil.d(TAG, "强推数据不为空,跳转强推");

							// 跳转强推
							new JumpRelatedView(
									(Activity) _context,
									scale_w,
									scale_h,
									button_size,
									framePadding_tag).show();
						}
					}
				}
				//本地没有强推数据
				else {
					LogUtil.d(TAG, "没有强推数据则清除强推文件");
					if(StaticParams.relatedShowCallBack != null){
						StaticParams.relatedShowCallBack.showFailed("related have't data"); 
					}
					// With no push data the stored limit records are cleared through FileCache.
					FileCache.getInstance().clearRelatedCache();
				}
			} catch (Exception e) {
				// Any exception, including a NumberFormatException from getLimitPushData, is
				// reported through showFailed with its text.
				e.printStackTrace();
				if(StaticParams.relatedShowCallBack != null){
					StaticParams.relatedShowCallBack.showFailed(e.toString()); 
				}
			}
		}
		
	}

	/**
	 * 强推检查网络及显示(给定size)
	 */
	private void displayRelated_CheckSizeAndFrame(final int scale, final boolean framePadding_tag) {
		
		LogUtil.d("LanveriaAPI","进入给定size的强推");

		// Same flow as displayRelated_CheckSetAndFrame, except that JumpRelatedView gets a single
		// scale value instead of width, height and button size.
		StaticParams.CutService(StaticParams.service_cut);

		if (!StaticParams.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParams.check_network,
					Toast.LENGTH_LONG).show();
			return;
		} else {
			try {
				AnimManager.getInstance().clear();
				//检测到本地存在强推数据
				if (StaticParams.has_related_data) {
					// 如果有数据就显示
					LogUtil.d(TAG, "地址为:" + StaticParams.related_webview_url);

					// 读取强推文件
					 getLimitPushData();

					// 检查限制
					if (isLimitedPush()) {
						LogUtil.d(TAG, "弹窗被限制");
						if(StaticParams.relatedShowCallBack != null){
							StaticParams.relatedShowCallBack.showFailed("related is be limit because the time of display"); 
						}
					}
					// 没有被限制
					else {
						if (StaticParams.related_webview_url != null) {
							LogUtil.d(TAG, "强推数据不为空,跳转强推");

							// 跳转强推
							new JumpRelatedView((Activity) _context,
									scale,
									framePadding_tag).show();
						}
					}
				}
				//本地没有强推数据
				else {
					LogUtil.d(TAG, "没有强推数据则清除强推文件");
					if(StaticParams.relatedShowCallBack != null){
						StaticParams.relatedShowCallBack.showFailed("related have't data"); 
					}
					FileCache.getInstance().clearRelatedCache();
				}
			} catch (Exception e) {
				e.printStackTrace();
				if(StaticParams.relatedShowCallBack != null){
					StaticParams.relatedShowCallBack.showFailed(e.toString()); 
				}
			}
		}
	}
	
	public void display(Activity activity) {
		// The network check and toast use _context, while the Activity argument is only passed to
		// MainView.startSDK.
		if (!StaticParams.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParams.check_network,
					Toast.LENGTH_LONG).show();
			return;
		}
		
		// Returns without effect when TimeUtil.isFastClick(800) reports a repeat, before any state
		// changes.
		if (TimeUtil.isFastClick(800)) {
			return;
		}
		StaticParams.CutService(StaticParams.service_cut);
		try {
			// has_click_center is set before startSDK. It is cleared by an exception here, by
			// cut_service, and by MainView when the layout can't be loaded or the center closes;
			// until then, further calls return early.
			if (StaticParams.has_click_center) {
				LogUtil.d(TAG, "已经点击过活动中心");
				return;
			} else {
				StaticParams.has_click_center = true;
			}

			MainView.startSDK(activity);
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "进入活动中心产生异常");
			StaticParams.has_click_center = false;
		}

	}

	// 设置强推背景色
	public void set_related_backgroundColor(String color) {
		// Tests for "#" anywhere in the string, not only at its start. Example: "ff0000" becomes
		// "#ff0000". A null color throws NullPointerException.
		if(color.contains("#")){
			StaticParams.set_related_bgColor = color;
			LogUtil.d(TAG, "直接解析到背景颜色数据为:" + color);
		}else{
			StaticParams.set_related_bgColor = "#" + color;
			LogUtil.d(TAG, "解析到背景颜色数据为:" + StaticParams.set_related_bgColor);
		}
	}
	
	// 设置强推-支持其他界面是否阻止点击
	public void set_related_openBlock(boolean open) {
		StaticParams.open_related_block = open;
	}
	
	// 强推边框的尺寸
	public void set_related_framePadding(float padding) {
		// Stored only in StaticParams; this class does not read it back.
		StaticParams.set_related_framePadding_data = padding;
	}

	// 强推按钮的尺寸
	public void set_related_buttonSideLength(int length) {
		// Stored only; the displayRelated overloads that take a button size pass their own value
		// (60 by default) to JumpRelatedView instead.
		StaticParams.set_related_buttonSideLength = length;
	}
	
	// 设置关闭按钮边距
	public void set_related_buttonMargin(float margin) {
		StaticParams.set_related_cancelButton_data = margin;
	}
	
	public void clearCache() {
		// Clears the whole FileCache for this context, while clearRelatedCache clears only the
		// popup limit records.
		FileCache.getInstance().clear(_context);
	}

	public void showWeb(String url) {
		// Builds and shows the web view right away, on whatever thread calls this.
		JumpTestWebView jumpTestWebView = new JumpTestWebView(_context, url);
		jumpTestWebView.show();
	}

	public void clearRelatedCache() {
		FileCache.getInstance().clearRelatedCache();
	}
	
	// 设置无信息文字颜色
	public void set_center_noItem_textColor(String color) {
		// Same "#" handling as set_related_backgroundColor. Example: "333333" becomes "#333333".
		if(color.contains("#")){
			StaticParams.no_list_data_text_color = color;
			LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:" + color);
		}else{
			StaticParams.no_list_data_text_color = "#" + color;
			LogUtil.d(TAG, "设置没有item数据时提示字体的颜色为:" + StaticParams.no_list_data_text_color);
		}
	}

	/**
	 * 读取本地强推记录
	 */
	private void getLimitPushData() {

		//获取当前时间
		Calendar calendar = Calendar.getInstance();

		StaticParams.now_year = calendar.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so 1 is added to give months 1 to 12.
		StaticParams.now_month = calendar.get(Calendar.MONTH) + 1;
		StaticParams.now_day = calendar.get(Calendar.DATE);
	
		//读取本地强推文件
		FileCache fileManager = new FileCache(_context);
		// The record file is named appid + "_" + act_push_id. Example: appid 1001 and actid 42
		// give "1001_42", and a null act_push_id gives "1001_null".
		String pushJson = fileManager.getStringFile(StaticParams.appid
				+ "_" + StaticParams.act_push_id);

		// No record resets all five values to 0, which isLimitedPush reads as a first display.
		if (pushJson == null) {
			// 初始化数据
			StaticParams.yearPush = 0;
			StaticParams.countPush = 0;
			StaticParams.monthPush = 0;
			StaticParams.dayPush = 0;
			StaticParams.ratePush = 0;
			LogUtil.d(TAG, "还没有存储强推数据");
		}
		// 有文件
		else {
			// An empty string matches neither branch, so the values from the previous read stay. A
			// JSONException is caught here, but a non-numeric field throws NumberFormatException
			// up to the caller, and fields parsed before it keep their new values.
			if (pushJson != null && pushJson.length() > 0) {
				JSONObject jsonObj;
				try {
					jsonObj = new JSONObject(pushJson);
					// 年份
					StaticParams.yearPush = Integer.parseInt(jsonObj
							.getString("year"));

					// 次数
					StaticParams.countPush = Integer.parseInt(jsonObj
							.getString("count"));

					// 月份
					StaticParams.monthPush = Integer.parseInt(jsonObj
							.getString("month"));

					// 日期
					StaticParams.dayPush = Integer.parseInt(jsonObj
							.getString("day"));

					// 之前的强推次数
					StaticParams.ratePush = Integer.parseInt(jsonObj
							.getString("record"));

					LogUtil.d(TAG, "获取到的数据为:" + StaticParams.countPush + "次"
							+ StaticParams.yearPush + "年"
							+ StaticParams.monthPush + "月" + StaticParams.dayPush
							+ "日" + StaticParams.ratePush + "上次记录的限制次数");

				} catch (JSONException e) {
					e.printStackTrace();
					Log.d(TAG, "get the pushData error:" + e.toString());
				}
			}
		}
	}

	/**
	 * 对比时间,判断强推是否被限制
	 */
	private boolean isLimitedPush() {

		// 是否是第一次写入数据
		if (StaticParams.yearPush == 0 && StaticParams.countPush == 0
				&& StaticParams.monthPush == 0 && StaticParams.dayPush == 0) {

			// 次数
			String pushCount = Integer.toString(1);

			// 年份
			String nowYear = Integer.toString(StaticParams.now_year);

			// 月份
			String nowMonth = Integer.toString(StaticParams.now_month);

			// 日期
			String nowDay = Integer.toString(StaticParams.now_day);

			// 当前设置的限制总数
			String nowRate = Integer.toString(StaticParams.act_push_rate);

			LogUtil.d(TAG, "第一次写入的数据为:" + pushCount + "次" + nowYear + "年"
					+ nowMonth + "月" + nowDay + "日" + nowRate + "记录当前限制总数");

			// All four stored values being 0 is the state getLimitPushData sets when no record
			// exists.
			if (FileCache.getInstance().writeToPushFile(pushCount,
					nowYear, nowMonth, nowDay, nowRate)) {
				return false;
			}
		}
		// 不是第一次写入数据
		else {
			// 与现在的时间做判断
			if ((StaticParams.yearPush != StaticParams.now_year)
					|| (StaticParams.monthPush != StaticParams.now_month)
					|| (StaticParams.dayPush != StaticParams.now_day)) {

				// 次数
				String pushCount = Integer.toString(1);

				// 年份
				String nowYear = Integer.toString(StaticParams.now_year);

				// 月份
				String nowMonth = Integer.toString(StaticParams.now_month);

				// 日期
				String nowDay = Integer.toString(StaticParams.now_day);

				// 当前设置的限制总数
				String nowRate = Integer.toString(StaticParams.act_push_rate);

				// A record from another day starts a new count at 1.
				if (FileCache.getInstance().writeToPushFile(pushCount,
						nowYear, nowMonth, nowDay, nowRate)) {
					return false;
				}
			} else {
				// 如果强推次数被修改,重新写入强推次数
				if (StaticParams.ratePush != StaticParams.act_push_rate) {
					LogUtil.d(TAG, "强推次数被修改,重新写入第一次");
					// 次数
					String pushCount = Integer.toString(1);

					// 年份
					String nowYear = Integer.toString(StaticParams.now_year);

					// 月份
					String nowMonth = Integer.toString(StaticParams.now_month);

					// 日期
					String nowDay = Integer.toString(StaticParams.now_day);

					// 当前设置的限制总数
					String nowRate = Integer
							.toString(StaticParams.act_push_rate);

					if (FileCache.getInstance().writeToPushFile(pushCount,
							nowYear, nowMonth, nowDay, nowRate)) {
						return false;
					}
				} else {
					if (StaticParams.countPush != StaticParams.act_push_rate) {
						// A stored count above the rate is limited without writing anything. A
						// lower count is increased by one and saved.
						if (StaticParams.countPush > StaticParams.act_push_rate)
							return true;
						else {
							// 次数
							String pushCount = Integer
									.toString(StaticParams.countPush + 1);

							// 年份
							String nowYear = Integer
									.toString(StaticParams.now_year);

							// 月份
							String nowMonth = Integer
									.toString(StaticParams.now_month);

							// 日期
							String nowDay = Integer
									.toString(StaticParams.now_day);

							// 当前设置的限制总数
							String nowRate = Integer
									.toString(StaticParams.act_push_rate);

							LogUtil.d(TAG, "本地记录的强推次数小于平台次数,改写为:"
									+ pushCount + "次" + nowYear + "年" + nowMonth
									+ "月" + nowDay + "日" + nowRate + "总次数");

							if (FileCache.getInstance().writeToPushFile(
									pushCount, nowYear, nowMonth, nowDay,
									nowRate)) {
								return false;
							}

						}
					} else {
						return true;
					}
				}
			}
		}
		return true;
	}

	// 初始化全局数据
	private void initScreenData() {
		WindowManager wm = (WindowManager) _context
				.getSystemService(Context.WINDOW_SERVICE);
		// Width and height of the default display are stored as they are, with densityDpi taken
		// from its metrics.
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		DisplayMetrics metrics = new DisplayMetrics();
		wm.getDefaultDisplay().getMetrics(metrics);
		// 宽
		StaticParams.screen_width = width;
		// 高
		StaticParams.screen_height = height;
		// 密度
		StaticParams.screen_densityDpi = metrics.densityDpi;
		LogUtil.d(TAG, "屏幕参数: 宽:" + StaticParams.screen_width + " 高:"
				+ StaticParams.screen_height + " 密度:" + metrics.densityDpi);
	}
	
}
