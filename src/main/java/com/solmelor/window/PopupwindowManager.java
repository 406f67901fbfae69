/*
 * Caches one popup per window number and creates it on the first request. Later requests reuse the
 * same object and only call show again.
 */
package com.solmelor.window;

import android.app.Activity;

import com.solmelor.base.PopupWindowBase;
import com.solmelor.data.StaticParameter;

import java.util.HashMap;

/**
 * 管理活动弹窗：11活动中心，12相关活动，13左侧相关活动，14左侧活动。
 * 弹窗关闭时调用release()把管理器置空，下次显示时重新创建弹窗。
 */
public class PopupwindowManager {
	private static PopupwindowManager instance = null;
	private final HashMap<Integer, PopupWindowBase> windows = new HashMap<Integer, PopupWindowBase>();

	private PopupwindowManager() {
	}

	public static synchronized PopupwindowManager getInstance() {
		if (instance == null) {
			instance = new PopupwindowManager();
		}
		return instance;
	}

	/**
	 * 管理器置空，已创建的弹窗不再被找到
	 */
	public static synchronized void release() {
		instance = null;
	}

	public PopupWindowBase getPopupWindow(int id) {
		return windows.get(id);
	}

	/**
	 * 创建或复用编号为id的弹窗并显示。左侧弹窗（13、14）的api为活动编号，弹窗加载该活动的页面。
	 */
	public void showPopupWindow(Activity activity, int id, String api, String mid, int size,
			HashMap<String, HashMap<String, Integer>> map) {
		PopupWindowBase window = windows.get(id);
		// Constructor arguments are used only at creation; a reused window gets the new api and
		// mid through show alone.
		if (window == null) {
			switch (id) {
			case 11:
				window = new HuodongPopuWindow(activity, api, mid, map);
				break;
			case 12:
				window = new SubHuodongPopuWindow(activity, api, mid, size, map);
				break;
			case 13:
				// For 13 and 14 the api becomes the act_id of a show url built on FirstUrl, so api
				// 42 gives FirstUrl + goto=0&p=show&act_id=42.
				window = new LeftRelatedHuodongPopuWindow(activity, StaticParameter.FirstUrl + "goto=0&p=show&act_id=" + api, mid, map);
				break;
			case 14:
				window = new LeftHuodongPopuWindow(activity, StaticParameter.FirstUrl + "goto=0&p=show&act_id=" + api, mid, map);
				break;
			// Unknown numbers are ignored, and nothing is cached or shown.
			default:
				return;
			}
			windows.put(id, window);
		}
		window.show(api, mid);
	}
}
