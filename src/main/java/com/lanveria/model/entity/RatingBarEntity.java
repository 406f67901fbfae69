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
			// Values come from the nested "properties" object; missing numbers read as 0.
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
		// The rating must be numeric text, e.g. "3.5". A missing value gives "", which parseFloat
		// rejects.
		mRatingBar.setRating(Float.parseFloat(mRating));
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
