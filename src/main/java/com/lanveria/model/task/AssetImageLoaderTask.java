/*
 * Runnable that opens a file from the app's assets and decodes it into a Drawable, rounding its
 * corners when corner is non-zero. It can store the result in the shared ImagePoolFactory under
 * the file name, and it reports through AssetCallBack on whatever thread runs it. Failures arrive
 * as the exception's text.
 */
package com.lanveria.model.task;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.IOUtil;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

/**
 * 本地图片加载器
 *
 */
public class AssetImageLoaderTask implements Runnable {

	private String fileName;
	private Context context;
	private AssetCallBack callBack;
	private ImagePoolFactory imageCache;
	private boolean isKeepImageCache = false ;
	private float corner = 0;
	private final static String TAG = "AssetImageLoaderTask";
	/**
	 * 构造函数
	 * @param context 上下文
	 * @param fileName 文件名
	 * @param corner 圆角
	 * @param isKeepImageCache 是否缓存图片
	 * @param callBack 回调函数
	 */
	public AssetImageLoaderTask(Context context, String fileName, float corner,
			boolean isKeepImageCache, AssetCallBack callBack) {
		this.context = context;
		this.fileName = fileName;
		this.corner = corner;
		this.isKeepImageCache = isKeepImageCache;
		this.callBack = callBack;
		this.imageCache = ImagePoolFactory.getInstance();
	}
	/**
	 * 构造函数
	 */
	public AssetImageLoaderTask(Context context, String fileName, boolean isKeepImageCache, AssetCallBack callBack) {
		// A corner of 0 selects the plain decoding branch in run.
		this(context, fileName, 0 , isKeepImageCache, callBack);
	}

	/**
	 * 线程开始
	 */
	public void run() {
		// Returns without calling either callback method, so the caller gets no signal at all.
		if (context == null || fileName == null || callBack == null) {
			LogUtil.d(TAG, "AssetImageLoaderTask data could no be null");
			return;
		}
		// 读取assets
		LogUtil.d(TAG, "访问asset地址为:" + fileName);
		InputStream is = null;
		AssetManager assets = context.getResources().getAssets();
		try {
			is = assets.open(fileName);
			// 添加圆角
			Drawable drawable = null;
			// Rounding needs a mutable Bitmap, so the whole stream is read into memory and decoded
			// first.
			if (this.corner != 0) {

				byte[] convertIsToByteArray = IOUtil.convertIsToByteArray(is);
				// decodeByteArray returns null for bytes it cannot decode; the copy below then
				// throws, and the catch reports the error through loadedFailed.
				Bitmap decodeByteArray = BitmapFactory.decodeByteArray(
						convertIsToByteArray, 0, convertIsToByteArray.length);
				// The mutable copy uses ARGB_4444, which takes 2 bytes per pixel.
				decodeByteArray = decodeByteArray.copy(
						Bitmap.Config.ARGB_4444, true);
				// The radius is truncated to an int, so a corner of 7.8 becomes 7.
				decodeByteArray = DisplayUtil.getRoundRectBitmap(decodeByteArray, (int) corner);
				drawable = new BitmapDrawable(decodeByteArray);
				// 是否存入到缓存池
				if (isKeepImageCache) {
					// The first image cached under a file name stays until it is reclaimed; a
					// later load does not replace it, but it is still passed to the callback.
					if (imageCache.getView(fileName) == null) {
						if (drawable != null) {
							imageCache.putView(fileName, drawable);
						}
					}
				}
				callBack.loadedSuccess(drawable);

			} else {
				// createFromStream returns null when the data cannot be decoded; null is then
				// passed to loadedSuccess and is not cached.
				drawable = Drawable.createFromStream(is, this.fileName);
				// 是否存入到缓存池
				if (isKeepImageCache) {
					if (imageCache.getView(fileName) == null) {
						if (drawable != null) {
							imageCache.putView(fileName, drawable);
						}
					}
				}
				callBack.loadedSuccess(drawable);
			}
		} catch (Exception e) {
			e.printStackTrace();

			callBack.loadedFailed(e.toString());
			LogUtil.d(TAG, "获取asset文件出现异常:" + e.toString());
		} finally {
			// The asset stream is closed on both branches and after failures.
			try {
				if (is != null) {
					is.close();
					
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

	}

	/**
	 * Asset访问回调函数
	 */
	public interface AssetCallBack {

		public void loadedSuccess(Drawable drawable);

		public void loadedFailed(String error);
	}
}
