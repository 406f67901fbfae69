/*
 * Closes the top page on click, using the small stack when viewId is above IdManager's maxId and
 * the big stack otherwise.
 */
package com.lanveria.model.event.listener;

import android.view.View;

import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.BigViewManager;
import com.lanveria.view.manager.IdManager;
import com.lanveria.view.manager.SmallViewManager;

/**此为回退页面
 * 
 */
public class BackToViewListener extends BaseOnClickListener{
	private static final String TAG ="BackToViewListener";
	@Override
	public void Click(View v) {
		// A negative viewId makes the click do nothing.
		if(viewId>=0){
			if(viewId>IdManager.getInstance().maxId){
				LogUtil.d(TAG,"弹小栈出货");
				SmallViewManager.getInstance().getTop().dismissView();
			}else{
				LogUtil.d(TAG,"弹大栈出货");
				BigViewManager.getInstance().getTop().dismissView();
			}
		}
	}

}
