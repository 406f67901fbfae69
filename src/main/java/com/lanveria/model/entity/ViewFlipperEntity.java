/*
 * Fills a ViewFlipper with one TextView per string in the JSON textList and makes it cycle.
 * parseProperties stores the strings, color and size; setProperties applies the base properties,
 * then excutorAnim adds the children, takes in and out animations from a list stored as the view's
 * tag, and starts or stops flipping by visibility.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.animation.Animation;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.facebook.R;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class ViewFlipperEntity extends BaseViewEntity {
	private final String TAG = "ViewFlipperEntity";
	
    public JSONArray textList;

    public String textColor;

    public int textSize;

    public ViewFlipperEntity(Context context) {
        super(context);
    }

    @Override
    public void parseProperties(JSONObject properties, boolean isSubView) {
        super.parseProperties(properties, isSubView);
        // A missing textList becomes an empty array, because excutorAnim reads its length without a null check.
        textList = properties.optJSONArray("textList");
        if (textList == null) {
            textList = new JSONArray();
        }
        LogUtil.d(TAG, "Text:" + textList);
        textColor = properties.optString("textColor");
        LogUtil.d(TAG, "TextColor:" + textColor);
        // A missing size reads as 0 and is passed to adaptTextSize unchanged.
        textSize = properties.optInt("textSize");
        LogUtil.d(TAG, "TextSize:" + textSize);
    }

    @Override
    public void setProperties(View view) {
        super.setProperties(view);
        excutorAnim(view);
    }
    
    /**
    * 执行动画
    * @param fliperView
    */
   private void excutorAnim(View fliperView){
       Animation animIn = null;
       Animation anmiOut = null;
       LogUtil.d(TAG, "textList的长度为:"+textList.length());
       // Children are appended, so running setProperties twice on the same flipper adds every text
       // a second time.
       for (int i = 0; i < textList.length(); i++) {
           TextView textView = new TextView(context);
           LogUtil.d(TAG, "得到的文字为:"+textList.optString(i));
           textView.setText(textList.optString(i));
           textView.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
           // Every child uses the same color string; an empty one keeps the default text color.
           if (textColor != null && !textColor.isEmpty()) {
               textView.setTextColor(Color.parseColor(textColor));
           }
           ((ViewFlipper)fliperView).addView(textView);
       }
       //得到tag
       @SuppressWarnings("unchecked")
       ArrayList<Animation> animList = (ArrayList<Animation>) fliperView.getTag(R.attr.drawerArrowStyle);
       if (animList != null)
       {
    	   LogUtil.d(TAG, "输出动画集合"+animList.toString());
       }
       // The tag list holds the in animation at index 0 and the out animation at index 1; a
       // missing list or entry leaves that animation null, so that transition is not animated.
       if (animList != null && animList.size() > 0) {
           animIn = animList.get(0);
       }
       if (animList != null && animList.size() > 1) {
           anmiOut = animList.get(1);
       }
       ((ViewFlipper)fliperView).setInAnimation(animIn);
       ((ViewFlipper)fliperView).setOutAnimation(anmiOut);
       // Only INVISIBLE stops flipping; VISIBLE and GONE both reach startFlipping.
       if (fliperView.getVisibility() == View.INVISIBLE) {
           ((ViewFlipper)fliperView).stopFlipping();
       }
       else {
    	   ((ViewFlipper)fliperView).startFlipping(); 
       }
   }

}
