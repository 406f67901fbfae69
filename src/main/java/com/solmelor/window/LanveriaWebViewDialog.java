/*
 * Hosts a caller-supplied WebView in a full-screen Dialog and relays commands to it through a
 * Handler on the thread that built the dialog. close() and loadurl() only post messages, so the
 * Client close and WebView.loadUrl run inside handleMessage. The back key walks the WebView
 * history and then closes the dialog. On apps 9802 and 9804, d-pad keys become JavaScript calls
 * into the page. setWebView must be called before any key arrives.
 */
package com.solmelor.window;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.webkit.WebView;
import android.widget.Toast;

import com.solmelor.client.Client;
import com.solmelor.common.LogUtil;
import com.solmelor.data.StaticParameter;

public class LanveriaWebViewDialog extends Dialog{
	private final String TAG="LanveriaWebViewDialog";
	public WebView helpWebView;
	private Activity context;
	private Long webview_loading_time;
	private long keyTime = 0;
	public static final int HUODONG_CLOSE=0;
	public static final int HUODONG_CALL_JS=2;
	/**
	 * The no-argument constructor binds this Handler to the Looper of the thread constructing the
	 * dialog. Exceptions from either case are caught and printed, so one failing message does not
	 * stop later ones.
	 */
	public Handler handler = new Handler()
	{
		@Override
	    public void handleMessage(android.os.Message msg) {  
			try{
				switch(msg.what)
				{
					case HUODONG_CLOSE:
					{
						Client client = new Client(context);
						client.close(StaticParameter.huodong_anim_out);
						break;
					}
					case HUODONG_CALL_JS:
					{
						LogUtil.d(TAG, "loadurl:"+msg.obj.toString());
						helpWebView.loadUrl(msg.obj.toString());
						break;
					}
				}
				super.handleMessage(msg);
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	public boolean close(int type) {
		Message message = new Message();
		message.what = HUODONG_CLOSE;
		message.arg1 = type;
		handler.sendMessage(message);
		return true;
	}
	
	public void loadurl(String key,String value) {
		// 转义参数，避免破坏JS字符串
		String safeValue = value == null ? null : value.replace("\\", "\\\\").replace("'", "\\'");
		Message message = new Message();
		message.what = HUODONG_CALL_JS;
		message.obj = "javascript:"+key+"('"+safeValue+"')";
		handler.sendMessage(message);
	}
	
	public LanveriaWebViewDialog(Context context) {
		super(context, android.R.style.Theme);
		// context must be an Activity; any other Context makes these casts throw
		// ClassCastException.
		this.setOwnerActivity((Activity) context);
		this.context = (Activity)context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean flag=true;
		// Only ACTION_DOWN is handled; every other action returns false, leaving the event
		// unconsumed.
		if(event.getAction()==KeyEvent.ACTION_DOWN){
			switch (keyCode) {
				case KeyEvent.KEYCODE_BACK:
					if (helpWebView.canGoBack() == true) {
						// While the input dialog is shown, back neither navigates nor closes, but
						// the key is still consumed.
						if(!StaticParameter.isShowInputDialog){
							webview_loading_time=0l;
							helpWebView.goBack();
						}
						break;
					}
					if (helpWebView.canGoBack() == false) {
						if(StaticParameter.is_close_huodong) {
							close(StaticParameter.huodong_anim_out);
						} else {
							// Press twice within 2000 ms to close: a press at 0 ms shows the toast
							// and a press at 1500 ms closes, while a press at 2500 ms shows the
							// toast again.
							if (System.currentTimeMillis() - keyTime > 2000) {
								keyTime = System.currentTimeMillis();
								Toast.makeText(context, StaticParameter.close_webview_toast, Toast.LENGTH_SHORT).show();
								break;
							}
							close(StaticParameter.huodong_anim_out);
						}
						break;
					}
					break;
					
				default:
					// Key names map to page functions called with an empty argument, for example
					// the d-pad center and Enter both call ascertain('').
					if(StaticParameter.appid.equalsIgnoreCase("9802")||StaticParameter.appid.equalsIgnoreCase("9804")){
						switch (keyCode) {
							case KeyEvent.KEYCODE_DPAD_LEFT:
								LogUtil.d(TAG, "key left");
								loadurl("left","");
								break;
							case KeyEvent.KEYCODE_DPAD_RIGHT:
								LogUtil.d(TAG, "key right");
								loadurl("right","");
								break;
							case KeyEvent.KEYCODE_DPAD_UP:
								LogUtil.d(TAG, "key up");
								loadurl("up","");
								break;
							case KeyEvent.KEYCODE_DPAD_DOWN:
								LogUtil.d(TAG, "key down");
								loadurl("down","");
								break;
							case KeyEvent.KEYCODE_ENTER:
							case KeyEvent.KEYCODE_DPAD_CENTER:
								LogUtil.d(TAG, "key ascertain");
								loadurl("ascertain","");
								break;
							default:
								flag=false;
								break;
						}
					} else {
						flag=false;
					}
					break;
			}
		}else{
			flag=false;
		}
		
		return flag;
	}
	
	public void setWebView(WebView helpWebView) {
		this.helpWebView = helpWebView;
	}

	/**
	 * keyTime must be non-null because it unboxes into the long field. Setting isHuodongWindow
	 * makes cancelRequest in both progress dialogs close the HuodongPopuWindow before testing any
	 * other flag.
	 */
	public void setValue(Long webview_loading_time,
						 Long keyTime) {
		this.webview_loading_time = webview_loading_time;
		this.keyTime = keyTime;
		StaticParameter.isHuodongWindow=true;
		StaticParameter.has_show_huodong = true;
	}
}
