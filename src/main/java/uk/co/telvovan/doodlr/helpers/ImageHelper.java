/*
 * Static helpers for loading large image files at reduced size: read the dimensions from the
 * header, pick a power-of-two sample size from them, then decode at that size.
 */
package uk.co.telvovan.doodlr.helpers;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;

import java.io.File;

public class ImageHelper {

	/**
	 * Returns the pixel size of an image file, read from its header without decoding the pixels
	 * @param imageFile
	 */
	public static Rect getFileBoundsWithoutLoading(File imageFile) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
		// On a decode error the decoder reports -1 for both sizes; Math.max turns that into an
		// empty 0x0 rectangle rather than a negative one.
		return new Rect(0, 0, Math.max(options.outWidth, 0), Math.max(options.outHeight, 0));
	}

	/**
	 * Returns the smallest power of two sample size that brings the source within the maximum size.
	 * The decoder only samples by powers of two, so the working size is source size / sample size.
	 */
	public static int getBitmapSampleScale(int sourceWidth, int sourceHeight, int maxWidth, int maxHeight) {
		int sampleScale = 1;
		// Uses integer division. Example: fitting 4000x3000 into 1024x1024, a scale of 1 gives
		// 4000, 2 gives 2000, and 4 gives 1000 by 750, so the result is 4.
		while (sourceWidth / sampleScale > maxWidth || sourceHeight / sampleScale > maxHeight) {
			sampleScale *= 2;
		}
		return sampleScale;
	}

	/**
	 * Decodes an image file at the given sample size
	 */
	public static Bitmap returnConstrainedBitmapWithoutLoading(File imageFile, int sampleScale) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = sampleScale;
		// Returns null when the file cannot be decoded.
		return BitmapFactory.decodeFile(imageFile.getAbsolutePath(), options);
	}
}
