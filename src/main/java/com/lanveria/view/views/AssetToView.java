/*
 * Loads images bundled in the app's assets and wraps them as Drawables. Each getter reads a fixed
 * asset path through getImageFromAssetsFile, which decodes the stream and yields null when the
 * file cannot be opened or decoded. The bitmap is then wrapped as a BitmapDrawable or, for .9.png
 * files, as a NinePatchDrawable built from its nine-patch chunk. Some getters also store their
 * result in StaticParams.bitmap_hash under a fixed key, and each returns null when the bitmap is
 * missing.
 */
package com.lanveria.view.views;

import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.NinePatch;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.util.LogUtil;

import java.io.IOException;
import java.io.InputStream;

public class AssetToView {

	private Context _context;
	private static final String TAG = "AssetToView";
	public AssetToView(Context context) {
		_context = context;
	}

	public Drawable bitmapToDrawable(Bitmap btp) {

		BitmapDrawable drawable = new BitmapDrawable(btp);
		return drawable;

	}

	/**
	 * 获取取消按钮
	 */
	public Drawable getCancelButton(){
		String path = "image/01/loading_cancel.png";
		Bitmap bitmap = getImageFromAssetsFile(_context, path);
		if(bitmap != null){
			BitmapDrawable drawable = new BitmapDrawable(bitmap);
			return drawable;
		}
		return null;
	}

	public Drawable getHuodongLayoutBG() {

		Drawable drawable = null;
		String path = "image/activity_bg.jpg";
		Bitmap bitmap = getImageFromAssetsFile(_context,path);

		if(bitmap != null){

			drawable = new BitmapDrawable(bitmap);
			if (drawable != null) {
				StaticParams.bitmap_hash.put("huodongbg", drawable);
			} else {
				LogUtil.d(TAG,"背景图片为空");
			}
		}

		return drawable;
	}


	public Drawable getHuodongLayoutTop(){

		String path = "image/activity_popu_top.9.png";
		Bitmap bitmap = getImageFromAssetsFile(_context,path);
		NinePatch np = null;
		NinePatchDrawable myNinePatchDrawable = null;
		if (bitmap != null) {
			// getNinePatchChunk supplies the stretchable regions that the NinePatch needs; the
			// third argument is the optional name, left null.
			np = new NinePatch(bitmap, bitmap.getNinePatchChunk(),
					null);
			myNinePatchDrawable = new NinePatchDrawable(np);
		}
		return myNinePatchDrawable;
	}

	/**
	 * 根据文件名读取本地图片
	 */
	public synchronized Bitmap getImageFromAssetsFile(Context context, String fileName) {

		LogUtil.d(TAG,"获取本地图片的路径:"+fileName.toString());
		AssetManager am = context.getResources().getAssets();
		Bitmap image = null;
		InputStream is = null;
		try {
			is = am.open(fileName);
			image = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		}finally {
			if(is != null){
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return image;
	}

	public Drawable getRelatedCancelButton() {

		Drawable drawable = null;

		String path = "image/poster_close.png";
		Bitmap bitmap = getImageFromAssetsFile(_context,path);
		if(bitmap != null){
			drawable = new BitmapDrawable(bitmap);
			// Stored in StaticParams.bitmap_hash under "related_cancelbutton" only when the asset
			// decoded.
			StaticParams.bitmap_hash.put("related_cancelbutton", drawable);
		}

		return drawable;
	}

	/**
	 * 获取海报次界面背景Drawable
	 */
	public Drawable getSubHuodongLayoutBG() {

		Drawable drawable = null;

		// Three appid values use a stretchable nine-patch background; every other appid falls back
		// to a plain PNG.
		if (StaticParams.appid.equalsIgnoreCase("1000") || StaticParams.appid.equalsIgnoreCase("9300") || StaticParams.appid.equalsIgnoreCase("9605")) {
			String path = "image/activity_popu.9.png";
			Bitmap bitmap_01 = getImageFromAssetsFile(_context, path);
			if(bitmap_01 != null){
				NinePatch np = new NinePatch(bitmap_01, bitmap_01.getNinePatchChunk(), null);
				drawable = new NinePatchDrawable(np);
			}

		} else {	//其它游戏通用本地背景图
			String path = "image/activity_popu.png";
			Bitmap bitmap_01 = getImageFromAssetsFile(_context, path);
			if(bitmap_01 != null){
				drawable = new BitmapDrawable(bitmap_01);
			}
		}
		return drawable;
	}
}
