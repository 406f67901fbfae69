/*
 * Refreshes views on the current page by collecting the integer IDs in the callback's "viewsId"
 * array and handing them, with the "viewsChange" object, to ActionData under the id_view key;
 * nothing is handed over when "viewsChange" is missing or empty.
 */
package com.lanveria.model.callback;

import android.content.Context;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 刷新View
 * 
 * 
 */
public class RefreshView
{
	/**
	 * 刷新View
	 * 
	 * @param context
	 * @param backData
	 *            回调需要的参数以及服务器传过来的参数
	 * @param callBack
	 *            表示回调数据的类型、刷新哪个View
	 */
	public void show(Context context, JSONObject backData, JSONObject callBack)
	{
		// 要刷新的组件的ID数组
		JSONArray ids = callBack.optJSONArray("viewsId");
		// 定义需要的View ID以及修改后的内容
		JSONObject viewsChange = callBack.optJSONObject("viewsChange");
		ArrayList<Integer> idList = new ArrayList<Integer>();
		for (int i = 0; ids != null && i < ids.length(); i++)
		{
			// Each element must be an Integer: for [3, 5] the list becomes [3, 5], a missing array
			// leaves it empty, and a non-Integer element throws ClassCastException out of show.
			int id = (Integer) ids.opt(i);
			idList.add(id);
		}
		ActionData actionData = new ActionData();
		if(null != viewsChange && viewsChange.length()>0 && !"".equals(viewsChange))
		{
			actionData.classfyData(idList, viewsChange,StaticParams.id_view);
		}
	}
}
