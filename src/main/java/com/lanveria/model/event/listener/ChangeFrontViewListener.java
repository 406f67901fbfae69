/*
 * Switches the shown front tab by handing the viewsId ids, the viewsChange settings and
 * StaticParams.id_view to ActionData.classfyData.
 */
package com.lanveria.model.event.listener;

import android.view.View;

import com.lanveria.model.action.ActionData;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;

/**切换首页tab页面支持
 * 
 */
public class ChangeFrontViewListener extends BaseOnClickListener{

	private static final String TAG = "ChangeFrontViewListener";
	@Override
	public void Click(View v) {
		LogUtil.d(TAG,"切换页面显示");
		ArrayList<Integer> list_Id = new ArrayList<Integer>();
		// viewsId has to be set before a click, since its length is read without a null check.
		for(int i=0;i<viewsId.length();i++){
			list_Id.add((Integer)viewsId.opt(i));
		}
		ActionData data = new ActionData();
		// With a null or empty viewsChange, nothing is changed.
		if(viewsChange!=null&&viewsChange.length()>0&&!"".equals(viewsChange)){
			data.classfyData(list_Id, viewsChange, StaticParams.id_view);
		}
	}

}
