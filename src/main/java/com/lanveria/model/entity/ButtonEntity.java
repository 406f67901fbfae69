/*
 * Turns a JSON description of a button into fields and then applies them to an Android Button.
 * parseProperties must run first to fill the fields. setProperties then sets text color, size,
 * title and alignment, and starts loading up to two images that become the button background. An
 * image whose name contains "sdk" is fetched through AsyncImageLoader and scaled from a 1280x720
 * design size to the screen. Any other name is first looked up in ImagePoolFactory and then loaded
 * by an AssetImageLoaderTask on the shared thread pool.
 */
package com.lanveria.model.entity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;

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
 * 创建按钮实体对象
 */
public class ButtonEntity extends BaseViewEntity {

    /*------------------控件属性-----------------*/
    //按钮上字体颜色
    public String textColor;
    //按钮标题
    public String title;
    //按钮背景图片
    public String backgroundImage;
    //文字大小
    public int textSize;
    //按钮字体对齐方式
    public int textAligment;
    //按钮图片
    public String image;
    /**
     * Log tag used for every message written from this class.
     */
    private final String TAG = "ButtonEntity";

    public ButtonEntity(Context context) {
        super(context);
    }

    /**
     * Fills the fields from the flat JSON object. optString gives "" and optInt gives 0 for a
     * missing key, and setProperties reads those values as "not set" for color, size and
     * alignment.
     */
    public void parseProperties(JSONObject jsonObject, boolean isSaveLocal) {
        super.parseProperties(jsonObject, isSaveLocal);
        image = jsonObject.optString("image");
        textColor = jsonObject.optString("textColor");
        title = jsonObject.optString("title");
        backgroundImage = jsonObject.optString("backgroundImage");
        textSize = jsonObject.optInt("textSize");
        // The JSON key is "textAlignment" while the field is textAligment. The values 1, 2 and 3
        // select start, center and end alignment.
        textAligment = jsonObject.optInt("textAlignment");
    }

    //设置各种属性
    @SuppressLint("NewApi")
    public void setProperties(View view) {
        // Base-class properties are applied before the button-specific ones below.
        super.setProperties(view);
        /*-----btn控件属性配置-----*/
        final Button button = (Button) view;
        // Clears the default padding so the text and the background use the full view area.
        button.setPadding(0, 0, 0, 0);
        //设置文字颜色
        if (textColor != null && !"".equals(textColor)) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot read, so a
            // non-empty textColor must be a valid color such as "#FF0000".
            button.setTextColor(Color.parseColor(textColor));
        }

        // A size of 0, which is the optInt default, keeps the button's default size. Any other
        // value is adapted to the screen by DisplayUtil.
        if (textSize != 0) {
            button.setTextSize(DisplayUtil.adaptTextSize(context, textSize));
        }

        //按钮标题
        button.setText(title);

        //文字默认居中
        button.setGravity(Gravity.CENTER);

        //文字对齐方式
        if (Build.VERSION.SDK_INT >= 17) {
            // setTextAlignment exists only from API 17, so older devices get only the centered
            // gravity set above. Any value other than 1, 2 or 3, including the default 0, falls
            // back to center.
            if (textAligment == 1) {
                button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_START);
            } else if (textAligment == 2) {
                button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            } else if (textAligment == 3) {
                button.setTextAlignment(View.TEXT_ALIGNMENT_TEXT_END);
            } else {
                button.setTextAlignment(View.TEXT_ALIGNMENT_CENTER);
            }
        }

        /*-----按钮背景图-----*/
        if (image != null && image.length() > 0) {
            // Names containing "sdk" are loaded over the network, and all other names are treated
            // as local images.
            if (image.contains("sdk")) {
                //网络获取
                if (StaticParams.Center_Image_Address != null) {
                    // The field itself is replaced with the prefixed address, so later reads of
                    // image see the full address.
                    image = StaticParams.Center_Image_Address + image;
                    LogUtil.d(TAG, "Button访问地址为:" + image.toString());
                }
                AsyncImageLoader asyncImageLoader = new AsyncImageLoader();
                asyncImageLoader.loadDrawable(image, true, new AsyncImageLoader.LoadImageCallback() {
                    @Override
                    public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
                        // A null drawable or URL is handled like a failed load and shows the error
                        // image.
                        if (drawable != null && imageUrl != null) {
                            //获取Drawable对象
                            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                            // The cast assumes the loader delivers a BitmapDrawable.
                            Bitmap bitmap = bitmapDrawable.getBitmap();
                            if (bitmap != null) {
                                int height0 = bitmap.getHeight();
                                // The bitmap is scaled from a 1280x720 design size to the screen
                                // using integer division. For example, a 200x100 image on a
                                // 1920x1080 screen becomes 200*1920/1280 = 300 by 100*1080/720 =
                                // 150 pixels.
                                int width0 = bitmap.getWidth();
                                // 重新定义按钮大小
                                Bitmap bitmap2 = Bitmap.createScaledBitmap(
                                        bitmap,
                                        StaticParams.screen_width * width0
                                                / 1280, StaticParams.screen_height
                                                * height0 / 720, true);
                                Drawable drawableProp = null;
                                Bitmap copyBitmap = null;
                                // With a corner radius, the scaled bitmap is copied as a mutable
                                // ARGB_4444 bitmap and that copy is rounded. With radius 0, the
                                // scaled bitmap is used as it is.
                                if (cornerRadius != 0) {
                                    copyBitmap = bitmap2.copy(Config.ARGB_4444, true);
                                    Bitmap RoundRectBitmap = DisplayUtil.getRoundRectBitmap(copyBitmap, cornerRadius);
                                    drawableProp = new BitmapDrawable(
                                            RoundRectBitmap);
                                } else {
                                    drawableProp = new BitmapDrawable(bitmap2);
                                }
                                //设置背景图片
                                if (Build.VERSION.SDK_INT >= 16) {
                                    // setBackground exists from API 16, and older versions fall
                                    // back to the deprecated setBackgroundDrawable.
                                    button.setBackground(drawableProp);
                                } else {
                                    button.setBackgroundDrawable(drawableProp);
                                }
                            }
                        } else {
                            //网络下载失败,显示错误图片
                            DisplayUtil.parseBase64(button, 5, StaticParams.Base64_ErrorImage);
                        }
                    }

                    @Override
                    public void imageLoadedFailed() {
                        LogUtil.d(TAG, "load imageView failed");
                        // Any reported failure replaces the background with the error image
                        // decoded from StaticParams.
                        DisplayUtil.parseBase64(button, 5, StaticParams.Base64_ErrorImage);
                    }
                });
            } else {
                //本地获取
                Drawable drawable = null;
                // A cached drawable from ImagePoolFactory is shown at once. The asset task below
                // still runs and replaces it when the task succeeds.
                if (ImagePoolFactory.getInstance().getView(image) != null) {
                    LogUtil.d(TAG, "hashMap中缓存有背景图片对象");
                    drawable = ImagePoolFactory.getInstance().getView(image);
                    if (drawable != null) {
                        LogUtil.d(TAG, "hashMap缓存返回对象:" + image);
                        if (Build.VERSION.SDK_INT >= 16) {
                            button.setBackground(drawable);
                        } else {
                            button.setBackgroundDrawable(drawable);
                        }
                    }
                }
                //如果有圆角
                AssetImageLoaderTask assetImageLoader = null;
                if (cornerRadius != 0) {
                    // With a corner radius, the task also receives cornerRadius. Both variants
                    // report through the same callback shape.
                    assetImageLoader = new AssetImageLoaderTask(context, image, cornerRadius, isKeepImageCache, new AssetCallBack() {
                        @Override
                        public void loadedSuccess(Drawable mdrawable) {
                            if (mdrawable != null) {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    button.setBackground(mdrawable);
                                } else {
                                    button.setBackgroundDrawable(mdrawable);
                                }
                            }
                        }

                        @Override
                        public void loadedFailed(String errors) {
                            // A failed local load leaves a plain white background.
                            button.setBackgroundColor(Color.WHITE);
                        }
                    });
                } else {
                    // Without a radius the shorter constructor is used. In either branch the task
                    // is then executed on the shared ThreadPoolFactory pool.
                    assetImageLoader = new AssetImageLoaderTask(context, image, isKeepImageCache, new AssetCallBack() {
                        @Override
                        public void loadedSuccess(Drawable mdrawable) {
                            if (mdrawable != null) {
                                if (Build.VERSION.SDK_INT >= 16) {
                                    button.setBackground(mdrawable);
                                } else {
                                    button.setBackgroundDrawable(mdrawable);
                                }
                            }
                        }

                        @Override
                        public void loadedFailed(String errors) {
                            button.setBackgroundColor(Color.WHITE);
                        }
                    });
                }
                //执行线程
                ThreadPoolFactory.getThreadPool().execute(assetImageLoader);
            }
        }

        /*----- backgroundImage -----*/
        if (backgroundImage != null && backgroundImage.length() > 0 && !"".equals(backgroundImage)) {
            // backgroundImage is always loaded through AsyncImageLoader, with no "sdk" check and
            // no address prefix. It writes the same background as image, so when both are set,
            // whichever callback runs last decides what is shown.
            AsyncImageLoader asyncImageLoader1 = new AsyncImageLoader();
            asyncImageLoader1.loadDrawable(backgroundImage, isKeepImageCache, new AsyncImageLoader.LoadImageCallback() {
                @Override
                public void imageLoadedSuccess(Drawable drawable, String imageUrl) {
                    if (drawable != null && imageUrl != null) {
                        //获取Drawable对象
                        BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
                        Bitmap bitmap = bitmapDrawable.getBitmap();
                        if (bitmap != null) {
                            int height0 = bitmap.getHeight();
                            int width0 = bitmap.getWidth();
                            // Logs the size the bitmap will have after the same 1280x720-to-screen
                            // scaling used below.
                            LogUtil.d(TAG, "拉伸之后:--高:" + height0 * StaticParams.screen_height / 720
                                    + "--宽:" + width0 * StaticParams.screen_width / 1280);

                            // 重新定义按钮大小
                            Bitmap bitmap2 = Bitmap.createScaledBitmap(
                                    bitmap,
                                    StaticParams.screen_width * width0
                                            / 1280, StaticParams.screen_height
                                            * height0 / 720, true);
                            //转换为Drwable对象
                            BitmapDrawable drawableProp = new BitmapDrawable(bitmap2);
                            //设置背景图片
                            if (Build.VERSION.SDK_INT >= 16) {
                                button.setBackground(drawableProp);
                            } else {
                                button.setBackgroundDrawable(drawableProp);
                            }
                        }
                    } else {
                        //网络下载失败,显示错误图片
                        DisplayUtil.parseBase64(button, 5, StaticParams.Base64_ErrorImage);
                    }
                }

                @Override
                public void imageLoadedFailed() {
                    LogUtil.d(TAG, "load imageView failed");
                    DisplayUtil.parseBase64(button, 5, StaticParams.Base64_ErrorImage);
                }
            });
        }
    }

}
