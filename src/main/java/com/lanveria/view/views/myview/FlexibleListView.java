/*
 * Lets the list be dragged past its ends by a fixed 50 dp. init converts that to pixels once, and
 * overScrollBy puts it in place of the framework's vertical limit.
 */
package com.lanveria.view.views.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * 可弹性滑动的ListView: the list may be pulled past its ends by a short distance and springs back.
 */
public class FlexibleListView extends ListView {

	private static final int MAX_OVERSCROLL_DP = 50;
	private int maxOverScrollY;

	public FlexibleListView(Context context) {
		super(context);
		init(context);
	}

	public FlexibleListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		// At density 2.0 this gives 100 px; the cast drops any fraction.
		maxOverScrollY = (int) (context.getResources().getDisplayMetrics().density * MAX_OVERSCROLL_DP);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		// The incoming maxOverScrollY argument is ignored in favour of the field, while the
		// horizontal limit passes through unchanged.
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY, maxOverScrollX,
				this.maxOverScrollY, isTouchEvent);
	}
}
