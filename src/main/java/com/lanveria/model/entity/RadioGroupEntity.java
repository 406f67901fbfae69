/*
 * Builds a RadioGroup from JSON. parseProperties reads radioButtonNum and the nested "item"
 * object, whose properties.url names a JSON array that getItemData downloads on a new thread. On
 * HTTP 200 the array is posted to mHandler, which stores it, creates a new RadioGroup, fills it
 * through setProperties and then calls the OnRadioGroupListener so the caller can take the group
 * from getView. A group passed to setProperties before the download finishes gets no buttons,
 * because mRadioGroupDetailDatas is still null.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JsonToView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class RadioGroupEntity extends BaseViewEntity {
	
	private static final String TAG = "RadioGroupEntity";
	public int mRadioButtonNum;
	public int mOrientation;
	public int mDividerPadding;
	public String mGravity;
	public JSONObject mRadioGroupItemDatas;
	public JSONArray mRadioGroupDetailDatas;
	public JSONArray mRadioButtonData = null;
	public Context mContext;
	private RadioGroup mRadioGroup;

	/**
	 * Set through setRadioGroup and notified after a downloaded group has been built.
	 */
	OnRadioGroupListener listener;
	public JSONObject mRadioGroupDatas;
	public interface OnRadioGroupListener {
		public void setProperties();
    }

	public RadioGroupEntity(Context context) {
		super(context);
		mContext = context;
	}

	public View getButtonView(Context context,JSONObject buttonData, HashMap<Integer, View> viewMap) {
        View view = new JsonToView().createViewInternal(context,buttonData, viewMap, StaticParams.RadioGroup_ITEM, false);
        return view;
    }
	
	@Override
	public void parseProperties(JSONObject properties, boolean isSubView) {
		super.parseProperties(properties, isSubView);
		if (properties != null)
        {
            mRadioGroupDatas = properties.optJSONObject("properties");
            if (mRadioGroupDatas != null)
            {
            	// A missing count reads as 0, which adds no buttons.
            	mRadioButtonNum = mRadioGroupDatas.optInt("radioButtonNum");
            	mRadioGroupItemDatas = mRadioGroupDatas.optJSONObject("item");
            	LogUtil.d(TAG, "执行RadioGroup");
            	getItemData(mRadioGroupItemDatas);
            }	
        }
	}

	@SuppressLint("NewApi")
	@Override
	public void setProperties(View view) {
		mRadioGroup = (RadioGroup) view;
		// 0, the field default, gives horizontal; any other value gives vertical.
		if (mOrientation == 0)
		{
			mRadioGroup.setOrientation(RadioGroup.HORIZONTAL);
		}
		else
		{
			mRadioGroup.setOrientation(RadioGroup.VERTICAL);
		}
		
		mRadioGroup.setDividerPadding(mDividerPadding);
		// Only these three names, in any letter case, change the gravity; other values keep the
		// group's own.
		if ("center_vertical".equalsIgnoreCase(mGravity))
		{
			mRadioGroup.setGravity(Gravity.CENTER_VERTICAL);
		}
		else if ("center_horizontal".equalsIgnoreCase(mGravity))
		{
			mRadioGroup.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else if ("center".equalsIgnoreCase(mGravity))
		{
			mRadioGroup.setGravity(Gravity.CENTER);
		}
		
		// The downloaded array must hold at least radioButtonNum objects, since each entry is used
		// without a null check.
		for(int i=0;i<mRadioButtonNum;i++)
		{
			HashMap<Integer, View> viewMap = new HashMap<Integer, View>();
			if (mRadioGroupDetailDatas != null) {
				JSONObject buttonJson = (JSONObject) mRadioGroupDetailDatas.opt(i);
					RadioButton rb = new RadioButton(mContext);
					rb.setBackgroundColor(Color.BLUE);
					rb.setText(buttonJson.optString("text3"));
					// Each button's id equals its index, so a checked id maps straight back to its
					// array position.
					rb.setId(i);
					mRadioGroup.addView(rb);
		         }
		}
	}
	
	public Object getView()
	{
		return mRadioGroup;
	}
	
	public void setRadioGroup(OnRadioGroupListener listener)
	{
		this.listener = listener;
	}
	
	public void getItemData(JSONObject itemObj) {
		if(itemObj != null){
			// The item must contain a "properties" object, as the result of optJSONObject is
			// dereferenced directly.
			final String url = itemObj.optJSONObject("properties").optString("url");
			new Thread(){
				public void run(){
					try {
						URL uri = new URL(url);
						HttpURLConnection conn = (HttpURLConnection)uri.openConnection();
						conn.setRequestMethod("GET");
						// 5000 ms each for connect and read; a timeout is printed in the catch, no
						// message is sent and the listener is not called.
						conn.setConnectTimeout(5000);
						conn.setReadTimeout(5000);
						int resopnseCode = conn.getResponseCode();
						// Any status other than 200 ends the thread without a message.
						if(200 == resopnseCode){
							InputStream is = conn.getInputStream();
							IOUtil io = new IOUtil();
							String json = io.convertIsToString(is);
							Message msg = new Message();
							// The body must be a JSON array; an object or malformed JSON throws
							// into the catch.
							msg.obj = new JSONArray(json);
							mHandler.sendMessage(msg);
						}
						
					} catch (Exception e) {
							e.printStackTrace();
					}
				}
			}.start();
		}

	}
	
	/**
	 * Created without a looper argument, so messages run on the thread that constructed this
	 * entity rather than the download thread.
	 */
	public Handler mHandler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			mRadioGroupDetailDatas = (JSONArray) msg.obj;
			// Each download builds a fresh group, replacing any earlier one in mRadioGroup.
			mRadioGroup = new RadioGroup(mContext);
			setProperties(mRadioGroup);
			if (listener!= null) {
				listener.setProperties();
			}
			
		}
		
	};
}
