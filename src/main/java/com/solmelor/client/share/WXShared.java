/*
 * Shares a web page link to WeChat, sending it to either a chat or the timeline, and can attach a
 * thumbnail made from an image URL. shared() registers the app ID, then on a background thread
 * builds a webpage message whose title and description are both the given text. If an image is
 * given, it downloads and scales it, then passes it to getBitmapBytes to get JPEG thumbnail bytes.
 * Before sending, it writes the chosen scene into StaticParameter.WX_SHARE_TYPE. When WeChat is
 * not installed, a confirm dialog is shown and nothing is sent.
 */
package com.solmelor.client.share;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.util.Log;

import com.solmelor.common.LogUtil;
import com.solmelor.data.StaticParameter;
import com.lanveria.view.views.WXConfirmDialog;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.net.URL;

/**
 * 微信分享接口
 */
public class WXShared {

    private static final String TAG = "WXShared";

    // 截取左上角的正方形区域，缩放为80x80并压缩成JPEG字节
    private static byte[] getBitmapBytes(Bitmap bitmap, boolean recycleSource) {
        Bitmap thumb = Bitmap.createBitmap(80, 80, Bitmap.Config.RGB_565);
        Canvas canvas = new Canvas(thumb);
        int srcWidth;
        int srcHeight;
        // The square side is the shorter dimension, taken from the top-left corner; for example, a
        // 120x200 bitmap gives a 120x120 source area.
        if (bitmap.getHeight() > bitmap.getWidth()) {
            srcWidth = bitmap.getWidth();
            srcHeight = bitmap.getWidth();
        } else {
            srcWidth = bitmap.getHeight();
            srcHeight = bitmap.getHeight();
        }
        Rect srcRect = new Rect(0, 0, srcWidth, srcHeight);
        Rect dstRect = new Rect(0, 0, 80, 80);
        // Drawing scales the source square into the whole 80x80 thumbnail, so a 150x150 input is
        // shrunk to 80x80.
        canvas.drawBitmap(bitmap, srcRect, dstRect, null);
        if (recycleSource)
            bitmap.recycle();
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        thumb.compress(Bitmap.CompressFormat.JPEG, 100, stream);
        thumb.recycle();
        // Null is returned only if closing the stream throws.
        byte[] bytes = stream.toByteArray();
        try {
            stream.close();
            return bytes;
        } catch (Exception e) {
        }
        return null;
    }

    public void shared(final String way, final String msg, final String img, final String url) {
        // Each argument is dereferenced here, so a null argument throws NullPointerException
        // before registration or any send.
        Log.d(TAG, "获取到的数据:"+way.toString()+"-"+msg.toString()+"-"+img.toString()+"-"+url.toString());
        final IWXAPI wapi = WXAPIFactory.createWXAPI(StaticParameter._context, StaticParameter.WX_APP_ID, true);
        wapi.registerApp(StaticParameter.WX_APP_ID);
        Log.d(TAG, "注册微信APPID");
        if (wapi.isWXAppInstalled()) {
            // The image download is network I/O, which Android forbids on the main thread, so all
            // message building runs on a new thread.
            new Thread() {
                @Override
                public void run() {
                    Log.d(TAG, "开始调用微信的sdk");
                    WXWebpageObject webpage = new WXWebpageObject();
                    webpage.webpageUrl = url;
                    WXMediaMessage msg1 = new WXMediaMessage(webpage);
                    msg1.description = msg;
                    msg1.title = msg;
                    // An empty image address skips the thumbnail, and the message is sent without
                    // thumbData.
                    if (img.length() > 0) {//如果地址长度大于0，那么就去获取地址并形成bitmap
                        Bitmap bmp = null;
                        InputStream in = null;
                        try {
                            in = new URL(img).openStream();
                            bmp = BitmapFactory
                                    .decodeStream(in);
                            Log.d(TAG, "生成bitmap图片");
                        } catch (MalformedURLException e) {
                            e.printStackTrace();
                            Log.d(TAG, "获取分享消息的图片异常:" + e.toString());
                        } catch (IOException e) {
                            e.printStackTrace();
                            Log.d(TAG, "获取分享消息的图片异常:" + e.toString());
                        } finally {
                            if (in != null) {
                                try {
                                    in.close();
                                } catch (IOException e) {
                                }
                            }
                        }
                        // bmp stays null when the URL is malformed, the download fails, or the
                        // data cannot be decoded; the share still goes out without a thumbnail.
                        if (bmp != null) {
                            // The scale ignores aspect ratio, so getBitmapBytes receives a square
                            // and crops nothing.
                            Bitmap thumbBmp = Bitmap.createScaledBitmap(bmp, 150,150, true);
                            bmp.recycle();
                            msg1.thumbData = WXShared.getBitmapBytes(thumbBmp, false);
                        }
                    }
                    SendMessageToWX.Req req = new SendMessageToWX.Req();
                    // The transaction ID is made unique per millisecond from the current time.
                    req.transaction = "img" + String.valueOf(System.currentTimeMillis());
                    req.message = msg1;
                    // Only "weixin", in any letter case, selects a chat; any other value selects
                    // the timeline.
                    req.scene = way.equalsIgnoreCase("weixin") ?   //0：表示分享到会话窗口；1：表示分享到朋友圈
                            SendMessageToWX.Req.WXSceneSession : SendMessageToWX.Req.WXSceneTimeline;
                    StaticParameter.WX_SHARE_TYPE = way.equalsIgnoreCase("weixin") ? "weixin" : "wxfriend";
                    boolean result = wapi.sendReq(req);
                    LogUtil.d(TAG, "是否发送成功:" + result);
                }
            }.start();
        } else {
            WXConfirmDialog mdialog = new WXConfirmDialog(StaticParameter._context);
            mdialog.set_content("您尚未安装微信，点击确定安装微信");
            mdialog.show();
        }
    }
}
