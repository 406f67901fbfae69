/*
 * A Drawable that stretches one asset image over its bounds, shifted by x and y. With no image it
 * draws nothing and reports no intrinsic size.
 */
package com.solmelor.base;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * 输入框的背景：把assets中的图片画满Drawable的区域，x、y为图片左上角相对区域的偏移
 */
public class LanveriaInputBitmap extends Drawable {

	private final Bitmap bitmap;
	private final int x;
	private final int y;
	private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

	public LanveriaInputBitmap(Context context, int x, int y, String fileName) {
		this.x = x;
		this.y = y;
		this.bitmap = JSONParseLayout.getImageFromAssetsFile(context, fileName);
	}

	@Override
	public void draw(Canvas canvas) {
		if (bitmap == null) {
			return;
		}
		Rect bounds = getBounds();
		// Only the top-left corner moves. With bounds 0,0,200,50 and x=10, y=5, the image fills
		// 10,5 to 200,50, so it is squeezed rather than clipped.
		canvas.drawBitmap(bitmap, null, new Rect(bounds.left + x, bounds.top + y, bounds.right, bounds.bottom), paint);
	}

	@Override
	public int getIntrinsicWidth() {
		// -1 is the Drawable convention for having no intrinsic size.
		return bitmap == null ? -1 : bitmap.getWidth();
	}

	@Override
	public int getIntrinsicHeight() {
		return bitmap == null ? -1 : bitmap.getHeight();
	}

	@Override
	public void setAlpha(int alpha) {
		paint.setAlpha(alpha);
		invalidateSelf();
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		paint.setColorFilter(colorFilter);
		invalidateSelf();
	}

	@Override
	public int getOpacity() {
		// Always reported as translucent, whether or not the image has transparency.
		return PixelFormat.TRANSLUCENT;
	}
}
