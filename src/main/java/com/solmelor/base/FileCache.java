/*
 * Stores and reads small JSON files in one cache directory picked when a FileCache is built: a
 * "push" folder on external storage when it is mounted, otherwise the app's internal cache. The
 * directory is kept in a static field, so every static method here depends on at least one
 * FileCache having been constructed first. The push file is named from StaticParameter.appid and
 * act_push_id. writeToPushFile replaces that file with a count and a date, clearRelatedCache
 * deletes it, and getStringFile reads any "<key>.json" back as text.
 */
package com.solmelor.base;

import android.content.Context;
import android.os.Environment;

import com.solmelor.common.LogUtil;
import com.solmelor.data.StaticParameter;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONStringer;

public class FileCache {
	
	/**
	 * Static and shared by all instances: each new FileCache overwrites it, and the static methods
	 * use whatever value was last assigned.
	 */
	private static File cacheDir;
	private static final String TAG="FileCache";

	public FileCache(Context context){
		// External storage counts only when its state is exactly MEDIA_MOUNTED. A read-only mount
		// falls through to the internal cache directory.
		if (Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
			cacheDir = new File(Environment.getExternalStorageDirectory(), "push");
			LogUtil.d(TAG, "has SD cacheDir path:" + cacheDir.getAbsolutePath());
		}
		else {
			cacheDir = context.getCacheDir();
			LogUtil.d(TAG, "no SD cacheDir path:" + cacheDir.getAbsolutePath());
		}
		// mkdirs also creates missing parent folders. Its result is not checked, so a failure here
		// only shows up later when a file is opened.
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		LogUtil.d(TAG," final cacheDir path:" + cacheDir.getAbsolutePath());
	}

	
	/**
     * 清除推送相关缓存
     */
    public static boolean clearRelatedCache(){
    	// Builds the same file name as writeToPushFile. For example, appid "a1" and act_push_id
    	// "7" give "a1_7.json". A file that is already gone counts as success, and false is
    	// returned only when deletion fails or both ids are null.
    	if(StaticParameter.appid!= null || StaticParameter.act_push_id != null){
    		File file = new File(cacheDir.getAbsoluteFile().toString(), StaticParameter.appid + "_" + StaticParameter.act_push_id + ".json");
    		if(file.exists()){
    			return file.delete();
    		}
    		return true;
    	}
    	LogUtil.d(TAG, "appid or act_push_id is null");
    	return false;
    }

    /**
	 * 把InputStream的内容转换为byte数组
	 */
	public static byte[] convertIsToByteArray(InputStream is) throws IOException {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		int ch;
		try {
			// Reads in 1024-byte chunks and copies only the bytes actually read. For example, 2500
			// bytes arrive as 1024, 1024 and 452. The caller's stream is not closed here; only the
			// in-memory buffer is.
			while ((ch = is.read(buf)) != -1) {
				baos.write(buf, 0, ch);
			}
			baos.flush();
			return baos.toByteArray();
		} finally {
			if (baos != null) {
				try {
					baos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}
	

	/**
	 * 数据写入_首页推送数据的json文件中
	 * @param count 次数
	 * @param year 年
	 * @param month 月
	 * @param day 日
	 * @return 创建文件真为成功
	 */
	public static boolean writeToPushFile(String count, String year,String month,String day) {
		File file = new File(cacheDir.getAbsoluteFile().toString(), StaticParameter.appid + "_" + StaticParameter.act_push_id + ".json");
		FileOutputStream fos = null;
		try {
			JSONStringer jsonStringer=new JSONStringer();
			jsonStringer.object().key("count").value(count).key("year").value(year).key("month").value(month).key("day").value(day).endObject();
			// FileOutputStream is opened without append, so each call replaces the whole file with
			// one object, such as {"count":"3",...}. It returns true only after the bytes are
			// written and flushed.
			fos = new FileOutputStream(file);
			fos.write(jsonStringer.toString().getBytes());
			fos.flush();
			return true;
		} catch (IOException e) {
			e.printStackTrace();
			LogUtil.d(TAG, "appen push data error:" + e.toString());
		} catch (Exception e) {
			e.printStackTrace();
			LogUtil.d(TAG, "write to push file error:" + e.toString());
		}finally{
			if(fos != null){
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
					LogUtil.d(TAG, "close write to push file error:" + e.toString());
				}
			}
		}
		return false;
	}
	

	/**
	 * 根据cacheKey获取文件中的string文本
	 * @param cacheKey
	 * @return string 获取不到返回null
	 */
	public String getStringFile(String cacheKey){
		// The key gets ".json" added, so passing "<appid>_<act_push_id>" reads the push file. A
		// missing file, an empty file or a read error all return null. Bytes are decoded with the
		// platform default charset, the same one getBytes() uses when writing.
		File file = new File(cacheDir.getAbsoluteFile().toString(), cacheKey + ".json");
		if (file.exists() && file.length() > 0) {
			InputStream is = null;
			try {
				is = new FileInputStream(file);
				byte[] bytes = convertIsToByteArray(is);
				return new String(bytes);
			}catch (IOException e) {
				e.printStackTrace();
				LogUtil.d(TAG, "getStringFile error:" + e.toString());
			} finally {
				if (is != null) {
					try {
						is.close();
					} catch (IOException e) {
						e.printStackTrace();
						LogUtil.d(TAG, "getStringFile close input error:" + e.toString());
					}
				}
			}
		}
		return null;
		
	}
}
