/*
 * Runnable that fetches a URL by GET, parses the body as a JSONObject and passes it to
 * JsonObjectLoaderCallBack on the running thread. On any exception it closes the first stream and
 * connection and tries once more, with the same proxy choice. A non-200 status is reported at once
 * without a retry. A null or empty url ends the task with no callback.
 */
package com.lanveria.model.task;

import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.json.JSONObject;

/**
 * json对象加载器
 * jsonObjectLaoder
 *
 */
public class NetWorkJsonLoaderTask implements Runnable {

	private String url;

	private JsonObjectLoaderCallBack callBack;
	private final static String TAG = "NetWorkJsonLoaderTask";
	/**
	 * 构造函数
	 */
	public NetWorkJsonLoaderTask(String url,
			JsonObjectLoaderCallBack callBack) {
		this.url = url;
		this.callBack = callBack;
	}

	/**
	 * 线程开始
	 */
	public void run() {
		// Returns silently, so neither callback method runs for a null or empty url.
		if (url == null || "".equals(url)) {
			return;
		}
		InputStream is = null;
		HttpURLConnection conn = null;
		try {
			LogUtil.d(TAG, "获取json - 地址:" + url);
			URL urlNet = new URL(url);
			// A proxy connection is used only when the proxy flag is set and service_cut is 0.
			if(StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0){
				conn = HttpProxy.getProxyHttpUrlConnection(urlNet, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
			}else{
				conn = (HttpURLConnection) urlNet.openConnection();
			}
			conn.setRequestMethod("GET");
			conn.setConnectTimeout(3000);
			conn.setReadTimeout(3000);
			// Connects and sends the request; 3000 ms limits apply to the connect and to each
			// read.
			int responseCode = conn.getResponseCode();
			if (responseCode == 200) {
				is = conn.getInputStream();
				byte[] convertIsToByteArray = IOUtil.convertIsToByteArray(is);
				// Decodes with the platform default charset, which is UTF-8 on Android.
				String result = new String(convertIsToByteArray);
				// Throws JSONException when the body is not a JSON object, for example an array
				// like [1,2] or an empty body; that leads to the retry.
				JSONObject jsonObject = new JSONObject(result);
				// An empty object {} skips the log line but is still passed to loadedSuccess.
				if (jsonObject.length() != 0) {
					LogUtil.d(TAG, "获取Json - 结果:" + jsonObject.toString());
				}
				// If loadedSuccess throws, the catch below retries the request, so the callback
				// can run twice.
				callBack.loadedSuccess(jsonObject);

			} else { // 请求失败
				LogUtil.i(TAG, "获取json失败,响应码:"+responseCode);
				// The message carries the status, for example 加载失败:500.
				callBack.loadedFailed("加载失败:" + responseCode);
			} 

		} catch (Exception e) {
			LogUtil.d(TAG,"网络访问异常:"+e.toString());
			// Releases the first attempt's stream and connection, then nulls them so that later
			// cleanup does not touch them again.
			if(is != null){
				try {
					is.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				is = null;
			}
			if(conn != null){
				conn.disconnect();
				conn = null;
			}
			try {
				LogUtil.d(TAG, "再次获取json - 地址:" + url);
				URL urlNet = new URL(url);
				
				if(StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0){
					conn = HttpProxy.getProxyHttpUrlConnection(urlNet, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
				}else{
					conn = (HttpURLConnection) urlNet.openConnection();
				}
				conn.setRequestMethod("GET");
				conn.setConnectTimeout(3000);
				conn.setReadTimeout(3000);
				int responseCode = conn.getResponseCode();
				if (responseCode == 200) {
					is = conn.getInputStream();
					byte[] convertIsToByteArray = IOUtil.convertIsToByteArray(is);
					String result = new String(convertIsToByteArray);
					JSONObject jsonObject = new JSONObject(result);
					if (jsonObject.length() != 0) {
						LogUtil.d(TAG, "再次获取Json - 结果:" + jsonObject.toString());
					}
					callBack.loadedSuccess(jsonObject);

				} else { // 请求失败
					LogUtil.e(TAG, "获取json失败,响应码:"+responseCode);
					callBack.loadedFailed("加载失败:" + responseCode);
				} 
			} catch (Exception e2) {
				// The failure text carries the url, not the exception.
				callBack.loadedFailed("加载失败:"+url);
			}finally {
				// Releases the retry's connection and stream and nulls conn, so the outer finally
				// finds nothing left to close.
				if(conn != null){
					conn.disconnect();
					conn = null;
					if(is != null){
						try {
							is.close();
							is = null;
						} catch (IOException e1) {
							e1.printStackTrace();
						}
					}
				}
			}
		} finally {
			// Closes the connection and stream of the first attempt when it returned any status;
			// after a retry, conn is already null here.
			if(conn != null){
				conn.disconnect();
				if(is != null){
					try {
						is.close();
					} catch (IOException e1) {
						e1.printStackTrace();
					}
				}
			}
		}
	}

	/**
	 * JSON访问回调函数
	 *
	 */
	public interface JsonObjectLoaderCallBack {
		public void loadedSuccess(JSONObject jSonObject);

		public void loadedFailed(String error);
	}
}
