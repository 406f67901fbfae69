/*
 * Builds Android view animations and starts them on a view, by two paths. execute maps an integer
 * id to a fixed slide or rotate animation, or to an animation resource, and caches each one in a
 * static map so later calls reuse the same instance. executeIn and executeOut read the top JSON
 * entry from the AnimManager singleton and pass it to parse with direction 0 or 1. parse reads
 * animType and animData from that entry and builds a rotate, translate, alpha or scale animation.
 * Each path attaches the caller's AnimSimpleListener before its final startAnimation call.
 */
package com.lanveria.model.anim;

import android.content.Context;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.AnimManager;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds only static members; the cache below is shared by every caller and nothing in this class
 * removes entries from it.
 */
public class PagerAnim {

	/**
	 * Matched against the upper-cased animType in parse's switch; a String switch compares whole
	 * values, so SCALE, SCALEX and SCALEY stay distinct.
	 */
	private static final String ALPHA = "ALPHA";
	private static final String ROTATION = "ROTATION";
	private static final String SCALE = "SCALE";
	private static final String SCALEX = "SCALEX";
	private static final String SCALEY = "SCALEY";
	private static final String TAG = "PagerAnim";
	private static final String TRANSLATIONX = "TRANSLATIONX";
	private static final String TRANSLATIONY = "TRANSLATIONY";
	/**
	 * Each id maps to one Animation instance, so two views started with the same id share it, and
	 * the second setAnimationListener replaces the first caller's listener.
	 */
	public static HashMap<Integer, Animation> animation = new HashMap<Integer, Animation>();

	public static void execute(Context context, int id, View view,  AnimSimpleListener listener) {
		// Ids 0 to 6 and -1 are built in code. Any other id is loaded as an animation resource, so
		// it must be a valid resource id.
		Animation anim = animation.get(id);
		// The switch runs only on a cache miss, and each branch stores its result so the next call
		// with this id skips it.
		if (null == anim) {
			switch (id) {
			case 0:
				// 出
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				// Case 0 moves X from 0 to 1 of the view's own width, so a 200 px wide view slides
				// 200 px to the right.
				anim.setDuration(500);
				animation.put(id, anim);
				break;
			case 1:
				// 进
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1);
				// Case 1 moves Y from 0 to 1 of the view's own height, sliding it down by its
				// height.
				anim.setDuration(500);
				animation.put(id, anim);
				break;
			case 2:
				anim = new RotateAnimation(0, 360, Animation.RELATIVE_TO_SELF, 0.5F, Animation.RELATIVE_TO_SELF, 0.5F);
				// One full turn about the centre every 500 ms, repeated forever; the linear
				// interpolator keeps the speed constant, so there is no visible slowdown at each
				// wrap.
				anim.setDuration(500);
				anim.setRepeatCount(Animation.INFINITE);
				anim.setInterpolator(new LinearInterpolator());
				animation.put(id, anim);
				break;
			case 3:
				// 进
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				anim.setDuration(500);
				animation.put(id, anim);
				break;
			case 4:
				// 进
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0);
				// Case 4 starts one height below and ends in place.
				anim.setDuration(500);
				animation.put(id, anim);
				break;
			case 5:
				// 进
				Animation anim5 = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1);
				// Case 5 moves Y from 0 to -1, so the view rises by its own height.
				anim5.setDuration(500);
				animation.put(id, anim5);
				anim = anim5;
				break;
			case 6:
				// 出: the reverse of 5, as 3 is of 0 and 4 of 1
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
				anim.setDuration(500);
				animation.put(id, anim);
				break;
			case -1:
				anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 1, Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0);
				// X goes from 1 to 1, so the view is held one width to the right for 500 ms
				// without moving.
				anim.setDuration(500);
				animation.put(id, anim);
				break;
			default:
				// The loaded animation is cached like the built ones, so its resource is read only
				// once per id.
				anim = AnimationUtils.loadAnimation(context, id);
				animation.put(id, anim);
				break;
			}

		}
		// Set on every call, including cache hits, so only the most recent caller's listener gets
		// the callbacks.
		anim.setAnimationListener(listener);
		view.startAnimation(anim);
	}	
	
	/**
	 * 用于场景切换动画
	 * @param view
	 * @param listener
	 */
	public static void executeIn(View view,AnimSimpleListener listener){
		LogUtil.d(TAG, "执行动画");
		// With no entries in AnimManager nothing runs and the listener is never called, so callers
		// waiting for onAnimationEnd must handle that case themselves.
		if (!AnimManager.getInstance().isEmpty()) {
			parse(view, AnimManager.getInstance().getTop(),listener,0);
		}
	}
	
	public static void executeOut(View view,AnimSimpleListener listener){
		LogUtil.d(TAG, "执行动画");
		if (!AnimManager.getInstance().isEmpty()) {
			// Direction 1 makes the translate cases in parse end at the offset instead of starting
			// from it.
			parse(view, AnimManager.getInstance().getTop(),listener,1);
		}
	}
	
	
	/**
	 * 将json格式的动画片段，转化为动画效果，并执行
	 * 
	 * @param v
	 *            动画控件
	 * @param animJson
	 *            动画片段
	 * @param listener
	 *            动画期间监听器
	 * @param direction
	 *            0为进场，1为出场
	 */
	private static void parse(View v, JSONObject animJson,
			AnimSimpleListener listener,int direction) {
		// A null entry does nothing and leaves animRunning untouched.
		if (animJson != null) {
			// Set before any parsing, and nothing in this class sets it back.
			StaticParams.animRunning = true;
			try {
				// getString and getJSONObject throw JSONException when a key is missing, which
				// aborts the whole call into the catch below.
				String animType = animJson.getString("animType");
				String isStart = animJson.getString("isStart");

				boolean start = false;
				// Only "true", in any case, enables the early start; a missing value, an empty
				// string or any other text leaves start false.
				if (isStart != null && !"".equals(isStart)) {
					start = isStart.equalsIgnoreCase("true") ? true : false;
				}
				// The value is not kept; animId only has to be present and numeric, or the call
				// stops here.
				animJson.getInt("animId");
				JSONObject animData = animJson.getJSONObject("animData");

				String type = animType.toUpperCase().trim();
				// optInt gives 0 for missing keys, so a missing time means a zero duration and a
				// missing repeatcount plays once.
				int time = animData.optInt("time");
				LogUtil.d(TAG, "time:"+time);
				LogUtil.d(TAG, "rateMode:"+animData.optString("rateMode"));
				int repeatmode =(animData.optInt("repeatmode"));
				LogUtil.d(TAG, "repeatmode:"+repeatmode);
				int repeatcount = animData.optInt("repeatcount");
				LogUtil.d(TAG, "repeatcount:"+repeatcount);
				JSONArray array = animData.optJSONArray("values");
				int startV = 0;
				int endV = 0;
				float startAlpha = 0f;
				float endAlpha = 0f;
				// ALPHA reads two doubles, the translation types read only the first value, and
				// the others read two. The Integer casts need JSON integers: 1.5 comes back as a
				// Double and the cast throws ClassCastException, which the JSONException catch
				// does not handle.
				if (array.length() > 0) {
					if (type.equalsIgnoreCase(ALPHA)) {
						startAlpha = (float) array.optDouble(0);
						endAlpha = (float) array.optDouble(1);
					}else if(type.contains("TRANSLATION")){
						startV = (Integer) array.opt(0);
						LogUtil.d(TAG, "start为:"+startV);
					}else {
						startV = (Integer) array.opt(0);
						endV = (Integer) array.opt(1);
					}
					LogUtil.d(TAG, "动画的值:" + startV + "-" + endV);
					LogUtil.d(TAG, "动画的值转float:" + (float)startV + "-" + (float)endV);
				}
				Animation manim = null;
				switch (type) {
				case ROTATION:// 绕中心点旋转
					// Angles are in degrees about the view's centre, so values [0, 90] give a
					// quarter turn.
					manim = new RotateAnimation(startV, endV,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					manim.setDuration(time);
					manim.setRepeatCount(repeatcount);
					manim.setRepeatMode(repeatmode);
					LogUtil.d(TAG, "返回RotateAnimation对象");
					if(start){
						v.startAnimation(manim);
					}
					
					break;
				case TRANSLATIONX:// X轴位移
					// The start value is turned into a multiple of the view's width: startV 2560
					// gives a = 2. Entry runs X from -a to 0, ending in place; exit runs from 0 to
					// -a.
					if(direction==0){
						if (startV >= 1280) {
							float a = startV/1280;
							manim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-a,
									Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
						}else{
							float a = startV/1280;
							manim = new TranslateAnimation(Animation.RELATIVE_TO_SELF,-a,
									Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
						}
					}else{
						if (startV >= 1280) {
							float a = startV/1280;
							manim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, -a,Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
						}else{
							float a = startV/1280;
							manim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, -a,Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0);
						}
					}
					
					manim.setDuration(time);
					manim.setRepeatCount(repeatcount);
					manim.setRepeatMode(repeatmode);
					LogUtil.d(TAG, "返回TransLationX对象");
					// The early start is skipped for a ViewFlipper, but the animation is still
					// started at the end of parse.
					if(start&&!(ViewFlipper.class.isInstance(v))){
						v.startAnimation(manim);
					}
					
					break;
				case TRANSLATIONY:// Y轴位移
					
					//入场动画时
					if(direction==0){
						// The same scaling, by 720 on Y: startV 1440 gives y = 2, so entry starts
						// two heights above and exit ends there.
						if (startV >=720) {
							float y = startV/720;
							LogUtil.d(TAG, "进场动画位置相对于自己的长度倍数:"+y);
							manim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, -y,
									Animation.RELATIVE_TO_SELF, 0);
						}else{
							float y = startV/720;
							LogUtil.d(TAG, "进场动画位置相对于自己的长度倍数:"+y);
							manim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, -y,
									Animation.RELATIVE_TO_SELF, 0);
						}
					}else{
						if (startV >=720) {
							float y = startV/720;
							manim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, -y);
						}else{
							float y = startV/720;
							manim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, 0,Animation.RELATIVE_TO_SELF, 0,
									Animation.RELATIVE_TO_SELF, -y);
						}
					}
					manim.setDuration(time);
					manim.setRepeatCount(repeatcount);
					manim.setRepeatMode(repeatmode);
					LogUtil.d(TAG, "返回TranslationY对象");
					if(start&&!(ViewFlipper.class.isInstance(v))){
						v.startAnimation(manim);
					}
					break;
				case ALPHA:// 透明度
					LogUtil.d(TAG, "透明度变化:"+startAlpha+"-"+endAlpha);
					// The values from the array are opacities, so [0, 1] fades the view in.
					manim = new AlphaAnimation(startAlpha, endAlpha);
					manim.setDuration(time);
					manim.setRepeatCount(repeatcount);
					manim.setRepeatMode(repeatmode);
					LogUtil.d(TAG, "返回AlphaAnimation");
					if(start){
						v.startAnimation(manim);
					}
					break;
				case SCALEX:// 水平方向缩放
					// Only X scales about the centre, so values [1, 2] double the width while the
					// height stays at 1.
					manim = new ScaleAnimation(startV, endV, 1.0f, 1.0f,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					manim.setDuration(time);
					manim.setRepeatCount(repeatcount);
					manim.setRepeatMode(repeatmode);
					LogUtil.d(TAG, "返回ScaleXAnimation");
					if(start){
						v.startAnimation(manim);
					}
					break;
				case SCALEY:// 垂直方向缩放
					manim = new ScaleAnimation(1.0f, 1.0f, startV, endV,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					manim.setDuration(time);
					manim.setRepeatCount(repeatcount);
					manim.setRepeatMode(repeatmode);
					LogUtil.d(TAG, "返回ScaleAnimation");
					if(start){
						v.startAnimation(manim);
					}
					break;
				case SCALE:// 中心点，上下左右都缩放
					// Both axes take the same factors, so [1, 2] doubles the view in both
					// directions about its centre.
					manim = new ScaleAnimation(startV, endV, startV, endV,
							Animation.RELATIVE_TO_SELF, 0.5f,
							Animation.RELATIVE_TO_SELF, 0.5f);
					manim.setDuration(time);
					manim.setRepeatCount(repeatcount);
					manim.setRepeatMode(repeatmode);
					LogUtil.d(TAG, "返回ScaleYAnimation");
					if(start){
						v.startAnimation(manim);
					}
					break;
				}

				// The listener is attached after any early start; the second startAnimation
				// restarts the same animation, so the view runs it whether isStart was true or
				// not.
				manim.setAnimationListener(listener);
				v.startAnimation(manim);

			} catch (JSONException e) {
				// The error is only printed, so the listener gets no callback and animRunning
				// stays true.
				e.printStackTrace();
			}

		}

	}
	
	/**
	 * Every callback has an empty body, so callers subclass it and override only the callbacks
	 * they need.
	 */
	public static class AnimSimpleListener implements Animation.AnimationListener {

		@Override
		public void onAnimationEnd(Animation animation) {
		}

		@Override
		public void onAnimationRepeat(Animation animation) {
		}

		@Override
		public void onAnimationStart(Animation animation) {
		}

	}
}
