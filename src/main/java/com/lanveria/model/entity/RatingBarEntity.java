package com.lanveria.model.entity;

import android.content.Context;
import android.view.View;
import android.widget.RatingBar;

import org.json.JSONObject;

public class RatingBarEntity extends BaseViewEntity {
	
	public int mNumStars;
	public boolean mIsIndicator;
	public int mMax;
	public int mProgress;
	public String mRating;
	public JSONObject mRatingBarData;
	public RatingBar mRatingBar;
	public int mStepSize;
	public Context mContext;

	public RatingBarEntity(Context context) {
		super(context);
		mContext = context;
	}

	@Override
	public void parseProperties(JSONObject properties, boolean isSubView) {
		
		super.parseProperties(properties, isSubView);
		if (properties != null)
		{
			mRatingBarData = properties.optJSONObject("properties");
			// Values come from the nested "properties" object; missing numbers read as 0, and a
			// missing object as one with no values.
			if (mRatingBarData == null) {
				mRatingBarData = new JSONObject();
			}
			mNumStars = mRatingBarData.optInt("numStars");
			mIsIndicator = mRatingBarData.optBoolean("isIndicator");
			mMax = mRatingBarData.optInt("max");
			mProgress = mRatingBarData.optInt("progress");
			mRating = mRatingBarData.optString("rating");
		}
	}
	
	@Override
	public void setProperties(View view) {
		mRatingBar = (RatingBar) view;
		mRatingBar.setNumStars(mNumStars);
		mRatingBar.setIsIndicator(mIsIndicator);
		// A missing max (0) keeps the bar's own, so that the stars can still fill.
		if (mMax > 0) {
			mRatingBar.setMax(mMax);
		}
		mRatingBar.setProgress(mProgress);
		// The rating is numeric text, e.g. "3.5", and replaces the progress. A missing or
		// non-numeric value leaves the progress.
		try {
			mRatingBar.setRating(Float.parseFloat(mRating));
		} catch (NumberFormatException e) {
			e.printStackTrace();
		}
	}
	public void setRatingBar(View view, JSONObject data){
		mRatingBar = (RatingBar) view;
		// Applies the values already parsed. data only replaces mRatingBarData afterwards and does
		// not change the view.
		setProperties(mRatingBar);
		JSONObject jsonData = data.optJSONObject("properties");
		mRatingBarData = jsonData;
	}

}
