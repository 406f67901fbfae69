/*
 * Shows web pages in a full-screen WebView inside the activity's layout and passes page events to
 * the game's Lua side through AppActivity's handler. openUrl builds a new WebView for every page.
 * A link whose decoded URL contains a JSON object becomes a command: activitiesGoFunction forwards
 * it to Lua and closes the view unless its target is "adVideo". close removes the view and reports
 * "ActivityClose". isShow gates callJS, and canBack records one in-page navigation so that back
 * can step back once before closing.
 */
package com.lanveria.entity.activities;

import android.util.Log;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.RelativeLayout;

import com.lanveria.hallgame.R;
import com.lanveria.made.AppActivity;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class LanveriaActivities {
    private final static String TAG = "LanveriaActivities";
    private static LanveriaActivities lanveriaActivities;
    private AppActivity mActivity = null;
    private RelativeLayout mActLayout = null;
    private WebView mWebView = null;
    /**
     * Set true by openUrl and false by close; show() changes only the layout's visibility, not
     * this flag.
     */
    private boolean isShow = false;
    /**
     * True only after shouldOverrideUrlLoading has loaded an ordinary link; openUrl and back reset
     * it.
     */
    private Boolean canBack = false;

    /**
     * The activity is read once, on the first getInstance call, so later changes to
     * AppActivity.mActivity are not picked up.
     */
    private LanveriaActivities() {
        mActivity = AppActivity.mActivity;
    }

    private void activitiesGoFunction(final String param) {
        Log.d(TAG, "activitiesGoFunction: param ->" + param);
        try {
            // For example, {"target":"adVideo"} leaves the view open, while {"target":"shop"}
            // closes it first. Bad JSON or a missing target is only logged, and the view stays
            // open.
            JSONObject json = new JSONObject(param);
            String target = json.getString("target");
            if (!target.equals("adVideo")) {
                close();
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Runs whether or not parsing succeeded, and after close, so Lua receives ActivityClose
        // before ActivityGoFunction.
        AppActivity.getHandler().luaCallEvent("ActivityGoFunction", param);
    }

    private boolean close() {
        if (mWebView != null) {
            mActLayout.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        mActivity.findViewById(R.id.huodong_layout).setVisibility(View.GONE);
        AppActivity.getHandler().luaCallEvent("ActivityClose", "");
        setActivitiesIsShow(false);
        return true;
    }


    /**
     * Created on the first call and reused afterwards.
     */
    public static LanveriaActivities getInstance() {
        if (lanveriaActivities == null) {
            lanveriaActivities = new LanveriaActivities();
        }
        return lanveriaActivities;
    }

    private void setActivitiesIsShow(boolean isShow) {
        this.isShow = isShow;
    }

    public boolean back() {
        // Reloads the previous history entry as a new load. Because canBack is cleared, a second
        // back closes the view.
        if (mWebView.canGoBack() && canBack) {
            mWebView.loadUrl(mWebView.copyBackForwardList().getItemAtIndex((mWebView.copyBackForwardList().getCurrentIndex() - 1)).getUrl());
            canBack = false;
            return true;
        } else
            return close();
    }

    public void callJS(String js) {
        Log.d(TAG, "callJS: " + js);
        // Before openUrl or after close, scripts are dropped without any error.
        if (!isShow) {
            return;
        }
        Log.d(TAG, "callJS: evaluateJavascript");
        mWebView.evaluateJavascript(js, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Log.d(TAG, "onReceiveValue: " + value);
            }
        });
        return;
    }

    public boolean getActivitiesIsShow() {
        return isShow;
    }

    public void openUrl(final String url) {
        canBack = false;
        setActivitiesIsShow(true);
        mActivity.findViewById(R.id.huodong_layout).setVisibility(View.VISIBLE);
        mActLayout = (RelativeLayout) mActivity.findViewById(R.id.huodong_layout);
        RelativeLayout.LayoutParams layoutParam = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT,
                RelativeLayout.LayoutParams.FILL_PARENT);
        // The old view is removed and destroyed, so at most one WebView lives in the layout.
        if (mWebView != null) {
            mActLayout.removeView(mWebView);
            mWebView.destroy();
            mWebView = null;
        }
        mWebView = new WebView(mActivity);
        mWebView.setLayoutParams(layoutParam);
        mActLayout.addView(mWebView);
        // Together with the clears below, each opened page starts with no cached content or
        // history from earlier pages.
        mWebView.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);
        mWebView.clearCache(true);
        mWebView.clearView();
        mWebView.clearHistory();
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setBuiltInZoomControls(false);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);
        // transparent background
        mWebView.setBackgroundColor(0);
        webSettings.setDefaultTextEncodingName("utf-8");
        // bridge that lets the page close this view
        mWebView.addJavascriptInterface(new MyJavaScriptInterface(new MyJavaScriptInterface.MyJavaScriptInterfaceCallBack() {
            @Override
            public void closeWebView() {
                mActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        close();
                    }
                });
            }
        }), "JavaScriptInterface");
        mWebView.requestFocus();
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
                Log.d(TAG, "shouldOverrideUrlLoading: url->" + url);
                // a JSON object embedded in the URL is a command for the game
                Pattern p = Pattern.compile(".+?(\\{.+\\})");

                Matcher m = null;
                try {
                    // Decoding first lets percent-encoded braces (%7B…%7D) match.
                    m = p.matcher(URLDecoder.decode(url, "UTF-8"));
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                if (m.find() == true) {
                    activitiesGoFunction(m.group(1));
                    return true;
                } else {
                    // Ordinary links load in this same view. Returning true keeps the system from
                    // handling them, and canBack lets back return one step.
                    view.loadUrl(url);
                    canBack = true;
                    return true;
                }
            }
        });
        mActLayout.setFocusableInTouchMode(true);
        mWebView.loadUrl(url);
    }

    /**
     * 1 shows the layout and any other value hides it. The WebView and isShow stay as they are, so
     * callJS still runs while the layout is hidden.
     */
    public void show(int isShow) {
        if (isShow == 1) {
            mActivity.findViewById(R.id.huodong_layout).setVisibility(View.VISIBLE);
        } else {
            mActivity.findViewById(R.id.huodong_layout).setVisibility(View.GONE);
        }
    }

    /**
     * Static, so it holds only the callback and no reference to the outer instance.
     */
    public static class MyJavaScriptInterface {
        private final MyJavaScriptInterfaceCallBack myJavaScriptInterfaceCallBack;

        public MyJavaScriptInterface(MyJavaScriptInterfaceCallBack callBack) {
            myJavaScriptInterfaceCallBack = callBack;
        }

        public interface MyJavaScriptInterfaceCallBack {
            void closeWebView();
        }

        /**
         * The annotation is what exposes this method to page scripts on Android 4.2 (API 17) and
         * later.
         */
        @JavascriptInterface
        public void closeWebView() {
            myJavaScriptInterfaceCallBack.closeWebView();
        }
    }
}
