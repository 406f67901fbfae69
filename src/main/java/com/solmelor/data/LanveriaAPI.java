/*
 * Lets a host app configure an activity-center SDK and open its popup windows through one
 * singleton. Configuration goes into the nested LanveriaData, whose static fields and
 * StaticParameter hold all shared state, so every LanveriaData instance sees the same values. The
 * expected sequence is InitAllUrl to fetch the server URLs, then the setters, then finish. finish
 * validates the setup and starts background requests for the activity list, the push activity and
 * the activity count. The display methods post Messages to a Handler that asks PopupwindowManager
 * for window 11, 12, 13 or 14, and isLimitedPush caps related popups per day using a file kept by
 * FileCache.
 */
package com.solmelor.data;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Toast;

import com.solmelor.base.LanveriaCallBack;
import com.lanveria.model.callback.CloseCallBack;
import com.solmelor.base.FileCache;
import com.lanveria.model.util.MD5Util;
import com.solmelor.base.PushCallBack;
import com.solmelor.common.HttpProxy;
import com.solmelor.common.LogUtil;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

public class LanveriaAPI {
	private static LanveriaAPI instance = null;
	private final static String TAG = "LanveriaAPI";
	Context _context;
	HashMap<String,HashMap<String, Integer>> _huodong_hashmap;
	
	String type ="0";
	/**
	 * Overwritten from LanveriaData's static mid each time the handler runs, then passed to
	 * showPopupWindow.
	 */
	String mid ="";
	int refresh = 0;
	/**
	 * Also publishes the context to StaticParameter, which getInstance and getSerializeUrl read
	 * from.
	 */
	private LanveriaAPI(Context context) {
		this._context = context;
		StaticParameter._context = context;
	}

	/**
	 * Uses double-checked locking, so only the first context to arrive builds the instance;
	 * contexts passed on later calls are ignored.
	 */
	public static LanveriaAPI getInstance(Context context) {
		if (instance == null) {
			synchronized (LanveriaAPI.class) {
				if (instance == null) {
					instance = new LanveriaAPI(context);
					StaticParameter._context = context;
				}
			}
			// Screen size is measured only on calls that find instance null, so calls after
			// creation skip this block.
			WindowManager wm = (WindowManager)StaticParameter._context.getSystemService(Context.WINDOW_SERVICE);
			int width = wm.getDefaultDisplay().getWidth();
			int height = wm.getDefaultDisplay().getHeight();
			StaticParameter.screen_width = width;
			StaticParameter.screen_height = height;
			DisplayMetrics metrics = new DisplayMetrics();
			wm.getDefaultDisplay().getMetrics(metrics);
			System.out.println("宽度:"+metrics.widthPixels+"高度:"+metrics.heightPixels+"密度"+metrics.densityDpi);
			
			
		}
		return instance;
	}
	/**
	 * Re-applies whatever language_type set_language last stored; finish calls this after building
	 * the URLs.
	 */
	public static void init_language(){
		StaticParameter.CutLanguge(StaticParameter.language_type);
	}
	/**
	 * Returns true when the related popup must not show. It compares against the counters
	 * getLimitPushData loaded and, when the push is allowed, writes the new count for today; a
	 * failed write keeps the result true. Example with act_push_rate 3: a stored count of 2 for
	 * today writes 3 and returns false; the next call loads 3, which is not below the rate, and
	 * returns true without writing.
	 */
	private boolean isLimitedPush(){
		boolean limit = true;
		// All four at zero is the state getLimitPushData sets when no record exists, so this is
		// the first write for this key.
		if(StaticParameter.yearPush == 0 && StaticParameter.countPush == 0 && StaticParameter.monthPush == 0 && StaticParameter.dayPush == 0){
			//表示第一次写入数据
			int count = 1;//这里第一次会跳出强推，所以count直接等于1
			String count_s = Integer.toString(count);
			String now_year_s = Integer.toString(StaticParameter.now_year);
			String now_month_s = Integer.toString(StaticParameter.now_month);
			String now_day_s = Integer.toString(StaticParameter.now_day);
			LogUtil.d(TAG,"第一次写入的数据为:"+count_s+"次"+now_year_s+"年"+now_month_s+"月"+now_day_s+"日");
			if(FileCache.writeToPushFile(count_s, now_year_s, now_month_s, now_day_s)){
				limit =false;//写入成功就可以不用受限制了
			}
		}else if(StaticParameter.yearPush==StaticParameter.now_year && StaticParameter.monthPush==StaticParameter.now_month && StaticParameter.dayPush==StaticParameter.now_day){
			//存储的日期是今天，在已有次数上加1
			if(StaticParameter.countPush == StaticParameter.act_push_rate || StaticParameter.countPush >StaticParameter.act_push_rate){
				//达到或超过强推率，表示强推机会用尽，这个时候不进行文件写入操作，并且受限制性为true
				return limit ;
			}else{
				// Increments the count loaded by getLimitPushData; countPush in memory is not
				// updated here, so the next check must reload the file to see the new value.
				int count = StaticParameter.countPush+1;
				String count_s = Integer.toString(count);
				String now_year_s = Integer.toString(StaticParameter.now_year);
				String now_month_s = Integer.toString(StaticParameter.now_month);
				String now_day_s = Integer.toString(StaticParameter.now_day);
				LogUtil.d(TAG,"非第一次写入的数据为:"+count_s+"次"+now_year_s+"年"+now_month_s+"月"+now_day_s+"日");
				if(FileCache.writeToPushFile(count_s, now_year_s, now_month_s, now_day_s)){
					//写入成功的话，更新
					limit =false;//写入成功就可以不用受限制了

				}
			}
			
		}else{
			//其他情况下count置1重新写入文件
			String count =  Integer.toString(1);
			// Reached when the stored record is from another day. The count restarts at 1 and
			// this push is allowed.
			String now_year_s = Integer.toString(StaticParameter.now_year);
			String now_month_s = Integer.toString(StaticParameter.now_month);
			String now_day_s = Integer.toString(StaticParameter.now_day);
			if(FileCache.writeToPushFile(count, now_year_s, now_month_s, now_day_s)){
				//写入成功的话，更新
				limit =false;//写入成功就可以不用受限制了
				
			}
		}
		return limit;
	}
	/**
	 * Loads today's date and the stored push record into StaticParameter so that isLimitedPush can
	 * compare them; related calls it before every check.
	 */
	private void getLimitPushData(){
		//获取系统当前时间
		Calendar c = Calendar.getInstance();
		StaticParameter.now_year = c.get(Calendar.YEAR);
		// Calendar.MONTH counts from 0, so January becomes 1 here to match the stored month.
		StaticParameter.now_month = c.get(Calendar.MONTH) + 1;
		StaticParameter.now_day = c.get(Calendar.DAY_OF_MONTH);
		//获取已经存在文件里的数据
		FileCache fileCache;
		fileCache = new FileCache(_context);
		// The key joins appid and act_push_id, so each app and push activity keeps its own daily
		// count; act_push_id comes from finish's background request.
		String pushData = fileCache.getStringFile(StaticParameter.appid+"_"+StaticParameter.act_push_id);
		// With no stored record, all counters go to zero, which isLimitedPush treats as a first
		// write.
		if(pushData == null){
			StaticParameter.yearPush = 0;
			StaticParameter.countPush = 0;
			StaticParameter.monthPush = 0;
			StaticParameter.dayPush = 0;
			LogUtil.d(TAG, "还没有存储强推数据");
		}else if(pushData != null && pushData.length()>0){
			try {
				JSONObject date_json = new JSONObject(pushData);
				StaticParameter.yearPush = Integer.parseInt(date_json.getString("year"));
				StaticParameter.countPush = Integer.parseInt(date_json.getString("count"));
				StaticParameter.monthPush = Integer.parseInt(date_json.getString("month"));
				StaticParameter.dayPush = Integer.parseInt(date_json.getString("day"));
				LogUtil.d(TAG,"获取到的数据为:"+StaticParameter.countPush+"次"+StaticParameter.yearPush+"年"+StaticParameter.monthPush+"月"+StaticParameter.dayPush+"日");
			} catch (JSONException e1) {
				// A malformed record is only logged; the counters keep whatever values they had
				// before.
				e1.printStackTrace();
				Log.d(TAG,"get the pushData error:" + e1.toString());
			}
		}
	}
	
	/**
	 * singleDisplay通过活动编号显示单个界面
	 * @param huodong_name 活动编号
	 * @param is_fullscreen true显示左侧活动弹窗，false显示左侧相关活动弹窗
	 */
	public void SingleDisplay(String huodong_name,boolean is_fullscreen){
		// Unlike display, the service switch is applied before the network check and there is no
		// isShowHuodong guard, so every call with a network posts a message.
		StaticParameter.CutService(StaticParameter.service_cut);
		StaticParameter.need_time = System.currentTimeMillis();
		if (!StaticParameter.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParameter.check_network,
					Toast.LENGTH_LONG).show();
			
		}else{
			Message message = new Message();
			message.what = 3;
			message.obj = huodong_name;
			// The handler maps arg1 0 to window 14 and arg1 1 to window 13.
			message.arg1 = is_fullscreen ? 0 : 1;//修改传进的值来分别进行界面的显示
			handler.sendMessage(message);
		}
			
	}	
	/**
	 * display正常显示界面
	 */
	public void display() {
		// Clears any act id left by displayAct so the handler opens the general activity window.
		StaticParameter.need_time = System.currentTimeMillis();
		StaticParameter.act_id = null;
		StaticParameter.is_act_id = false;
		if(!StaticParameter.checkNetWorkInfo(_context)){
        	Toast.makeText(_context, StaticParameter.check_network, Toast.LENGTH_LONG).show();
        }else{
        	StaticParameter.CutService(StaticParameter.service_cut);
    		// isShowHuodong makes repeated calls post nothing until something sets it back to
    		// false.
    		if (!StaticParameter.isShowHuodong) {
    			StaticParameter.isShowHuodong = true;
    			LanveriaData data = new LanveriaData(_context);
    			// LanveriaData fields are static, so this fresh instance builds the URLs from
    			// whatever the host configured through its own instance.
    			StaticParameter.huodongUrl = data.getHuodongUrl();
    			StaticParameter.huodongAPI = data.getAPIUrl();
    			Message message = new Message();
    			message.what = 1;
    			handler.sendMessage(message);
    		}
        }
	}
	
	/**
	 * displayAct显示活动id对应的活动
	 * @param act_id
	 */
	public void displayAct(String act_id) {
		// Unlike display, act_id and is_act_id are set before the network check, so they stay set
		// even when only the toast is shown.
		StaticParameter.need_time = System.currentTimeMillis();
		StaticParameter.act_id = act_id;
		StaticParameter.is_act_id = true;
		StaticParameter.CutService(StaticParameter.service_cut);
		if(!StaticParameter.checkNetWorkInfo(_context)){
        	Toast.makeText(_context, StaticParameter.check_network, Toast.LENGTH_LONG).show();
        }else {
			if (!StaticParameter.isShowHuodong) {
				StaticParameter.isShowHuodong = true;
				LanveriaData data = new LanveriaData(_context);
				StaticParameter.huodongUrl = data.getHuodongUrl();
				StaticParameter.huodongAPI = data.getAPIUrl();
				Message message = new Message();
				message.what = 1;
				handler.sendMessage(message);
			}
		}
	}
	
	/**
	 * related()是弹出相关活动界面
	 * @param right_of_left 传给相关活动弹窗的参数
	 */
	public void related(int right_of_left) {
		// related_url stays null until finish's background request reads a push url, so calls
		// before that do nothing and show no toast.
		StaticParameter.CutService(StaticParameter.service_cut);
		if (!StaticParameter.checkNetWorkInfo(_context)) {
			Toast.makeText(_context, StaticParameter.check_network,
					Toast.LENGTH_LONG).show();
		} else if (StaticParameter.related_url != null) {
			// The record must be reread before each check because isLimitedPush compares against
			// the loaded counters and does not refresh them.
			getLimitPushData();
			if (isLimitedPush()) { //为true代表受限制了，不能跳了
				LogUtil.d(TAG, "弹窗被限制");
			} else {
				LogUtil.d(TAG, "弹窗不被限制");
				if (StaticParameter.related_url != null) {
					Message message = new Message();
					message.what = 2;
					// right_of_left reaches the window as the fifth argument of showPopupWindow.
					message.arg1 = right_of_left;
					handler.sendMessage(message);
				}
			}
		}
	}
	/**
	 * dissmiss关闭活动界面
	 * @param statue 传给弹窗close方法的参数
	 */
	public void dismiss(int statue) {
		// Nothing is closed unless has_show_huodong is set. The flags are tested in order, so when
		// several are true the first one wins, and when none is, window 12 is closed. The ids
		// match those the handler opens.
		if (StaticParameter.has_show_huodong) {
			if (StaticParameter.isHuodongWindow) {// 这个是活动中心
				HuodongPopuWindow popuwindow = (HuodongPopuWindow) PopupwindowManager
						.getInstance().getPopupWindow(11);
				if (popuwindow != null) {
					popuwindow.close(statue);
				}
			}  else if (StaticParameter.isLeftHuodongWindow) {
				//左侧活动弹窗
				LeftHuodongPopuWindow popuwindow = (LeftHuodongPopuWindow) PopupwindowManager
						.getInstance().getPopupWindow(14);
				if (popuwindow != null) {
					popuwindow.close(statue);
				}
			} else if(StaticParameter.isLeftRelatedHuodongWindow){
				//左侧相关活动弹窗
				LeftRelatedHuodongPopuWindow popuwindow = (LeftRelatedHuodongPopuWindow) PopupwindowManager
						.getInstance().getPopupWindow(13);
				if (popuwindow != null) {
					popuwindow.close(statue);
				}
			}else {// 这个是相关活动
				SubHuodongPopuWindow popuwindow = (SubHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(12);
				if (popuwindow != null) {
					popuwindow.close(statue);
				}
			}
		}
	}
	/**
	 * LanveriaData是数据配置内部类，用户需要提供给SDK几个必要的数据，让SDK能够运行并且发起网络请求去获取数据
	 */
	public static class LanveriaData {
		/**
		 * Every field here except _context is static, so values set through one LanveriaData are
		 * read by all others, including the fresh instances that the handler and getHuodongCount
		 * create.
		 */
		private static String appid;// appid由活动中心提供
		private static String secret_key;// 秘钥由活动中心提供
		private static String api;// 渠道
		private static String url;// 配置的接口
		private static String mid;// 帐号
		private static String version;// 版本
		private static String sitemid;// 自有帐号（用户游戏内的帐号，字符串）
		private static String channeID;// 以appid字段上报
		private static String usertype;// 以sid字段上报
		private static String lang = "zh";// 语言
		private static String deviceno;
		/**
		 * Holds raw member text built by setHashMap, with each entry ending in a comma, spliced
		 * into the param and newapi objects just before networkstate.
		 */
		private static String token = "";
		Context _context;

		LanveriaData(Context context) {
			_context = context;
		}

		private String getAppid() {
			return appid;
		}

		private String getSecret_key() {
			return secret_key;
		}

		private String getApi() {
			return api;
		}

		private String getUrl() {
			return url;
		}

		/**
		 * Builds a param={...} block from the non-null fields and appends it to
		 * StaticParameter.SecondUrl, which InitAllUrl sets to second_url plus &. Here deviceno is
		 * the field, not getDeviceNo.
		 */
		private void getSecondUrl() {
			String mAPIUrl = "";
			mAPIUrl += "param={";
			if (mid != null) {
				mAPIUrl += "\"mid\":" + "\"" + mid + "\",";
			}
			if (api != null) {
				mAPIUrl += "\"api\":" + "\"" + api + "\",";
			}
			if (version != null) {
				mAPIUrl += "\"version\":" + "\"" + version + "\",";
			}
			if (sitemid != null) {
				mAPIUrl += "\"sitemid\":" + "\"" + sitemid + "\",";
			}
			if (channeID != null) {
				mAPIUrl += "\"appid\":" + "\"" + channeID + "\",";
			}
			if (usertype != null) {
				mAPIUrl += "\"sid\":" + "\"" + usertype + "\",";
			}
			if (deviceno != null) {
				mAPIUrl += "\"deviceno\":" + "\"" + deviceno + "\",";
			}
			if (token != null) {
				mAPIUrl = mAPIUrl + token;
			}
			
			// Every member ends with a comma, so the substring below removes the comma after
			// osversion. Example with only mid 7 set and token empty:
			// param={"mid":"7","networkstate":"N","osversion":"V"}.
			mAPIUrl +=  "\"networkstate\":\"" + StaticParameter.getNetWorkAccess(_context)+"\",";
			mAPIUrl +=  "\"osversion\":" + "\"" + android.os.Build.VERSION.RELEASE+"\",";
			mAPIUrl = mAPIUrl.substring(0, (mAPIUrl.length()-1));
			mAPIUrl +="}";
			// Appends rather than replaces, so each finish call adds another block to SecondUrl.
			StaticParameter.SecondUrl +=mAPIUrl;
		}

		private String getMid() {
			return mid;
		}

		private String getVersion() {
			return version;
		}

		private String getSitemid() {
			return sitemid;
		}

		private String getChanneID() {
			return channeID;
		}

		private String getUsertype() {
			return usertype;
		}

		private String getDeviceno() {
			return deviceno;
		}

		/**
		 * Builds the newapi={...} parameter that follows a URL ending in & or ?, leaving out null
		 * fields; getSerializeUrl usually comes right after it.
		 */
		public String getAPIUrl() {
			String mAPIUrl = "";
			mAPIUrl += "newapi={";
			if (mid != null) {
				mAPIUrl += "\"mid\":" + "\"" + mid + "\",";
			}
			if (api != null) {
				mAPIUrl += "\"api\":" + "\"" + api + "\",";
			}
			if (version != null) {
				mAPIUrl += "\"version\":" + "\"" + version + "\",";
			}
			if (sitemid != null) {
				mAPIUrl += "\"sitemid\":" + "\"" + sitemid + "\",";
			}
			if (channeID != null) {
				mAPIUrl += "\"appid\":" + "\"" + channeID + "\",";
			}
			if (usertype != null) {
				mAPIUrl += "\"sid\":" + "\"" + usertype + "\",";
			}
			// deviceno and lang are always present here, taken from getDeviceNo and Lang.getLang
			// rather than from the fields.
			mAPIUrl += "\"deviceno\":" + "\"" + StaticParameter.getDeviceNo(_context) + "\",";
			mAPIUrl += "\"lang\":" + "\"" + Lang.getLang() + "\",";
			if (token != null) {
				mAPIUrl = mAPIUrl + token;
			}
			mAPIUrl +=  "\"networkstate\":\"" + StaticParameter.getNetWorkAccess(_context)+"\",";
			mAPIUrl +=  "\"osversion\":" + "\"" + android.os.Build.VERSION.RELEASE+"\",";
			mAPIUrl = mAPIUrl.substring(0, (mAPIUrl.length()-1));
			mAPIUrl +="}";
			return mAPIUrl;
		}

		/**
		 * finish checks the nested field, so setAppid is needed even when set_huodong_appid has
		 * already set StaticParameter.appid.
		 */
		public void setAppid(String appid) {
			this.appid = appid;
			StaticParameter.appid = appid;
			LogUtil.d(TAG,"setAppip:"+StaticParameter.appid);
		}

		public void setSecret_key(String secret_key) {
			StaticParameter.secret_key = secret_key;
			this.secret_key = secret_key;
		}

		public void setApi(String api) {
			this.api = api;
		}

		public void setUrl(String url) {
			this.url = url;
			StaticParameter.url = url;
		}

		public void setMid(String mid) {
			this.mid = mid;
		}

		public void setVersion(String version) {
			this.version = version;
		}

		public void setSitemid(String sitemid) {
			this.sitemid = sitemid;
		}

		public void setChanneID(String channeID) {
			this.channeID = channeID;
		}

		public void setUsertype(String usertype) {
			this.usertype = usertype;
		}

		public void setDeviceno(String deviceno) {
			this.deviceno = deviceno;
		}

		/**
		 * Stores the number both in StaticParameter and as text in lang, then switches the
		 * language at once through CutLanguge.
		 */
		public void set_language(int language) {
			StaticParameter.language_type = language;
			this.lang = language+"";
			StaticParameter.CutLanguge(StaticParameter.language_type);
		}

		/**
		 * isDebug指的是是否打印相关的提示信息，true的话会打印，false的话不会打印
		 * 
		 * @param isDebug
		 */
		public void isDebug(boolean isDebug) {
			StaticParameter.isDebug = isDebug;
		}

		/**
		 * 设置是否显示调试土司
		 * 
		 * @param flag
		 */
		public void set_debug_toast_show(boolean flag) {
			StaticParameter.is_toast_show = flag;
		}

		/**
		 * Changes only StaticParameter.appid, which the URLs and the push-file key use; finish's
		 * appid check still needs setAppid.
		 */
		public void set_huodong_appid(String huodong_appid) {
			StaticParameter.appid = huodong_appid;
		}

		public void set_huodong_secret_key(String huodong_secret_key) {
			StaticParameter.secret_key = huodong_secret_key;
		}

		/**
		 * Builds the activity-list URL on the calling thread, then fetches it on a new thread and
		 * passes the body to dealDataToMapping; errors and timeouts are only logged.
		 */
		private void getCenterData() {
			String url = getAct_list_url();
			new Thread() {
				public void run() {
					HttpURLConnection conn = null;
					try {
						if (url == null) {
							return;
						}
						conn = (HttpURLConnection) new URL(url).openConnection();
						conn.setRequestMethod("GET");
						// Timeout is a long narrowed to int milliseconds. This request never goes
						// through the HTTP proxy, unlike the other requests here.
						conn.setConnectTimeout((int) StaticParameter.Timeout);
						if (conn.getResponseCode() == 200) {
							InputStream is = conn.getInputStream();
							byte[] data = convertIsToByteArray(is);
							// new String decodes the body with the platform default charset.
							String json = new String(data);
							LogUtil.d(TAG,"获取活动中心json数据成功:" + json.toString());
							dealDataToMapping(json);
							LogUtil.d(TAG,"活动中心数据:" + json.toString());
						} else {
							LogUtil.d(TAG,"获取网络数据失败,响应码:" + conn.getResponseCode());
						}
					} catch (SocketTimeoutException e) {//请求超时的话，不显示相应的信息
                        LogUtil.d(TAG,"sdk获取数据  网络请求超时");
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.d(TAG, "sdk获取活动中心json数据异常:" + e.toString());
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}.start();
		}

		/**
		 * 直接处理活动中心的json数据成为map,供进入一层页面使用
		 */
		public void dealDataToMapping(String json) {
			// Replaces tplMapping with a new map on each successful parse, so a response without
			// actList leaves it empty. If parsing fails, the previous map stays. Entries without
			// id are skipped, and a duplicate id keeps the last value.
			try {
				JSONObject jsonObject = new JSONObject(json);
				if (jsonObject != null) {
					StaticParameter.tplMapping = new HashMap<String, Boolean>();
					JSONArray array = jsonObject.optJSONArray("actList");
					if (array != null) {
						int length = array.length();
						for (int i = 0; i < length; i++) {
							JSONObject object = array.optJSONObject(i);
							if (object!=null && object.has("id")) {
								String key = object.optString("id");
								String value = object.optString("tpl");
								// The whole tpl must match letters or digits, an underscore,
								// letters or digits, then tpl: "ab_cdtpl" gives true, while
								// "abtpl" and "ab_cd" give false.
								boolean isNewTemplate = value.matches("[a-zA-Z0-9]*_[a-zA-Z0-9]*tpl");
								StaticParameter.tplMapping.put(key, isNewTemplate);
								LogUtil.d(TAG,"存入的ID和是否为新框架的数据:" + key + "-"+ isNewTemplate);
							}
						}

					}
					LogUtil.d(TAG,"活动列表数据为:" + StaticParameter.tplMapping.toString());
				}
			} catch (JSONException e) {
				LogUtil.d(TAG,"解析活动中心json数据出现异常:" + e.toString());
			}
		}

		/**
		 * finish是最后调用的方法，要使用sdk，就先set相关的参数，最后在调用finish方法
		 * 必须设置的参数没有设置时抛出异常
		 */
		public void finish() throws Exception {
			// The checks run in this order and the first missing value throws; deviceno is not
			// required. The steps after the checks read get_related, SecondUrl and CountUrl, which
			// InitAllUrl fills from its response.
			if (appid == null) {
				throw new Exception("appid不能为空");
			}

			if (secret_key == null) {
				throw new Exception("secret_key不能为空");
			}
			if (url == null) {
				throw new Exception("url正式地址不能为空");
			}
			if (mid == null) {
				throw new Exception("mid不能为空");
			}
			if (api == null) {
				throw new Exception("api不能为空");
			}
			if (version == null) {
				throw new Exception("version不能为空");
			}
			if (sitemid == null) {
				throw new Exception("sitemid不能为空");
			}
			if (channeID == null) {
				throw new Exception("channeID不能为空");
			}
			if (usertype == null) {
				throw new Exception("usertype不能为空");
			}
			StaticParameter.CutService(StaticParameter.service_cut);
			getSecondUrl();
			LanveriaAPI.init_language();

			// getCenterData and the thread below run in the background, so getHuodongCount starts
			// without waiting for either.
			getCenterData();
			// has_get_related becomes true only after a 200 response, so later finish calls fetch
			// again until one succeeds.
			if(!StaticParameter.has_get_related){
				new Thread() {
					public void run() {
						HttpURLConnection conn = null;
						try {
							
							// Address is get_related, which ends in &, then newapi={...}, then
							// &identify=...&sdkversion=....
							String r_address = StaticParameter.get_related +getAPIUrl()+getSerializeUrl();
							URL url = new URL(r_address);
							if (StaticParameter.isNeedHttpProxy) {
								conn = HttpProxy.getProxyHttpUrlConnection(url, StaticParameter.http_proxyHost, 
				                		StaticParameter.http_proxyPort);
				            } else {
								conn = (HttpURLConnection) url.openConnection();
							}
							conn.setRequestMethod("GET");
							LogUtil.d("强推地址：",StaticParameter.get_related+getAPIUrl()+getSerializeUrl());
							if (conn.getResponseCode() == 200) {
								StaticParameter.has_get_related = true; //表示已经访问过了，下次不再访问
								InputStream is = conn.getInputStream();
								byte[] data = convertIsToByteArray(is);
								String json = new String(data);
								JSONObject jsonObject = new JSONObject(json);
								try{
									// act_push is read only when its text is non-empty and appid
									// is not 9300. A missing key throws and abandons only this
									// block, because act_cmpush has its own try.
									if(jsonObject.get("act_push").toString().length()>0 && !"9300".equalsIgnoreCase(StaticParameter.appid)){
										JSONArray cmpush_array = jsonObject.getJSONArray("act_push");
										JSONObject cmpush_object = cmpush_array.optJSONObject(0);
										if (cmpush_object != null) {
											LogUtil.d("强推数据", cmpush_object.toString());
										}
										if(cmpush_object.has("url")){
											// Adds appid and a trailing & to the push url; related
											// checks this field before it opens anything.
											StaticParameter.related_url = cmpush_object.getString("url")+"&appid="+StaticParameter.appid+"&";
										}
										if(cmpush_object.has("rate")){
											// rate becomes the daily cap that isLimitedPush
											// compares the stored count with.
											StaticParameter.act_push_rate = Integer.parseInt(cmpush_object.getString("rate"));
											LogUtil.d("LanveriaAPI","act_push_rate:"+StaticParameter.act_push_rate);
										}
										if(cmpush_object.has("actid")) {
											StaticParameter.related_act = cmpush_object.getString("actid");
											// act_push_id is part of the file key that
											// getLimitPushData uses, so a new actid starts a fresh
											// daily count.
											StaticParameter.act_push_id = cmpush_object.getString("actid");
											LogUtil.d("LanveriaAPI","related_act:"+StaticParameter.related_act);
											LogUtil.d("LanveriaAPI","act_push_id:"+StaticParameter.act_push_id);
										}
										if(cmpush_object.has("act_image")) {
											// Wraps the image address in
											// {"target":"act_image","src":...} by text
											// concatenation and then parses it into a JSONObject.
											String value_before="{\"target\":\"act_image\",\"src\":\"";
											String value_after="\"}";
											String act_image_address=cmpush_object.getString("act_image");
											JSONObject cmpush_act_image_object=new JSONObject(value_before+act_image_address+value_after);
											//把活动图片通知给客户端
											try{
                                            	String className = StaticParameter.call_lua;
                                            	String methodName = StaticParameter.call_lua_method;
                                            	// Looks up the class named by call_lua and a public
                                            	// method taking two Strings, then builds a fresh
                                            	// instance with the no-argument constructor on every
                                            	// call; any failure is printed and the rest of the
                                            	// response is still handled.
                                            	Class<?> cls = Class.forName(className);  
                                                Method method = cls.getMethod(methodName,String.class,String.class);
                                                Object obj = cls.newInstance();  
                                                String type = StaticParameter.current_calllua_type;
                                                method.invoke(obj,type,cmpush_act_image_object.toString());
                                            }catch(Exception e){
                                            	e.printStackTrace();
                                            }
										}
									}
								}catch(Exception e){
									LogUtil.d("act_push强推异常日志",e.toString());
									e.printStackTrace();
								}
								try{
									// Runs after act_push, so its url, when present, replaces
									// related_url. The whole first object is passed to the
									// reflective method.
									if(jsonObject.get("act_cmpush").toString().length()>0){
										JSONArray cmpush_array = jsonObject.getJSONArray("act_cmpush");
										JSONObject cmpush_object = cmpush_array.optJSONObject(0);
										if (cmpush_object != null) {
											LogUtil.d("四川麻将强推", cmpush_object.toString());
										}
										if(cmpush_object.has("url")){
											StaticParameter.related_url = cmpush_object.getString("url")+"&appid="+ StaticParameter.appid+"&";
										}
                                        try{
                                        	String className = StaticParameter.call_lua;
                                        	String methodName = StaticParameter.call_lua_method;
                                        	Class<?> cls = Class.forName(className);  
                                            Method method = cls.getMethod(methodName,String.class,String.class);
                                            Object obj = cls.newInstance();  
                                            String type = StaticParameter.current_calllua_type;
                                            method.invoke(obj,type,cmpush_object.toString());
                                        }catch(Exception e){
                                        	e.printStackTrace();
                                        }
									}
								}catch(Exception e){
									LogUtil.d("act_cmpush强推异常日志","");
									e.printStackTrace();
								}
							} 
						} catch (Exception e) {
							LogUtil.d("强推异常日志","");
							e.printStackTrace();
						} finally {
							if (conn != null) {
								conn.disconnect();
							}
						}
					}
				}.start();
			}
			getHuodongCount();
		}
		/**
		 * Sets the count URL and API string, fires SendPHPMessage, then asks AutoHuodongCountCheck
		 * and, on false, AutoHuodongCountCheck2 whether to query the server. If both return false,
		 * the host receives a count of 0 through SendLua.
		 */
		private void getHuodongCount(){
			LanveriaData data = new LanveriaData(_context);
			StaticParameter.huodongCountUrl = data.getHuodongCountUrl();
			StaticParameter.huodongAPI = data.getAPIUrl();
			this.SendPHPMessage();
			StaticParameter.AutoHuodongCountCheck(new LanveriaCallBack() {
				@Override
				public void execute(boolean result) {
					if (result) {
						//需要走接口去获取
						HuodongCount();
					} else {
						StaticParameter.AutoHuodongCountCheck2(new LanveriaCallBack() {
							@Override
							public void execute(boolean result) {
								if (result) {
									//需要走接口去获取
									HuodongCount();
								} else {
									SendLua(0);
								}
							}
						});
					}
				}
			});
		
			
		}
		/**
		 * Requests huodongCountUrl with the API string and signature, and passes act_num to
		 * SendLua. CountUrl holds the same act_push address as get_related. A non-200 status or a
		 * missing act_num sends nothing to the host.
		 */
		final void HuodongCount() {
			
			new Thread(new Runnable() {			
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try{
						String url;
						url = StaticParameter.huodongCountUrl + StaticParameter.huodongAPI +getSerializeUrl();
						URL _url = new URL(url);
						if (StaticParameter.isNeedHttpProxy) {
							conn = HttpProxy.getProxyHttpUrlConnection(_url, StaticParameter.http_proxyHost, 
			                		StaticParameter.http_proxyPort);
			            } else {
							conn = (HttpURLConnection)_url.openConnection();
						}
						conn.setRequestMethod("GET");
						if(conn.getResponseCode() == 200){
							InputStream is = conn.getInputStream();
							byte[] data = convertIsToByteArray(is);
							String json = new String(data);
							JSONObject jsonObj = new JSONObject(json);
							int count = jsonObj.getInt("act_num");
							LogUtil.d("活动数量",String.valueOf(count));
							SendLua(count);
						}
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if (conn != null) {
							conn.disconnect();
						} 
						
					}
				}
			}).start();
		}

		private String getHuodongCountUrl(){
			return StaticParameter.CountUrl;
		}
		
		/**
		 * 获取和用户前台进行交互所指定的网页地址
		 * 
		 * @return 返回交互的网页，也就是各个按钮以及奖券对应的网页地址规则
		 */
		public String getHuodongUrl() {
			// FirstUrl is the index_url that InitAllUrl stored with a trailing &.
			return StaticParameter.FirstUrl;
		}
		
		/**
		 * SendLua方法主要是将活动个数发送给客户端
		 */
		final void SendLua(int count){
			// For count 5, sends {"target":"activityNumber","count":5} to the call_lua method,
			// with current_calllua_type as the first argument; failures are only printed.
			try{
				LogUtil.d(TAG,"sendLua发送给客户端的活动个数为:"+count);
				JSONStringer pkg = new JSONStringer();
				pkg.object()
						.key("target").value("activityNumber")
						.key("count").value(count)
						.endObject();
				String methodName = StaticParameter.call_lua_method;
				String className = StaticParameter.call_lua;  
				String type = StaticParameter.current_calllua_type;
				Class<?> cls = Class.forName(className);  
				Method method = cls.getMethod(methodName,String.class,String.class);
				Object obj = cls.newInstance();  
				method.invoke(obj,type,pkg.toString());
			}catch(Exception e){
				e.printStackTrace();
			}
		}
		/**
		 * Sends the param block from getSendPHPUrl to SendPHPUrl on a new thread and does not wait
		 * for it.
		 */
		private void SendPHPMessage(){
			Thread t = new Thread(){
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try{
						LanveriaData data = new LanveriaData(_context);
						String url = data.getPHPUrl() +data.getSendPHPUrl();
						URL _url = new URL(url);
						if (StaticParameter.isNeedHttpProxy) {
							conn = HttpProxy.getProxyHttpUrlConnection(_url, StaticParameter.http_proxyHost, 
			                		StaticParameter.http_proxyPort);
			            } else {
							conn = (HttpURLConnection)_url.openConnection();
						}
						conn.setRequestMethod("GET");
						//只需将数据发过去，不处理返回数据
						conn.getResponseCode();
						LogUtil.d(TAG,"与PHP数据交互成功");
					}catch(Exception e){
						e.printStackTrace();
					}finally{
						if (conn != null) {
							conn.disconnect();
						} 
						
					}
				}
			};
			t.start();
		}
		/**
		 * Builds a FileCache with the context before calling the static clearRelatedCache and
		 * returns its result.
		 */
		private boolean clearRelatedCache(){
			new FileCache(_context);
			return FileCache.clearRelatedCache();
		}
		/**
		 * Calls pushcallback on the background thread, with the body on 200 or an error text
		 * otherwise. If an exception happens first, the callback is never called.
		 */
		public void getPushActivity(PushCallBack pushcallback){
			final PushCallBack pushCallBack = pushcallback;
			new Thread() {
				public void run() {
					HttpURLConnection conn = null;
					try {
							
							String r_address = StaticParameter.get_related +getAPIUrl()+getSerializeUrl();
							URL url = new URL(r_address);
							if (StaticParameter.isNeedHttpProxy) {
								conn = HttpProxy.getProxyHttpUrlConnection(url, StaticParameter.http_proxyHost, 
				                		StaticParameter.http_proxyPort);
				            } else {
								conn = (HttpURLConnection) url.openConnection();
							}
							conn.setRequestMethod("GET");
							if (conn.getResponseCode() == 200) {
								InputStream is = conn.getInputStream();
								byte[] data = convertIsToByteArray(is);
								String json = new String(data);
								pushCallBack.execute(json);
							}else{
								pushCallBack.execute("网路请求失败：errcode:"+conn.getResponseCode());
							}
					}catch (Exception e) {
						e.printStackTrace();
					} finally {
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}.start();
		}
		/**
		 * 获取活动中心json数据的地址
		 */
		public String getAct_list_url(){
			// Result is
			// current_url?m=activities&p=sdkonline&appid=A&newapi={...}&identify=S&sdkversion=V,
			// where A is StaticParameter.appid.
			StringBuffer buffer = new StringBuffer();
			buffer.append(StaticParameter.current_url);
			buffer.append("?m=activities&p=sdkonline&appid=" + StaticParameter.appid + "&");
			buffer.append(getAPIUrl());
			buffer.append(getSerializeUrl());
			LogUtil.d(TAG,"获取到活动中心json数据的地址:" + buffer.toString());
			return buffer.toString();
		}
		/**
		 * 生成参与签名的参数串
		 */
		public String getMd5(){
			// Null fields become the text null in this string; deviceno here is the field, while
			// getAPIUrl sends getDeviceNo, so the two can differ.
			return "appid=" + StaticParameter.appid + "&mid=" + mid + "&api=" + api + "&version=" + version
					+ "&sitemid=" + sitemid + "&sid=" + usertype + "&deviceno=" + deviceno;
		}
		/**
		 * 需要生成很多字段，所以此方法专门抽离出来
		 */
		public String getSerializeUrl(){
			// The signature is the MD5 of getMd5's string followed by StaticParameter.secret_key,
			// so both sides must use the same field values and order.
			String sign= MD5Util.md5(getMd5() +StaticParameter.secret_key);
			LogUtil.d(TAG,"MD5"+sign);
			//sdk版本号
			String sdkVersionName = "";
			try{
				// Reads the versionName of the host app's own package; if that fails, sdkversion
				// stays blank.
				sdkVersionName = StaticParameter._context.getPackageManager().getPackageInfo(StaticParameter._context.getPackageName(), 0).versionName;
			}catch(Exception e){
			}
             
			return "&identify="+ sign +"&sdkversion=" + sdkVersionName ;

		}
		
		/**
		 * Fetches the start configuration on a new thread and calls boyaacallback there, passing
		 * true only for a 200 response that holds all five keys.
		 */
		public void InitAllUrl(final LanveriaCallBack boyaacallback){
			new Thread(){
				@Override
				public void run() {
					HttpURLConnection conn = null;
					try{
						String addstring="&appid="+StaticParameter.appid+"&service="+StaticParameter.current_service;
						String r_address = StaticParameter.StartUrl+addstring;
						URL url = new URL(r_address);
						if (StaticParameter.isNeedHttpProxy) {
							conn = HttpProxy.getProxyHttpUrlConnection(url, StaticParameter.http_proxyHost, 
			                		StaticParameter.http_proxyPort);
			            } else {
							conn = (HttpURLConnection) url.openConnection();
						}
						conn.setRequestMethod("GET");
						if (conn.getResponseCode() == 200) {
							InputStream is = conn.getInputStream();
							byte[] data = convertIsToByteArray(is);
							String json = new String(data);
							JSONObject jsonObject = new JSONObject(json);
							// Each URL gets a trailing & so that callers can append parameters
							// directly; get_related and CountUrl both take act_push.
							StaticParameter.get_related=jsonObject.getString("act_push")+"&";
							StaticParameter.FirstUrl=jsonObject.getString("index_url")+"&";
							StaticParameter.CountUrl=jsonObject.getString("act_push")+"&";
							StaticParameter.SendPHPUrl=jsonObject.getString("sendphp_url")+"&";
							StaticParameter.SecondUrl=jsonObject.getString("second_url")+"&";
							// A missing key throws before execute(true) and the catch reports
							// false, but fields assigned before the failure keep their new values.
							boyaacallback.execute(true);
						}else{
							boyaacallback.execute(false);
						}
					}catch(Exception e){
						boyaacallback.execute(false);
					}finally{
						if (conn != null) {
							conn.disconnect();
						}
					}
				}
			}.start();
		}
		
		final String getPHPUrl(){
			return StaticParameter.SendPHPUrl;
		}
		/**
		 * sendUrl需要生成很多字段，所以此方法专门抽离出来
		 */
		final String getSendPHPUrl(){
			// Same layout as getSecondUrl, but api goes under client and the block is returned
			// instead of appended; SendPHPMessage puts it after SendPHPUrl.
			String mAPIUrl = "";
			mAPIUrl += "param={";
			if (mid != null) {
				mAPIUrl += "\"mid\":" + "\"" + mid + "\",";
			}
			if (api != null) {
				mAPIUrl += "\"client\":" + "\"" + api + "\",";
			}
			if (version != null) {
				mAPIUrl += "\"version\":" + "\"" + version + "\",";
			}
			if (sitemid != null) {
				mAPIUrl += "\"sitemid\":" + "\"" + sitemid + "\",";
			}
			if (channeID != null) {
				mAPIUrl += "\"appid\":" + "\"" + channeID + "\",";
			}
			if (usertype != null) {
				mAPIUrl += "\"sid\":" + "\"" + usertype + "\",";
			}
			if (deviceno != null) {
				mAPIUrl += "\"deviceno\":" + "\"" + deviceno + "\",";
			}
			
			if (token != null) {
				mAPIUrl = mAPIUrl + token;
			}
			mAPIUrl +=  "\"networkstate\":\"" + StaticParameter.getNetWorkAccess(_context)+"\",";
			mAPIUrl +=  "\"osversion\":" + "\"" + android.os.Build.VERSION.RELEASE+"\",";
			mAPIUrl = mAPIUrl.substring(0, (mAPIUrl.length()-1));
			mAPIUrl +="}";
			return mAPIUrl;
		}
		public void set_current_lua_type(String current_calllua_type){
			// Becomes the first argument of every reflective call made by SendLua and finish.
			StaticParameter.current_calllua_type = current_calllua_type;
		}
		public void set_lua_class(String call_lua){
			StaticParameter.call_lua = call_lua;
		}
		public void set_lua_method(String call_lua_method){
			StaticParameter.call_lua_method =call_lua_method;
		}
		public void set_alipay_info(String partner, String seller_id){
			// With partner P and seller S, this stores partner=P&seller_id=S.
			StaticParameter.ALIPAY_INFO = "partner=" + partner + "&seller_id=" + seller_id;
		}
		public void set_product_id(String product_id){
			StaticParameter.PRO_ID = product_id;
		}
		public void set_qq_app_id(String qq_app_id){
			StaticParameter.QQ_API_ID = qq_app_id;
		}
		public void set_user_ip(String user_ip){
			StaticParameter.USER_IP = user_ip;
		}
		public void set_wb_app_id(String wb_app_id){
			StaticParameter.WB_APP_ID = wb_app_id;
		}
		public void set_wx_app_id(String wx_app_id){
			StaticParameter.WX_APP_ID = wx_app_id;
		}
		/**
		 * 设置服务器的切服，不同值不同服
		 */
		public void cut_service(int cut_num){
			// Applies the given number directly, while finish and the display methods call
			// CutService with service_cut.
			StaticParameter.CutService(cut_num);
		}
		public void set_qqshare_callback(boolean flag){
			StaticParameter.is_need_qqshare_callback=flag;
		}
		
		/**
		 * Reads the stream in 1024-byte chunks until read returns -1. On IOException, the bytes
		 * read so far are returned and the stream is left unclosed.
		 */
		final byte[] convertIsToByteArray(InputStream inStream) {
			ByteArrayOutputStream bout = new ByteArrayOutputStream();
			byte[] buffer = new byte[1024];
			int len = 0;
			try {
				while ((len = inStream.read(buffer)) != -1) {
					bout.write(buffer, 0, len);
				}
				inStream.close();
				bout.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return bout.toByteArray();
		}
		
		
		/**
		 * 
		 * @param proxyHost  代理服务器
		 * @param proxyPort  代理端口
		 * @param applicationName  包名（适用于webview端代理）
		 */
		public void setProxy(String proxyHost, int proxyPort, String applicationName){
			// A null or blank host, or a port of zero or less, turns off both the HTTP and WebView
			// proxies and leaves the stored host and port unchanged. Otherwise both proxies use
			// the same host and port.
			if(proxyHost == null || proxyHost.equals("")){
				StaticParameter.isNeedWebViewProxy = false;
				StaticParameter.isNeedHttpProxy = false;
				System.out.println("proxyHost setting is failed");
			}else if(proxyPort == 0 || proxyPort < 0){
				StaticParameter.isNeedWebViewProxy = false;
				StaticParameter.isNeedHttpProxy = false;
				System.out.println("proxyPort setting is failed");
			}else{
				StaticParameter.http_proxyHost = proxyHost;
				StaticParameter.http_proxyPort = proxyPort;
				StaticParameter.isNeedHttpProxy = true;
				StaticParameter.webview_proxyPort = proxyPort;
				StaticParameter.webview_proxyHost = proxyHost;
				StaticParameter.webview_applicationName = applicationName;
				StaticParameter.isNeedWebViewProxy = true;
			}
			
		}
		/**
		 * 设置网络请求时动态传递的参数，key为参数名，value为参数值
		 */
		public void setHashMap(HashMap<String, String> map){
			// A null map leaves token unchanged; otherwise token is rebuilt from scratch, in the
			// HashMap's own iteration order.
			if(map != null){
			Iterator<Map.Entry<String, String>> it = map.entrySet().iterator();
			token = "";
			while(it.hasNext()){
		    	Map.Entry<String, String> entry = it.next();
				String tmp_key = entry.getKey().toString();
				String tmp_information = entry.getValue().toString();
				// For key a and value b c, this adds "a":"b c", and the line below then makes it
				// "a":"bc",.
				token = token + "\""+ tmp_key +"\":\"" + tmp_information +"\","; 
		    }
			// Removes every space, including spaces inside keys and values.
			this.token = this.token.replaceAll(" ", "");
			}
		}
		
	}

	private LanveriaData lanveria_data = null;

	/**
	 * Lazily builds one LanveriaData per LanveriaAPI; the context is used only on the first call.
	 */
	public LanveriaData getLanveriaData(Context context) {
		if (lanveria_data == null) {
			synchronized (LanveriaData.class) {
				if (lanveria_data == null) {
					lanveria_data = new LanveriaData(context);
					StaticParameter._context = context;
				}
			}
		}
		return lanveria_data;
	}

	public void getCloseCallBack(CloseCallBack closecallback) {
		// Stored for the popup windows to read; this method only records the callback.
		StaticParameter.close = closecallback;
	}
	public void getRelatedCloseCallBack(CloseCallBack closecallback) {
		StaticParameter.single_close = closecallback;
	}
	/**
	 * 设置活动界面背景图和进出动画
	 * 
	 * @param huodongbg
	 *            活动界面和更多界面（相关活动）背景图
	 * @param left_controlbg
	 *            未使用
	 * @param huodong_anim_in
	 *            活动界面出来时的图片动画
	 * @param huodong_anim_out
	 *            活动界面退出时的图片动画
	 */
	public  void set_huodong(int huodongbg, int left_controlbg, int huodong_anim_in, int huodong_anim_out){
		StaticParameter.huodonglayoutbg = huodongbg;
		// One resource id sets both the activity background and the related-activity background.
		StaticParameter.sub_huodonglayoutbg = huodongbg;
		StaticParameter.huodong_anim_in = huodong_anim_in;
		StaticParameter.huodong_anim_out = huodong_anim_out;
	}
	/**
	 * 设置活动界面背景图
	 * @param huodong_layout_bg 大图背景
	 */
	public void set_huodong_layout_bg(int huodong_layout_bg){
		StaticParameter.huodonglayoutbg=huodong_layout_bg;
	}
	/**
	 * 设置更多界面（相关活动）界面背景图
	 * @param sub_huodong_layout_bg 更多游戏背景
	 */
	public void set_sub_huodong_layout_bg(int sub_huodong_layout_bg){
		StaticParameter.sub_huodonglayoutbg=sub_huodong_layout_bg;
	}
	public void set_huodong_anim_in(int huodong_anim_in_layout_bg){
		StaticParameter.huodong_anim_in=huodong_anim_in_layout_bg;
	}
	 public void set_huodong_anim_out(int huodong_anim_out_layout_bg){
		 StaticParameter.huodong_anim_out=huodong_anim_out_layout_bg;
	 }
	
	/**
	 * 修改加载条的背景样式，参数为该背景的id
	 * 
	 * @param loading_dialog_bg  加载背景
	 * @param loading_dialog_show  加载显示界面
	 * @param loading_dialog_show_anim 加载显示界面动画
	 * @param loading_button_bg 加载框上按钮背景
	 */
	public void set_loading(int loading_dialog_bg, int loading_dialog_show, int loading_dialog_show_anim, int loading_button_bg){
		StaticParameter.loading_dialog_bg = loading_dialog_bg;
		StaticParameter.loading_dialog_show = loading_dialog_show;
		StaticParameter.loading_dialog_show_anim = loading_dialog_show_anim;
		StaticParameter.loading_button_bg = loading_button_bg;
	}
	/**
	 * 设置加载背景
	 * @param loading_dialog_bg 加载背景
	 */
	public void set_loading_dialog_bg(int loading_dialog_bg){
		StaticParameter.loading_dialog_bg=loading_dialog_bg;
	}
	/**
	 * 设置加载显示界面
	 * @param loading_dialog_show 加载显示界面
	 */
	public void set_loading_dialog_show(int loading_dialog_show){
		StaticParameter.loading_dialog_show=loading_dialog_show;
	}
	/**
	 * 设置加载显示界面动画
	 * @param loading_dialog_show_anim 加载显示界面动画
	 */
	public void set_loading_dialog_show_anim(int loading_dialog_show_anim){
		StaticParameter.loading_dialog_show_anim=loading_dialog_show_anim;
	}
	/**
	 * 修改加载界面按钮的背景图
	 * @param loading_button_bg 加载界面按钮的背景图
	 */
	public void set_loading_button_bg(int loading_button_bg){
		StaticParameter.loading_button_bg=loading_button_bg;
	}
	/**
	 * 设置是否可以取消加载
	 * @param is_show_loading_cancel 设置是否可以取消加载
	 */
	public void set_loading_cancel_show(boolean is_show_loading_cancel){
		StaticParameter.is_show_loading_cancel = is_show_loading_cancel;
	}
	
	public void set_check_network_toast(String check_network_toast){
		StaticParameter.check_network = check_network_toast;
	}
	public void set_get_act_count_fail_toast(String get_act_count_fail_toast){
		StaticParameter.get_act_count_fail = get_act_count_fail_toast;
	}
	public void set_network_bad_toast(String network_bad_toast){
		StaticParameter.network_bad_toast = network_bad_toast;
	}
	public void set_network_error_toast(String network_error_toast){
		StaticParameter.network_error_toast = network_error_toast;
	}
	public void set_loading_toast(String loading_toast){
		StaticParameter.loading = loading_toast;
	}
	public void set_close_webview_toast(String close_webview_toast){
		StaticParameter.close_webview_toast = close_webview_toast;
	}
	public void set_refresh_webview_toast(String refresh_webview_toast){
		StaticParameter.refresh_webview_toast = refresh_webview_toast;
	}
	
	/**
	 * 设置超时时间
	 * @param time 设置超时时间
	 */
	public void set_webview_timeout(long time){
		// Also used as the connect timeout in getCenterData, narrowed to int milliseconds.
		StaticParameter.Timeout = time;
	}
	/**
	 * 设置是否使用SDK的返回按钮
	 */
	public void set_huodong_isSDK_back(boolean flag){
		StaticParameter.is_sdk_back_button=flag;
	}
	
	/**
	 * 设置活动界面适配layoutparams
	 * @param layoutparams 用户传入的param参数
	 */
	public void set_huodong_params(ViewGroup.LayoutParams layoutparams){
		StaticParameter.layoutparams=layoutparams;
	}
	
	/**
	 * 点击手机的返回键，是否关闭活动界面
	 */
	public void set_close_by_oneClick(boolean flag){
		StaticParameter.is_close_huodong = flag;
	}
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds LanveriaAPI, so the first
	 * getInstance call must come from a thread with a Looper. All three cases cast _context to
	 * Activity, so that first context must be an Activity.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// The fields are static, so this fresh LanveriaData yields the mid and API string the
			// host configured.
			LanveriaData data = new LanveriaData(_context);
			mid = data.getMid();
			switch (msg.what) {
			case 1:
				// 显示界面
				if (!StaticParameter.checkNetWorkInfo(_context)) {
					Toast.makeText(_context, StaticParameter.check_network, Toast.LENGTH_LONG).show();
				} else {
					StaticParameter.isfullscreen = true;
					// Window 11 gets the huodongAPI string that display or displayAct stored
					// before sending the message.
					PopupwindowManager.getInstance().showPopupWindow((Activity) _context, 11, StaticParameter.huodongAPI, mid, 0, _huodong_hashmap);
				}
				break;
			case 2:
				// 相关活动
				StaticParameter.isfullscreen = false;
				// Builds a fresh API string here instead of using huodongAPI, and passes related's
				// right_of_left as arg1.
				PopupwindowManager.getInstance().showPopupWindow((Activity) _context, 12, data.getAPIUrl(), mid, msg.arg1, _huodong_hashmap);
				
				break;
			case 3:
				//通过活动编号来显示弹窗
				if(msg.arg1==1){
					//左侧相关活动弹窗
					StaticParameter.isfullscreen = false;
					// msg.obj holds the activity number given to SingleDisplay and goes where the
					// other cases pass an API string.
					PopupwindowManager.getInstance().showPopupWindow((Activity) _context, 13, String.valueOf(msg.obj), mid, 0, _huodong_hashmap);
				}else{
					//左侧活动弹窗
					StaticParameter.isfullscreen = true;
					PopupwindowManager.getInstance().showPopupWindow((Activity) _context, 14, String.valueOf(msg.obj), mid, 0, _huodong_hashmap);
				}
				break;
			}
			super.handleMessage(msg);
		}
	};
}
