/*
 * On click, starts a background JSON request for url, if one is set, and at once adds the views
 * listed in subViewId to the view group superViewId, both looked up in StaticParams.id_view. The
 * request result comes back through handler, whose handleMessage passes the data and the callback
 * JSON to CallBack.call. Adding the views does not wait for the request.
 */
package com.lanveria.model.event.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.ViewGroup;

import com.lanveria.model.callback.CallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkJsonLoaderTask;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

/**准备将子view加入父view中
 * 
 */
public class AddViewToViewListener extends BaseOnClickListener {

	private final String TAG ="AddViewToViewListener";
	private final int CALL_BACK_DATA = 0;
	@Override
	public void Click(View v) {
		LogUtil.d(TAG,"点击了AddViewToView");
		if(url!=null){
			// The current time in milliseconds is appended so each request URL differs.
			final String completeUrl = url+Long.toString(System.currentTimeMillis());
			NetWorkJsonLoaderTask task = new NetWorkJsonLoaderTask(completeUrl,new NetWorkJsonLoaderTask.JsonObjectLoaderCallBack(){

				@Override
				public void loadedSuccess(JSONObject data) {
					LogUtil.d(TAG,"请求地址为:"+completeUrl);
					// Only a non-empty object is posted; on an empty result or a failure nothing
					// is sent and the callback is not called.
					if(data!=null&&data.length()>0&&!"".equals(data)){
						Message msg = new Message();
						msg.what = CALL_BACK_DATA;
						msg.obj = data;
						// Sent through handler so that CallBack.call runs on the thread whose
						// looper handler was built on, not on the pool thread.
						handler.sendMessage(msg);
					}
					
				}

				@Override
				public void loadedFailed(String error) {
					
				}});
			
			ThreadPoolFactory.getThreadPool().execute(task);
		}
		if(subViewId!=null){
			for(int i=0;i<subViewId.length();i++){
				int id = (Integer) subViewId.opt(i);
				// Ids from 0 to id_view.size() minus 1 are added; larger ids are skipped.
				if(id<=StaticParams.id_view.size()-1){
					View childView = StaticParams.id_view.get(id);
					if(!"".equals(subViewId)&&superViewId>=0){
						View superView = StaticParams.id_view.get(superViewId);
						ViewGroup superViewGroup = (ViewGroup)superView;
						superViewGroup.addView(childView);
					}
				}
			}
		}
	}
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CALL_BACK_DATA:
					JSONObject object = (JSONObject)msg.obj;
					LogUtil.d(TAG,"AddViewToViewListener获取到数据为:"+object.toString());
					StaticParams.detailContext = StaticParams.activityContext;
					CallBack.call(StaticParams.detailContext, object, AddViewToViewListener.this.callback);   
					
					break;
				default:
					break;
			}
		};
	};
}
