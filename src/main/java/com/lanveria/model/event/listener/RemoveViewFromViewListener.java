/*
 * Removes the views listed in subViewId from the view group superViewId, both taken from
 * StaticParams.id_view. For each listed id beyond id_view, it closes the top small page instead.
 */
package com.lanveria.model.event.listener;

import android.view.View;
import android.view.ViewGroup;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.SmallViewManager;

/**将subview从父view中移除
 * 
 */
public class RemoveViewFromViewListener extends BaseOnClickListener{

	private static final String TAG ="RemoveViewFromViewListener";
	@Override
	public void Click(View v) {
		if(subViewId!=null){
			for(int i=0;i<subViewId.length();i++){
				int id = (Integer) subViewId.opt(i);
				// Ids from 0 to id_view.size() minus 1 are removed. Each larger id dismisses one
				// small page, if any is open, so two such ids can close two pages.
				if(id<=StaticParams.id_view.size()-1){
					View childView = StaticParams.id_view.get(id);
					if(!"".equals(subViewId)&&superViewId>=0){
						View superView = StaticParams.id_view.get(superViewId);
						ViewGroup superViewGroup = (ViewGroup)superView;
						superViewGroup.removeView(childView);
					}
				}else{
					if (SmallViewManager.getInstance().length() > 0) {
						LogUtil.d(TAG, "小页面栈个数大于0,弹栈");
						SmallViewManager.getInstance().getTop().dismissView();
					}
				}
			}
		}
	
	}

}
