/*
 * Applies JSON text properties to a TextView. parseProperties stores the text, color, size and an
 * alignment code, and setProperties applies them after the base class, with faked bold for one app
 * id and centering for two. Alignment is set only from API 17, and the size is scaled by
 * DisplayUtil.adaptTextSize.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

public class TextViewEntity extends BaseViewEntity {
    private final String TAG = "TextViewEntity";

    public String text;

    public String textColor;

    public int textSize;

    public int textAlignment;

    public TextViewEntity(Context context) {
        super(context);
    }

    @Override
    public void parseProperties(JSONObject properties, boolean isSubView) {
        super.parseProperties(properties, isSubView);
        // properties must be non-null; missing keys give "" for strings and 0 for numbers.
        text = properties.optString("text");
        LogUtil.d(TAG, "Text:" + text);
        textColor = properties.optString("textColor");
        LogUtil.d(TAG, "TextColor:" + textColor);
        textSize = properties.optInt("textSize");
        LogUtil.d(TAG, "TextSize:" + textSize);
        textAlignment = properties.optInt("textAlignment");
        LogUtil.d(TAG, "TextAlignment:" + textAlignment);
    }

    @SuppressLint("NewApi")
	@Override
    public void setProperties(View view) {
        super.setProperties(view);
        ((TextView) view).setPadding(0,0,0,0);
        ((TextView) view).setText(text);
        if ("9301".equals(StaticParams.appid))
        {
        	 ((TextView) view).getPaint().setFakeBoldText(true);
        }
        // Color.parseColor accepts forms such as "#RRGGBB"; a non-empty string it cannot parse
        // throws IllegalArgumentException.
        if (textColor != null && !"".equals(textColor))
        {
            ((TextView) view).setTextColor(Color.parseColor(textColor));
        }
        
        if (StaticParams.appid.equals("9301") || StaticParams.appid.equals("9802")) {
			((TextView) view).setGravity(Gravity.CENTER);
		}
        
        LogUtil.d(TAG, "align的值为:"+align);
        LogUtil.d(TAG, "textAlignment的值为:"+textAlignment);
        
        // Codes 1, 2 and 3 map to start, center and end; otherwise an align value of 3 centers and
        // anything else falls back to start. Below API 17 no alignment is set here.
        if (Build.VERSION.SDK_INT >= 17)
        {
        	if(textAlignment == 1)
            {
            	view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            	
            }
            else if(textAlignment == 2)
            {
            	view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
            else if(textAlignment == 3)
            {
            	view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            	
            }
        	else if (align == 3)
        	{
        		view.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
        		LogUtil.d(TAG, "中心对齐");
        	}
        	else
        	{
        		view.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
        		LogUtil.d(TAG, "无设置对齐方式,默认左对齐");
        	}
        }
        
        float width = textSize * screen_width / 1280;
        float density = screen_densityDpi / 160;
        // The size is adapted to the device by DisplayUtil.adaptTextSize and then applied through
        // TextView.setTextSize(float), which reads it as sp.
        LogUtil.d(TAG, "计算后的字体大小为:"+(DisplayUtil.adaptTextSize(context, textSize)));
        ((TextView) view).setTextSize(DisplayUtil.adaptTextSize(context, textSize));
    }
}
