package com.lanveria.view.views.myview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.HorizontalScrollView;

/**
 * 可弹性滑动的横向ScrollView: the row may be pulled past its ends by a short distance and springs
 * back. JsonToView creates it by reflection through the (Context) constructor.
 */
public class FlexibleScrollView extends HorizontalScrollView {

	private static final int MAX_OVERSCROLL_DP = 50;
	private int maxOverScrollX;

	public FlexibleScrollView(Context context) {
		super(context);
		init(context);
	}

	public FlexibleScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		maxOverScrollX = (int) (context.getResources().getDisplayMetrics().density * MAX_OVERSCROLL_DP);
	}

	@Override
	protected boolean overScrollBy(int deltaX, int deltaY, int scrollX, int scrollY, int scrollRangeX,
			int scrollRangeY, int maxOverScrollX, int maxOverScrollY, boolean isTouchEvent) {
		return super.overScrollBy(deltaX, deltaY, scrollX, scrollY, scrollRangeX, scrollRangeY,
				this.maxOverScrollX, maxOverScrollY, isTouchEvent);
	}
}
