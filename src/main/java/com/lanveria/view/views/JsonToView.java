/*
 * Builds an Android view tree from a JSON description. createViewInternal reads a node's "widget"
 * name and "properties" object and makes the matching widget, by reflection or directly for list
 * views. It hands the properties to the entity class for that widget type and records the view in
 * the caller's id map. For the "View" widget it makes a RelativeLayout, and addSubView builds each
 * listed sub-view through createViewInternal, so nesting recurses to any depth. List and scroll
 * views also publish themselves through shared StaticParams fields.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.entity.BaseViewEntity;
import com.lanveria.model.entity.ButtonEntity;
import com.lanveria.model.entity.EditTextEntity;
import com.lanveria.model.entity.GridViewEntity;
import com.lanveria.model.entity.ImageViewEntity;
import com.lanveria.model.entity.ListViewEntity;
import com.lanveria.model.entity.RadioGroupEntity;
import com.lanveria.model.entity.RatingBarEntity;
import com.lanveria.model.entity.ScrollViewEntity;
import com.lanveria.model.entity.TextViewEntity;
import com.lanveria.model.entity.ViewFlipperEntity;
import com.lanveria.model.entity.WebViewEntity;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.myview.FlexibleListView;

import java.lang.reflect.InvocationTargetException;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 通过json解析生成view
 */
public class JsonToView {
	public String TAG = "JsonToView";

	/**
	 * Builds each element of the JSON array as a child of rootView, which must be a ViewGroup.
	 * Type is passed on only when it equals 1; any other value reaches the children as 0, e.g.
	 * type 2 becomes 0. A malformed element is logged and skipped, and a null result is not
	 * attached, so later siblings are still built.
	 */
	public void addSubView(Context context, View rootView, JSONArray array, Map<Integer, View> idsMap, int type,
			boolean isRam) {
		int length = array.length();
		for (int i = 0; i < length; i++) {
			try {

				LogUtil.d(TAG, "dataMap个数:" + idsMap.size());
				View view;
				if (type == 1) {
					view = createViewInternal(context, array.getJSONObject(i), idsMap, type, isRam);
				} else {
					view = createViewInternal(context, array.getJSONObject(i), idsMap, 0, isRam);
				}
				if (view == null) {
					LogUtil.d(TAG, "出现空指针");
				}
				LogUtil.d(TAG, "添加子界面");
				if (view != null) {
					((ViewGroup) rootView).addView(view);
				}

			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "添加子界面异常");
			}
		}
	}

	/**
	 * Returns the view for one JSON node, or null when the node is null or empty, or when
	 * reflection fails. Each view's key in idsMap is the map's size before insertion, so views get
	 * keys 0, 1, 2 in creation order. A container is stored before its children, e.g. a View with
	 * two children gets key 0 and the children get 1 and 2. idsMap must be non-null once a widget
	 * is built, since put is called on it directly.
	 */
	public View createViewInternal(final Context context, JSONObject jsonData, Map<Integer, View> idsMap, int type,
			boolean isRam) {
		LogUtil.d(TAG, "是否缓存在内存:" + isRam);
		View view = null;
		if (jsonData == null || jsonData.length() == 0) {
			LogUtil.d(TAG, "没有获取到jsonData数据");
		} else {
			int idsize = 0;
			if (idsMap != null) {
				idsize = idsMap.size();
				LogUtil.d(TAG, "idsize个数:" + idsize);
			}

			String className = null;
			if (className == null) {
				// optString returns an empty string when "widget" is absent, and that value falls
				// through to the android.widget prefix branch.
				className = jsonData.optString("widget");
			}

			// optJSONObject gives null when "properties" is absent, and that null is passed to the
			// entities unchanged.
			JSONObject properties = jsonData.optJSONObject("properties");
			try {
				LogUtil.d(TAG, "widget:" + className.toString());
				if (className != null) {
					// The name "View" is matched in any letter case and becomes a RelativeLayout
					// container; type is applied only here and passed down to the sub-views.
					if (className.equalsIgnoreCase("View")) {
						Class<?> ownerClass = Class.forName("android.widget.RelativeLayout");
						LogUtil.d(TAG, "view控件:" + ownerClass.toString());
						Class<?>[] args = { Context.class };
						view = (View) ownerClass.getConstructor(args).newInstance(context);
						idsMap.put(idsize, view);
						BaseViewEntity viewEntity = new BaseViewEntity(context);
						viewEntity.parseProperties(properties, isRam);
						viewEntity.setProperties(view, type);
						// subViews is filled by parseProperties, so it is read only after parsing.
						if (viewEntity.subViews.length() != 0) {
							addSubView(context, view, viewEntity.subViews, idsMap, type, isRam);
						}
					} else {
						// 获取类名
						if (className.contains("EditView")) {
							className = "android.widget.EditText";
						} else if (className.contains("WebView")) {
							className = "android.webkit.WebView";
						} else if (className.contains("ScrollView")) {
							className = "com.lanveria.view.views.myview.FlexibleScrollView";
						} else if (className.contains("ListView")) {
							className = "com.lanveria.view.views.myview.FlexibleListView";
							LogUtil.d(TAG, "灵活的ListView");
						} else {
							className = "android.widget." + className;
						}
						// List views skip reflection and are built directly as FlexibleListView
						// below.
						if (!className.contains("ListView")) {
							// 创建控件实例
							Class<?> ownerClass = Class.forName(className);
							Class<?>[] args = { Context.class };
							view = (View) ownerClass.getConstructor(args).newInstance(context);
						}

						// The scroll-view entity applies only when the instance is a
						// HorizontalScrollView; it is shared through StaticParams and starts
						// invisible.
						if (view instanceof HorizontalScrollView && className.toString().contains("ScrollView")) {
							ScrollViewEntity scrollViewEntity = new ScrollViewEntity(context);
							scrollViewEntity.parseProperties(properties, isRam);
							scrollViewEntity.setProperties(view);
							StaticParams.dataEntity = scrollViewEntity;
							StaticParams.dataView = view;
							view.setVisibility(View.INVISIBLE);
						}

						if (view instanceof WebView && className.toString().contains("WebView")) {

							WebViewEntity webViewEntity = new WebViewEntity(context);

							webViewEntity.parseProperties(properties, isRam);
							webViewEntity.setProperties(view);
						}
						// The list view gets its item template through setListView and replaces
						// any scroll view held in StaticParams.dataView; it starts GONE.
						if (className.toString().contains("ListView")) {
							view = new FlexibleListView(context);
							LogUtil.d(TAG, "初始化了listview");
							ListViewEntity listViewEntity = new ListViewEntity(context);
							listViewEntity.parseProperties(properties, isRam);
							listViewEntity.setProperties(view);
							listViewEntity.setListView(view, listViewEntity.item);
							StaticParams.dataView = view;
							view.setVisibility(View.GONE);
						}

						// GridView has no name test, so any GridView subclass gets grid handling.
						if (view instanceof GridView) {
							GridViewEntity gridViewEntity = new GridViewEntity(context);
							gridViewEntity.parseProperties(properties, isRam);
							gridViewEntity.setProperties(view);
							gridViewEntity.setGridView(context, view, gridViewEntity.item);
						}

						if (view instanceof ImageView && className.toString().contains("ImageView")) {

							ImageViewEntity imageViewEntity = new ImageViewEntity(context);
							imageViewEntity.parseProperties(properties, isRam);
							imageViewEntity.setProperties(view);
						}

						if (view instanceof EditText && className.toString().contains("EditText")) {

							EditTextEntity editTextEntity = new EditTextEntity(context);
							editTextEntity.parseProperties(properties, isRam);
							editTextEntity.setProperties(view);
						}

						// Each type test is paired with a name test, so only one entity applies:
						// "android.widget.Button" does not contain "TextView", so a Button gets
						// only ButtonEntity even though it extends TextView.
						if (view instanceof TextView && className.toString().contains("TextView")) {
							TextViewEntity textViewEntity = new TextViewEntity(context);
							textViewEntity.parseProperties(properties, isRam);
							textViewEntity.setProperties(view);
						}
						if (view instanceof Button && className.toString().contains("Button")) {
							ButtonEntity buttonEntity = new ButtonEntity(context);
							buttonEntity.parseProperties(properties, isRam);
							buttonEntity.setProperties(view);
						}

						if (view instanceof ViewFlipper && className.toString().contains("ViewFlipper")) {

							ViewFlipperEntity viewFlipperEntity = new ViewFlipperEntity(context);
							viewFlipperEntity.parseProperties(properties, isRam);
							viewFlipperEntity.setProperties(view);
						}

						// RadioGroup and RatingBar entities parse the whole node rather than its
						// properties object; group properties are applied when RadioGroupEntity
						// calls the listener.
						if (view instanceof RadioGroup && className.toString().contains("RadioGroup")) {

							final RadioGroupEntity viewEntity = new RadioGroupEntity(context);
							viewEntity.parseProperties(jsonData, isRam);
							final View groupView = view;
							viewEntity.setRadioGroup(new RadioGroupEntity.OnRadioGroupListener() {

								@Override
								public void setProperties() {
									viewEntity.setProperties(groupView);
								}
							});
						}

						if (view instanceof RatingBar && className.toString().contains("RatingBar")) {

							RatingBarEntity ratingBarEntity = new RatingBarEntity(context);
							ratingBarEntity.parseProperties(jsonData, isRam);
							ratingBarEntity.setProperties(view);
						}

						// Every non-container view is registered here, including the directly
						// built list view.
						idsMap.put(idsize, view);
					}
				}
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (InstantiationException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
			if (view == null) {
				view = null;
			}
		}
		return view;
	}
}
