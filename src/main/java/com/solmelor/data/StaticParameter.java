/*
 * Keeps the SDK's shared settings and state in public static fields, plus helpers that read and
 * change them. The four Auto... check methods each start a worker thread. Each builds a GET from
 * huodongUrl or huodongCountUrl, then huodongAPI, then the serialized SDK data. On a 200 reply it
 * sets isNetWorkRight or isCountRight, and it passes that flag to the callback on the worker
 * thread. The versions without the 2 suffix retry SecondUrl and may rewrite huodongUrl; the 2
 * versions post a handler message, which shows a toast in the language chosen by CutLanguge.
 * CutService rebuilds the request URLs from appid and url, so those must be set first.
 */
package com.solmelor.data;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Message;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solmelor.base.LanveriaCallBack;
import com.lanveria.model.callback.CloseCallBack;
import com.solmelor.common.HttpProxy;
import com.solmelor.common.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class StaticParameter{
    public static boolean isDebug=false;						//为true是本地调试
    public static boolean isNeedWebViewProxy=false;			//为true时代理生效有效
    /**
     * When true, every request in the Auto... methods gets its connection from HttpProxy with
     * http_proxyHost and http_proxyPort, so those two fields must be filled before any check runs.
     */
    public static boolean isNeedHttpProxy=false;				//为true时http代理生效
    public static int service_cut=0;							//测试服还是正式服,默认正式
    public static String WebFuncList = "client";                //向web传递见HuodongGestureActivity
    public static boolean is_sdk_back_button=false;			//是否由SDK控制各个活动的退出按钮
    public static long Timeout=10000;							//活动加载超时时间
    public static ViewGroup.LayoutParams layoutparams;			//窗口在屏幕居中时需要使用
    /**
     * The handler's toasts and all four Auto... methods pass this on without a null check, so it
     * must be set before any of them run or any message reaches the handler.
     */
    public static Context _context;						//常用的上下文
    public static int huodonglayoutbg=0;						//页签背景
    public static boolean isShowHuodong=false;					//是否显示活动列表
    public static boolean isShowInputDialog=false;				//是否显示输入框对话框
    public static String webviewurl;						//标记是单个活动
    /**
     * These are the Chinese defaults. CutLanguge overwrites every string in this block except
     * hint_cut_url. The handler reads network_error_toast for message 1 and get_act_count_fail for
     * message 2 when the message arrives, so it shows the text current at that moment.
     */
    public static String check_network = "网络连接出现异常，请检查网络再试！";
    public static String network_bad_toast = "您的网络状况不佳，加载时间过长...";
    public static String close_webview_toast = "再按一次退出活动中心";
    public static String network_error_toast = "获取网络数据异常，请稍后再试！";
    public static String refresh_webview_toast = "刷新成功";
    public static String loading = "加载中...";
    public static String webview_network_error_text = "页面访问出现异常,请退出重试!";
    public static String webview_loading_timeout_text = "加载超时,请退出重试!";
    public static String get_act_count_fail = "获取活动数目失败...";
    public static String hint_cut_url = "必须提供正式域名，才能切换到正式服务器哦！";
    public static int huodong_anim_in=3;						//活动列表进入动画
    public static int huodong_anim_out=0;						//活动列表退出动画
    public static boolean isHuodongWindow=false;				//是否全局窗口活动（有设计过时间选择列表）
    public static boolean isLeftHuodongWindow=false;			//是否左边窗口活动（有设计过时间选择列表）
    public static boolean isLeftRelatedHuodongWindow=false;	//是否左边窗口关联活动
    /**
     * Only the two count checks set this to true, and nothing in this class sets it back to false,
     * so one success keeps it true for every later check.
     */
    public static boolean isCountRight=false;					//活动数量是否大于0,否则不显示活动中心入口
    public static Long need_time;
    public static String call_lua_method;	//call lua的方法名
    //活动推送相关
    public static String act_push_id;
    public static int act_push_rate=0;							//活动推送频率
    public static int now_year=0;
    public static int now_month=0;
    public static int now_day=0;
    public static int yearPush=0;
    public static int countPush=0;
    public static int monthPush=0;
    public static int dayPush=0;
    public static String call_lua;							//活动推送call lua 的方法名
    public static String current_calllua_type;
    public static int sub_huodonglayoutbg=0;					//活动页面 标题 加载页背景
    public static String PAY_URL ="http://192.168.204.68/operating/web/index.php?";

    public static String appid="";								//应用appid
    public static String secret_key="";							//绑定所需要的KEY
    public static HashMap<String,Boolean> tplMapping; //标记web端是否返回 不需要显示导航条 false 表示 不显示
    /**当前程序，互动中心地址*/
    public static String huodongUrl,huodongAPI;
    public static String huodongCountUrl;					//请求活动数目url
    public static String current_url;						//当前地址，测试服 正式服

    /**活动推送接口*/
    public static String get_related = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";
    public static String related_act = "";                     //活动推送用http post获取得值
    public static String related_url;
    public static boolean has_get_related = false;             //用内网地址活动推送是否已经获取到
    public static String FirstUrl="http://192.168.204.68/operating/web/index.php?m=activities&p=index&appid="+appid+"&";
    public static String CountUrl="http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";
    public static String SendPHPUrl="http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+appid+"&";
    public static String SecondUrl="http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="+appid+"&";
    public static boolean isfullscreen=true;
    /**
     * CutService does not change this; it stores its argument in service_cut instead.
     */
    public static int current_service=1;							//当前是测试服还是正式服,1为测试，0为正式服
    public static String StartUrl="http://192.168.204.70/apps/interface.php?m=apps&p=data";

    public static boolean is_toast_show=false;				//标记是否申明过toast
    public static boolean is_close_huodong=false;				//是否关闭活动窗口
    public static int refreshLoginActivityFlag;
    public static int language_type=0;							//默认是中文，1为泰语
    public static boolean has_show_huodong=false;				//是否显示活动窗口
    /**
     * The no-argument Handler constructor binds to the Looper of the thread that initializes this
     * class. The toasts below therefore run on that thread, even when a worker thread sends the
     * message.
     */
    public static Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Codes 1, 2 and 3 show a toast using _context. Every other
            // code falls through to default and does nothing.
            switch(msg.what){
                case 1:
                    Toast.makeText(_context, network_error_toast, Toast.LENGTH_LONG).show();
                    break;
                case 2:
                    Toast.makeText(_context, get_act_count_fail, Toast.LENGTH_LONG).show();
                    break;
                case 3:
                    // CutService sends hint_cut_url through this code. String.valueOf turns a
                    // missing obj into the text "null" instead of throwing.
                    Toast.makeText(_context, String.valueOf(msg.obj), Toast.LENGTH_LONG).show();
                    break;
                default:
                    break;
            }
            super.handleMessage(msg);
        }};

    public static CloseCallBack close,single_close;				//全局窗口和单个活动关闭回调

    //手机设置的参数
    public static String act_id;
    public static boolean is_need_qqshare_callback=false;//标记QQ分享后，显示toast提示
    public static boolean is_act_id=false;				//标记当前是剧情活动
    public static String WX_SHARE_TYPE;//wx分享的类型，从设置文件中获得
    public static String QQ_SHARE_TYPE;//QQ分享的类型，从设置文件中获得
    public static String QQ_API_ID;//QQ的APIID，从设置文件中获得
    public static String WX_APP_ID;//微信的APPID，从设置文件中获得
    public static String WB_APP_ID;//微博的APPID，从设置文件中获得
    public static String ALIPAY_INFO;
    public static String USER_IP;
    public static String PRO_ID;

    public static int http_proxyPort;
    public static String http_proxyHost;
    public static String http_applicationName;

    public static int webview_proxyPort;
    public static String webview_proxyHost;
    public static String webview_applicationName;

    public static int standard_width=1280;
    public static int standard_height=720;
    public static float standard_textsize=12;
    public static int screen_width=0,screen_height=0;
    public static float default_textsize=0;

    public static HashMap<String, Drawable> bitmap_hash=new HashMap<String, Drawable>();	//对于已经加载过的图片进行缓存，非常有用

    /**
     * Runs on a new thread, so the caller returns at once and the callback runs on that worker
     * thread, not on the UI thread. Only a 200 from the first URL sets isNetWorkRight. Any other
     * code, or any exception, leads to a request to SecondUrl, which can only change huodongUrl.
     */
    public static void AutoNetWorkCheck(final LanveriaCallBack callback){
        new Thread(){
            @Override
            public void run() {
                /**
                 *自动判断用哪个网址
                 */
                HttpURLConnection conn = null;
                try {
                    // getSerializeUrl supplies the query parameters that are appended after
                    // huodongUrl and huodongAPI.
                    LanveriaAPI.LanveriaData sdk_share = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
                    String detail_url = huodongUrl + huodongAPI + sdk_share.getSerializeUrl();
                    URL url = new URL(detail_url);
                    if (StaticParameter.isNeedHttpProxy) {
                        conn = HttpProxy.getProxyHttpUrlConnection(url,StaticParameter.http_proxyHost,StaticParameter.http_proxyPort);
                    }else{
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    LogUtil.d("第一个活动地址::" + huodongUrl + huodongAPI + sdk_share.getSerializeUrl());
                    conn.setRequestMethod("GET");

                    // getResponseCode sends the request and blocks until the status line arrives.
                    // Failures here, or while opening the connection, jump to the catch below.
                    int code = conn.getResponseCode();
                    // A non-200 reply leaves isNetWorkRight unchanged and asks SecondUrl for a
                    // replacement index address.
                    if (code!= 200) {
                        URL url2 = new URL(SecondUrl);
                        HttpURLConnection conn2;
                        if (StaticParameter.isNeedHttpProxy) {
                            conn2 = HttpProxy.getProxyHttpUrlConnection(url2,StaticParameter.http_proxyHost,StaticParameter.http_proxyPort);
                        }else{
                            conn2 = (HttpURLConnection) url2.openConnection();
                        }
                        conn2.setRequestMethod("GET");

                        try {
                        int code2 = conn2.getResponseCode();
                        if(code2==200){
                            InputStream is= conn2.getInputStream();
                            byte[] bt=convertIsToByteArray(is);
                            // new String(bt) decodes with the platform default charset.
                            String jsonString=new String(bt);
                            JSONObject jsonObject=new JSONObject(jsonString);
                            if(jsonObject.has("index_url")){
                                // The "&" lets further parameters follow directly. For example, an
                                // index_url of A?x=1 becomes A?x=1& here, and the next check then
                                // requests A?x=1& + huodongAPI + serialized data.
                                StaticParameter.huodongUrl=jsonObject.getString("index_url")+"&";
                            }
                        }
                        } finally {
                            conn2.disconnect();
                        }
                    }else{
                        // Nothing in this class sets the flag back to false. A later check that
                        // fails still reports true if an earlier one succeeded.
                        StaticParameter.isNetWorkRight=true;
                    }
                }catch(Exception e){
                    // Any exception lands here, including one thrown by the SecondUrl request in
                    // the non-200 branch, such as a JSON parse error. That SecondUrl request is
                    // then repeated once.
                    HttpURLConnection conn2 = null;
                    try{
                        URL url = new URL(SecondUrl);
                        if (StaticParameter.isNeedHttpProxy) {
                            conn2 = HttpProxy.getProxyHttpUrlConnection(url,StaticParameter.http_proxyHost,StaticParameter.http_proxyPort);
                        }else{
                            conn2 = (HttpURLConnection) url.openConnection();
                        }
                        conn2.setRequestMethod("GET");

                        int code = conn2.getResponseCode();
                        if(code==200){
                            InputStream is= conn2.getInputStream();
                            byte[] bt=convertIsToByteArray(is);
                            String jsonString=new String(bt);
                            JSONObject jsonObject=new JSONObject(jsonString);
                            if(jsonObject.has("index_url")){
                                StaticParameter.huodongUrl=jsonObject.getString("index_url")+"&";
                            }
                        }
                    }catch(Exception e2){
                        // The fallback failed as well. The callback below receives whatever
                        // isNetWorkRight already holds.
                    } finally{
                        if(conn2 != null){
                            conn2.disconnect();
                        }
                    }
                } finally{
                    // This runs after both the success path and the fallback path, so the first
                    // connection is always closed before the callback runs.
                    if(conn != null){
                        conn.disconnect();
                    }
                }
                // The callback gets the shared flag, not a result for this attempt alone.
                callback.execute(StaticParameter.isNetWorkRight);
            };
        }.start();
    }
    public static boolean isNetWorkRight=false;
    /**
     * Makes the same first request as AutoNetWorkCheck but has no SecondUrl fallback. A non-200
     * reply and an exception both post message 1, so the user sees network_error_toast, and
     * huodongUrl is never changed.
     */
    public static void AutoNetWorkCheck2(final LanveriaCallBack callback){
        new Thread(){
            @Override
            public void run() {
                /**
                 *自动判断用哪个网址
                 */
                HttpURLConnection conn = null;
                try {
                    LanveriaAPI.LanveriaData sdk_share = LanveriaAPI.getInstance(_context).getLanveriaData(_context);
                    String detail_url = huodongUrl + huodongAPI + sdk_share.getSerializeUrl();
                    URL url = new URL(detail_url);
                    if (StaticParameter.isNeedHttpProxy) {
                        conn = HttpProxy.getProxyHttpUrlConnection(url,StaticParameter.http_proxyHost,StaticParameter.http_proxyPort);
                    }else{
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    LogUtil.d("第二个活动地址:" + huodongUrl + huodongAPI + sdk_share.getSerializeUrl());
                    conn.setRequestMethod("GET");
                    int code = conn.getResponseCode();
                    if (code != 200) {
                        // The toast is queued on the handler's thread and may show after the
                        // callback below has already run here.
                        handler.sendEmptyMessage(1);
                    }else{
                        StaticParameter.isNetWorkRight=true;
                    }
                }catch(Exception e){
                    handler.sendEmptyMessage(1);
                } finally{
                    if(conn != null){
                        conn.disconnect();
                    }
                }
                // isNetWorkRight is shared with AutoNetWorkCheck, so a success in either method
                // makes this report true.
                callback.execute(StaticParameter.isNetWorkRight);
            };
        }.start();
    }
    /**
     *检查活动个数，请求失败时发送提示消息
     */
    public static void AutoHuodongCountCheck2(final LanveriaCallBack callback){
        // Requests huodongCountUrl instead of huodongUrl. On a non-200 reply or any exception it
        // posts message 2, and the handler shows get_act_count_fail.
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    LanveriaAPI.LanveriaData sdk_share = LanveriaAPI.getInstance(_context)
                            .getLanveriaData(_context);
                    String detail_url = huodongCountUrl + huodongAPI + sdk_share.getSerializeUrl();
                    URL url = new URL(detail_url);
                    if (StaticParameter.isNeedHttpProxy) {
                        conn = HttpProxy.getProxyHttpUrlConnection(url,StaticParameter.http_proxyHost,StaticParameter.http_proxyPort);
                    }else{
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    LogUtil.d("第二个数量地址:"+huodongCountUrl+huodongAPI+sdk_share.getSerializeUrl());
                    conn.setRequestMethod("GET");

                    int code = conn.getResponseCode();
                    if(code!=200){
                        // Code 2 is the handler case that shows get_act_count_fail.
                        Message msg=new Message();
                        msg.what=2;
                        handler.sendMessage(msg);
                    }else{
                        StaticParameter.isCountRight=true;
                    }
                }catch(Exception e){
                    Message msg=new Message();
                    msg.what=2;
                    handler.sendMessage(msg);
                } finally{
                    if(conn != null){
                        conn.disconnect();
                    }
                }
                // isCountRight is not reset first, so this reports true if any earlier count check
                // succeeded.
                callback.execute(StaticParameter.isCountRight);
            };
        }.start();
    }

    /**
     * Has the same shape as AutoNetWorkCheck but requests huodongCountUrl and sets isCountRight.
     * On a non-200 reply or any exception it asks SecondUrl and reads the act_push key, not
     * index_url.
     */
    public static void AutoHuodongCountCheck(final LanveriaCallBack callback){
        new Thread(){
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    LanveriaAPI.LanveriaData sdk_share = LanveriaAPI.getInstance(_context)
                            .getLanveriaData(_context);
                    String detail_url = huodongCountUrl + huodongAPI + sdk_share.getSerializeUrl();
                    URL url = new URL(detail_url);
                    if (StaticParameter.isNeedHttpProxy) {
                        conn = HttpProxy.getProxyHttpUrlConnection(url,StaticParameter.http_proxyHost,StaticParameter.http_proxyPort);
                    }else{
                        conn = (HttpURLConnection) url.openConnection();
                    }
                    LogUtil.d("第一个数量地址:"+huodongCountUrl+huodongAPI+sdk_share.getSerializeUrl());
                    conn.setRequestMethod("GET");

                    int code = conn.getResponseCode();
                    // A non-200 reply leaves isCountRight unchanged. Only huodongUrl can change in
                    // this branch.
                    if (code != 200) {
                        URL url2 = new URL(SecondUrl);
                        HttpURLConnection conn2;
                        if (StaticParameter.isNeedHttpProxy) {
                            conn2 = HttpProxy.getProxyHttpUrlConnection(url2,StaticParameter.http_proxyHost,StaticParameter.http_proxyPort);
                        }else{
                            conn2 = (HttpURLConnection) url2.openConnection();
                        }
                        conn2.setRequestMethod("GET");

                        try {
                        int code2 = conn2.getResponseCode();
                        if(code2==200){
                            InputStream is= conn2.getInputStream();
                            byte[] bt=convertIsToByteArray(is);
                            String jsonString=new String(bt);
                            JSONObject jsonObject=new JSONObject(jsonString);
                            // If act_push is present, its value with "&" appended replaces
                            // huodongUrl, the base used by the network checks, not
                            // huodongCountUrl.
                            if(jsonObject.has("act_push")){
                                StaticParameter.huodongUrl=jsonObject.getString("act_push")+"&";
                            }
                        }
                        } finally {
                            conn2.disconnect();
                        }
                    }else{
                        StaticParameter.isCountRight=true;
                    }
                } catch(Exception e){
                    // This path also catches exceptions thrown by the SecondUrl request above and
                    // repeats that request once. Its own failures are ignored.
                    HttpURLConnection conn2 = null;
                    try{
                        URL url = new URL(SecondUrl);

                        if (StaticParameter.isNeedHttpProxy) {
                            conn2 = HttpProxy.getProxyHttpUrlConnection(url,StaticParameter.http_proxyHost,StaticParameter.http_proxyPort);
                        }else{
                            conn2 = (HttpURLConnection) url.openConnection();
                        }
                        conn2.setRequestMethod("GET");

                        int code = conn2.getResponseCode();
                        if (code == 200) {
                            InputStream is= conn2.getInputStream();
                            byte[] bt=convertIsToByteArray(is);
                            String jsonString=new String(bt);
                            JSONObject jsonObject=new JSONObject(jsonString);
                            if(jsonObject.has("act_push")){
                                StaticParameter.huodongUrl=jsonObject.getString("act_push")+"&";
                            }
                        }
                    }catch(Exception e2){
                    } finally {
                        if(conn2 != null){
                            conn2.disconnect();
                        }
                    }
                } finally {
                    if(conn != null){
                        conn.disconnect();
                    }
                }
                // The callback runs on the worker thread with the shared flag, whatever the
                // fallback did.
                callback.execute(StaticParameter.isCountRight);
            };
        }.start();
    }

    public static int loading_dialog_bg=0;
    public static int loading_dialog_show=0;
    public static int loading_dialog_hint=0;
    public static int loading_button_bg=0;
    public static int loading_dialog_show_anim=2;
    public static boolean is_show_loading_cancel=true;
    /**进行中文、泰语和印尼语的切换*/
    public static void CutLanguge(int language){
        // Lang.ZH, Lang.THAI and Lang.ID are the only values handled. Any other value leaves every
        // string as it was, and hint_cut_url is never translated.
        if(language==Lang.ZH){
            //中文
            check_network = "网络连接出现异常，请检查网络再试！";
            network_bad_toast = "您的网络状况不佳，加载时间过长...";
            close_webview_toast = "再按一次退出活动中心";
            network_error_toast = "获取网络数据异常，请稍后再试！";
            refresh_webview_toast = "刷新成功";
            loading = "加载中...";
            webview_loading_timeout_text = "加载超时,请退出重试!";
            webview_network_error_text="页面访问出现异常,请退出重试!";
            get_act_count_fail = "获取活动数目失败...";
        }else if(language==Lang.THAI){
            //泰语
            check_network="การเชื่อมต่อเน็ตผิดปกติ กรุณาตรวจสอบและลองใหม่อีกครั้งค่ะ!";
            network_bad_toast="เน็ตของคุณไม่ดีค่ะ เวลาในการโหลดนานเกินไป";
            close_webview_toast="กดอีกครั้งเพื่ออออกจากศูนย์กิจกรรมค่ะ";
            network_error_toast="การรับข้อมูลเน็ตล้มเหลว โปรดลองใหม่อีกครั้งค่ะ!";
            refresh_webview_toast="รีเฟรชสำเร็จ";
            loading="กำลังโหลดอยู่...";
            webview_loading_timeout_text="กำลังโหลดหมดเวลา. โปรดลองอีกครั้งเลิก!";
            webview_network_error_text="เข้าเยี่ยมชมหน้าผิดปกติกรุณาเลิกอีกครั้ง!";
            get_act_count_fail="การโหลดกิจกรรมล้มเหลว...";
        }else if(language==Lang.ID){
            //印尼语
            check_network="Koneksi gagal, harap periksa kembali koneksi kamu!";
            network_bad_toast="Koneksi gagal, harap periksa kembali koneksi kamu!";
            close_webview_toast="Tekan lagi untuk keluar dari Pengumuman Event";
            network_error_toast="Gagal menarik data, silakan coba lagi!";
            refresh_webview_toast="Refresh berhasil";
            loading="Loading...";
            webview_loading_timeout_text="Pemuatan timed out. Silakan coba lagi berhenti!";
            webview_network_error_text="Halaman yang abnormal, exit coba lagi!";
            get_act_count_fail="Gagal menarii data event...";
        }
    }

    /**
     * service_cut takes the argument even when it is neither 0 nor 1. In that case no URL changes,
     * but has_get_related is still cleared.
     */
    public static void CutService(int service){
        service_cut=service;
        // Test servers use fixed hosts, with appid read now, so call this after appid is set.
        if(service==1){
            //测试服
            current_url="http://192.168.204.68/operating/web/index.php";
            //活动推送接口
            get_related = "http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";
            FirstUrl="http://192.168.204.68/operating/web/index.php?m=activities&p=index&appid="+appid+"&";
            CountUrl="http://192.168.204.68/operating/web/index.php?m=activities&p=actrelated&appid="+appid+"&";
            SendPHPUrl="http://192.168.204.70/apps/interface.php?m=data&p=initdata&appid="+appid+"&";
            SecondUrl="http://192.168.204.70/apps/interface.php?m=apps&p=data&appid="+appid+"&";
        }else if(service==0){
            //正式服
            if(url!=null){
                // For the formal server, url must be set beforehand. For example, a url of X gives
                // FirstUrl = X + "/?m=activities&p=index&appid=" + appid + "&".
                current_url=url;
                //活动推送接口
                get_related = url+"/?m=activities&p=actrelated&appid="+appid+"&";
                FirstUrl=url+"/?m=activities&p=index&appid="+appid+"&";
                CountUrl=url+"/?m=activities&p=actrelated&appid="+appid+"&";
                // Unlike the first three, these two URLs use a fixed host and do not depend on
                // url.
                SendPHPUrl="http://sdk-api.example/interface.php?m=data&p=initdata&appid="+appid+"&";
                SecondUrl="http://sdk-api.example/interface.php?m=apps&p=data&appid="+appid+"&";
            }else{
                // With no url, the URLs keep their previous values and the user sees hint_cut_url
                // through handler code 3.
                Message msg=handler.obtainMessage();
                msg.what=3;
                msg.obj=hint_cut_url;
                handler.sendMessage(msg);
            }
        }
        // Cleared after every switch so that related activity data is fetched again from the
        // current addresses.
        has_get_related =false;
    }
    /**
     * Reads in 1024-byte chunks until read returns -1. On an IOException the bytes read so far are
     * returned, and the stream is closed whether or not reading fails.
     */
    public static byte[] convertIsToByteArray(InputStream is){
        ByteArrayOutputStream baos=new ByteArrayOutputStream();
        byte[] buffer=new byte[1024];
        int len=0;
        try {
            // The first read happens before the loop so that an empty stream (read returns -1 at
            // once) gives an empty array.
            len=is.read(buffer);
            while(len!=-1){
                baos.write(buffer, 0, len);
                len=is.read(buffer);
            }
            // Closes the stream on the success path. The catch below closes it on failure, so each
            // path closes it once.
            is.close();
            baos.flush();
        } catch (IOException e) {
            e.printStackTrace();
            try { is.close(); } catch (IOException e2) { }
        }
        // ByteArrayOutputStream does not throw on write, so this always returns an array, possibly
        // a partial or empty one.
        return  baos.toByteArray();

    }
    /**由外输入的url*/
    public static String url;
    /**设备号*/
    public static String getDeviceNo(Context context) {
        // Any exception from getSystemService or getDeviceId, for example when the phone-state
        // permission is missing, leaves the empty string. A null from getDeviceId is returned as
        // it is.
        String imei = "";
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            imei = tm.getDeviceId();
        } catch (Exception e) {
        }
        return imei;
    }
    /**获得手机网络状况*/
    public static boolean checkNetWorkInfo(Context context) {
        // For the three listed appid values the check is skipped and the network is always
        // reported as usable.
        if(appid.equalsIgnoreCase("9802")||appid.equalsIgnoreCase("9006")||appid.equalsIgnoreCase("9007")){
            return true;
        }
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connManager != null) {
            // When either network type is unavailable on the device, the code reports true without
            // looking at the other type.
            if (connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE) != null && connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI) != null) {
                NetworkInfo.State mobile = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState();
                NetworkInfo.State wifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI).getState();
                // Returns false only when both states are DISCONNECTED, DISCONNECTING or UNKNOWN.
                // For example, mobile DISCONNECTED with wifi CONNECTING returns true, because
                // CONNECTING is not in the list.
                if (((mobile == NetworkInfo.State.DISCONNECTED || mobile == NetworkInfo.State.DISCONNECTING || mobile == NetworkInfo.State.UNKNOWN) && (wifi == NetworkInfo.State.DISCONNECTED || wifi == NetworkInfo.State.DISCONNECTING || wifi == NetworkInfo.State.UNKNOWN))) {
                    return false;
                } else{
                    return true;
                }
            }else{
                // A missing mobile or wifi entry counts as connected.
                return true;
            }
        }else{
            return true;
        }
    }
    /**当前网络状况*/
    public static String getNetWorkAccess(Context context) {
        // The same three appid values skip detection and report "UNKNOWN".
        if(appid.equalsIgnoreCase("9802")||appid.equalsIgnoreCase("9006")||appid.equalsIgnoreCase("9007")){
            return "UNKNOWN";
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo.State mobNetState=null,wifiNetState=null;
        // getNetworkInfo can return null for a type the device lacks. The state then stays null
        // and simply fails the CONNECTED tests below.
        NetworkInfo mobInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (mobInfo != null) {
            mobNetState = mobInfo.getState();
        }
        NetworkInfo wifiInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifiInfo != null) {
            wifiNetState = wifiInfo.getState();
        }
        // The mobile state is tested first, so when both networks are connected this branch's
        // result is returned.
        if (mobNetState == NetworkInfo.State.CONNECTED) {
            return "WLAN";
        } else if (wifiNetState == NetworkInfo.State.CONNECTED) {
            return "WIFI";
        } else {
            return "UNKNOWN";
        }
    }
}
