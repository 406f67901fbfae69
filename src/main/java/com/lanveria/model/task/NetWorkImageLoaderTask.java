/*
 * Runnable that downloads an image by HTTP GET and saves the raw bytes in FileCache under the url.
 * It decodes them into a BitmapDrawable, may keep that in ImagePoolFactory, and reports through
 * DrawableCallBack. The proxy is used only when StaticParams.isNeedHttpProxy is set and
 * service_cut is 0. Any exception in the first attempt triggers one retry that connects directly;
 * a non-200 status is reported without a retry.
 */
package com.lanveria.model.task;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.constant.HttpProxy;
import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 网络图片加载接口
 *
 */
public class NetWorkImageLoaderTask implements Runnable {

	private String url;
	private DrawableCallBack callBack;
	private FileCache fileCache;
	private boolean isKeepImageCache = false;
	private ImagePoolFactory imageCache;
	private final static String TAG = "NetWorkImageLoaderTask";
	/**
	 * 构造函数
	 * @param url 地址
	 * @param isKeepImageCache 是否缓存
	 * @param callBack 回调函数
	 */
	public NetWorkImageLoaderTask(String url,
			boolean isKeepImageCache, DrawableCallBack callBack) {
		this.url = url;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;
			this.fileCache = FileCache.getInstance();
	        this.imageCache = ImagePoolFactory.getInstance();
	}

	/**
	 * 线程开始
	 */
	public void run() {
		// Returns without calling back, so the caller gets no result.
		if (url == null || callBack == null || fileCache == null
				|| imageCache == null) {
			LogUtil.d(TAG, "NetWorkImageLoaderTask data could no be null");
			return;
		}
		HttpURLConnection conn = null;
		// 访问网络图片
		LogUtil.d(TAG, "访问图片地址:" + url);

		try {
			URL urlNet = new URL(url);
			//判断是否需启动代理
			if(StaticParams.isNeedHttpProxy && StaticParams.service_cut == 0){
				conn = HttpProxy.getProxyHttpUrlConnection(urlNet, StaticParams.http_proxyHost, StaticParams.http_proxyPort);
			}else{
				conn = (HttpURLConnection) urlNet.openConnection();
			}
			conn.setRequestMethod("GET");
			// Each attempt allows 3000 ms to connect and 3000 ms between reads, so one failing
			// attempt plus the retry can take roughly 12 seconds in the worst case.
			conn.setReadTimeout(3000);
			conn.setConnectTimeout(3000);
			// getResponseCode performs the request; any code other than 200, such as 404, is
			// passed to loadedFailed as its digits, for example "404".
			if (conn.getResponseCode() == 200) {
				byte[] convertIsToByteArray = IOUtil
						.convertIsToByteArray(conn.getInputStream());
				// The bytes are written to the file cache before decoding, so the cache holds them
				// whatever the decode result is.
				fileCache.putFile(url, convertIsToByteArray);

				Bitmap bitmap = BitmapFactory.decodeByteArray(
						convertIsToByteArray, 0, convertIsToByteArray.length);
				BitmapDrawable drawable = new BitmapDrawable(bitmap);
				// 是否存入到缓存池
				if (isKeepImageCache) {
					if (imageCache.getView(url) == null) {
						if (drawable != null) {
							imageCache.putView(url, drawable);
						}
					}
				}
				// If loadedSuccess throws, the catch below starts the retry, so the callback can
				// run a second time.
				callBack.loadedSuccess(drawable);
				LogUtil.d(TAG, "访问网络图片成功:" + url.toString());
			} else {
				callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
				LogUtil.d(TAG,
						"访问网络图片失败:" + conn.getResponseCode() +"--url:"+this.url);
			}
		} catch (Exception e) {
			// 不经代理再次访问
			try {
				if (conn != null) {
					// The first connection is released before the retry opens a new one.
					conn.disconnect();
				}
				URL urlBak = new URL(url);
				// The retry always connects directly, whatever the proxy settings are.
				conn = (HttpURLConnection) urlBak.openConnection();
				conn.setRequestMethod("GET");
				conn.setReadTimeout(3000);
				conn.setConnectTimeout(3000);
				if (conn.getResponseCode() == 200) {
					byte[] convertIsToByteArray = IOUtil
							.convertIsToByteArray(conn.getInputStream());
					fileCache.putFile(url, convertIsToByteArray);

					Bitmap bitmap = BitmapFactory.decodeByteArray(
							convertIsToByteArray, 0, convertIsToByteArray.length);
					BitmapDrawable drawable = new BitmapDrawable(bitmap);
					// 是否存入到缓存池
					if (isKeepImageCache) {
						if (imageCache.getView(url) == null) {
							if (drawable != null) {
								imageCache.putView(url, drawable);
							}
						}
					}
					callBack.loadedSuccess(drawable);
					LogUtil.d(TAG, "第二次访问网络图片成功:" + url.toString());
				} else {
					callBack.loadedFailed(String.valueOf(conn.getResponseCode()));
					LogUtil.d(TAG,
							"访问网络图片失败:" + conn.getResponseCode());
				}
			} catch (Exception e2) {
				// A failure in the retry is printed and reported to callBack.
				e2.printStackTrace();
				callBack.loadedFailed(String.valueOf(e2));
			}finally {
				if(conn != null){
					conn.disconnect();
					// Setting conn to null lets the outer finally skip a second disconnect.
					conn = null;
				}
			}

		}finally {
			// Releases the connection after a 200 or a non-200 response from the first attempt.
			if(conn != null){
				conn.disconnect();
			}
		}

	}

	/**
	 * 网络图片加载的回调函数
	 */
	public interface DrawableCallBack {
		public void loadedSuccess(Drawable drawable);

		public void loadedFailed(String error);
	}
}
