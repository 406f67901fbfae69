/*
 * Holds the SDK's shared state as public static fields that other classes read and write directly:
 * server and request URLs, proxy settings, views and flags for the activity-center UI, JSON and
 * image caches, and the localized message strings. CutLanguge overwrites the message strings for a
 * language code. CutService rebuilds the request URLs from appid and, for the formal server, from
 * url, so those must be set before calling it. checkFrameUrl assembles a page address from
 * current_url, appid, APIUrl and serializeUrl. The remaining helpers query connectivity through
 * ConnectivityManager, add a placeholder text view to the activity center, and deliver
 * activity-count JSON to the nested callback, either from jsonMapCache or from an HTTP GET on a
 * background thread.
 */
package com.lanveria.model.constant;

import android.animation.Animator;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.lanveria.data.LanveriaAPI;
import com.lanveria.hallgame.R;
import com.lanveria.model.action.BaseAction;
import com.lanveria.model.callback.CloseCallBack;
import com.lanveria.model.callback.GetRelatedCallBack;
import com.lanveria.model.callback.GetRelatedShowCallBack;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JumpRelatedView;
import com.lanveria.view.views.JumpWebView;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;

/**
 * 説明: 全局的静态参数值
 */
public class StaticParams {
	
	public static String api;
	/**
	 * Read by CutService, both checkFrameUrl overloads and the two connectivity helpers. The
	 * connectivity helpers call equalsIgnoreCase on it, so it must be non-null before they run; a
	 * null value would throw a NullPointerException.
	 */
	public static String appid;
	public static String version;
	
	
	public static long Timeout = 10000L;  // TimeOut 10000
	public static boolean isDebug = false;  //调试开关
	
	public static String sdkversion = "2.1.0";
	
	public  static final int FLAG_ANIM_IN = 0;
	public  static final int FLAG_ANIM_OUT = 1;
	
	public static boolean isNeedWebViewProxy = false;
	public static String webview_proxyHost;   //代理主机
	public static int webview_proxyPort;      //代理端口
	public static String webview_applicationName; // 代理应用名
	
	public static boolean isNeedHttpProxy = false;
	public static String  http_proxyHost;    //代理主机
	public static int http_proxyPort;   //代理端口
	public static String http_applicationName; // 代理应用名
	
	public static String Center_Image_Address;
	public static String Center_Image_Address_forJson;
	public static String Button_Address;
	public static View scrollView_item_down_view;
	public static ScrollViewEntity dataEntity;
	public static ImageView scrollView_item_front_block;
	public static String current_calllua_type;
	public static Context detailContext;
	/**
	 * Must hold an Activity before showNoItemText runs, because that method casts it to Activity
	 * to reach runOnUiThread. Both count checks also pass it to the data lookup that builds the
	 * request key.
	 */
	public static Context _context;
	public static Context activityContext;
	public static String no_list_data_text_color = "#ffffff";
	public static int set_related_buttonSideLength = 70;
	public static float set_related_framePadding_data = 0.4f;
	public static float set_related_cancelButton_data = 0.25f;
	public static boolean huodong_isSDK_back = false;
	public static boolean has_click_center = false;
	public static int act_push_rate = 0;
	public static int now_year = 0;    //本地推送统计使用变量
	public static int now_month = 0;
	public static int now_day = 0;
	public static int yearPush = 0;
	public static int countPush = 0;
	public static int monthPush = 0;
	public static int dayPush = 0;
	public static int ratePush = 0;
	public static String mid;
	public static String usertype;
	public static String deviceno;

	// statics variable
	public static final int SMALL_VIEW = 1;  //定义view的大小
	public static final int BIG_VIEW = 0;
	
	public static final int NORMAL_VIEW = 0;  //请求类型
	public static final int LISTVIEW_ITEM = 1;
	public static final int GRIDVIEW_ITEM = 2;
	public static final int RadioGroup_ITEM = 3;
	public static boolean item_has_clicked_flag = false;
	public static boolean item_has_anim = true;
	public static boolean open_related_block = true;
	public static boolean is_close_by_onClick = false;

	public static int item_backView_space = 0;
	
	/**
	 * Each tag key borrows an existing resource ID so it is unique and accepted as a key by
	 * View.setTag(int, Object), which rejects keys that are not application resource IDs. The keys
	 * must stay distinct from one another, or tags stored under them would overwrite each other on
	 * the same view.
	 */
	public static final int TAG_ANIM_START_FLAG = com.facebook.R.anim.abc_fade_in;  //动画开始标记的tag键
	public static final int TAG_VIEW_ANIMATION = com.facebook.R.attr.drawerArrowStyle;  //视图动画的tag键
	public static final int TAG_ANIM_EXCUTOR_ID_LIST = R.raw.start_screen;   //运行动画的图片列表的键值
	public static final int TAG_VALUE_ANIMATOR = com.facebook.R.layout.abc_action_bar_title_item;
	public static final int TAG_LITENER = com.facebook.R.drawable.abc_ab_share_pack_mtrl_alpha;
	public static final int TAG_VIEW_HEIGHT = com.facebook.R.style.Base_Widget_AppCompat_DrawerArrowToggle;
	public static final int TAG_VIEW_WIDTH = com.facebook.R.string.abc_action_bar_home_description;
	public static final int TAG_VIEW_CORNERRADIUS = R.dimen.layx1;
	public static boolean animRunning = false;  //阻止运行多次动画
	public static boolean item_is_null = false;   // 列表是否没有条目

	public static ProgressDialog loadingDialog;  //等待刷新框		             
	
	public static boolean has_related_data = false;   //相关推荐标记位
	public static boolean has_get_related = false;    //已经获取相关推荐数据
	
	public static boolean has_show_huodong = false;   // 标记位表示当前进入的是活动
	public static boolean webview_load_finished = false;
	public static String related_webview_url;         //相关推荐WebView显示的url
	
	public static String detail_WebView_Url;
	public static View detail_WebView_Button;
	
	public static String call_lua;   //lua被调用的标识
	public static String call_lua_method;  //lua调用返回的方法
	public static String call_lua_initdata_method;  //被lua调用的方法
	
	public static View back_button;
	public static View dataView;
	public static CloseCallBack allCloseCallBack;   //活动中心控件的关闭回调
	public static CloseCallBack relatedCloseCallBack;
	public static GetRelatedCallBack relatedDataCallBack;
	public static GetRelatedShowCallBack relatedShowCallBack;
	
	
	public static WebView detail_WebView;
	
	public static boolean ITEM_HAS_CLICKED = false; 
	public static boolean CALLBACK_OPEN_FLAG = false; 
	public static boolean ID_VIEW_OPEN_FLAG = false; 
	
	
	/**
	 * showNoItemText fetches key 0 and casts it to ViewGroup, so key 0 must map to a container
	 * view before that method is called.
	 */
	public static HashMap<Integer,View> id_view=new HashMap<Integer, View>(); 	 
	public static HashMap<Integer,View> callback_id_view=new HashMap<Integer, View>();
	public static Set<Animator> listAnimator=new HashSet<Animator>();
	public static List<View> listAnimation=new ArrayList<View>();
	/**
	 * Keyed by the full count URL: huodongCountUrl, then huodongAPI, then the serialized
	 * parameters. AutoHuodongCountCheck reads entries with that exact key, so an entry stored
	 * under any other concatenation is never found.
	 */
	public static HashMap<String,JSONObject> jsonMapCache=new HashMap<String,JSONObject>();
	public static boolean is_need_qqshare_callback = false;
	
	public static boolean isShow_WebRelatedWindow = false;
	public static boolean isShow_WebDetailWindow = false;
	public static boolean isShow_NativeDetailView = false;
	
	public static boolean is_showing_center = false;
	public static HashMap<String,Drawable> bitmap_hash = new HashMap<String,Drawable>();

	
	/**
	 * Built with the no-argument constructor during class initialization, so it binds to the
	 * Looper of the thread that first loads this class; that thread must have a Looper. The switch
	 * has only a default branch, so every message, including the one AutoHuodongCountCheck2 sends
	 * on failure, goes to the base Handler.handleMessage, which does nothing.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message message) {
			switch (message.what) {
				
				default:
					super.handleMessage(message);
			}
		}; 
	};


	/**
	 * These defaults line up with the direction constants below: 4 equals ANIM_IN_DOWN_TO_UP and 1
	 * equals ANIM_OUT_UP_TO_DOWN. The two "commond" values, 6 and 7, match no constant declared
	 * here.
	 */
	public static int anim_in = 4;
	public static int anim_out = 1;
	public static int anim_in_commond = 6;
	public static int anim_out_commond = 7;
	
	public static Animation commond_ainm_in;  // 仅仅负责指定动画
	public static Animation commond_ainm_out; // 仅仅负责指定动画
	
	public static int ANIM_OUT_LEFT_TO_RIGHT = 0;
	public static int ANIM_OUT_UP_TO_DOWN = 1;
	public static int ANIM_OUT_DOWN_TO_UP = 5;
	public static int ANIM_IN_RIGHT_TO_LEFT = 3;
	public static int ANIM_IN_DOWN_TO_UP = 4;
	public static int ANIM_TURN_ROUND = 2;
	public static int ANIM_CENTER_DRECT_SHOW = -1;   //注意这个值不同于上面
	
	public static String CDN;
	public static String sitemid;
	public static String act_id;
	public static String act_push_id;
	public static String jump_to_web_act_id;
	public static String abs_act_poster;
	
	public static String push_actid;
	public static String secret_key;
	public static String USER_IP;
	public static String PRO_ID;
	public static String WX_SHARE_TYPE;
	public static String QQ_SHARE_TYPE;
	public static String WX_APP_ID;
	public static String WB_APP_ID;
	public static String QQ_API_ID;
	public static String ALIPAY_INFO;
	
	public static boolean isCountRight = true;
	/**
	 * checkFrameUrl appends APIUrl and then serializeUrl straight after the appid parameter, with
	 * no separator added between them. CutService reads url only when it selects the formal
	 * server.
	 */
	public static String APIUrl;
	public static String serializeUrl;
	public static String url;   //正式服务器地址
	public static String skin;
	
	public static int screen_densityDpi; // 设备的屏幕密度
	public static int screen_width;  	 // 设备的宽度
	public static int screen_height;   	 // 设备的高度
	
	/**
	 * CutLanguge compares its argument against the Lang constants and never writes this field, so
	 * the caller has to keep the two in step.
	 */
	public static int language_type = 0; //语言类型 1：泰文     0：简体中文     2：印尼语  3： 繁体    4：英文  
	
	public static String related_act=""; //相关推荐的act_id
	
	/**
	 * CutService compares the new value against this one to detect a switch, and the field starts
	 * at 0. An initial call with 0 therefore does not count as a switch.
	 */
	public static int service_cut=0;      //服务器切换标记位    0：正式服务器   1：测试服务器	

	/**
	 * Prefixes the count URL, followed by huodongCountUrl's partner huodongAPI, in both count
	 * checks. CutService does not set either one. A null value is concatenated as the text "null".
	 */
	public static String huodongAPI ;
	public static String huodongCountUrl;
	
	/**
	 * Set only by CutService, and only on the test branch or on the formal branch when url is
	 * non-null. checkFrameUrl appends "?m=..." directly to this value.
	 */
	public static String current_url;   //当前选定的服务器地址
	
	/**
	 * These initializers concatenate appid at class-initialization time. A later assignment to
	 * appid shows up only after CutService rebuilds the URLs.
	 */
	public static String huodong_layout_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid="+appid+"&";   //活动中心布局数据
	public static String related_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";         //相关推荐布局数据
	
	public static String SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+appid+"&";      //初始化 返回给SDK一些参数，便于SDK去实现做一些功能
	public static String huodong_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid="+appid+"&";     //获取活动列表
	public static String count_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";              //获取活动剩余数目
	public static String spare_url = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="+appid+"&";                              //获取备用数据 扩展接口
	
	public static JSONObject huodong_jsonData = null;
	public static JSONObject huodong_layout_jsonData = null;
	public static HashMap<String,JSONObject> actid_action_mapping=new HashMap<String,JSONObject>();      //活动ID与活动对象的映射
	public static ArrayList<JumpWebView> showing_WebDetailView = new ArrayList<JumpWebView>();
	public static ArrayList<JumpRelatedView> showing_WebRelatedView = new ArrayList<JumpRelatedView>();
	
	
	// Notify String Define
	public static String close_webview_toast  = "再按一次退出活动中心";
	public static String network_bad_toast    = "您的网络状况不佳，加载时间过长...";
	public static String check_network        = "网络连接出现异常，请检查网络再试！";
	public static String loading_view_error    = "页面加载失败";
	public static String download_failure     = "下载失败,请检查网络";
	public static String network_error_toast  = "获取网络数据异常，请稍后再试！";
	public static String refresh_webview_toast ="刷新成功";
	public static String loading              = "加载中...";
	public static String get_act_count_fail   = "获取活动数目失败...";
	public static String hint_cut_url         = "必须提供正式域名，才能切换到正式服务器哦！";
	public static String webview_network_error_text = "页面访问出现异常,请退出重试!";
	public static String webview_loading_timeout_text = "加载超时,请退出重试!";
	public static String no_list_data_text    = "新活动即将开放,敬请期待";
	
	
	
	public static  String set_related_bgColor;
	public static  String Base64_ErrorImage = "iVBORw0KGgoAAAANSUhEUgAAAHwAAAB8CAMAAACcwCSMAAAAA3NCSVQICAjb4U/gAAAAV1BMVEXFxcXPz8/////q6urd3d3MzMz19fXX19fh4eHv7+/Jycn7+/vT09Pt7e3x8fHn5+f5+fn////f39/b29vl5eXz8/PR0dH39/fV1dXr6+vj4+PHx8fZ2dkiooqQAAAACXBIWXMAAAsSAAALEgHS3X78AAAAHHRFWHRTb2Z0d2FyZQBBZG9iZSBGaXJld29ya3MgQ1M26LyyjAAAA19JREFUaIHtmH9z2yAMhgPDcY2h+DC+3kK//+ccRuAIjB3fervuNumvVOHVww8hlN66b7QbwQlOcIITnOAEJzjBCU5wghOc4AQnOMEJTnCCE/zPwt8556P8HrgcAnz6f+FeRqvGNZ0tk0974WzA7zcpnHOiK8V98Fm1+YowOKhU1hjT++4zWKX2bHWisPuVaw6m2TZM2hF8kwDKPATbdG9aaxP9sp+Seg3FP0v1x5rQ/GzlyPpMvz99Oi7zDUeR7zlVpGkFuJfOi/BMn7BvWOG2gEOeBtvrg02V8yqct7zuEG5red+Y0Cv4HDQiflo3uYdPzHu1JPUBPH67KO+Z2eA79Tl8ZPFYWQbFBHzAPYmfzcHKo3PwfnWJDB9q9Tl8hoMGvYD1TDFkMI44Jdz7uLJ05+CPvqE+h+eRXTpgmEMa8RNGNOHrhRrywBngbK8+g4+Z7WGLFdqNTj5O4DA+OXuAN9RHcL1buanmnkbEI1HJ6T+urlyfwS0okDyd+XuaUQSEM1dolQCozhxOsG+oj+BdDDNCarI0EsIIcJqUB3KEpUdbcBZqyPa5yHasPoTLWAnH2Xs/x/DPe27W+UAdWK+i4zmoggq23fMh3HNf33OkPoR3Cr7n6SWInFx6xuSE3R7LgRHuKjWucOPmPISn4pAtZcqIfXdZTBPD27V9rJyH8JKes5ShtyE/pFKVQSdUwxC8Up/DQ9D8Ag7oPc8byi3qITLpfue5+5IiTwm/59txnL3nicSs0dqyqpMJPtcXXVB4fYw2Rt30Bg8+5UJnIbpOBHuq3ar2bHUedDLb2Ea/dtLYSVxdcLsm64F1jK//aICKY3+n6f0yXMr6JL8IP9jhnWO1+YPjXb+oPoEzrpWsksvxN+xQoWyMz8rB0PkK7qq+WzK9PUMv4Wu4xaI06TW+9wDHZtA3n3EneqSel4ODacFzAzwNDztbp5fMOIJrvKq8G4t2Qf3Qucb8uAZ/1pTCBjwGwSdR7uiuX43mrm779gJhE0USqEFHc4LtSoKoy3moguxywq2Xt8Qvol11mmkcSt9SqAfV/o15eM9DhHxcg92t7oWF/LYDrH8y5W/OS/DtcvqDS/oKD6pT8d/zPxmCE5zgBCc4wQlOcIITnOAEJzjBCU5wghOc4AT/d+C/AKNrOl9awspXAAAAAElFTkSuQmCC";

	/**
	 * Both count checks call execute exactly once per call, passing true only together with a
	 * non-null, usable JSON object.
	 */
	public interface LanveriaCallBack {
		public void execute(boolean errorCode,JSONObject data);  //errorCode 为 true 表示数据正常返回
	}
	
	
	/**
	 * 语言切换
	 * @param language 0:简体中文,1:泰文,2:印尼语,3:繁体,4:英文,5:越南语,6:葡萄牙语
	 */
	public static void CutLanguge(int language){
		// Every branch assigns the same ten message fields. loading_view_error, download_failure
		// and hint_cut_url keep their initial values in all cases. The ZH branch writes back
		// exactly the initial texts, so it restores the defaults after another language was
		// applied. A code that matches no Lang constant leaves every string unchanged.
		if (language == Lang.ZH){
			check_network        = "网络连接出现异常，请检查网络再试！";
			network_bad_toast    = "您的网络状况不佳，加载时间过长...";
			close_webview_toast  = "再按一次退出活动中心";
			network_error_toast  = "获取网络数据异常，请稍后再试！";
			refresh_webview_toast = "刷新成功";
			loading              = "加载中...";
			webview_loading_timeout_text      = "加载超时,请退出重试!";
			webview_network_error_text      = "页面访问出现异常,请退出重试!";
			get_act_count_fail   = "获取活动数目失败...";
			no_list_data_text    = "新活动即将开放,敬请期待"; 
		}else if (language == Lang.THAI){
			check_network        = "\u0e01\u0e32\u0e23\u0e40\u0e0a\u0e37\u0e48\u0e2d\u0e21\u0e15\u0e48\u0e2d\u0e40\u0e19\u0e47\u0e15\u0e1c\u0e34\u0e14\u0e1b\u0e01\u0e15\u0e34 \u0e01\u0e23\u0e38\u0e13\u0e32\u0e15\u0e23\u0e27\u0e08\u0e2a\u0e2d\u0e1a\u0e41\u0e25\u0e30\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e04\u0e48\u0e30!";
			network_bad_toast    = "\u0e40\u0e19\u0e47\u0e15\u0e02\u0e2d\u0e07\u0e04\u0e38\u0e13\u0e44\u0e21\u0e48\u0e14\u0e35\u0e04\u0e48\u0e30 \u0e40\u0e27\u0e25\u0e32\u0e43\u0e19\u0e01\u0e32\u0e23\u0e42\u0e2b\u0e25\u0e14\u0e19\u0e32\u0e19\u0e40\u0e01\u0e34\u0e19\u0e44\u0e1b";
			close_webview_toast  = "\u0e01\u0e14\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e2d\u0e2d\u0e01\u0e08\u0e32\u0e01\u0e28\u0e39\u0e19\u0e22\u0e4c\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e04\u0e48\u0e30";
			network_error_toast  = "\u0e01\u0e32\u0e23\u0e23\u0e31\u0e1a\u0e02\u0e49\u0e2d\u0e21\u0e39\u0e25\u0e40\u0e19\u0e47\u0e15\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27 \u0e42\u0e1b\u0e23\u0e14\u0e25\u0e2d\u0e07\u0e43\u0e2b\u0e21\u0e48\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e04\u0e48\u0e30!";
			refresh_webview_toast = "\u0e23\u0e35\u0e40\u0e1f\u0e23\u0e0a\u0e2a\u0e33\u0e40\u0e23\u0e47\u0e08";
			loading              = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e2d\u0e22\u0e39\u0e48...";
			webview_loading_timeout_text      = "\u0e01\u0e33\u0e25\u0e31\u0e07\u0e42\u0e2b\u0e25\u0e14\u0e2b\u0e21\u0e14\u0e40\u0e27\u0e25\u0e32. \u0e42\u0e1b\u0e23\u0e14\u0e25\u0e2d\u0e07\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07\u0e40\u0e25\u0e34\u0e01!";
			webview_network_error_text      = "\u0e40\u0e02\u0e49\u0e32\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21\u0e0a\u0e21\u0e2b\u0e19\u0e49\u0e32\u0e1c\u0e34\u0e14\u0e1b\u0e01\u0e15\u0e34\u0e01\u0e23\u0e38\u0e13\u0e32\u0e40\u0e25\u0e34\u0e01\u0e2d\u0e35\u0e01\u0e04\u0e23\u0e31\u0e49\u0e07!";
			get_act_count_fail   = "\u0e01\u0e32\u0e23\u0e42\u0e2b\u0e25\u0e14\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e25\u0e49\u0e21\u0e40\u0e2b\u0e25\u0e27...";
			no_list_data_text    = "\u0e01\u0e34\u0e08\u0e01\u0e23\u0e23\u0e21\u0e43\u0e2b\u0e21\u0e48\u0e08\u0e30\u0e40\u0e1b\u0e34\u0e14\u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e15\u0e34\u0e14\u0e15\u0e32\u0e21\u0e04\u0e27\u0e32\u0e21\u0e04\u0e37\u0e1a\u0e2b\u0e19\u0e49\u0e32";
		}else if (language == Lang.ID){
			check_network = "Koneksi gagal, harap periksa kembali koneksi kamu!";
			network_bad_toast = "Koneksi gagal, harap periksa kembali koneksi kamu!";
			close_webview_toast = "Tekan lagi untuk keluar dari Pengumuman Event";
			network_error_toast = "Gagal menarik data, silakan coba lagi!";
			refresh_webview_toast = "Refresh berhasil";
			loading = "Loading...";
			webview_loading_timeout_text      = "Pemuatan timed out. Silakan coba lagi berhenti!";
			webview_network_error_text      = "Halaman yang abnormal, exit coba lagi!";
			get_act_count_fail   = "Gagal menarii data event...";
			no_list_data_text    = "Kegiatan baru akan terbuka, sehingga menantikan"; 
		}else if (language == Lang.TH){
			// Writes the ZH messages in traditional characters.
			check_network        = "網絡連接出現異常，請檢查網絡再試！";
			network_bad_toast    = "您的網絡狀況不佳，加載時間過長...";
			close_webview_toast  = "再按一次退出活動中心";
			network_error_toast  = "獲取網絡數據異常，請稍後再試！";
			refresh_webview_toast = "刷新成功";
			loading              = "加載中...";
			webview_loading_timeout_text      = "加載超時,請退出重試!";
			webview_network_error_text      = "頁面訪問出現異常,請退出重試!";
			get_act_count_fail   = "獲取活動數目失敗...";
			no_list_data_text    = "新活動即將開放,敬請期待";
		}else if(language == Lang.EN){
			check_network        = "The network connection is abnormal. Please check the network and try again!";
			network_bad_toast    = "Your network is in poor condition and it takes too long to load...";
			close_webview_toast  = "Press again will exit";
			network_error_toast  = "Get network data exception, please try again later!";
			refresh_webview_toast = "Refresh succeeded";
			loading              = "Loading...";
			webview_loading_timeout_text      = "Load timeout, please exit Retry!";
			webview_network_error_text      = "There was an error accessing the page. Please exit and try again!";
			get_act_count_fail   = "Failed to get active data...";
			no_list_data_text    = "New activities are coming soon...";
		}
		 else if(language == Lang.VI){
			check_network		 = "Kết nối mạng bị lỗi, bạn hãy kiểm tra và thử lại！";
			network_bad_toast    = "Tình hình mạng của bạn không tốt, thời gian đải hay lâu...";
			close_webview_toast  = "Bấm một lần nữa để thoát trung tâm Sự kiện";
			network_error_toast  = "Tiếp cận dữ liệu mạng bị lỗi, bạn vui lòng thử lại sau";
			refresh_webview_toast = "Làm mới thành công";
			loading              = "Đang tải...";
			webview_loading_timeout_text      = "Thời gian tải dữ liệu quá lâu, bạn hãy thoát và thử lại!";
			webview_network_error_text      = "Tiếp cận web bị lỗi, bạn hãy thoát và thử lại!";
			get_act_count_fail   = "Tiếp cận số lượng sự kiện thất bại...";
			no_list_data_text    = "Sự kiện mới sắp ra mắt, bạn hãy đón chờ";
		}
		 else if(language == Lang.PT){
			check_network		 = "Internet indisponível. Verifique e tentar conectar novamente！";
			network_bad_toast    = "Sua Internet está instável. Carregamento lento demais...";
			close_webview_toast  = "Clique mais uma vez para sair de Atividades ";
			network_error_toast  = " Exceção de dados da Rede. Tente um pouco depois！";
			refresh_webview_toast = "Atualizou com sucesso";
			loading              = "Carregando...";
			webview_loading_timeout_text      = "Ultrapassou tempo limite de carregamento. Saia e tente novamente!!";
			webview_network_error_text      = "Página indisponível. Saia e tente novamente!";
			get_act_count_fail   = "Ocorreu um erro em receber dados de atividades...";
			no_list_data_text    = "Novas atividades estão chegando. Fique atento.";
		}
	}
	
	/**
	 * 根据活动ID组装相对应的网页地址
	 * @param isNew 进入的新旧活动URL
	 * @param actId 活动ID
	 * @return 拼接好的完整 URL
	 */
	public static String checkFrameUrl(int isNew, int actId){
		Log.d("StaticParams","isNew = "+isNew);
		StringBuilder builder = new StringBuilder();
		// Only isNew values of 0 and 1 produce an address; any other value returns null. Null
		// fields are appended as the text "null" by StringBuilder.
		if("".equals(isNew) || (isNew != 1 && isNew != 0)){
			return null;
		}else{
			// Worked example with current_url "U", appid "A", APIUrl "P", serializeUrl "S" and
			// actId 12. isNew 1 gives "U?m=activities&p=index&appid=A&PS&#act/12", where the
			// activity ID sits after the '#' fragment. isNew 0 gives
			// "U?m=activities&p=show&act_id=12&appid=A&PS&goto=0&p=show&act_id=12", which carries
			// the ID and page twice.
			return (isNew == 1 ? builder.append(StaticParams.current_url).append("?m=activities&p=index&appid="+StaticParams.appid+"&")
				.append(StaticParams.APIUrl).append(StaticParams.serializeUrl).append("&#act/"+actId).toString() 
			: builder.append(StaticParams.current_url).append("?m=activities&p=show&act_id="+actId+"&appid="+StaticParams.appid+"&")
				.append(StaticParams.APIUrl).append(StaticParams.serializeUrl)
					.append("&goto=0&p=show&act_id="+actId).toString());
		}
	}
	
	public static String checkFrameUrl(BaseAction action){
		// Same assembly as the int overload, with isNew and act_id taken from the action. A null
		// action throws a NullPointerException here.
		int isNew = action.isNew;
		Log.d("StaticParams","action.isNew = "+action.isNew);
		StringBuilder builder = new StringBuilder();
		if("".equals(isNew) || (isNew != 1 && isNew != 0)){
			return null;
		}else{
			return (isNew == 1 ? builder.append(StaticParams.current_url).append("?m=activities&p=index&appid="+StaticParams.appid+"&")
				.append(StaticParams.APIUrl).append(StaticParams.serializeUrl).append("&#act/"+action.act_id).toString() 
			: builder.append(StaticParams.current_url).append("?m=activities&p=show&act_id="+action.act_id+"&appid="+StaticParams.appid+"&")
				.append(StaticParams.APIUrl).append(StaticParams.serializeUrl)
					.append("&goto=0&p=show&act_id="+action.act_id).toString());
		}
	}
	 
	/**
	 * 设置服务器地址(0:正式,1:测试)
	 * @param cut 传入值
	 */
	public static void CutService(int cut){
		// On a switch the addresses from the previous server are cleared, so nothing fetched for
		// the old server is reused; the related-recommendation state is cleared on every call.
		// The callbacks the game registered are kept.
		if (service_cut != cut) {
			Center_Image_Address = null;
			Button_Address = null;
		}
		// Recorded even when neither branch below matches, for example 0 with url still null. In
		// that case service_cut says formal while the URL fields keep their previous values.
		service_cut = cut;
		// Cleared on every call, including a repeat of the current server, so
		// related-recommendation data is fetched again afterwards.
		has_get_related = false;
		//判断中间服务器地址的组装地址        
		if (service_cut == 1){
			// The test branch uses fixed hosts and only needs appid. appid is concatenated now, so
			// it must be assigned before this call.
			huodong_layout_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkcenter&appid="+appid+"&";
			StaticParams.current_url = "http://192.168.204.68/operating/web/index.php"; //当前选定的服务器地址
			related_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";
			count_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";
			huodong_data_url = "http://192.168.204.68/operating/web/index.php?m=activities&p=sdkonline3&appid="+appid+"&";
			SendPHPUrl = "http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+appid+"&";
			spare_url = "http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="+appid+"&";
		}else if( service_cut == 0  && url!=null){
			huodong_layout_url = url+"/?m=activities&p=sdkcenter&appid="+appid+"&";
			StaticParams.current_url = url; //当前选定的服务器地址
			related_data_url = url+"/?m=activities&p=actrelated&appid="+appid+"&";
			count_url = url+"/?m=activities&p=actrelated&appid="+appid+"&";
			huodong_data_url = url+"/?m=activities&p=sdkonline3&appid="+appid+"&";
			SendPHPUrl = "http://api.example/interface.php?m=data&p=initdata&appid="+appid+"&";
			spare_url = "http://api.example/interface.php?m=apps&p=data&appid="+appid+"&";
		}
	}

	public static String getNetWorkAccess(Context context){
		// For the three listed appids the method returns "UNKNOWN" without querying the context.
		if(appid.equalsIgnoreCase("9802")||appid.equalsIgnoreCase("9006")||appid.equalsIgnoreCase("9007")){
			return "UNKNOWN";
		}
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo mobileInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo.State gprs = mobileInfo != null ? mobileInfo.getState() : null;
		NetworkInfo wifiInfo = manager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		NetworkInfo.State wlan = wifiInfo != null ? wifiInfo.getState() : null;
		// The mobile network is checked first, so with both mobile and wifi connected the result
		// is "WLAN"; "WIFI" is returned only when mobile is not connected. A missing NetworkInfo
		// for a type is treated as not connected.
		return gprs == NetworkInfo.State.CONNECTED ? "WLAN" : (wlan == NetworkInfo.State.CONNECTED ? "WIFI" : "UNKNOWN");
	}

	private static final String TAG = "StaticParams";

	public static String getDeviceNo(Context context) {
		// This local shadows the static deviceno field, so the field is not updated by this
		// method.
		String deviceno = "";
		try {
			// Any exception, such as a SecurityException when the phone-state permission is
			// absent, is swallowed and "" is returned. Without an exception, whatever getDeviceId
			// returns is passed through, which may be null.
			deviceno = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
		} catch (Exception e) {
		}
		return deviceno;
	}

	public static boolean checkNetWorkInfo(Context context) {
		boolean isNetWorkInfo = false;
		// The three listed appids skip the check and always report a usable network.
		if (appid.equalsIgnoreCase("9802") || appid.equalsIgnoreCase("9006") || appid.equalsIgnoreCase("9007")) {
			isNetWorkInfo = true;
			return isNetWorkInfo;
		}
		ConnectivityManager con = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (con != null) {
			// When the manager is null or either network type has no NetworkInfo, the method
			// reports true without inspecting any state.
			if (con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && con.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
				NetworkInfo.State mobile = con.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
				NetworkInfo.State wifi = con.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();

				// The result is false only when both states are DISCONNECTED, DISCONNECTING or
				// UNKNOWN. Any other state counts as available; for example, mobile DISCONNECTED
				// with wifi CONNECTING returns true.
				if (((mobile == NetworkInfo.State.DISCONNECTED) || (mobile == NetworkInfo.State.DISCONNECTING) || (mobile == NetworkInfo.State.UNKNOWN)) &&
					((wifi == NetworkInfo.State.DISCONNECTED) || (wifi == NetworkInfo.State.DISCONNECTING) || (wifi == NetworkInfo.State.UNKNOWN))) {
					isNetWorkInfo = false;
				} else {
					isNetWorkInfo = true;
				}
			} else {
				isNetWorkInfo = true;
			}
		} else {
			isNetWorkInfo = true;
		}
		return isNetWorkInfo;
	}

	
	public static void showNoItemText() {
		// The flag is set on the calling thread before the view is posted, so readers see it
		// before the text appears on screen.
		item_is_null = true;
		
		((Activity) StaticParams._context).runOnUiThread(new Runnable(){

			@Override
			public void run() {
				
				TextView no_data_view = new TextView(StaticParams._context);
				no_data_view.setText(StaticParams.no_list_data_text);
				if (no_list_data_text_color != null){
					// Color.parseColor throws IllegalArgumentException for a malformed color
					// string, so no_list_data_text_color must be a valid color such as "#ffffff".
					no_data_view.setTextColor(Color.parseColor(no_list_data_text_color));
				}else{
					no_data_view.setTextColor(Color.WHITE);
				}
				no_data_view.setTextSize(20);
				no_data_view.setGravity(Gravity.CENTER);
				
				RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(
						RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
				// -1 is the value of RelativeLayout.TRUE, which switches the CENTER_IN_PARENT rule
				// on.
				params.addRule(RelativeLayout.CENTER_IN_PARENT, -1);
				
				((ViewGroup) StaticParams.id_view.get(0)).addView(no_data_view, params);

			}
		});
	}

	
	
	/**
	 * 检测活动剩余数目（从缓存中读取）
	 */
	public static void AutoHuodongCountCheck(final LanveriaCallBack lanveriaCallBack){
		// The data object supplies the serialized parameters that finish the cache key built on
		// the next line.
		final LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
		String currentUrl =  huodongCountUrl + huodongAPI+ lanveriaData.getSerializeUrl();
		
		LogUtil.d("StaticParams", "活动中心的列表数据 - 活动数量的地址(第一次):" + currentUrl);
		JSONObject cachedCount = jsonMapCache.get(currentUrl);		
		boolean countRight = false;
		// Only a present, non-empty object counts as a hit. On a miss the callback gets false and
		// null. An empty cached object gives false together with that empty object.
		if(cachedCount != null && cachedCount.length() > 0){//查找匹配key
			countRight = true;
		}
		// isCountRight is written before the callback runs, so code inside the callback already
		// sees the new value. The callback runs synchronously on the caller's thread.
		isCountRight = countRight;
		lanveriaCallBack.execute(countRight, cachedCount);
	}
	
	
	/**
	 * 检测活动剩余数目（从网络获取）
	 */
	public static void AutoHuodongCountCheck2(final LanveriaCallBack lanveriaCallBack){
		// Each call starts a new thread, and the callback runs on that thread, not the main
		// thread. Any UI work the callback does must be posted to the main thread.
		new Thread(){
			@Override
			public void run(){
			JSONObject jsonData = null;
			boolean countRight = false;
			HttpURLConnection httpURLConnection =null;
			try {
				final LanveriaAPI.LanveriaData lanveriaData = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
				// No connect or read timeout is set on this connection.
				httpURLConnection = (HttpURLConnection) new URL(huodongCountUrl + huodongAPI+ lanveriaData.getSerializeUrl()).openConnection();
				LogUtil.d("StaticParams", "活动中心的列表数据 - 活动数量的地址(第二次):" + huodongCountUrl + huodongAPI+ lanveriaData.getSerializeUrl());
				httpURLConnection.setRequestMethod("GET");
				// A response other than 200 yields false and null data. An exception also yields
				// false and null data.
				if ((httpURLConnection.getResponseCode()) == 200) {
					byte[] b = IOUtil.convertIsToByteArray(httpURLConnection.getInputStream());
					// The body is decoded with the platform default charset. A body that is not a
					// JSON object throws a JSONException here, before countRight is set.
					jsonData = new JSONObject(new String(b));
					countRight = true;
				}else{
					countRight = false;
				}
			}catch(Exception e) {
				// The message sets what to 2, but the handler's default branch ignores it; the
				// failure reaches the caller only through the callback below.
				Message msg = new Message();
				msg.what = 2;
				handler.sendMessage(msg);
			}finally{
				// Runs on both the success path and the exception path, releasing the connection
				// before the callback is invoked.
				if(httpURLConnection!=null)httpURLConnection.disconnect();
			}
			// These lines follow the try block, so isCountRight and the callback are updated after
			// both the success path and any caught exception.
			isCountRight = countRight;
			lanveriaCallBack.execute(countRight, jsonData);
		}}.start();
	}
}
