/*
 * Draws a string onto a canvas with one lazily created static Paint (black, filled, antialiased),
 * picking a bold or regular typeface from the app's font manager on each call.
 */
package uk.co.telvovan.doodlr.helpers;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.fonts.FontManager;

public class QuickCanvasText {

	public static Paint textPaint;

	public static void drawText(Canvas c, String text, float textSize, float drawXPos, float drawYPos, boolean bold) {

		// Empty text draws nothing and null text throws. Size and typeface are set on every call
		// because the Paint is shared between calls.
		if (text.length() > 0) {
			if (textPaint == null) {
				textPaint = new Paint();
				textPaint.setStyle(Paint.Style.FILL);
				textPaint.setAntiAlias(true);
				textPaint.setColor(Color.BLACK);
			}

			if (bold == true)
				textPaint.setTypeface(GreetingCardAppState.getInstance().getFontManager().getTypeface(FontManager.MYRIAD_PRO_BOLD));
			else
				textPaint.setTypeface(GreetingCardAppState.getInstance().getFontManager().getTypeface(FontManager.MYRIAD_PRO));

			textPaint.setTextSize(textSize);
			c.drawText(text, drawXPos, drawYPos, textPaint);
		}
	}
}
