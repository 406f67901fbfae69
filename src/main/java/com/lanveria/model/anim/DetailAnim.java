/*
 * Builds Android animations for one view from a JSON array of animation entries, and stores them
 * on that view's tags for later playback. executer walks the entries. A translation on a
 * ViewFlipper becomes a tween Animation through classifyViewAnim. Every other entry becomes a
 * ValueAnimator or AnimatorSet through classifyValueAnim, grouped by animId. A SET entry builds
 * its children with setClassfy and orders the groups with sortSingle, sortTwo or sortThree.
 * Animators find their target views in StaticParams.id_view when they start, so every executor id
 * must be registered there by then.
 */
package com.lanveria.model.anim;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ValueAnimator;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.manager.AnimManager;
import com.facebook.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stateless helper whose only fields are constants. Results leave through return values or view
 * tags, and the only state touched between calls is the global StaticParams and AnimManager.
 */
public class DetailAnim {
	private static final String TAG = "DetailAnim";

    private static final String TRANSLATIONX = "TRANSLATIONX";  //动画的值按横向1280的设计分辨率换算为屏幕宽度
    private static final String TRANSLATIONY = "TRANSLATIONY";  /*relativesize/720*height*/
    /**
     * These keys are compared with animType after upper-casing and trimming, so an entry may write
     * translationX, Alpha or scaley. A type matching none of them produces no animator.
     */
    private static final String ALPHA = "ALPHA";
    private static final String SCALEX = "SCALEX";
    private static final String SCALEY = "SCALEY";
    private static final String SET = "SET";    //动画为set的时候组合执行animSet里的多个动画

    private static final String ROTATION = "ROTATION";

    /**
     * With order 0 it only pushes the first entry onto the AnimManager stack; no animator is built
     * or tagged. Any other order parses every entry. An entry missing animType, isStart, animId,
     * animData or animExcutorId throws JSONException and is skipped. A tag already written for
     * that entry before the failing read stays set. Afterwards the view carries the executor-id
     * lists, the tween list, the animators grouped by animId, and the index of the last entry
     * marked to start.
     */
    public static void executer(JSONArray json, View ani, int order) {
        boolean isStart = true;

        List<Animation> listAnim = new ArrayList<Animation>();//暂时储存tween动画对象
        listAnim.clear();
        // Holds one executor-id list for each entry that parses, in entry order. An entry that
        // throws adds nothing, so the lists after it shift down one place relative to the JSON
        // positions.
        List<ArrayList<Integer>> listExutro = new ArrayList<ArrayList<Integer>>();//储存控件执行动画的控件ID
        // Keyed by animId, and entries sharing an id are appended in JSON order. For example, two
        // entries with animId 3 give {3=[first, second]}.
        HashMap<Integer, ArrayList<Animator>> hashMap = new HashMap<Integer, ArrayList<Animator>>();//按animId分组的属性动画

        if (order == 0) { //只储存根控件的动画数据
            LogUtil.d(TAG, "储存根控件的动画数据");
            // Only element 0 is read in this branch; any further entries are ignored.
            AnimManager.getInstance().push((JSONObject) json.opt(0));
            LogUtil.d(TAG, "得到的动画管理栈的大小" + AnimManager.getInstance().length());
        } else {
            for (int i = 0; i < json.length(); i++) {
                JSONObject object = (JSONObject) json.opt(i);
                try {
                    String animType = object.getString("animType");

                    // getString throws when isStart is absent, so the key is required even though
                    // an empty value is accepted and read as false.
                    String startAtt = object.getString("isStart");

                    if (startAtt == null || "".equals(startAtt)) {
                        isStart = false;
                    } else {
                        // Only a case-insensitive true, such as true or TRUE, starts the
                        // animation; any other text, such as yes or 1, counts as false.
                        isStart = startAtt.equalsIgnoreCase("true") ? true : false;
                    }

                    if (isStart) {
                        // With several started entries the tag is overwritten each time and ends
                        // up holding the index of the last one. A SET entry may overwrite it again
                        // with an index inside its own animSet.
                        ani.setTag(R.anim.abc_fade_in, i);    //保存播放动画的动画列表的进行标识
                    }
                    int anim_id = object.getInt("animId"); //这个动画的标识编号
                    JSONObject anim_data_json = object.getJSONObject("animData");//索取该动画控件的所有动画JSON数据

                    JSONArray excutor_id_array = object.getJSONArray("animExcutorId");
                    LogUtil.d(TAG, "excutor_id_array" + excutor_id_array.toString());
                    ArrayList<Integer> excutor_list = new ArrayList<Integer>();   //控件执行动画的ExcId

                    for (int j = 0; j < excutor_id_array.length(); j++) {

                        // A JSON integer arrives as Integer. A string, a double or a long outside
                        // int range fails this cast with ClassCastException, which the
                        // JSONException handler below does not catch.
                        int excutor_id = (Integer) excutor_id_array.opt(j);
                        excutor_list.add(excutor_id);
                    }
                    Animator temp = null;   //保存这个动画数据生成的属性动画对象
                    // Translations on a ViewFlipper take the tween path and are only collected in
                    // listAnim. Every other case, including translations on ordinary views,
                    // becomes a property animator.
                    if (animType.equalsIgnoreCase("translationX") || animType.equalsIgnoreCase("translationY")) {

                        if (!ViewFlipper.class.isInstance(ani)) {
                            temp = classifyValueAnim(ani, animType, anim_data_json, isStart, excutor_list);
                        } else listAnim.add(classifyViewAnim(ani, animType, anim_data_json, isStart));

                    } else {
                        temp = classifyValueAnim(ani, animType, anim_data_json, isStart, excutor_list);
                    }
                    // temp stays null for ViewFlipper translations and for unknown types. These
                    // are left out of the map, while their executor list is still recorded below.
                    if (temp != null) {

                        //将这个animId的动画对象添加到HashMap之中
                        LogUtil.d(TAG, "存储动画对象");
                        if (!hashMap.containsKey(anim_id)) {    //如果不包含该动画标识
                            LogUtil.d(TAG, "不包含");
                            ArrayList<Animator> animatorList = new ArrayList<Animator>();
                            animatorList.add(temp);//新建列表

                            hashMap.put(anim_id, animatorList);
                        } else {
                            LogUtil.d(TAG, "包含");

                            ArrayList<Animator> animator_list = hashMap.get(anim_id);
                            animator_list.add(temp);    //已有列表动画增加
                            hashMap.put(anim_id, animator_list);
                        }
                    }

                    //存放这个动画对应的ExcId
                    listExutro.add(excutor_list);
                } catch (JSONException e) {
                    e.printStackTrace();
                    LogUtil.d(TAG, "parse the Animator error:" + e.toString());
                }
            }

            // View.setTag(int, Object) requires a resource id as key, so existing resource ids
            // serve as tag keys here. Readers must use the same ids to fetch these values back.
            ani.setTag(com.lanveria.hallgame.R.raw.start_screen, listExutro);

            // The tween list and the grouped map are tagged only when non-empty. When there is
            // nothing of a kind, a tag left by an earlier call on the same view stays in place.
            if (listAnim.size() > 0 && listAnim.size() != 0) {
                ani.setTag(R.attr.drawerArrowStyle, listAnim);
                LogUtil.d(TAG, "view绑定tween动画" + "," + "动画输出个数:" + listAnim.size() + "--" + listAnim.toString());
            }
            if (hashMap != null && hashMap.size() > 0) {
                ani.setTag(R.layout.abc_action_bar_title_item, hashMap);
                LogUtil.d(TAG, "view绑定value动画" + "," + "动画输出个数:" + hashMap.size() + "--" + hashMap.toString());
            }
        }
    }

    /**
     * @param type   动画的类型
     * @param data   动画的数据
     * @param isKeep 是否播放动画
     * @return 返回一个动画的对象
     */
    private static Animator classifyValueAnim(final View view, String type, JSONObject data, boolean isKeep, final ArrayList<Integer> excutor_id_array) {

        // Builds one property animator for one entry and starts it at once when isKeep is true.
        // Missing numbers default to 0 through optInt, so a missing time gives a zero-length
        // animation. repeatmode goes unchanged to setRepeatMode, so it must use the ValueAnimator
        // constants (1 restart, 2 reverse); repeatcount -1 repeats forever. rateMode is only
        // logged. Returns the AnimatorSet for SET, the ValueAnimator for a known type, and null
        // otherwise.
        LogUtil.d(TAG, "ExcutorId为:" + excutor_id_array.toString());
        Animator anim = null;
        ValueAnimator va = null;
        boolean isSet = false;
        int time = data.optInt("time");
        LogUtil.d(TAG, "time:" + time);
        int intervalTime = data.optInt("intervalTime");
        LogUtil.d(TAG, "intervalTime:" + intervalTime);
        String rateMode = data.optString("rateMode");
        LogUtil.d(TAG, "rateMode:" + rateMode);
        int mode = data.optInt("repeatmode");
        LogUtil.d(TAG, "repeatmode:" + mode);
        int count = data.optInt("repeatcount");//重复次数
        LogUtil.d(TAG, "repeatcount:" + count);
        JSONArray valueArray = data.optJSONArray("values");
        // values is required. optJSONArray returns null when the key is missing or not an array,
        // and the toString call here then throws NullPointerException.
        LogUtil.d(TAG, "valueArray:" + valueArray.toString());

        double str = 0, stp = 0;
        // One value sets only the start and leaves stop at 0, e.g. values [0.5] for ALPHA fades
        // from 0.5 to 0. An empty array leaves both at 0, and values past the second are ignored.
        if (valueArray.length() > 0) {
            if (valueArray.length() == 1) {
                str = valueArray.optDouble(0);

            } else {
                str = valueArray.optDouble(0);
                stp = valueArray.optDouble(1);
                LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
                LogUtil.d(TAG, "动画的值转float:" + (float) str + "-" + (float) stp);
            }
        }
        // animSet is read for every type but used only by the SET case.
        final JSONArray array = data.optJSONArray("animSet");
        if (array != null) {
            LogUtil.d(TAG, "animSet:" + array.toString());
        }
        final float start, stop;
        String str_type = type.toUpperCase().trim();
        start = (float) str;
        stop = (float) stp;
        LogUtil.d(TAG, "str:" + start + "--stp:" + stop);

        // Filled in onAnimationStart from StaticParams.id_view, so the ids need to be registered
        // only by the time the animator starts, not when it is built. The update listener walks
        // this same list, so values reach only the views the start callback has added.
        final ArrayList<View> excutor_view_list = new ArrayList<View>();  //一个动画的多个控件执行动画的view对象列表
        // There is no default case, so an unknown type leaves va null and isSet false, and null is
        // returned.
        switch (str_type) {
            case ALPHA:
                va = ValueAnimator.ofFloat(start, stop);

                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画透明度的值:" + value);
                        for (View view : excutor_view_list)
                            view.setAlpha(value);
                    }
                });
                // Executor views are made unclickable while the animation runs and clickable again
                // in onAnimationEnd. A view that was unclickable before therefore ends up
                // clickable afterwards.
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    ;

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                // Both times are in milliseconds, e.g. time 500 with intervalTime 200 plays for
                // half a second after a 0.2 second wait.
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    // Unless isKeep is true the animator is returned unstarted, and whoever reads
                    // it from the view tag has to start it.
                    va.start();
                }
                break;
            // Scale values are factors of the view's size, applied with setScaleX around the
            // view's pivot. For example, values [1, 1.5] widen the executor views to one and a
            // half times their width.
            case SCALEX:
                va = ValueAnimator.ofFloat(start, stop);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画透明度的值:" + value);
                        for (View view : excutor_view_list)
                            view.setScaleX(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    ;

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            case SCALEY:
                va = ValueAnimator.ofFloat(start, stop);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画透明度的值:" + value);
                        for (View view : excutor_view_list)
                            view.setScaleY(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    ;

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            // Rotation values are degrees, applied with setRotation around each view's pivot.
            case ROTATION:

                va = ValueAnimator.ofFloat(start, stop);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画旋转的值:" + value);
                        for (View view : excutor_view_list)
                            view.setRotation(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    ;

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }


                break;
            case TRANSLATIONX:
                // Only the start value is used, converted from the 1280-wide design to pixels. For
                // example, start 640 on a 1920-pixel-wide screen gives 1920 * 640 / 1280 = 960.
                // The animator is built from this single value, and stop is never used for
                // translations.
                va = ValueAnimator.ofFloat(StaticParams.screen_width * start / 1280);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画平移X的值:" + value);
                        for (View view : excutor_view_list)
                            view.setTranslationX(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }
                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            case TRANSLATIONY:
                // Same conversion against a 720-high design, e.g. start 360 on a 1080-pixel-high
                // screen gives 1080 * 360 / 720 = 540.
                va = ValueAnimator.ofFloat(StaticParams.screen_height * start / 720);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画平移Y的值:" + value);
                        for (View view : excutor_view_list)
                            view.setTranslationY(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        LogUtil.d(TAG, "id_view:" + StaticParams.id_view.toString());
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            LogUtil.d(TAG, "要拿到:" + excutor_id_array.get(i));
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            // isSet makes the return pick anim, because va below is reused for each child and ends
            // as the last child built. The set's duration and delay come from this entry, and
            // AnimatorSet applies its duration to its children. A missing time therefore gives 0,
            // which plays every child instantly.
            case SET:
                isSet = true;
                HashMap<Integer, ArrayList<Animator>> hashMap = new HashMap<Integer, ArrayList<Animator>>();
                AnimatorSet animSet = new AnimatorSet();

                anim = animSet;
                anim.setDuration(time);
                anim.setStartDelay(intervalTime);

                // Children are grouped by animId as executer groups top-level entries. setClassfy
                // gets isKeep false, so no child starts on its own. The set itself is not started
                // here either, even when this entry is marked to start.
                if (array != null) {
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject setJson = array.optJSONObject(i);
                        try {
                            int id = setJson.getInt("animId");
                            String type_ = setJson.getString("animType");
                            // isStart is required for each child; a missing key throws
                            // JSONException and only that child is skipped.
                            String startAtt = setJson.getString("isStart");

                            // 值为空时沿用上一次的isKeep
                            if (startAtt != null && !"".equals(startAtt)) {
                                isKeep = startAtt.equalsIgnoreCase("true") ? true : false;
                            }
                            if (isKeep) {
                                // This writes the same tag executer uses, so the stored index is
                                // the child's position inside animSet. It replaces the outer
                                // entry's index written just before.
                                view.setTag(R.anim.abc_fade_in, i);
                            }
                            JSONObject data_ = setJson.getJSONObject("animData");
                            JSONArray set_excutor_id_array = setJson.getJSONArray("animExcutorId");
                            LogUtil.d(TAG, "excutor_id_array" + set_excutor_id_array.toString());
                            ArrayList<Integer> excutor_list = new ArrayList<Integer>();
                            for (int k = 0; k < set_excutor_id_array.length(); k++) {
                                // Same Integer cast as in executer; a non-integer id throws
                                // ClassCastException, which the handler below does not catch.
                                int excutor_id = (Integer) set_excutor_id_array.opt(k);
                                excutor_list.add(excutor_id);
                            }
                            va = setClassfy(type_, data_, false, excutor_list);
                            if (va != null) {
                                if (!hashMap.containsKey(id)) {
                                    ArrayList<Animator> animatorList = new ArrayList<Animator>();
                                    animatorList.add(va);//新建列表
                                    hashMap.put(id, animatorList);
                                } else {
                                    ArrayList<Animator> animator_list = hashMap.get(id);
                                    animator_list.add(va);    //已有列表动画增加
                                    hashMap.put(id, animator_list);
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
                // Only one to three groups are arranged, and each sort method looks its groups up
                // under keys 0, 1 and 2. With zero or more than three groups, the set is returned
                // with no children played.
                switch (hashMap.size()) {
                    case 1:
                        anim = sortSingle(animSet, hashMap);
                        break;

                    case 2:
                        anim = sortTwo(animSet, hashMap);
                        break;

                    case 3:
                        anim = sortThree(animSet, hashMap);
                        break;

                    default:
                        break;
                }
                break;
        }
        return isSet ? anim : va;
    }


    /**
     * Plays every animator of the one group together, reading the list under key 0. Trace for [a,
     * b, c]: i 0 keeps a, i 1 plays a with b, and i 2 plays b with c, so all three start at once.
     * The two ValueAnimators created first are replaced in the loop whenever the list holds two or
     * more animators.
     */
    private static AnimatorSet sortSingle(AnimatorSet set, HashMap<Integer, ArrayList<Animator>> hashMap) {
        ArrayList<Animator> aniList = hashMap.get(0);
        if (aniList.size() == 1) {
            set.play(aniList.get(0));
        } else {
            Animator start = new ValueAnimator();
            Animator end = new ValueAnimator();
            for (int i = 0; i < aniList.size(); i++) {
                if (i == 0) {
                    start = aniList.get(0);
                } else if (i == 1) {
                    end = aniList.get(i);
                    set.play(start).with(aniList.get(i));
                } else {
                    set.play(end).with(aniList.get(i));
                }
            }
        }
        return set;
    }

    /**
     * Plays the animators of group 0 together, then those of group 1 together once the last
     * animator of group 0 ends. Groups are read under keys 0 and 1. Trace for [a, b] and [c, d]: a
     * with b, c after b, then c with d. So c and d start when b finishes, even if a runs longer.
     */
    private static AnimatorSet sortTwo(AnimatorSet set, HashMap<Integer, ArrayList<Animator>> hashMap) {
        ArrayList<Animator> list1 = hashMap.get(0);
        ArrayList<Animator> list2 = hashMap.get(1);
        Animator start_end = null;
        if (list1.size() == 1) {
            start_end = list1.get(0);
            set.play(list1.get(0));
        } else {
            for (int i = 0; i < list1.size(); i++) {
                if (i == 0) {
                    continue;
                } else {
                    set.play(list1.get(i - 1)).with(list1.get(i));
                }
            }
            start_end = list1.get(list1.size() - 1);
        }
        if (list2.size() == 1) {
            set.play(list2.get(0)).after(start_end);
        } else {
            for (int i = 0; i < list2.size(); i++) {
                if (i == 0) {
                    set.play(list2.get(i)).after(start_end);
                } else {
                    set.play(list2.get(i - 1)).with(list2.get(i));
                }
            }
        }
        return set;
    }

    /**
     * Adds a third stage to the sortTwo arrangement, reading group 2 under key 2. Group 1 starts
     * after the last animator of group 0, and group 2 after the last animator of group 1.
     * start_end and start_end_ hold those two links.
     */
    private static AnimatorSet sortThree(AnimatorSet set, HashMap<Integer, ArrayList<Animator>> list) {
        ArrayList<Animator> list1 = list.get(0);
        ArrayList<Animator> list2 = list.get(1);
        ArrayList<Animator> list3 = list.get(2);
        Animator start_end = null;
        Animator start_end_ = null;
        if (list1.size() == 1) {
            start_end = list1.get(0);
            set.play(list1.get(0));
        } else {
            for (int i = 0; i < list1.size(); i++) {
                if (i == 0) {
                    continue;
                } else {
                    set.play(list1.get(i - 1)).with(list1.get(i));
                }
            }
            start_end = list1.get(list1.size() - 1);
        }
        if (list2.size() == 1) {
            start_end_ = list2.get(0);
            set.play(list2.get(0)).after(start_end);
        } else {
            for (int i = 0; i < list2.size(); i++) {
                if (i == 0) {
                    set.play(list2.get(i)).after(start_end);
                } else {
                    set.play(list2.get(i - 1)).with(list2.get(i));
                }
            }
            start_end_ = list2.get(list2.size() - 1);
        }
        if (list3.size() == 1) {
            set.play(list3.get(0)).after(start_end_);
        } else {
            for (int i = 0; i < list3.size(); i++) {
                if (i == 0) {
                    set.play(list3.get(i)).after(start_end_);
                } else {
                    set.play(list3.get(i - 1)).with(list3.get(i));
                }
            }
        }
        return set;
    }

    /**
     * Builds one child ValueAnimator for a SET entry, with the same per-type behaviour as
     * classifyValueAnim. The start delay is always 0, so a child's intervalTime is ignored. There
     * is no SET case, so a nested set yields null and the caller drops it. Translations use the
     * first value only when values holds exactly one integer. Every other type reads both entries,
     * so values needs two numbers.
     */
    private static ValueAnimator setClassfy(String type, JSONObject data, boolean isKeep, final ArrayList<Integer> excutor_id_array) {
        LogUtil.d(TAG, "ExcutorId为:" + excutor_id_array.toString());
        float str = 0, stp = 0;
        String str_type = type.toUpperCase().trim();
        int time = data.optInt("time");
        LogUtil.d(TAG, "time:" + time);
        int intervalTime = 0;
        LogUtil.d(TAG, "intervalTime:" + intervalTime);
        String rateMode = data.optString("rateMode");
        LogUtil.d(TAG, "rateMode:" + rateMode);
        int mode = data.optInt("repeatmode");
        LogUtil.d(TAG, "repeatmode:" + mode);
        int count = data.optInt("repeatcount");//重复次数
        LogUtil.d(TAG, "repeatcount:" + count);
        JSONArray valueArray = data.optJSONArray("values");
        if (str_type.contains("TRANSLATION")) {
            // Trace: values [200] gives start 200, while [200, 400] or [] gives 0. The lone value
            // must be a JSON integer, since a double fails the Integer cast.
            str = valueArray.length() > 0 ? (valueArray.length() == 1 ? (Integer) valueArray.opt(0) : 0) : 0;
            stp = 0;
            LogUtil.d(TAG, "移动为: str:" + str + "--stp:" + stp);
        } else {
            if (valueArray.length() > 0) {
                str = (float) valueArray.optDouble(0);
                stp = (float) valueArray.optDouble(1);
                LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
                LogUtil.d(TAG, "动画的值转float:" + str + "-" + stp);
            }
        }
        final float start = str, end = stp;

        ValueAnimator va = null;
        final ArrayList<View> excutor_view_list = new ArrayList<View>();//一个动画的多个控件执行动画的view对象列表
        switch (str_type) {
            case ROTATION:
                va = ValueAnimator.ofFloat(start, end);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画旋转的值:" + value);
                        for (View view : excutor_view_list)
                            view.setRotation(value);
                    }
                });
                // Same listener wiring as classifyValueAnim: views are looked up on start, made
                // unclickable while running and clickable again at the end.
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }
                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            case TRANSLATIONX:
                // Scaled as in classifyValueAnim, e.g. start 320 on a 720-pixel-wide screen gives
                // 720 * 320 / 1280 = 180.
                va = ValueAnimator.ofFloat(StaticParams.screen_width * start / 1280);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画平移X的值:" + value);
                        for (View view : excutor_view_list)
                            view.setTranslationX(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            case TRANSLATIONY:
                // For example, start 180 on a 1440-pixel-high screen gives 1440 * 180 / 720 = 360.
                va = ValueAnimator.ofFloat(StaticParams.screen_height * start / 720);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画平移Y的值:" + value);
                        for (View view : excutor_view_list)
                            view.setTranslationY(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }
                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            case ALPHA:
                va = ValueAnimator.ofFloat(start, end);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画透明度的值:" + value);
                        for (View view : excutor_view_list)
                            view.setAlpha(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    ;

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            case SCALEX:
                va = ValueAnimator.ofFloat(start, end);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画scaleX的值:" + value);
                        for (View view : excutor_view_list)
                            view.setScaleX(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }

                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
            case SCALEY:
                va = ValueAnimator.ofFloat(start, end);
                va.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float value = (Float) animation.getAnimatedValue();
                        LogUtil.d(TAG, "属性动画scaleY的值:" + value);
                        for (View view : excutor_view_list)
                            view.setScaleY(value);
                    }
                });
                va.addListener(new AnimatorListenerAdapter() {
                    public void onAnimationStart(Animator animator) {
                        for (int i = 0; i < excutor_id_array.size(); i++) {
                            View excutor_view = StaticParams.id_view.get(excutor_id_array.get(i));
                            excutor_view_list.add(excutor_view);
                        }
                        for (View view : excutor_view_list)
                            view.setClickable(false);
                    }

                    public void onAnimationEnd(Animator animation) {
                        for (View view : excutor_view_list)
                            view.setClickable(true);
                    }
                });
                va.setDuration(time);
                va.setRepeatMode(mode);
                va.setRepeatCount(count);
                va.setStartDelay(intervalTime);
                if (isKeep) {
                    va.start();
                }
                break;
        }
        return va;
    }

    /**
     * Builds a tween Animation for one entry and starts it on the view when isStart is true.
     * fillAfter comes from a separate isKeep field in animData, compared case-sensitively, so only
     * the exact string true keeps the final frame. Missing numbers default to 0, and repeatmode
     * must use the Animation constants (1 restart, 2 reverse). Returns null for a type it does not
     * handle, including SET.
     */
    private static Animation classifyViewAnim(View view, String t, JSONObject data, boolean isStart) {

        String type = t.toUpperCase().trim();
        String startAtt = data.optString("isKeep");
        boolean isKeep;
        if (startAtt == null || "".equals(startAtt)) {
            isKeep = false;
        } else {
            isKeep = startAtt.equals("true") ? true : false;
        }
        LogUtil.d(TAG, "isKeep:" + isKeep);
        int time = data.optInt("time");
        LogUtil.d(TAG, "time:" + time);
        int intervalTime = data.optInt("intervalTime");
        LogUtil.d(TAG, "intervalTime:" + intervalTime);
        String rateMode = data.optString("rateMode");
        LogUtil.d(TAG, "rateMode:" + rateMode);
        int mode = data.optInt("repeatmode");
        LogUtil.d(TAG, "repeatmode:" + mode);
        int count = data.optInt("repeatcount");//重复次数
        LogUtil.d(TAG, "repeatcount:" + count);
        JSONArray valueArray = data.optJSONArray("values");
        int str = 0, stp = 0;
        float alfstr = 0, alfstp = 0;
        // One value fills only str. Two values fill alfstr and alfstp for ALPHA, and str and stp
        // otherwise, so ALPHA with one value runs from 0 to 0. Non-alpha values must be JSON
        // integers to pass the Integer casts, e.g. values [0, 2] for SCALEX grows from nothing to
        // twice the width.
        if (valueArray.length() > 0) {
            if (valueArray.length() == 1) {
                str = (Integer) valueArray.opt(0);
            } else {
                if (type.equalsIgnoreCase(ALPHA)) {
                    alfstr = (float) valueArray.optDouble(0);
                    alfstp = (float) valueArray.optDouble(1);
                } else {
                    str = (Integer) valueArray.opt(0);
                    stp = (Integer) valueArray.opt(1);
                }
            }
            LogUtil.d(TAG, "动画的值:" + str + "-" + stp);
            LogUtil.d(TAG, "动画的值转float:" + (float) str + "-" + (float) stp);
        }
        JSONArray array = data.optJSONArray("animSet");
        if (array != null) {
            LogUtil.d(TAG, "animSet:" + array.toString());
        }
        Animation anim = null;
        switch (type) {
            case ALPHA:
                anim = new AlphaAnimation(alfstr, alfstp);
                anim.setDuration(time);
                anim.setStartOffset(intervalTime);
                anim.setRepeatCount(count);
                anim.setRepeatMode(mode);
                anim.setFillAfter(isKeep);
                LogUtil.d(TAG, "返回AlphaAnimation");
                if (isStart) {
                    view.startAnimation(anim);
                }
                break;
            case SCALEX:
                // Scaling is about the view's centre, at 0.5 of its own width and height, and the
                // other axis stays at factor 1.
                anim = new ScaleAnimation((float) str, (float) stp, 1, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(time);
                anim.setStartOffset(intervalTime);
                anim.setRepeatCount(count);
                anim.setRepeatMode(mode);
                anim.setFillAfter(isKeep);
                LogUtil.d(TAG, "返回ScaleXAnimation");
                if (isStart) {
                    view.startAnimation(anim);
                }
                break;
            case SCALEY:
                anim = new ScaleAnimation(1, 1, (float) str, (float) stp, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                anim.setDuration(time);
                anim.setStartOffset(intervalTime);
                anim.setRepeatCount(count);
                anim.setRepeatMode(mode);
                anim.setFillAfter(isKeep);
                LogUtil.d(TAG, "返回ScaleYAnimation");
                if (isStart) {
                    view.startAnimation(anim);
                }
                break;
            case TRANSLATIONX:
                // RELATIVE_TO_SELF makes the values fractions of the view's own size. For example,
                // values [0, 1] move it from its place to one full width to the right. The integer
                // values allow only whole widths.
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float) str, Animation.RELATIVE_TO_SELF, (float) stp, Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
                anim.setDuration(time);
                anim.setStartOffset(intervalTime);
                anim.setRepeatCount(count);
                anim.setRepeatMode(mode);
                anim.setFillAfter(isKeep);
                LogUtil.d(TAG, "返回TransLationX对象");
                // Starting is skipped for a ViewFlipper. Since executer sends only ViewFlipper
                // translations here, those are never started by this call and are only returned
                // for the tag.
                if (isStart && !ViewFlipper.class.isInstance(view)) {
                    view.startAnimation(anim);
                }
                break;
            case TRANSLATIONY:
                // Works like TRANSLATIONX on the vertical axis, with values counted in view
                // heights and X held at 0.
                anim = new TranslateAnimation(Animation.RELATIVE_TO_SELF, (float) 0, Animation.RELATIVE_TO_SELF, (float) 0, Animation.RELATIVE_TO_SELF, (float) str, Animation.RELATIVE_TO_SELF, (float) stp);
                anim.setDuration(time);
                anim.setStartOffset(intervalTime);
                anim.setRepeatCount(count);
                anim.setRepeatMode(mode);
                anim.setFillAfter(isKeep);
                LogUtil.d(TAG, "返回TranslationY对象");
                if (isStart && !ViewFlipper.class.isInstance(view)) {
                    view.startAnimation(anim);
                }
                break;
            case ROTATION:
                // The pivot types 1 equal Animation.RELATIVE_TO_SELF, so the view turns about its
                // centre from str to stp degrees.
                anim = new RotateAnimation((float) str, (float) stp, 1, 0.5f, 1, 0.5f);
                anim.setDuration(time);
                anim.setStartOffset(intervalTime);
                anim.setRepeatCount(count);
                anim.setRepeatMode(mode);
                anim.setFillAfter(isKeep);
                LogUtil.d(TAG, "返回RotateAnimation对象");
                if (isStart) {
                    view.startAnimation(anim);
                }
                break;
        }
        return anim;
    }
}
