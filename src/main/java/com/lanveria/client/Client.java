/*
 * Exposes methods that JavaScript in a WebView can call, and routes each call to one of three
 * kinds of action. Window commands (close, goBack, refresh, getUser) go to the showing detail web
 * window if its flag is set, else to the showing related web window, taking index 0 of the
 * matching shared list in StaticParams. explorer and shareToMessage start system activities
 * through the held Activity. The remaining calls build or parse a JSON string and pass it by
 * reflection to the class and method named in StaticParams, together with current_calllua_type.
 */
package com.lanveria.client;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.lanveria.data.MainView;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;

import java.lang.reflect.Method;

import org.json.JSONObject;
import org.json.JSONStringer;

/**
 * 
 * @ClassName: Client 
 * @Description: SDK的JS接口类
 */
@SuppressLint("JavascriptInterface") 
public class Client {
	
	private static final String TAG = "Client";
	/**
	 * Activity used for every Toast and startActivity call here, so it must stay non-null while
	 * JavaScript can still call in.
	 */
	Activity _context;
	
	public Client(Activity context){
		this._context = context;
	}
	
	/**
	 * 关闭活动的接口方法
	 */
	@JavascriptInterface
	public void close(){
		LogUtil.d(TAG, "JS接口调用关闭");
		// The detail window is checked first, so if both flags are set only the detail window is
		// closed.
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).close();
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).close();
		}
		// Runs whichever branch was taken, and clears the shared window lists and flags that every
		// other window command reads.
		MainView.closeSDK();
	}
	
	/**
	 * 用系统的查看组件打开传入的地址
	 */
	@JavascriptInterface
	public void explorer(String act_url){
		// A null address is ignored; any other string is parsed and handed to ACTION_VIEW, so the
		// system picks the app that opens it.
		if(act_url==null)
			return;
		LogUtil.d(TAG, "explorer"+":"+act_url);
		Uri uri = Uri.parse(act_url);
		//创建activity并加载关联网页
		Intent intent = new Intent();
		intent.setAction(Intent.ACTION_VIEW);
		intent.setData(uri);
		_context.startActivity(intent);
		
	}
	
	/**
	 * 获取用户信息
	 * @param arg   参数data{"type":"login"} 
	 * @throws Exception
	 */
	@JavascriptInterface
	public void getUser(String arg) throws Exception{
		LogUtil.d(TAG, "getUser" + arg);
		if(StaticParams.isDebug)
			Toast.makeText(_context,arg.toString(), Toast.LENGTH_SHORT).show();
		// getString throws JSONException when "type" is absent, and that exception leaves this
		// method; for {"type":"login"} the showing window gets loadurl("userInfo", "login").
		JSONObject json = new JSONObject(arg.toString());
		String type = json.getString("type");
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).loadurl("userInfo", type);
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).loadurl("userInfo", type);
		}
	}
	
	/**
	 * 正在显示的网页窗口返回上一页
	 */
	@JavascriptInterface
	public void goBack(){
		LogUtil.d(TAG, "JS接口调用返回");
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).goBack();
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).goBack();
		}
	}
	
	@JavascriptInterface
	public void goTo(String data) throws Exception {
		// Bad JSON throws before anything is forwarded; the text passed on is the re-serialized
		// object, not the raw argument.
		JSONObject json = new JSONObject(data);
		if(StaticParams.isDebug){
			LogUtil.i("调用lua方法", json.toString());
			Toast.makeText(_context, json.toString(), Toast.LENGTH_LONG).show();
		}		
		String calluaType = StaticParams.current_calllua_type;
		// Loads the class by name, finds its public method taking two Strings, makes an instance
		// through the no-argument constructor and invokes it with the current type and the JSON
		// text.
		if(StaticParams.call_lua!=null&&StaticParams.call_lua_method!=null){
			Class<?> c = Class.forName(StaticParams.call_lua);
			Method m = c.getMethod(StaticParams.call_lua_method,String.class,String.class);
			Object toluaclass = c.newInstance();
			m.invoke(toluaclass, calluaType,json.toString());
			//关闭所有窗口
			Client.this.close();
		}
	}
	
	@JavascriptInterface
	public void popUp(String data) throws Exception{
		JSONObject json = new JSONObject(data);
		if(StaticParams.isDebug){
			LogUtil.i(TAG, "popUp:" + data);
			Toast.makeText(_context,json.toString(), Toast.LENGTH_SHORT).show();
		}
		
		// Read at call time, so the type in effect when JavaScript calls is the one passed along.
		String calluaType = StaticParams.current_calllua_type;
		if(StaticParams.call_lua!=null||StaticParams.call_lua_method!=null){
			Class<?> c = Class.forName(StaticParams.call_lua);
			Method m = c.getMethod(StaticParams.call_lua_method,String.class,String.class);
			Object toluaclass = c.newInstance();
			m.invoke(toluaclass, calluaType,json.toString());
		}
		
	}
	
	@JavascriptInterface
	public void refresh() throws Exception{
		if(StaticParams.isDebug){
			LogUtil.d(TAG, "refresh:" + "JS接口刷新");
			Toast.makeText(_context,"refresh", Toast.LENGTH_SHORT).show();
		}
		//刷新正在显示的网页窗口
		if(StaticParams.isShow_WebDetailWindow){
			StaticParams.showing_WebDetailView.get(0).refresh();
		}else if(StaticParams.isShow_WebRelatedWindow){
			StaticParams.showing_WebRelatedView.get(0).refresh();
		}
	}

	@JavascriptInterface
	public void setInputType(String type){
		// Stored in a static field, so the value is shared by every Client instance.
		Client.inputtype = type;
	}
	
	/**
	 * 调用系统的短信对象分享文字到短信
	 * @param msg 需要分享的短信
	 */
	@JavascriptInterface
	public void shareToMessage(String msg){
		// "smsto:" carries no recipient, so the user picks one in the messaging app, while
		// "sms_body" pre-fills the text.
		Uri smsToUri = Uri.parse("smsto:");//联系人地址
		Intent mIntent = new Intent(Intent.ACTION_VIEW, smsToUri);//启动短信组件
		mIntent.putExtra("sms_body", msg);//短信的内容
		this._context.startActivity(mIntent);
	}
	
	//分享到Face book
	@JavascriptInterface
	public void shareToFB(String title,String contentDes,String contentUrl,String url){
		LogUtil.i(TAG, "分享到FaceBook:"+title+"-"+contentDes+"-"+contentUrl+"-"+url);
		try {
			// Builds {"title","contentDes","contentUrl","url"} from the four arguments; any
			// failure here or in the reflective call is caught and printed, so the JavaScript
			// caller sees no error.
			JSONStringer builder = new JSONStringer();
			builder.object();
			builder.key("title").value(title);
			builder.key("contentDes").value(contentDes);
			builder.key("contentUrl").value(contentUrl);
			builder.key("url").value(url);
			builder.endObject();
			if(StaticParams.isDebug){
				Toast.makeText(_context,builder.toString(), Toast.LENGTH_SHORT).show();
			}
			String calluaType = StaticParams.current_calllua_type;
			if(StaticParams.call_lua!=null||StaticParams.call_lua_method!=null){
				Class<?> c = Class.forName(StaticParams.call_lua);
				Method m = c.getMethod(StaticParams.call_lua_method,String.class,String.class);
				Object toluaclass = c.newInstance();
				m.invoke(toluaclass, calluaType,builder.toString());
			}
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//分享到微信
	@JavascriptInterface
	public void shareToWX(String way,String title,String image,String url){
		LogUtil.i(TAG, "分享到微信:"+way+"-"+title+"-"+image+"-"+url);
		try {
			JSONStringer builder = new JSONStringer();
			builder.object();
			// Same key order as the arguments: way, title, image, url.
			builder.key("way").value(way);
			builder.key("title").value(title);
			builder.key("image").value(image);
			builder.key("url").value(url);
			builder.endObject();
			if(StaticParams.isDebug){
				Toast.makeText(_context,builder.toString(), Toast.LENGTH_SHORT).show();
			}
			String calluaType = StaticParams.current_calllua_type;
			if(StaticParams.call_lua!=null||StaticParams.call_lua_method!=null){
				Class<?> c = Class.forName(StaticParams.call_lua);
				Method m = c.getMethod(StaticParams.call_lua_method,String.class,String.class);
				Object toluaclass = c.newInstance();
				m.invoke(toluaclass, calluaType,builder.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	//分享到微博
	@JavascriptInterface
	public void shareToWB(String data) throws Exception{
		// Unlike the other share methods, the payload arrives as one JSON string and parse errors
		// propagate to the caller.
		JSONObject json = new JSONObject(data);
		if(StaticParams.isDebug){
			LogUtil.i(TAG, "shareToWB:" + data);
			Toast.makeText(_context,json.toString(), Toast.LENGTH_SHORT).show();
		}
		String calluaType = StaticParams.current_calllua_type;
		if(StaticParams.call_lua!=null||StaticParams.call_lua_method!=null){
			Class<?> c = Class.forName(StaticParams.call_lua);
			Method m = c.getMethod(StaticParams.call_lua_method,String.class,String.class);
			Object toluaclass = c.newInstance();
			m.invoke(toluaclass, calluaType,json.toString());

		}
		
		
	}
	
	//分享到qq
	@JavascriptInterface
	public void shareToQQ(String way,String title,String content,String url,String url_array){
		LogUtil.d(TAG, "shareToQQ");
		try {
			JSONStringer builder = new JSONStringer();
			builder.object();
			builder.key("way").value(way);
			builder.key("title").value(title);
			builder.key("content").value(content);
			builder.key("url").value(url);
			// url_array is stored as a plain string value under "urlArray", not as a JSON array.
			builder.key("urlArray").value(url_array);
			builder.endObject();
			if(StaticParams.isDebug){
				Toast.makeText(_context,builder.toString(), Toast.LENGTH_SHORT).show();
			}
			String calluaType = StaticParams.current_calllua_type;
			if(StaticParams.call_lua!=null||StaticParams.call_lua_method!=null){
				Class<?> c = Class.forName(StaticParams.call_lua);
				Method m = c.getMethod(StaticParams.call_lua_method,String.class,String.class);
				Object toluaclass = c.newInstance();
				m.invoke(toluaclass, calluaType,builder.toString());

			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * 把传入的数据交给lua层
	 * @param msg 传给lua层的数据
	 */
	@JavascriptInterface
	public void update(String msg){
		
		try {
			// msg is forwarded unchanged without JSON parsing; errors are caught and printed.
			if(StaticParams.call_lua!=null||StaticParams.call_lua_method!=null){
				
				String calluaType = StaticParams.current_calllua_type;
				Class<?> c = Class.forName(StaticParams.call_lua);
				Method m = c.getMethod(StaticParams.call_lua_method,String.class,String.class);
				Object toluaclass = c.newInstance();
				m.invoke(toluaclass,calluaType,msg.toString());
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Starts empty and is overwritten by setInputType.
	 */
	public static String inputtype = "";
}
