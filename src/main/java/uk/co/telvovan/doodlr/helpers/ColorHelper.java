/*
 * Loads an image resource and flattens its pixels into an array of ARGB colour ints.
 */
package uk.co.telvovan.doodlr.helpers;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public class ColorHelper {

	/**
	 * Reads a colour table from a bitmap resource: one colour per pixel, in reading order
	 * (left to right, then top to bottom).
	 */
	public static int[] fromBitmapResource(Resources resources, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		// Without this the decoder scales by screen density, which changes the pixel count and
		// blends neighbouring colours. For a 4x2 image the table holds 8 entries, with index
		// y*4+x.
		options.inScaled = false;
		Bitmap bitmap = BitmapFactory.decodeResource(resources, resId, options);
		int[] colours = new int[bitmap.getWidth() * bitmap.getHeight()];
		bitmap.getPixels(colours, 0, bitmap.getWidth(), 0, 0, bitmap.getWidth(), bitmap.getHeight());
		bitmap.recycle();
		return colours;
	}
}
