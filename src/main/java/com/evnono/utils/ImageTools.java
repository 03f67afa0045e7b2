package com.evnono.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;

/**
 * Bitmap helpers for the head photos.
 */
public class ImageTools {

	/**
	 * Cuts the largest centred square out of bitmap and returns it as a circle on a transparent
	 * ARGB_8888 bitmap of that square's size. The edge is anti-aliased. The given bitmap is not
	 * changed. Returns null for a null bitmap.
	 */
	public static Bitmap toRoundBitmap(Bitmap bitmap) {
		if (bitmap == null) {
			return null;
		}
		int width = bitmap.getWidth();
		int height = bitmap.getHeight();
		int side = Math.min(width, height);
		int left = (width - side) / 2;      // 取居中的正方形
		int top = (height - side) / 2;

		Bitmap output = Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(output);
		Paint paint = new Paint();
		paint.setAntiAlias(true);
		paint.setFilterBitmap(true);

		// 先画圆，再只在圆内画原图
		canvas.drawARGB(0, 0, 0, 0);
		float radius = side / 2f;
		canvas.drawCircle(radius, radius, radius, paint);
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		Rect src = new Rect(left, top, left + side, top + side);
		Rect dst = new Rect(0, 0, side, side);
		canvas.drawBitmap(bitmap, src, dst, paint);
		return output;
	}

	/**
	 * Draws drawable into a new ARGB_8888 bitmap of its intrinsic size. A drawable with no
	 * intrinsic size (a colour, for instance) gives a 1x1 bitmap. The drawable's bounds are put
	 * back afterwards. Returns null for a null drawable.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		int width = drawable.getIntrinsicWidth();
		int height = drawable.getIntrinsicHeight();
		if (width <= 0 || height <= 0) {
			width = 1;
			height = 1;
		}

		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		Rect oldBounds = new Rect(drawable.getBounds());
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		drawable.setBounds(oldBounds);
		return bitmap;
	}
}
