/*
 * Stream helpers. A stream is drained into a byte array in 4 KB chunks, and both the text reader
 * and the asset JSON reader decode those bytes as UTF-8.
 */
package com.lanveria.model.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.json.JSONObject;

/**
 * 流读取工具
 */
public class IOUtil {

    private static final String TAG = "IOUtil";

    /**
     * Reads the stream to its end. The stream is left open for the caller to close.
     */
    public static byte[] convertIsToByteArray(InputStream is) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        // Only len bytes of the buffer are valid on each pass, and -1 marks the end of the stream.
        while ((len = is.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /**
     * The stream as UTF-8 text.
     */
    public String convertIsToString(InputStream is) throws IOException {
        // Unlike the other two methods this one is an instance method, so a caller needs an IOUtil
        // object.
        return new String(convertIsToByteArray(is), "UTF-8");
    }

    /**
     * 读取assets中的json文件,失败返回null
     */
    public static JSONObject getAssetJsonFile(Context context, String fileName) {
        InputStream is = null;
        try {
            is = context.getAssets().open(fileName);
            // A missing asset and malformed JSON both land in the catch and give null.
            return new JSONObject(new String(convertIsToByteArray(is), "UTF-8"));
        } catch (Exception e) {
            LogUtil.d(TAG, "getAssetJsonFile error:" + fileName + " " + e);
            return null;
        } finally {
            // is stays null when open itself fails, so only a stream that was actually opened gets
            // closed.
            if (is != null) {
                try {
                    is.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
