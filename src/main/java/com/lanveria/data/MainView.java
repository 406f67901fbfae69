/*
 * Opens and tears down the activity center screen. startSDK runs a background thread that fetches
 * a layout descriptor, derives address prefixes from its "index" entry, and may queue a fetch for
 * a back-button layout. It then loads the center layout from assets or the network and posts it to
 * the handler. On the UI thread the handler builds a view from that JSON, wraps it in a fullscreen
 * dialog and registers it with BigViewManager and IdManager. closeSDK reverses this by dismissing
 * the top window, clearing managers, caches and the thread pool, and nulling static references;
 * several failure paths in startSDK reset has_click_center to false.
 */
package com.lanveria.data;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.model.util.NetWorkUtil;
import com.lanveria.view.manager.AnimManager;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;
import com.lanveria.view.views.LanveriaViewDialog;
import com.lanveria.view.views.JsonToView;

import java.util.HashMap;

import org.json.JSONObject;

public class MainView {

	/**
	 * Set by startSDK and read by the handler and loader callbacks, so closeSDK nulling it must
	 * not race a load still in flight.
	 */
	public static Activity mActivity;
	private static final String TAG = "MainView";
	/**
	 * Used both as the message code and as the view type passed to JsonToView and IdManager.
	 */
	private static final int CENTER_VIEW = 0;
	
	//关闭SDK
	public static void closeSDK(){
		StaticParams.has_click_center = false;
		//关闭最上层的窗口哈表
		if(SmallViewManager.getInstance().length() != 0){
			//如果有小窗口
			if(SmallViewManager.getInstance().getTop()!= null){
				SmallViewManager.getInstance().getTop().dismiss();
			}
		}else{
			if(BigViewManager.getInstance().getTop()!= null){
				BigViewManager.getInstance().getTop().dismiss();
			}
		}
		//清除对应的窗口哈表数据
		SmallViewManager.getInstance().clear();
		BigViewManager.getInstance().clear();
		IdManager.getInstance().clear();
		if(StaticParams.allCloseCallBack != null){
			StaticParams.allCloseCallBack.close();
		}
		//清除缓存JSON数据
		StaticParams.jsonMapCache.clear();
		StaticParams.bitmap_hash.clear();
		StaticParams.showing_WebRelatedView.clear();
		StaticParams.showing_WebDetailView.clear();
		StaticParams.activityContext = null;
		StaticParams._context = null;
		mActivity = null;
		//清除传入的数据
		StaticParams.dataView = null;
		if(StaticParams.dataEntity != null){
			StaticParams.dataEntity = null;
		}
		//关闭正在显示的webview
		StaticParams.showing_WebDetailView.clear();
		StaticParams.isShow_WebDetailWindow = false;
		//关闭正在显示的相关webview
		StaticParams.showing_WebRelatedView.clear();
		StaticParams.isShow_WebRelatedWindow = false;
		//清除图片池
		ImagePoolFactory.getInstance().clear();
		//线程池中的线程的退出
		ThreadPoolFactory.getThreadPool().shutdownNow();
		ThreadPoolFactory.clearObject();
		//清除中间数据
		StaticParams.id_view.clear();
		StaticParams.callback_id_view.clear();
		StaticParams.listAnimator.clear();
		StaticParams.actid_action_mapping.clear();
		StaticParams.bitmap_hash.clear();
		//活动中心界面数据的置空
		StaticParams.huodong_jsonData = null;
		StaticParams.huodong_layout_jsonData = null;
		StaticParams.ITEM_HAS_CLICKED = false;
		// Only a hint to the VM; the real release comes from the references nulled above.
		System.gc();
	}
	
	public static void startSDK(Activity context){
		mActivity = context;
		// Network requests run off the main thread; UI work returns through the handler or
		// runOnUiThread.
		new Thread(){
			
			@Override
			public void run(){
				//解析后台活动中心的布局json文件
				String url =  StaticParams.huodong_layout_url + StaticParams.APIUrl;
				LogUtil.d(TAG, "活动中心的布局 - 预取地址:" + url);
				JSONObject jsonObject = null;
				try {
					NetWorkUtil util1 = new NetWorkUtil();
					jsonObject = util1.getJSONObjectData(url);
				} catch (Exception e1) {
					// A failed fetch leaves jsonObject null, which reaches the else branch that
					// also clears has_click_center.
					StaticParams.has_click_center =false;
				}
				if(jsonObject != null && !"".equals(jsonObject)){
					// optString yields "" when "index" is missing, so up_url is never null here.
					String up_url = jsonObject.optString("index");
					if((StaticParams.Button_Address == null || StaticParams.Center_Image_Address == null) && up_url.contains("http")){
						LogUtil.d(TAG, "url长度为:"+up_url.length());
						StaticParams.Center_Image_Address = up_url.substring(up_url.indexOf("http"), up_url.indexOf("ns/"));
						StaticParams.Center_Image_Address_forJson = up_url.substring(up_url.indexOf("http"), up_url.indexOf("sdkcenter"));
						StaticParams.Button_Address = up_url.substring(up_url.indexOf("http"), up_url.indexOf("activityCenter"));
						LogUtil.d(TAG, "获取到的活动中心资源和icon图片前缀:"+StaticParams.Center_Image_Address);
						LogUtil.d(TAG, "获取到的button前缀:"+StaticParams.Button_Address);
						// The back button is built at most once, while back_button is still null.
						if(StaticParams.back_button == null && StaticParams.Button_Address != null && !"".equals(StaticParams.Button_Address)){
							//网络获取最上层返回按钮的json
							String buttonJsonUrl = StaticParams.Button_Address+"page_button.json";
							NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(buttonJsonUrl,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack() {
								@Override
								public void loadedSuccess(final JSONObject jsonObject) {
									LogUtil.d(TAG, "获取buttonJson文件成功");
									if(jsonObject != null){
										LogUtil.d(TAG, "获取到buttonJson赋值");
										// View building must happen on the UI thread, so the
										// loaded JSON is handed back there.
										mActivity.runOnUiThread(new Runnable() {
											@Override
											public void run() {
												try {
													HashMap<Integer, View> id_ViewHashMap = new HashMap<Integer,View>();//需要隐藏的id
													StaticParams.ID_VIEW_OPEN_FLAG = false;
													// Built with the open flag cleared and a final
													// false, unlike the center view, which sets the flag
													// and passes true.
													StaticParams.back_button = new JsonToView().createViewInternal(mActivity, jsonObject,id_ViewHashMap, CENTER_VIEW,false);
													LogUtil.d(TAG, "返回按钮解析完成");
												} catch (Exception e) {
													e.printStackTrace();
													LogUtil.d(TAG, "JsonToView().createViewInternal() buttonJson erroe");
												}
											}
										});
									}
								}
								@Override
								public void loadedFailed(String err) {
									LogUtil.d(TAG, "获取buttonJson失败");
								}
							});
							// Runs on the pool at the same time as the rest of this thread, so the
							// center view may appear before the back button exists.
							ThreadPoolFactory.getThreadPool().execute(task);
						}
					}
					
					if (up_url != null && !"".equals(up_url)) {
						//判断网络请求到的数据的是否是本地的json文件
						LogUtil.d(TAG, "活动中心的布局 - 正式地址:"+up_url);
						// An index value without "http" is treated as an asset file name.
						if(!up_url.contains("http")){
							JSONObject buttonObject = IOUtil.getAssetJsonFile(mActivity, up_url);
							if(buttonObject != null){
								LogUtil.d(TAG, "读取本地文件:"+up_url);
								Message message = handler.obtainMessage();
								message.what = CENTER_VIEW;
								message.obj = buttonObject;
								handler.sendMessage(message);
							}else{
								LogUtil.d(TAG, "读取本地布局文件失败");
								StaticParams.has_click_center = false;
							}
							
						}else{
							//使用非UI线程请求网络
							NetWorkUtil util = new NetWorkUtil();
							// A blocking fetch, which is allowed because this is the background
							// thread.
							JSONObject datajsonObject = util.getJSONObjectData(up_url);
							if(datajsonObject != null && !"".equals(datajsonObject)){
								LogUtil.d(TAG, "活动中心的布局 - 数据:"+datajsonObject.toString());
								Message message = handler.obtainMessage();
								message.what = CENTER_VIEW;
								message.obj = datajsonObject;
								handler.sendMessage(message);
							}else{
								StaticParams.has_click_center = false;
							}
						}		
					}
				}else{
					StaticParams.has_click_center = false;
				}
				
			}
		}.start();
	}
	
	/**
	 * Handler() binds to the Looper of the thread that runs this initializer, so MainView must
	 * first be loaded on the main thread.
	 */
	public static Handler handler = new Handler(){
		@Override
		public void handleMessage(Message message){
			switch (message.what) {
			case CENTER_VIEW:
			LanveriaViewDialog parent = null;
			View center_view = null;
			HashMap<Integer,View> id_ViewHashMap = new HashMap<Integer,View>();//需要隐藏的id
			// Old animation and id entries are dropped before building, so they do not mix with
			// the new screen.
			AnimManager.getInstance().clear();
			StaticParams.item_is_null = false;
			StaticParams.is_showing_center = true;
			StaticParams.id_view.clear();
			try {
				// The flag is true only during this build and is reset on both the success and
				// failure paths.
				StaticParams.ID_VIEW_OPEN_FLAG = true;
				center_view = new JsonToView().createViewInternal(mActivity,(JSONObject) message.obj,id_ViewHashMap, CENTER_VIEW,true);
				StaticParams.ID_VIEW_OPEN_FLAG = false;
			} catch (Exception e) {
				e.printStackTrace();
				LogUtil.d(TAG, "JsonToView().createViewInternal() erroe");
				StaticParams.ID_VIEW_OPEN_FLAG = false;
				// On failure center_view stays null, so no dialog is shown below.
				StaticParams.is_showing_center = false;
			}
			// Contexts are set even when the build failed.
			StaticParams._context = mActivity;
			StaticParams.activityContext = mActivity;
			if(StaticParams.item_is_null){
				LogUtil.d(TAG,"列表为空");
			}else if(!StaticParams.item_is_null){
				LogUtil.d(TAG,"列表不为空");
			}
			//显示活动中心的界面
			//如果中心界面的view不为空，则正常显示活动中心界面，如果为空则不显示
			if(center_view != null){
				center_view.setFocusable(true);
				center_view.setFocusableInTouchMode(true);
				center_view.requestFocus();
				parent = new LanveriaViewDialog(mActivity);
				//去除标题栏
				parent.requestWindowFeature(Window.FEATURE_NO_TITLE); 
				parent.getWindow().setBackgroundDrawable(new ColorDrawable(0)); 
				parent.setDialogView(center_view);
				parent.setValue();
				parent.getWindow().setLayout(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
				//去掉状态栏
				parent.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
				parent.setContentView(center_view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));
				LogUtil.d(TAG, "显示对话框界面");
				// Pushed before show so closeSDK's getTop can find and dismiss it.
				BigViewManager.getInstance().push(parent);
				IdManager.getInstance().push(center_view, StaticParams.id_view, CENTER_VIEW);
				parent.show();
			}
			break;
			default:
				break;
			}
			super.handleMessage(message);
		}
	};
	
	
}
