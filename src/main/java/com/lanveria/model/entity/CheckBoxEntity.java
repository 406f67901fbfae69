package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;

import com.lanveria.model.util.DisplayUtil;

import org.json.JSONObject;

public class CheckBoxEntity extends BaseViewEntity {

    // ** CheckBox **
    public JSONObject mCheckBoxData;
    public CheckBox mCheckBox;
    // 控制CheckBox的样式
    public String mText;
    public String mTextColor;
    public int mTextSize;
    public boolean mIsButton;
    public boolean mIsChecked;

    public CheckBoxEntity(Context context) {
        super(context);
    }

    /**
     * Reads from the nested "properties" object, then applies the checked state and icon straight
     * to mCheckBox if setProperties has already assigned it; otherwise setProperties applies them.
     */
    public void parseProperties(JSONObject jsonObject, boolean isSaveLocal) {
        super.parseProperties(jsonObject, isSaveLocal);
        if (jsonObject != null) {
            mCheckBoxData = jsonObject.optJSONObject("properties");
            mText = mCheckBoxData.optString("text");
            mTextColor = mCheckBoxData.optString("textColor");
            mTextSize = mCheckBoxData.optInt("textSize");
            mIsButton = mCheckBoxData.optBoolean("button");
            mIsChecked = mCheckBoxData.optBoolean("checked");
        }

        // 重置checkBox的属性值
        if (mCheckBox != null) {
        mCheckBox.setChecked(mIsChecked);//设置选中
        // When "button" is true the check mark drawable is removed, leaving only the text.
        if (mIsButton) {
            mCheckBox.setButtonDrawable(null);//去掉选中按钮图标
        }
        }
    }

    //设置各种属性
    public void setProperties(View view) {
        super.setProperties(view);
        mCheckBox = (CheckBox) view;

        //设置属性值
        mCheckBox.setChecked(mIsChecked);
        if (mIsButton) {
            mCheckBox.setButtonDrawable(null);
        }
        mCheckBox.setText(mText);
        // mTextColor is parsed only when present, so a non-empty value must be a valid color string.
        if (!TextUtils.isEmpty(mTextColor)) {
            mCheckBox.setTextColor(Color.parseColor(mTextColor));
        }
        // Size goes through px2sp, unlike Button and EditText, which use adaptTextSize.
        mCheckBox.setTextSize(DisplayUtil.px2sp(context, mTextSize));
    }

    public void setProperties(View view, int screenWidth) {
        super.setProperties(view, screenWidth);
    }
}
