package com.lanveria.model.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;

/**
 * 屏幕适配工具: the layouts are designed for a 1280x720 screen.
 */
public class DisplayUtil {

    private static final String TAG = "DisplayUtil";

    /**
     * A text size given in pixels of the 1280x720 design, scaled to this screen by the smaller of
     * the two ratios, in sp.
     */
    public static float adaptTextSize(Context context, int textSize) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        int width = Math.max(dm.widthPixels, dm.heightPixels);
        int height = Math.min(dm.widthPixels, dm.heightPixels);
        float scale = Math.min(width / 1280f, height / 720f);
        return px2sp(context, textSize * scale);
    }

    /**
     * 将px值转换为sp值
     */
    public static int px2sp(Context context, float pxValue) {
        float fontScale = context.getResources().getDisplayMetrics().scaledDensity;
        return (int) (pxValue / fontScale + 0.5f);
    }

    /**
     * A copy of the bitmap with its corners rounded by {@code corner} pixels.
     */
    public static Bitmap getRoundRectBitmap(Bitmap bitmap, int corner) {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        canvas.drawRoundRect(new RectF(rect), corner, corner, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return output;
    }

    /**
     * Decodes the base64 image and sets it, with rounded corners, as the view's background.
     */
    public static void parseBase64(View view, int corner, String base64) {
        try {
            byte[] bytes = Base64.decode(base64, Base64.DEFAULT);
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            if (bitmap != null) {
                view.setBackgroundDrawable(new BitmapDrawable(view.getResources(), getRoundRectBitmap(bitmap, corner)));
            }
        } catch (Exception e) {
            LogUtil.d(TAG, "parseBase64 error:" + e);
        }
    }
}
