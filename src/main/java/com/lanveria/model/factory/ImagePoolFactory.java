/*
 * Keeps decoded images in one process-wide map keyed by a string, holding each Drawable through a
 * SoftReference so the garbage collector may reclaim it under memory pressure. A reclaimed entry
 * then reads as null, just like a missing key. getInstance creates the single instance lazily, and
 * the image loader tasks call getView before putView so that the first stored image for a key is
 * kept.
 */
package com.lanveria.model.factory;

import android.graphics.drawable.Drawable;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * 图片缓存存放池
 *
 */
public class ImagePoolFactory {
	private static ImagePoolFactory factory;
	private HashMap<String, SoftReference<Drawable>> views = new HashMap<String, SoftReference<Drawable>>();
	private static final String TAG = "ImagePoolFactory";
	
	private ImagePoolFactory() {
		
	}
	/**
	 * 单例获取currentInstance
	 */
	public static ImagePoolFactory getInstance() {
		if (factory == null) {
			synchronized (ImagePoolFactory.class) {
				if (factory == null) {
					factory = new ImagePoolFactory();
				}
			}
		}
		
		return factory;
	}
	/**
	 * 清除资源
	 */
	public void clear() {
		if (views != null) {
			views.clear();
		}
		System.gc();
	}
	
	/**
	 * 获取图片
	 */
	public Drawable getView(String key) {
		SoftReference<Drawable> v = views.get(key);
		// Returns null both when the key was never stored and when its referent has already been
		// reclaimed.
		return (v == null ? null : v.get());
		
	}
	/**
	 * 存放图片
	 */
	public void putView(String key, Drawable view) {
		SoftReference<Drawable> sr = new SoftReference<Drawable>(view);
		views.put(key, sr);
	}
	/**
	 * 移除图片
	 */
	public Drawable remove(String key) {
		SoftReference<Drawable> v = views.remove(key);
		return (v == null ? null : v.get());
	}
	/**
	 * 移除图片
	 */
	public void remove(Drawable view) {
		Iterator<Map.Entry<String, SoftReference<Drawable>>> iterator = views.entrySet().iterator();
		while(iterator.hasNext()) {
			Map.Entry<String, SoftReference<Drawable>> next = iterator.next();
			// Matching is by identity, so only this exact Drawable object is removed; passing null
			// removes the entries whose referents were reclaimed.
			if (next.getValue().get() == view) {
				// Removing through the iterator avoids the ConcurrentModificationException that
				// views.remove would cause inside this loop.
				iterator.remove();
			}
		}
	}
	
}
