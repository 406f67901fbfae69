/*
 * Reads an edit box's placeholder, text, color and size from JSON and applies them to an EditText
 * after the base-class properties. Fields that are left empty or 0 are not applied.
 */
package com.lanveria.model.entity;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

/**
 * 创建编辑框实体对象
 */
public class EditTextEntity extends BaseViewEntity {
    /*------------------控件属性-----------------*/
    //编辑框文字颜色
    public String textColor;
    //编辑框提示文字
    public String placeholder;
    //编辑框填充文字
    public String text;
    //文字大小
    public int textSize;
    private final String TAG = "EditTextEntity";

    public EditTextEntity(Context context) {
        super(context);
    }

    /**
     * Each value is read with optString or optInt, so a missing key gives "" or 0, and every value
     * is logged under TAG.
     */
    public void parseProperties(JSONObject jsonObject, boolean isSaveLocal) {
        super.parseProperties(jsonObject, isSaveLocal);
        placeholder = jsonObject.optString("placeholder");
        LogUtil.d(TAG, "placeHolder:" + placeholder);
        textColor = jsonObject.optString("textColor");
        LogUtil.d(TAG, "TextColor:" + textColor);
        text = jsonObject.optString("text");
        LogUtil.d(TAG, "text:" + text);
        textSize = jsonObject.optInt("textSize");
        LogUtil.d(TAG, "TextSize:" + textSize);
    }

    //设置各种属性
    public void setProperties(View view) {
        // IME_FLAG_NO_EXTRACT_UI stops the keyboard from opening its full-screen extract editor,
        // for instance in landscape.
        super.setProperties(view);
        /*-----Edit控件属性配置-----*/
        ((EditText) view).setImeOptions(EditorInfo.IME_FLAG_NO_EXTRACT_UI);
        if (textSize != 0 && !"".equals(textSize)) {
            ((EditText) view).setTextSize(DisplayUtil.adaptTextSize(context, textSize));
        }
        // Hint and text are set only when non-empty, so an empty JSON value keeps whatever the
        // view already had.
        if (placeholder != null && !"".equals(placeholder)) {
            ((EditText) view).setHint(placeholder);
        }
        // The text color follows the same rule, and a non-empty value must be a color string that
        // Color.parseColor accepts, or it throws.
        if (text != null && !"".equals(text)) {
            ((EditText) view).setText(text);
        }

        //设置字体颜色
        if (textColor != null && !"".equals(textColor)) {
            ((EditText) view).setTextColor(Color.parseColor(textColor));
        }
    }
}
