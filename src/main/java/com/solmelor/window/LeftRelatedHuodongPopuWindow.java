/*
 * Reuses the left activity window and adds its own flag. The flag is set before showing and
 * cleared only once close reports that closing began, and the left window's flag is preserved
 * across loading.
 */
package com.solmelor.window;

import android.app.Activity;

import com.solmelor.data.StaticParameter;

import java.util.HashMap;

/**
 * 左侧相关活动弹窗：不全屏显示的左侧活动弹窗，显示期间StaticParameter.isLeftRelatedHuodongWindow为true
 */
public class LeftRelatedHuodongPopuWindow extends LeftHuodongPopuWindow {

	public LeftRelatedHuodongPopuWindow(Activity context, String huodongUrl, String mid,
			HashMap<String, HashMap<String, Integer>> handerLayoutData_map) {
		super(context, huodongUrl, mid, handerLayoutData_map);
	}

	@Override
	public void show(String api, String mid) {
		// Set before the parent shows, so code that runs during show already sees it.
		StaticParameter.isLeftRelatedHuodongWindow = true;
		super.show(api, mid);
	}

	@Override
	protected void loading(String api, String mid) {
		// this window is not the left window (14): its flag stays as it was
		boolean isLeftHuodongWindow = StaticParameter.isLeftHuodongWindow;
		super.loading(api, mid);
		StaticParameter.isLeftHuodongWindow = isLeftHuodongWindow;
	}

	@Override
	public boolean close(int anim) {
		boolean closing = super.close(anim);
		// A refused close leaves the flag set.
		if (closing) {
			StaticParameter.isLeftRelatedHuodongWindow = false;
		}
		return closing;
	}
}
