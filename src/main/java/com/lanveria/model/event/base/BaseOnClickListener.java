/*
 * Abstract base for this package's click listeners. It stores the action settings passed in
 * through the BaseActionListener setters, and on each click it records the clicked view and hands
 * off to the subclass's Click. Subclasses read these protected fields inside Click, so the setters
 * have to run before the view is clicked. A field that is never set stays null, or zero for the
 * ints.
 */
package com.lanveria.model.event.base;

import android.view.View;

import org.json.JSONArray;
import org.json.JSONObject;

/**点击事件的父类,用来放置公共属性
 * 
 */
public abstract class BaseOnClickListener implements View.OnClickListener,BaseActionListener {
	
	private static final String TAG ="BaseOnClickListener";
	/**
	 * Last view passed to onClick; null until the first click, and replaced on each later one.
	 */
	protected View mCurrentView;

	/**
	 * Subclass hook for the click action; onClick calls it after mCurrentView has been updated.
	 */
	public abstract void Click(View v);

	@Override
	public void onClick(View v) {
		mCurrentView = v;
		Click(v);
	}

	/**
	 * 获取viewid，就是本身啦
	 */
	protected int viewId;

	/**
	 * 获取点击控件之后的行为标识
	 */
	protected String act_id;

	/**
	 * 获取设置自身样式标签
	 */
	protected JSONObject viewsChange;

	/**
	 * 获取设置操作view的id标签
	 */
	protected JSONArray viewsId;

	/**
	 * 获取设置操作执行器的id标签
	 */
	protected JSONArray executorId;

	/**
	 * 获取javascript传递来的回调function,用来截获点击后的数据
	 */
	protected JSONObject callback;

	/**
	 * 获取设置自身控件请求网站的地址
	 */
	protected String url;

	/**
	 * 获取自身控件的操作的类型
	 */
	protected String type;

	/**
	 * 获取父类view的id
	 */
	protected int superViewId;

	/**
	 * 获取子类view的id数组
	 */
	protected JSONArray subViewId;

	/**
	 * 获取设置将请求地址返回的参数的处理方法（如展示一个toast或者从view中获取数据）
	 */
	protected JSONObject params;


	/**
	 * 获取设置请求得到参数之后，需要执行的动画
	 */
	protected JSONObject excutorValue;

	/**
	 * 获取popurl
	 */
	protected String popurl;

	/**
	 * 获取设置除了执行器之外的动画
	 */
	protected JSONArray extraId;

	/**
	 * The setters below store the reference as given, so later changes to a passed JSON object or
	 * array are seen by the listener.
	 */
	@Override
	public void setViewId(int viewId) {
		this.viewId = viewId;
	}

	@Override
	public void setAct_id(String act_id) {
		this.act_id = act_id;
	}

	@Override
	public void setViewsChange(JSONObject viewsChange) {
		this.viewsChange = viewsChange;
	}

	@Override
	public void setViewsId(JSONArray viewsId) {
		this.viewsId = viewsId;
	}

	@Override
	public void setExcutorId(JSONArray executorId) {
		this.executorId = executorId;
	}

	@Override
	public void setCallBack(JSONObject callback) {
		this.callback = callback;
	}

	@Override
	public void setUrl(String url) {
		this.url = url;
	}

	@Override
	public void setType(String type) {
		this.type = type;
	}

	@Override
	public void setSuperViewId(int superViewId) {
		this.superViewId = superViewId;
	}

	@Override
	public void setSubViewId(JSONArray subViewId) {
		this.subViewId = subViewId;
	}

	@Override
	public void setParams(JSONObject params) {
		this.params = params;
	}


	@Override
	public void setExcutorValue(JSONObject excutorValue) {
		this.excutorValue = excutorValue;
	}

	@Override
	public void setPopurl(String popurl) {
		this.popurl = popurl;
	}
	@Override
	public void setExtraId(JSONArray extraId) {
		this.extraId = extraId;
	}
	
}
