/*
 * Routes a page callback to a handler picked by its "type" string, passing the context, returned
 * data and callback object through unchanged; each call makes a new handler, so no state carries
 * over.
 */
package com.lanveria.model.callback;

import android.content.Context;

import com.lanveria.model.util.LogUtil;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 回调工厂类，用于二级页面的回调处理
 * 
 */
public class CallBack
{
	private final static String TAG = "CallBack";
	public static void call(Context context, JSONObject backData, JSONObject callBack)
	{
		try
		{
			String type = callBack.getString("type");
			switch (type)
			{
			case "showAnotherView":// 表示显示下一个页面的回调
				new ShowAnotherView().show(context, backData, callBack);
				break;
			case "refreshView":// 表示刷新当前View的回调
				new RefreshView().show(context, backData, callBack);
				break;
			case "showUserInfoView":
				// 获取到用户数据之后才显示view界面
				new ShowUserInfoView().show(context, backData, callBack);
				break;
			// This type, like any type not listed here, does nothing.
			case "submitUserInfo":
				break;
			}// end switch
		}
		catch (JSONException e)
		{
			e.printStackTrace();
			LogUtil.d(TAG, "CallBack.call() error");
		}
	}
}
