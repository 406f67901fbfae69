/*
 * Parses one action object from JSON into public fields that BaseActionHelper copies onto a click
 * listener. The constructor reads each optional key and logs what it finds. A field stays at its
 * default when the key is absent or fails its check, so callers must handle null references and
 * zero ids.
 */
package com.lanveria.model.action;

import com.lanveria.model.util.LogUtil;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 定义一个Action类
 * 
 * 
 */
public class BaseAction {
	private static final String TAG = "BaseAction";
	/**
	 * Matched against the upper-cased, trimmed "type" string. NO_VALID marks a missing type, and
	 * BaseActionHelper binds no listener for it or for CHANGESHOWTIME.
	 */
	public static enum NAME {
		REMOVEVIEWFROMVIEW, ADDVIEWTOVIEW, PARAMSFROMVIEWGET, ANIMCLICK, CHANGEFRONTVIEW,
		CHANGESHOWTIME,JUMPTOVIEW,JUMPTOWEB,BACKTOVIEW,NO_VALID
	};
	public String act_id;// 动作id
	public JSONArray excutorId;// 实现者id
	public JSONObject params;// 参数
	public JSONObject callback;// 回调
	public int isNew;// 只接受0或1
	public JSONArray extraId;// 额外的id
	public NAME type;// 动作类型
	//WEB视图的链接地址
	public String url;
	//其他文件连接地址
	public  String popurl ;
	/**
	 * 父视图id，可以为空
	 */
	public int superViewId;
	/**
	 * 子view空间的id
	 */
	public JSONArray subViewId;
	
	/**
     * view子控件的id
     */
    public JSONArray viewsId;

	/**
	 * 子view控件的属性设置
	 */
	public JSONObject excutorValue;
    /**
     * view存放控件的属性设置
     */
    public JSONObject viewsChange;
	
	public String json;

	/**
	 * 界面id
	 */
	public int viewId;
	

	public BaseAction(JSONObject jsonObject) {

		// A null input leaves every field at its default, including type, which stays null.
		if (jsonObject == null) {
			return;
		}

		LogUtil.d(TAG, "要解析的jsonObject不为空");

		// action元素中的属性定义
		String actionType = jsonObject.optString("type")
				.toUpperCase().trim();
		if (actionType != null && !"".equals(actionType)
				&& actionType.length() > 0) {
			LogUtil.d(TAG, "actionType为:" + actionType.toString());
			// valueOf throws IllegalArgumentException for a name that matches no constant. For
			// example, "jumpToWeb " becomes JUMPTOWEB, but "open" throws.
			type = NAME.valueOf(actionType);
		} else {
			type = NAME.NO_VALID;
		}

		String actid = jsonObject.optString("act_id");
		if (actid != null && !"".equals(actid) && actid.length() > 0) {
			this.act_id = actid;
			LogUtil.d(TAG, "act_id为:" + this.act_id.toString());
		} else {
			this.act_id = "";
		}

		JSONArray executorId = jsonObject
				.optJSONArray("excutorId");
		// A JSONArray never equals the empty string, so this branch always runs. excutorId takes
		// the optJSONArray result, which is null when the key is missing or not an array.
		if (!"".equals(executorId)) {
			this.excutorId = executorId;
			LogUtil.d(TAG, "excutorId为:" + this.excutorId);
		} else {
			this.excutorId = null;
		}

		// optInt gives 0 for a missing or non-numeric key, and only 0 or 1 is stored. A value such
		// as 2 leaves the field at its default of 0.
		int isNew = jsonObject.optInt("isNew");
		if (!"".equals(isNew) && (isNew == 1 || isNew == 0)) {
			this.isNew = isNew;
			LogUtil.d(TAG, "isNew为:" + this.isNew);
		}

		JSONObject paramsJson = jsonObject.optJSONObject("params");
		if (!"".equals(paramsJson) && paramsJson != null) {
			this.params = paramsJson;
			LogUtil.d(TAG, "params为:" + this.params.toString());

		}

		JSONObject callB = jsonObject.optJSONObject("callback");
		if (!"".equals(callB) && callB != null) {
			this.callback = callB;
			LogUtil.d(TAG, "callback为:" + this.callback.toString());
		}

		JSONArray extraId = jsonObject.optJSONArray("extraId");
		if (!"".equals(extraId) && extraId != null) {
			this.extraId = extraId;
			LogUtil.d(TAG, "extraId为:" + this.extraId.toString());
		}

		JSONArray viewsId = jsonObject.optJSONArray("viewsId");
        if (!"".equals(viewsId) && viewsId != null) {
            this.viewsId = viewsId;
            LogUtil.d(TAG, "viewsId为:" + this.viewsId.toString());
        }

        JSONObject viewsChangeObj = jsonObject.optJSONObject("viewsChange");
        // Unlike params and callback, viewsChange and excutorValue are kept only when the object
        // has at least one key.
        if (!"".equals(viewsChangeObj) && viewsChangeObj != null && viewsChangeObj.length() > 0) {
            this.viewsChange = viewsChangeObj;
            LogUtil.d(TAG, "viewsChange为:" + this.viewsChange.toString());
        }
		JSONObject excutorValueObj = jsonObject.optJSONObject("excutorValue");
		if (!"".equals(excutorValueObj) && excutorValueObj != null && excutorValueObj.length() > 0) {
			this.excutorValue = excutorValueObj;
			LogUtil.d(TAG, "excutorValue为:" + this.excutorValue.toString());
		}
		
		String Url=jsonObject.optString("url");
		if (Url != null && !"".equals(Url) && Url.length() > 0) {
		this.url=Url;
		LogUtil.d(TAG, "actionUrl为:" + this.url);
		}
		String Popurl=jsonObject.optString("popurl");
		if (Popurl != null && !"".equals(Popurl) && Popurl.length() > 0) {
		this.popurl=Popurl;
		LogUtil.d(TAG, "actionPopurl为:" + this.popurl);
		}
		

		// optInt gives 0 when the key is missing, and negative ids are rejected. superViewId and
		// viewId therefore end up 0 in both cases, and the empty-string test on a boxed int is
		// always true.
		int supViewId=jsonObject.optInt("superViewId");
		if(supViewId>=0 && !"".equals(supViewId)){
			this.superViewId=supViewId;
			LogUtil.d(TAG, "SuperViewId为:" + this.superViewId);
		}
		
		JSONArray subViewId = jsonObject.optJSONArray("subViewId");
		if (subViewId!=null && !"".equals(subViewId) && subViewId.length()>0) {
				this.subViewId = subViewId;
				LogUtil.d(TAG, "subViewId为:" + this.subViewId);
		}
		
		String Json=jsonObject.optString("json");
		if(Json!=null && !"".equals(Json)){
			this.json=Json;
			LogUtil.d(TAG, "json为:" + this.json);
		}
		int viewsid=jsonObject.optInt("viewId");
		if(viewsid>=0 && !"".equals(viewsid)){
			this.viewId=viewsid;
			LogUtil.d(TAG, "viewId为:" + this.viewId);
		}

	}
}
