package uk.co.telvovan.doodlr.helpers;

import android.content.res.Resources;
import android.graphics.RectF;
import android.util.TypedValue;

public class DrawingHelper {

	/**
	 * Returns the maximum size of a rectangle with width and height ratio that will fit into available width and height
	 * @param returnRect
	 * @param availableWidth
	 * @param availableHeight
	 * @param rectWidthRatio
	 * @param rectHeightRatio
	 */
	public static void getMaxSize(RectF returnRect, float availableWidth, float availableHeight, float rectWidthRatio, float rectHeightRatio) {
		
		// Example: 300x400 available gives aspect 0.75, below 4:3 (1.33). Width limits, giving
		// 300x225 with top 87.5. A zero height in either pair gives an infinite or NaN aspect.
		float actualWidth, actualHeight;
		float originalAspectRatio = rectWidthRatio / rectHeightRatio;
		float availableAspectRatio = availableWidth / availableHeight;
		
		if(availableAspectRatio <= originalAspectRatio) {
			// limited by width
			actualWidth  = availableWidth;
			actualHeight = actualWidth / originalAspectRatio;
		} else {
			// limited by height
			actualHeight = availableHeight;
			actualWidth  = actualHeight * originalAspectRatio;
		}
		
		// The result is centred in the available area, not placed at its origin.
		returnRect.left   = (availableWidth - actualWidth) / 2;
		returnRect.right  = returnRect.left + actualWidth;
		returnRect.top    = (availableHeight - actualHeight) / 2;
		returnRect.bottom = returnRect.top + actualHeight;
	}
	
	/**
	 * Converts dimensions in device independent pixels to screen pixels (floats)
	 * @param r
	 * @param dips
	 * @return
	 */
	public static float dipsToPixels(Resources r, float dips) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dips, r.getDisplayMetrics());
	}
	
	/**
	 * Converts dimensions in device independent pixels to screen pixels (ints)
	 * @param r
	 * @param dips
	 * @return
	 */
	public static int dipsToPixelsInt(Resources r, int dips) {
		return MathHelper.floatRoundToInt(dipsToPixels(r, dips));
	}

	/**
	 * Converts dimensions in screen pixels to device independent pixels (ints)
	 * @param r
	 * @param pixels
	 * @return
	 */
	public static int pixelsToDipsInt(Resources r, int pixels) {
		// Example: 45 px at density 1.5 is 30 dips.
		return MathHelper.floatRoundToInt(pixels / r.getDisplayMetrics().density);
	}

	/**
	 * Converts dimensions in device independent pixels to screen pixels (ints) but
	 * only returns numbers that divide evenly by 2 - rounded if necessary, and never less than 2. This is useful
	 * when dividing to find the centre-points of image sizes that are dips and therefore might
	 * have odd numbers (which translate into rounding errors when used to translate a bitmap 
	 * by a pixel position in the View)
	 * @param r
	 * @param dips
	 * @return
	 */
	public static int dipsToPixelsIntDivByTwo(Resources r, int dips) {
		// Example at density 1.5: 7 dips is 10.5 px. Halved that is 5.25, which rounds to 5 and
		// doubles to 10.
		return Math.max(2, MathHelper.floatRoundToInt(Math.round(dipsToPixels(r, dips) / 2.0f) * 2));
	}
}
