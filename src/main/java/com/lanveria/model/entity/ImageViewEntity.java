/*
 * Reads an image name from JSON and shows it as the background of an ImageView. Names containing
 * "sdk" are loaded over the network through AsyncImageLoader, with
 * StaticParams.Center_Image_Address prefixed when it is set. Other names are taken from the
 * ImagePoolFactory cache when present and then loaded by an AssetImageLoaderTask on the shared
 * thread pool. A non-zero cornerRadius from the base class rounds the picture in both paths.
 * Failures show either the error image or a white background.
 */
package com.lanveria.model.entity;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;

import com.lanveria.model.constant.StaticParams;
import com.lanveria.model.factory.ImagePoolFactory;
import com.lanveria.model.factory.ThreadPoolFactory;
import com.lanveria.model.task.AssetImageLoaderTask;
import com.lanveria.model.task.AssetImageLoaderTask.AssetCallBack;
import com.lanveria.model.util.DisplayUtil;
import com.lanveria.model.util.LogUtil;
import com.lanveria.view.views.AsyncImageLoader;

import org.json.JSONObject;

/**
 * 创建图片显示实体对象
 */
public class ImageViewEntity extends BaseViewEntity {

    /*------------------控件属性-----------------*/
    //图片地址
    public String image;
    private final String TAG = "ImageViewEntity";

    public ImageViewEntity(Context context) {
        super(context);
    }

    public void parseProperties(JSONObject jsonObject, boolean isSaveLocal) {
        super.parseProperties(jsonObject, isSaveLocal);
        // optString gives "" for a missing key, and setProperties treats that as no image.
        image = jsonObject.optString("image");
    }

    //设置各种属性
    public void setProperties(View view) {
        super.setProperties(view);
        final ImageView imageView = (ImageView) view;
        // The loader is created on every call, though only the network path uses it.
        AsyncImageLoader asyncImageLoader = new AsyncImageLoader();

        if (image != null && image.length() > 0) {
            // Names containing "sdk" load from the network. When Center_Image_Address is set it is
            // prefixed, and the full address is kept in a local variable.
            if (image.contains("sdk")) {
                //网络获取
                String address = image;
                if (StaticParams.Center_Image_Address != null) {
                    LogUtil.d(TAG, "image地址为:" + image);
                    address = StaticParams.Center_Image_Address + image;
                    LogUtil.d(TAG, "Image访问的地址为:" + address.toString());
                }
                // The loaded drawable becomes the view's background, not its image content.
                asyncImageLoader.loadDrawable(address, isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {
                    @Override
                    public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
                        // Rounding casts to BitmapDrawable and rounds a mutable ARGB_4444 copy, so
                        // the loader's own bitmap is left unchanged. With radius 0, the drawable
                        // is used directly.
                        if (cornerRadius != 0) {
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            Bitmap copyBitmap = bitmap.copy(Config.ARGB_4444, true);
                            Bitmap RoundRectBitmap = DisplayUtil.getRoundRectBitmap(copyBitmap, cornerRadius);
                            BitmapDrawable bitmapDrawable0 = new BitmapDrawable(RoundRectBitmap);
                            imageView.setBackgroundDrawable(bitmapDrawable0);
                        } else {
                            imageView.setBackgroundDrawable(drawable);
                        }
                    }

                    @Override
                    public void imageLoadedFailed() {
                        LogUtil.d(TAG, "load imageView failed");
                        // A network failure shows the error image decoded from StaticParams.
                        DisplayUtil.parseBase64(imageView, 5, StaticParams.Base64_ErrorImage);
                    }
                });

            } else {
                //本地获取
                Drawable drawable = null;
                LogUtil.d(TAG, "获取本地文件:" + image);
                // A cached drawable is shown right away. The task below still runs and replaces it
                // when the task reports success.
                if (ImagePoolFactory.getInstance().getView(image) != null) {
                    LogUtil.d(TAG, "hashMap中缓存有背景图片对象");
                    drawable = ImagePoolFactory.getInstance().getView(image);
                    if (drawable != null) {
                        LogUtil.d(TAG, "hashMap缓存返回对象:" + image);
                        imageView.setBackgroundDrawable(drawable);
                    }
                }
                // Whichever task variant is built is executed on ThreadPoolFactory's pool.
                AssetImageLoaderTask assetImageLoader = null;
                //如果有圆角
                if (cornerRadius != 0) {
                    // The rounded variant's callbacks set the background directly on the calling
                    // thread.
                    assetImageLoader = new AssetImageLoaderTask(context, image, cornerRadius, isKeepImageCache, new AssetCallBack() {
                        @Override
                        public void loadedSuccess(Drawable mdrawable) {
                            if (mdrawable != null) {
                                LogUtil.d(TAG, "获取带圆角本地文件成功");
                                imageView.setBackgroundDrawable(mdrawable);
                            }
                        }

                        @Override
                        public void loadedFailed(String errors) {
                            LogUtil.d(TAG, "获取带圆角本地文件失败");
                            // A failed load leaves a white background.
                            imageView.setBackgroundColor(Color.WHITE);
                        }
                    });
                } else {
                    // The plain variant posts both results through runOnUiThread, so context must
                    // be an Activity, or the cast throws ClassCastException.
                    assetImageLoader = new AssetImageLoaderTask(context, image, isKeepImageCache, new AssetCallBack() {
                        @Override
                        public void loadedSuccess(final Drawable mdrawable) {
                            if (mdrawable != null) {
                                LogUtil.d(TAG, "获取无圆角" + image + "本地文件成功");
                                ((Activity) context).runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        imageView.setBackgroundDrawable(mdrawable);
                                    }
                                });
                            }
                        }

                        @Override
                        public void loadedFailed(String errors) {

                            LogUtil.d(TAG, "获取无圆角" + image + "本地文件失败");

                            ((Activity) context).runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    imageView.setBackgroundColor(Color.WHITE);
                                }
                            });

                        }
                    });
                }
                //执行线程
                ThreadPoolFactory.getThreadPool().execute(assetImageLoader);
            }
        }
    }

}
