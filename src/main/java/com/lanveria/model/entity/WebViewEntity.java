/*
 * A layout entity for a WebView. parseProperties stores the page address from the layout JSON and
 * setProperties applies it to the created view, so parsing must come first for any page to load.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.lanveria.model.util.LogUtil;

import org.json.JSONObject;

/**
 * 布局中的WebView控件: shows the page named by the "url" property.
 */
public class WebViewEntity extends BaseViewEntity {

    private final String TAG = "WebViewEntity";
    //网页地址
    public String url;

    public WebViewEntity(Context context) {
        super(context);
    }

    /**
     * A missing "url" key gives an empty string, and setProperties then loads nothing.
     */
    public void parseProperties(JSONObject jsonObject, boolean isSaveLocal) {
        super.parseProperties(jsonObject, isSaveLocal);
        url = jsonObject.optString("url");
    }

    //设置各种属性
    @SuppressLint("SetJavaScriptEnabled")
    public void setProperties(View view) {
        super.setProperties(view);
        // This assumes the view made for this entity is a WebView; any other view throws
        // ClassCastException here.
        WebView webView = (WebView) view;
        WebSettings settings = webView.getSettings();
        settings.setJavaScriptEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        // Colour 0 is fully transparent, so whatever lies behind shows through until the page
        // paints.
        webView.setBackgroundColor(0);
        // A plain WebViewClient keeps link navigation inside this WebView instead of handing it to
        // another app.
        webView.setWebViewClient(new WebViewClient());
        if (url != null && url.length() > 0) {
            LogUtil.d(TAG, "WebView加载地址:" + url);
            webView.loadUrl(url);
        }
    }
}
