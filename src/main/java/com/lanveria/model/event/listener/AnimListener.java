/*
 * Plays a cycle of animations, one step per click, from lists stored as tags on the view given to
 * the constructor. initAnimData reads the view animations, or the map of property animators only
 * when those are absent, plus the lists of target view ids. Each click advances an index kept as a
 * tag on the clicked view and plays the entry at that index.
 */
package com.lanveria.model.event.listener;

import android.animation.Animator;
import android.view.View;
import android.view.animation.Animation;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.event.base.BaseOnClickListener;
import com.lanveria.model.util.LogUtil;
import com.facebook.R;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * 此控件点击的动画方式存在两种，第一种是VIEW的动画，第二种是property动画，
 * 两者都存在时只使用VIEW的动画
 */
public class AnimListener extends BaseOnClickListener {

	private static final String TAG = "AnimListener";
	private View view;
	private ArrayList<Animation> list_ViewAnimation = null;
	private ArrayList<ArrayList<Integer>> list_ExcutorId = null;
	private HashMap<Integer, ArrayList<Animator>> map_ValueAnimator = null;
	private int animShowedIndex = -1;

	public AnimListener(View view) {
		this.view = view;
		initAnimData();
		LogUtil.d(TAG, "初始化详情页动画的点击类");
	}

	@SuppressWarnings("unchecked")
	private void initAnimData() {
		// These resource ids serve only as tag keys; they must match the keys the tags were stored
		// under.
		final int GET_VIEW_ANIMATION_ID = R.attr.drawerArrowStyle;
		final int  GET_PROGERTY_ANIMATOR = R.layout.abc_action_bar_title_item;
		if (view.getTag(GET_VIEW_ANIMATION_ID) != null) {
			this.list_ViewAnimation = (ArrayList<Animation>) view
					.getTag(GET_VIEW_ANIMATION_ID);
		} else if (view.getTag(GET_PROGERTY_ANIMATOR) != null) {
			this.map_ValueAnimator = (HashMap<Integer, ArrayList<Animator>>) view
					.getTag(GET_PROGERTY_ANIMATOR);
		}
		if (view.getTag(com.lanveria.hallgame.R.raw.start_screen) != null) {
			this.list_ExcutorId = (ArrayList<ArrayList<Integer>>) view
					.getTag(com.lanveria.hallgame.R.raw.start_screen);
		}
	}

	@Override
	public void Click(View view) {
		LogUtil.d(TAG, "点击控件,准备执行动画");
		int index = 0;
		if (view.getTag(R.anim.abc_fade_in) != null) {
			this.animShowedIndex = (Integer) view.getTag(R.anim.abc_fade_in);
		}
		LogUtil.d(TAG, "animShowedIndex:" + animShowedIndex);
		if (list_ViewAnimation != null) {
			// Steps cyclically: with 3 animations and a last index of 2, the index becomes (2+1)%3
			// = 0.
			index = (animShowedIndex + 1) % list_ViewAnimation.size();
			Animation nextAnimation = list_ViewAnimation.get(index);
			LogUtil.d(TAG, "VIEW动画不为空");
			// list_ExcutorId must be present and have an entry for each index; each id in that
			// entry is a view in id_view that plays the animation and is recorded in
			// StaticParams.listAnimation.
			for (int excutorId : list_ExcutorId.get(index)) {
				View targetView = StaticParams.id_view.get(excutorId);
				StaticParams.listAnimation.add(targetView);
				targetView.startAnimation(nextAnimation);
			}
		} else if (map_ValueAnimator != null) {
			LogUtil.d(TAG, "property不为空");
			index = (animShowedIndex + 1) % (map_ValueAnimator.size());
			// The index is used as a map key, so the animators must be stored under keys 0 to size
			// minus 1.
			ArrayList<Animator> animator = map_ValueAnimator.get(index);
			LogUtil.d(TAG, "属性动画不为空:"+index);
			for (Animator anim : animator) {
				StaticParams.listAnimator.add(anim);
				LogUtil.d(TAG, "长度为:"+StaticParams.listAnimator.size());
				anim.start();
			}
		}
		// Saved for the next click; if neither animation source exists, 0 is stored.
		view.setTag(R.anim.abc_fade_in, index);
	}
}
