/*
 * Turns a parsed BaseAction into behaviour on a view. Most action types get a matching
 * BaseOnClickListener subclass, which is filled from the action's fields and bound as the view's
 * click listener. JUMPTOWEB and JUMPTOVIEW instead open their view at once and bind nothing.
 */
package com.lanveria.model.action;

import android.view.View;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.event.listener.AddViewToViewListener;
import com.lanveria.model.event.listener.AnimListener;
import com.lanveria.model.event.listener.BackToViewListener;
import com.lanveria.model.event.listener.ChangeFrontViewListener;
import com.lanveria.model.event.listener.ParamsFromViewGetListener;
import com.lanveria.model.event.listener.RemoveViewFromViewListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.JumpDetailView;
import com.lanveria.view.views.JumpWebView;
import com.facebook.R;

/**
 * 增加功能，UI动作行为
 * 
 * 
 */
public class BaseActionHelper {
	private static final String TAG = "BaseActionHelper";

	public static void applyAction(View view, BaseAction action) {
		BaseOnClickListener listener = null;
		// A null type, as BaseAction leaves it for null JSON, throws NullPointerException here.
		// NO_VALID and CHANGESHOWTIME reach default and leave listener null.
		switch (action.type) {
		case ADDVIEWTOVIEW:// 将一个view添加到另外一个父view中去
			listener = new AddViewToViewListener();
			break;
		case REMOVEVIEWFROMVIEW:
			listener = new RemoveViewFromViewListener();
			break;
		case PARAMSFROMVIEWGET:// 从view中获取参数
			listener = new ParamsFromViewGetListener();
			break;
		case CHANGEFRONTVIEW:// 切换前台view
			listener = new ChangeFrontViewListener();
			break;
		case ANIMCLICK:// 动画
			listener = new AnimListener(view);
			break;
		case JUMPTOWEB:
			// detailContext is pointed at the current activity context before the jump view is
			// built from it. These branches leave listener null, so the method returns right after
			// show().
			StaticParams.detailContext = StaticParams.activityContext;
			JumpWebView jumpWebView = new JumpWebView(StaticParams.detailContext, action);
			jumpWebView.show();
			break;
		case JUMPTOVIEW:
			StaticParams.detailContext = StaticParams.activityContext;
			JumpDetailView jumpDetailView = new JumpDetailView(StaticParams.detailContext, action);
			jumpDetailView.show();
			break;
		case BACKTOVIEW:
			listener = new BackToViewListener();
			break;
		default:
			break;
		}

		// Without a listener or a view there is nothing to bind, so the view-less overload only
		// has an effect for the two jump types.
		if (listener == null || view == null) {
			return;
		}

		// 把参数赋值给listener监听
		if (action.act_id != null && !action.act_id.isEmpty()) {
			LogUtil.d(TAG, "act_id不为0则设置");
			listener.setAct_id(action.act_id);
		}

		if (action.excutorId != null) {
			LogUtil.d(TAG, "excutorId设置");
			listener.setExcutorId(action.excutorId);
		}

		if (action.params != null && !"".equals(action.params)) {
			LogUtil.d(TAG, "params设置");
			listener.setParams(action.params);
		}

		if (action.callback != null && !"".equals(action.callback)) {
			LogUtil.d(TAG, "callback设置");
			listener.setCallBack(action.callback);
		}

		if (action.viewsId != null && !"".equals(action.viewsId)) {
			LogUtil.d(TAG, "viewsId设置");
			listener.setViewsId(action.viewsId);
		}

        if (action.viewsChange != null && !"".equals(action.viewsChange)) {
            LogUtil.d(TAG, "viewsChange设置");
            listener.setViewsChange(action.viewsChange);
        }

        if (action.url != null && !"".equals(action.url)) {
            LogUtil.d(TAG, "url设置");
            listener.setUrl(action.url);
        }
        
        if (action.popurl != null && !"".equals(action.popurl)) {
            LogUtil.d(TAG, "popurl设置:"+action.popurl);
            listener.setPopurl(action.popurl);
        }
        
        // For an action built by BaseAction these ids are never negative, so they are copied, as 0
        // when the JSON lacked them.
        if(action.superViewId>=0 && !"".equals(action.superViewId)){
        	LogUtil.d(TAG, "superViewId设置:"+action.superViewId);
        	listener.setSuperViewId(action.superViewId);
        }
        
        if(action.subViewId!=null && !"".equals(action.subViewId)){
        	LogUtil.d(TAG, "subViewId设置:"+action.subViewId);
        	listener.setSubViewId(action.subViewId);
        }
        
        if(action.viewId>=0 && !"".equals(action.viewId)){
        	LogUtil.d(TAG, "viewId设置:"+action.viewId);
        	listener.setViewId(action.viewId);
        }
		
		view.setOnClickListener(listener);
		LogUtil.d(TAG, "监听绑定view");
		// Stores the listener under a resource id used as the tag key, so code holding the view
		// can fetch it back with getTag and the same id.
		view.setTag(R.drawable.abc_ab_share_pack_mtrl_alpha, listener);

	}

	// 当view为空的时候则不设置view
	public static void applyAction(BaseAction action) {
		// With no view, only JUMPTOWEB and JUMPTOVIEW do anything; every other type builds a
		// listener and then returns.
		applyAction(null, action);
	}

}
