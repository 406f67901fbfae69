/*
 * Returns an image Drawable for a URL from one of three sources in turn: the in-memory
 * ImagePoolFactory pool, the file cache, then a network task run on the shared thread pool. A
 * memory hit calls imageLoadedSuccess at once and returns the drawable. A file hit returns the
 * drawable and also posts it through a Handler, so the callback runs later. A network load returns
 * null and reports success or failure through the same Handler.
 */
package com.lanveria.view.views;

import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;

import com.lanveria.model.cache.FileCache;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.NetWorkImageLoaderTask;
import com.lanveria.model.util.LogUtil;

import java.io.File;

/**
 * 
 * @className AsyncImageLoader
 * @classUse 这个类负责加载远程图片，内存或本地缓存中有则直接取用，否则在子线程中从网络加载.
 */
public class AsyncImageLoader {

	private final String TAG = "AsyncImageLoader";
	FileCache fileCache = null;
	ImagePoolFactory imageCache = null;
	private final int SUCCESS = 1;
	private final int FAILED = 0;

	public interface LoadImageCallback {
		public void imageLoadedSuccess(Drawable d, String drawable_url);

		public void imageLoadedFailed();
	}

	public AsyncImageLoader() {
		super();
		fileCache = FileCache.getInstance();
		imageCache = ImagePoolFactory.getInstance();
	}

	public Drawable loadDrawable(final String imageUrl,
			boolean shouldCacheInSDCard, final LoadImageCallback imageCallback) {

		// The no-argument Handler binds to the calling thread's Looper, so callbacks from the
		// worker run on that thread. loadDrawable must therefore be called on a thread that has a
		// Looper, such as the main thread.
		Handler handler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				case SUCCESS:

					imageCallback.imageLoadedSuccess((Drawable) msg.obj,
							imageUrl);
					break;

				case FAILED:
					imageCallback.imageLoadedFailed();
					break;
				default:
					break;
				}
			}
		};

		Drawable drawable = null;

		if (imageCache.getView(imageUrl) != null) {

			LogUtil.d(TAG, "hashMap中缓存有drawable对象");
			drawable = imageCache.getView(imageUrl);

			if (drawable != null) {
				LogUtil.d(TAG, "hashMap缓存返回对象:" + imageUrl);
				imageCallback.imageLoadedSuccess(drawable, imageUrl);
				return drawable;
			}
		}

		File cache_path = fileCache.getFile(imageUrl);

		if (cache_path != null) {

			LogUtil.d(TAG, "本地缓存存在相同的url图片:" + imageUrl);

			drawable = BitmapDrawable.createFromPath(cache_path
					.getAbsolutePath());

			// The decoded file goes into the memory pool only when shouldCacheInSDCard is true,
			// and even then only if the pool has no entry for the URL yet.
			if (shouldCacheInSDCard) {

				if (imageCache.getView(imageUrl) == null) {

					LogUtil.d(TAG, "解析本地图片存放在内存中:" + imageUrl);
					imageCache.putView(imageUrl, drawable);
				}

			} else {

				LogUtil.d(TAG, "不缓存图片在内存中");
			}

			if (drawable != null) {

				LogUtil.d(TAG, "解析完本地图片返回");
				Message message = handler.obtainMessage(0,
						drawable);
				message.what = SUCCESS;
				handler.sendMessage(message);
				return drawable;
			}
		}

		// Also reached when a cached file exists but fails to decode into a drawable.
		NetWorkImageLoaderTask task = new NetWorkImageLoaderTask(imageUrl,
				shouldCacheInSDCard,
				new NetWorkImageLoaderTask.DrawableCallBack() {

					@Override
					public void loadedSuccess(Drawable d) {
						Message message = handler.obtainMessage(0, d);
						message.what = SUCCESS;
						handler.sendMessage(message);
					}

					@Override
					public void loadedFailed(String msg) {
						Message message = new Message();
						message.what = FAILED;
						handler.sendMessage(message);
					}
				});

		ThreadPoolFactory.getThreadPool().execute(task);
		return null;

	}

}
