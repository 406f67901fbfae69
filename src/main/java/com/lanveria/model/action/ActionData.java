/*
 * Applies server-described property changes to views that already exist. classfyData reads, for
 * each view id, a JSON array of settings stored under the id's decimal string, and flattens it to
 * a key-value map. applyData then sends each key to a setter for text, text colour, text size or
 * visibility. Two of these are timed variants that flip visibility back after a delay.
 */
package com.lanveria.model.action;

import android.graphics.Color;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.lanveria.model.util.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ActionData {
	private static final String TAG = "ActionData";

	/**
	 * Keys are upper-cased and trimmed, so "text " and "Text" both match TEXT. Empty values and
	 * unknown keys are skipped, and because a HashMap is used, keys are applied in no fixed order.
	 */
	private void applyData(View view, HashMap<String, String> hashMap) {
		String key = null;
		String value = null;
		for (Map.Entry<String, String> entry : hashMap.entrySet()) {
			key = entry.getKey();
			value = entry.getValue();
			if (value == null || "".equals(value)) {
				continue;
			}

			switch (key.toUpperCase().trim()) {
			case "TEXT":
				applyText(view, value);
				break;
			case "TEXTCOLOR":
				applyTextColor(view, value);
				break;
			case "TEXTSIZE":
				applyTextSize(view, value);
				break;
			case "VISIABLE":
				applyVisiable(view, value);
				break;
			case "HIDDEN":
				applyHidden(view, value);
				break;
			case "INVISIABLE_KEEP":
				applyInvisiableKeep(view, value);
				break;
			case "VISIABLE_KEEP":
				applyVisiableKeep(view, value);
				break;
			default:
				break;
			}
		}
	}

	/**
	 * Only "true" and "false", in any case, have an effect. "true" uses INVISIBLE, so the view
	 * keeps its layout space.
	 */
	private void applyHidden(View view, String value) {
		if (value.equalsIgnoreCase("false")) {
			view.setVisibility(View.VISIBLE);
		} else if (value.equalsIgnoreCase("true")) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	/**
	 * The value is a delay in milliseconds: "1500" hides the view now and shows it again 1.5 s
	 * later. The Handler binds to the calling thread's Looper, and a non-numeric value throws
	 * NumberFormatException, which classfyData does not catch.
	 */
	private void applyInvisiableKeep(final View view, String value) {
		view.setVisibility(View.INVISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setVisibility(View.VISIBLE);
			}
		}, Integer.parseInt(value));
	}

	private void applyText(View view, String value) {
		if (view instanceof EditText) {
			((EditText) view).setText(value);
		} else if (view instanceof TextView) {
			((TextView) view).setText(value);
		} else {
			LogUtil.d(TAG, "view no hava text propeties");
		}

	}

	private void applyTextColor(View view, String value) {
		LogUtil.d(TAG, "applyTextColor:" + value);

		// EditText and Button are both TextView subclasses, so every branch makes the same call.
		// parseColor accepts forms such as "#RRGGBB" and throws IllegalArgumentException on
		// anything it cannot parse.
		if (view instanceof EditText) {
			((EditText) view).setTextColor(Color.parseColor(value));
		} else if (view instanceof Button) {
			((Button) view).setTextColor(Color.parseColor(value));
		} else if (view instanceof TextView) {
			((TextView) view).setTextColor(Color.parseColor(value));
		} else {
			LogUtil.d(TAG, "applyTextColor not choice");
		}
	}

	/**
	 * The number goes to setTextSize(float), which treats it as scaled pixels. A view that is not
	 * a TextView throws ClassCastException.
	 */
	private void applyTextSize(View view, String value) {
		((TextView) view).setTextSize(Integer.parseInt(value));
	}

	private void applyVisiable(View view, String value) {
		if (value.equalsIgnoreCase("visiable")) {
			view.setVisibility(View.VISIBLE);
		} else if (value.equalsIgnoreCase("invisiable")) {
			view.setVisibility(View.INVISIBLE);
		}
	}

	private void applyVisiableKeep(final View view, String value) {
		view.setVisibility(View.VISIBLE);
		Handler handler = new Handler();
		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				view.setVisibility(View.INVISIBLE);
			}
		}, Integer.parseInt(value));
	}

	public void classfyData(ArrayList<Integer> viewIds,
			JSONObject jsonObjectAll, HashMap<Integer, View> viewarr) {
		HashMap<String, String> hashMap = new HashMap<String, String>();
		for (Integer viewId : viewIds) {
			try {
				// One map is reused for all views, so it is cleared first to stop the previous
				// view's settings leaking in.
				hashMap.clear();
				View view = viewarr.get(viewId);

				// Example: id 7 reads key "7", and an item {"dataType":"TEXT","TEXT":"Hi"} yields
				// the entry TEXT -> Hi. A repeated dataType keeps the last value.
				JSONArray jsonArray = jsonObjectAll.getJSONArray(Integer
						.toString(viewId));
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject item = jsonArray.getJSONObject(i);
					String key = item.getString("dataType");
					String value = item.getString(key);
					hashMap.put(key, value);
				}
				applyData(view, hashMap);

			} catch (JSONException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "classfyData error:" + e.toString());
			}
		}
	}

}
