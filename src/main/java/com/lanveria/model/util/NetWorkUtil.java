/*
 * Fetches JSON over HTTP for the SDK. It makes one GET with 5-second connect and read timeouts,
 * either directly or through the configured proxy. IOUtil reads the body, which is parsed as a
 * UTF-8 JSON object.
 */
package com.lanveria.model.util;

import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * 网络请求工具
 */
public class NetWorkUtil {

    private static final String TAG = "NetWorkUtil";

    /**
     * GETs {@code url} and parses the body as a JSON object. The request goes through the http
     * proxy while one is set and service_cut is 0. Returns null on any failure or non-200 code.
     */
    public JSONObject getJSONObjectData(String url) {
        HttpURLConnection conn = null;
        InputStream is = null;
        try {
            URL urlNet = new URL(url);
            // The proxy is used only when both flags agree; any nonzero service_cut connects
            // directly, even when a proxy host is set.
            if (StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0) {
                conn = HttpProxy.getProxyHttpUrlConnection(urlNet, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
            } else {
                conn = (HttpURLConnection) urlNet.openConnection();
            }
            conn.setRequestMethod("GET");
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            int responseCode = conn.getResponseCode();
            // Any code other than 200, including 204 and other 2xx codes, gives null without the
            // body being read.
            if (responseCode != 200) {
                LogUtil.d(TAG, "获取json失败,响应码:" + responseCode + " " + url);
                return null;
            }
            is = conn.getInputStream();
            return new JSONObject(new String(IOUtil.convertIsToByteArray(is), "UTF-8"));
        } catch (Exception e) {
            LogUtil.d(TAG, "getJSONObjectData error:" + e);
            return null;
        } finally {
            // The finally block also runs on the early returns, so the stream and connection are
            // released on every path that opened them.
            if (is != null) {
                try {
                    is.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
