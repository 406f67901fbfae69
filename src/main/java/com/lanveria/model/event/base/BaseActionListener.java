/*
 * Setters through which the values parsed for one action are handed to its listener. Those values
 * are ints, strings, JSON objects and JSON arrays, and nothing here fixes the order in which they
 * are set.
 */
package com.lanveria.model.event.base;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 行为监听接口: the values of an action that are handed to its listener.
 */
public interface BaseActionListener {

	void setViewId(int viewId);

	void setAct_id(String act_id);

	void setViewsChange(JSONObject viewsChange);

	void setViewsId(JSONArray viewsId);

	void setExcutorId(JSONArray executorId);

	void setCallBack(JSONObject callback);

	void setUrl(String url);

	void setType(String type);

	void setSuperViewId(int superViewId);

	void setSubViewId(JSONArray subViewId);

	void setParams(JSONObject params);

	void setExcutorValue(JSONObject excutorValue);

	void setPopurl(String popurl);

	void setExtraId(JSONArray extraId);
}
