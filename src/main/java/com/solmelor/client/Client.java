/*
 * Bridge object whose @JavascriptInterface methods are called by page script inside the activity
 * popup windows. Window actions (close, refresh, goBack, display, getUser) pick one popup from
 * PopupwindowManager according to StaticParameter flags. Data for the game side goes through
 * reflection: a class named by StaticParameter.call_lua is instantiated, and its
 * call_lua_method(String, String) receives current_calllua_type plus a string payload. Share
 * methods load optional share classes by name, so a missing class is only logged. explorer and
 * shareToMessage start view intents from StaticParameter._context.
 */
package com.solmelor.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.solmelor.common.LogUtil;
import com.solmelor.data.StaticParameter;
import com.solmelor.window.HuodongPopuWindow;
import com.solmelor.window.LeftHuodongPopuWindow;
import com.solmelor.window.LeftRelatedHuodongPopuWindow;
import com.solmelor.window.PopupwindowManager;
import com.solmelor.window.SubHuodongPopuWindow;
import com.lanveria.view.views.WXConfirmDialog;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

import org.json.JSONObject;
import org.json.JSONStringer;

@SuppressLint("JavascriptInterface")
public class Client {
	Activity _context;
	/**
	 * Static, so the most recent value set by any page's script is kept for the whole process, not
	 * per window.
	 */
	public static String inputtype = "";
	/**
	 * Created on the thread that constructs this Client and bound to its Looper. shareToQQ posts
	 * its runnable here so that it runs on that thread instead of the bridge thread.
	 */
	Handler mHandler = new Handler();
	private static final String TAG="Client";
	public Client(Activity mContext){
		_context = mContext;
	}
	
	/** 直接进行微信支付
	 * @throws Exception 
	 * **/
	@JavascriptInterface
	public void WXPay() throws Exception {
		
		Log.d(TAG, "点击JS接口传输数据给lua方法");
		
		// Both a null and an empty app id stop the flow with only a log entry, and the page is not
		// told.
		if ((StaticParameter.WX_APP_ID == null) || (StaticParameter.WX_APP_ID.isEmpty())) {
			Log.e(TAG, "微信appid未设置，请设置后重新试");
		}else {
			IWXAPI iwxapi = null;
			iwxapi = WXAPIFactory.createWXAPI(StaticParameter._context, StaticParameter.WX_APP_ID);
			iwxapi.registerApp(StaticParameter.WX_APP_ID);
	        WXConfirmDialog confirmDialog = null;
			// When the app is missing, or its reported API level is below the fixed threshold, a
			// WXConfirmDialog is shown and nothing is sent to the game side.
			if (!iwxapi.isWXAppInstalled()) {
				confirmDialog = new WXConfirmDialog(StaticParameter._context);
				confirmDialog.set_content("您尚未安装微信，点击确定安装微信");
				confirmDialog.show();
			}else {
				if (iwxapi.getWXAppSupportAPI() < 0x22000001) {
					confirmDialog = new WXConfirmDialog(StaticParameter._context);
					confirmDialog.set_content("您的微信版本尚不支持支付，点击下载最新微信");
					confirmDialog.show();
				}else {
					String wxappid = StaticParameter.WX_APP_ID;
					try {
						JSONStringer jsonStringer=new JSONStringer();
						// The object is tagged with target "wxfield" and sent as one JSON string
						// through the same reflective call that goTo uses. Any failure while
						// building or invoking it is caught and logged.
						jsonStringer.object().key("target").value("wxfield").key("appid")
								.value(wxappid).key("partnerid").value("YOUR_PARTNER_ID")
								.key("noncestr").value("YOUR_NONCE_STR")
								.key("package").value("Sign=WXPay").key("prepayid")
								.value("YOUR_PREPAY_ID").key("timestamp")
								.value("1439804117").key("sign").value("YOUR_SIGN").endObject();
						String luaEventType =StaticParameter.current_calllua_type;
						Class<?> c = Class.forName(StaticParameter.call_lua);
						Method m = c.getMethod(StaticParameter.call_lua_method, String.class,String.class);
						Object t = c.newInstance();
						m.invoke(t, luaEventType,jsonStringer.toString());
					}catch (Exception e) {
						e.printStackTrace();
						Log.d(TAG, "传WX数据给客户端异常:"+e.toString());
					}
					
				}
			}
		}
	}
	
	
	
	/***
	 * 关闭当前活动窗口
	 * 
	 * **/
	@JavascriptInterface
	public void close(int type){
		// Window choice follows the flag order: isHuodongWindow selects popup 11,
		// isLeftHuodongWindow 14, isLeftRelatedHuodongWindow 13, and 12 is the fallback. refresh
		// and goBack use the same order. The cast must match what the manager stores under each
		// id, or a ClassCastException is thrown.
		if(StaticParameter.isHuodongWindow){
			((HuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(11)).close(type);
		}else if(StaticParameter.isLeftHuodongWindow) {
			((LeftHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(14)).close(type);
		}else if(StaticParameter.isLeftRelatedHuodongWindow) {
			((LeftRelatedHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(13)).close(type);
		}else {
			((SubHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(12)).close(type);
		}
	}
	
	@JavascriptInterface
	public void setInputType(String type){
		Client.inputtype = type;
	}
	
	/**
	 * 显示左侧活动窗口
	 */
	@JavascriptInterface
	public void display(){
		if(StaticParameter.isLeftHuodongWindow){
			((LeftHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(14)).display();
		}
	}
	
	/**
	 * 后台获取信息
	 * @param message
	 * @throws Exception
	 */
	@JavascriptInterface
	public void getUser(String message) throws Exception{
		JSONObject jsonObject=new JSONObject(message);
		// The "type" value is placed unquoted inside userInfo(...). It is therefore run as a
		// script expression, such as {"id":1}, and must be valid script. Only popups 11 and 12 are
		// considered here.
		final String callback = jsonObject.getString("type");
		//调用js的回调函数
		_context.runOnUiThread(new Runnable() {
			@Override
			public void run() {
		try {
		// loadUrl is run through runOnUiThread because bridge calls arrive off the UI thread and a
		// WebView must be driven from its own thread.
		if(StaticParameter.isHuodongWindow){
			((HuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(11)).getHelpWebView().loadUrl("javascript:userInfo(" + callback + ")");
		}else {
			((SubHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(12)).getHelpWebView().loadUrl("javascript:userInfo(" + callback + ")");
		}
		} catch (Exception e) {
			e.printStackTrace();
		}
			}
		});
		
	}
	
	
	/**刷新当前页**/
	@JavascriptInterface
	public void refresh() throws Exception{
		if(StaticParameter.isHuodongWindow){
			((HuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(11)).refresh();
		}else if(StaticParameter.isLeftHuodongWindow) {
			((LeftHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(14)).refresh();
		}else if(StaticParameter.isLeftRelatedHuodongWindow) {
			((LeftRelatedHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(13)).refresh();
		}else {
			((SubHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(12)).refresh();
		}
	}
	
	/**后退一页**/
	@JavascriptInterface
	public void goBack() {
		if(StaticParameter.isHuodongWindow){
			((HuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(11)).goBack();
		}else if(StaticParameter.isLeftHuodongWindow) {
			((LeftHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(14)).goBack();
		}else if(StaticParameter.isLeftRelatedHuodongWindow) {
			((LeftRelatedHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(13)).goBack();
		}else {
			((SubHuodongPopuWindow)PopupwindowManager.getInstance().getPopupWindow(12)).goBack();
		}
	}
	
		
	
	/**
	 * 把数据传给lua后关闭窗口
	 * @param message
	 * @throws Exception
	 */
	@JavascriptInterface
	public void goTo(String message) throws Exception{
		// Parsing first rejects text that is not a JSON object with a JSONException before
		// anything is sent. The payload sent is the re-serialised object, not the raw message.
		JSONObject jsonObject=new JSONObject(message);
		if(StaticParameter.isDebug){
			Toast.makeText(StaticParameter._context, jsonObject.toString(), Toast.LENGTH_LONG).show();
		}
		LogUtil.d("调用lua方法", message);
		String luaEventType = StaticParameter.current_calllua_type;
		Class<?> c = Class.forName(StaticParameter.call_lua);
		Method m = c.getMethod(StaticParameter.call_lua_method, String.class,String.class);
		Object t = c.newInstance();
		m.invoke(t, luaEventType,jsonObject.toString());
		// The window closes only after the invoke returns. If the reflective call throws, the
		// exception escapes and the window stays open.
		close(StaticParameter.huodong_anim_out);
		
	}
	
	/****
	 * 把数据传给lua，不关闭窗口
	 * **/
	@JavascriptInterface
	public void popUp(String message) throws Exception{
		// Same hand-off as goTo, including the parse check and the debug toast, but it leaves the
		// current window open.
		JSONObject jsonObject=new JSONObject(message);
		if(StaticParameter.isDebug){
			Toast.makeText(StaticParameter._context, jsonObject.toString(), Toast.LENGTH_LONG).show();
		}
		LogUtil.d("调用lua方法", message);
		String luaEventType = StaticParameter.current_calllua_type;
		Class<?> c = Class.forName(StaticParameter.call_lua);
		Method m = c.getMethod(StaticParameter.call_lua_method, String.class,String.class);
		Object t = c.newInstance();
		m.invoke(t, luaEventType,jsonObject.toString());
		
	}
	
	
	/****
	 * 用浏览器打开指定页面
	 * **/
	@JavascriptInterface
	public void explorer(String url) {
		// Any scheme that Uri.parse accepts is handed to ACTION_VIEW. If no app handles it,
		// startActivity throws ActivityNotFoundException to the caller.
		Uri uri = Uri.parse(url);
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		StaticParameter._context.startActivity(intent);
		
	}
	
	/******分享js接口***/
	
	/******微信分享************/

	  @JavascriptInterface
	    public void shareToWX(String way,String title,String content ,String url){
	        // 通过反射调用WX接口
	    	LogUtil.d(TAG, "js交互的数据:"+"--way:"+way+"--title:"+title+"--image:"+content+"--url:"+url);
	    	LogUtil.d(TAG, "js点击后输出wx_appid:"+StaticParameter.WX_APP_ID);
	    	// Only a null id is rejected; an empty id still goes on to the share class.
	    	if (StaticParameter.WX_APP_ID != null) {
	    		try {
	    			//反射调用WX，需要WX相关jar包
	    			Log.d(TAG, "反射调用WX");
	    			// WXShared is looked up by name and needs a public no-argument constructor and
	    			// a shared(String, String, String, String) method. Parameters pass through in
	    			// the order way, title, content, url.
	    			Class<?> c = Class.forName("com.solmelor.client.share.WXShared");
	    			Constructor<?> constructor = c.getConstructor();
	    			Object object = constructor.newInstance();
	    			Method method = c.getMethod("shared", String.class, String.class,String.class,String.class);
	    			method.invoke(object, way,title,content,url);
	    		}catch (ClassNotFoundException e) {
	    			e.printStackTrace();
	    			Log.e("微信分享失败", "找不到分享jar包");
	    		}catch (Exception e) {
	    			e.printStackTrace();
	    			Log.e("微信分享失败", "反射失败");
	    		}
	    	}else{
	    		Log.e("微信分享失败", "必须要先提供APP ID，才可以进行分享");
	    	}
	    }
	
	/*********QQ直接分享到空间*************************/
	@JavascriptInterface
    public void shareToQQ(String way,String title,String params,String url,String content){
		if (StaticParameter.QQ_API_ID != null) {
			try {
				Class<?> c = Class.forName("com.solmelor.client.share.QQShared");
				Class cArgs[] = new Class[5];
				cArgs[0] = String.class;
				cArgs[1] = String.class;
				cArgs[2] = String.class;
				cArgs[3] = String.class;
				cArgs[4] = String.class;
				// QQShared needs a public five-String constructor and must implement Runnable. The
				// share runs later, when mHandler processes the posted runnable, not during this
				// call.
				Constructor<?> constructor = c.getConstructor(cArgs);
				Object object = constructor.newInstance(way,title,params,url,content);
				Runnable mRunnable = (Runnable) object;	
				mHandler.post(mRunnable);
			}catch (ClassNotFoundException e) {	
				Log.e("QQ空间分享失败", "找不到分享jar包");
				e.printStackTrace();
			}catch (Exception e) {
				Log.e("QQ空间分享失败", "反射失败");
				e.printStackTrace();
			}
		}else {
			Log.e("QQ空间分享失败", "必须要先提供APP ID，才可以进行分享");
		}
		
	}
	
	

	

	/**Facebook 分享接口*/
	@JavascriptInterface
	public void shareToFB(String way,String title,String content,String url) {
		try {
			// Unlike the other share methods, no app id is checked before the FBShared class is
			// loaded.
			Class<?> c = Class.forName("com.solmelor.client.share.FBShared");
			Constructor<?> constructor = c.getConstructor();
			Object object = constructor.newInstance();
			Method method = c.getMethod("shared", String.class, String.class,String.class,String.class);
			method.invoke(object, way,title,content,url);
		}catch (ClassNotFoundException e) {
			e.printStackTrace();
			Log.e("FB分享失败", "找不到分享jar包");
		}catch (Exception e) {
			e.printStackTrace();
			Log.e("FB享失败", "反射失败");
		}
	}
	/****分享到短信******/
	@JavascriptInterface
	public void shareToMessage(String params) {
		// "smsto:" with no number opens the message composer with no recipient, and the body is
		// prefilled from params.
		Uri uri = Uri.parse("smsto:");
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		intent.putExtra("sms_body", params);
		StaticParameter._context.startActivity(intent);
	}
	
	
	/***更新***/
	@JavascriptInterface
	public void update(String message) {
		try {
			// The message is sent to the game side as-is, without the JSON parse that goTo and
			// popUp do. All failures are caught and logged here, not thrown back to the page.
			String luaEventType = StaticParameter.current_calllua_type;
			Class<?> c = Class.forName(StaticParameter.call_lua);
			Method m = c.getMethod(StaticParameter.call_lua_method, String.class,String.class);
			Object t = c.newInstance();
			m.invoke(t, luaEventType,message.toString());
		} catch (Exception e) {
			e.printStackTrace();
			Log.e(TAG, "传更新数据给客户端异常:"+e.toString());
		}
		
	}

}
