package com.lanveria.model.event.listener;

import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.TextView;

import com.lanveria.model.callback.CallBack;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.SmallViewManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**从View加载界面获取数据
 * 
 */
public class ParamsFromViewGetListener extends BaseOnClickListener {
	private static final String TAG = "ParamsFromViewGetListener";
	private final int CALL_BACK_DATA = 0;
	@Override
	public void Click(View v) {
		// Each params key is a view id written as a decimal string and maps to an array of
		// attribute names. parseInt throws on a non-numeric key.
		if(params!=null&&!"".equals(params)){
			boolean isPop = false;
			HashMap<String,ArrayList<String>> map = new HashMap<String, ArrayList<String>>();
			Iterator<String> it = params.keys();
			while(it.hasNext()){
				String id =  it.next();
				View view;
				// Ids below id_view.size() are read from id_view and larger ones, the ids of a
				// popup, from callback_id_view. Any larger id marks the top small view for
				// dismissal after reading.
				if(Integer.parseInt(id)<=StaticParams.id_view.size()-1){
					view  = StaticParams.id_view.get(Integer.parseInt(id));
				}else{
					view = StaticParams.callback_id_view.get(Integer.parseInt(id));
					isPop = true;
				}
				
				JSONArray parmasAttributeArray = params.optJSONArray(id);
				ArrayList<String> parmasAttributeList = new ArrayList<String>();
				for(int i=0;i<parmasAttributeArray.length();i++){
					parmasAttributeList.add(classfyValue(view,(String)parmasAttributeArray.opt(i)));
				}
				LogUtil.d(TAG,"正在获取");
				map.put(id,parmasAttributeList);
			}
			LogUtil.d(TAG,"params拿到的数据为:"+map.toString());
			
			Message msg = new Message();
			msg.what = CALL_BACK_DATA;
			msg.obj = new JSONObject(map);
			// The callback goes through handler, so it runs after Click returns and after any
			// dismissal. It receives the values by view id, e.g. {"3":["text of view 3"]}.
			handler.sendMessage(msg);
			if(isPop){
				if(SmallViewManager.getInstance().getTop()!=null){
					SmallViewManager.getInstance().getTop().dismissView();
				}
			}

		}
		
	}
	
	/**
	 * 获取想要的值
	 */
	private String classfyValue(View view,String type){
		// Returns "" for a null view and null for any attribute other than "text" or "textSize".
		// For those two, the view must be a TextView. textSize is in pixels truncated to int, so
		// 42.5 gives "42".
		String result=null;
		if(view==null){
			result ="";
		}else{
			switch (type){
			case "text":
				result = ((TextView)view).getText().toString();
				break;
			case "textSize":
				result = Integer.toString((int)((TextView)view).getTextSize());
				break;
			default:
				break;
		}
		}
		
		return result;
	}
	
	public Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case CALL_BACK_DATA:
					JSONObject object = (JSONObject) msg.obj;
					StaticParams.detailContext = StaticParams.activityContext;
					CallBack.call(StaticParams.detailContext, object, ParamsFromViewGetListener.this.callback);   
					break;
				default:
					break;
			}
		};
	};

}
