/*
 * Paints a button as layers, each sized from the drawable's height: a rounded gradient background,
 * an optional SVG, bitmap or colour-swatch icon, a title and body text, an optional corner
 * triangle and an outline. Setters only store state. Each draw recomputes sizes, then paints
 * background, icon, text, triangle and outline in that order, so later layers sit on top. drawBg
 * must run first in a pass because it fills borderRect and the centre point and sets the colours
 * the later steps read.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.buttons;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.AbstractAsset;
import uk.co.telvovan.doodlr.model.asset.BitmapAsset;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;
import uk.co.telvovan.doodlr.model.fonts.FontManager;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;

public class UiButtonBgDrawable extends Drawable {
	public enum GradientStyle {WHITE_GRAY, WHITE_GREEN, WHITE_BLUE, OPAQUE_SOLID_WHITE}

	private Paint bgFill;
	private BitmapAsset bitmapAsset;
	private RectF borderRect;
	private RectF innerRect;
	private RectF maxSize;
	private int cornerRadius;
	private boolean iconFlipH, iconFlipV;
	private IconDrawMode iconDrawMode;
	private int buttonHeightPx;
	private float centreXPos;
	private float centreYPos;
	private SvgAsset svgAsset;
	private boolean doTint;
	private boolean doAutoTint;
	private int tintColour;
	public boolean isRadioButton = false;
	public boolean isPressed;
	public boolean isSelected;
	public boolean isTriangleVisible = false;
	private String text;
	private String bodyText;
	private Paint textPaint;
	private int textSize;
	private Rect textBounds;
	private AlignStyle alignStyle;
	private int iconSize;
	private int iconMarginSize;
	private int folderSize;
	private int currentStrokeWidth;
	/**
	 * Outline widths for the selected or pressed state and the normal state; drawOutline picks
	 * between them.
	 */
	private int selectedStrokeWidth = DrawingHelper.dipsToPixelsIntDivByTwo(GreetingCardAppState.getInstance().getResources(), 2);
	private int notSelectedStrokeWidth = DrawingHelper.dipsToPixelsIntDivByTwo(GreetingCardAppState.getInstance().getResources(), 1);
	private int swatchCornerRadius;
	private Paint swatchPaint;
	private RectF swatchRect;
	private ButtonStyle.ButtonStyleId buttonStyleId;
	private ButtonStyle buttonStyle;
	private LinearGradient bgShader;
	private Paint borderPaint;
	private float iconRotation;
	/**
	 * When zero or more, replaces the bounds height for item sizing; the constructor's -1 means
	 * use the bounds.
	 */
	private int overrideItemHeight;

	public UiButtonBgDrawable() {
		borderPaint = new Paint();
		borderPaint.setColor(Buttons.BORDER_NOT_SELECTED);
		borderPaint.setAntiAlias(true);

		bgFill = new Paint();
		bgFill.setStyle(Paint.Style.FILL);

		borderRect = new RectF();
		innerRect = new RectF();
		maxSize = new RectF();

		cornerRadius = DrawingHelper.dipsToPixelsIntDivByTwo(GreetingCardAppState.getInstance().getResources(), 5);
		iconDrawMode = IconDrawMode.NO_ICON;
		buttonStyleId = ButtonStyle.ButtonStyleId.PLAIN;
		alignStyle = AlignStyle.CENTRE;
		// The gradient is built here for the empty rect, then again by onBoundsChange for real bounds.
		setButtonStyleId(buttonStyleId);

		bodyText = "";
		text = "";

		textPaint = new Paint();
		textPaint.setStyle(Paint.Style.FILL);
		textPaint.setAntiAlias(true);
		textPaint.setColor(0xff000000);

		textPaint.setTypeface(GreetingCardAppState.getInstance().getFontManager().getTypeface(FontManager.MYRIAD_PRO_BOLD));

		textBounds = new Rect();

		overrideItemHeight = -1;
	}

	/**
	 * Sizes are whole multiples of a rounded tenth of the height; for 100 px, tenth is 10, giving
	 * icon 70, text 40, margin 10 and folder 10 px.
	 */
	public void workoutItemSizesUsingHeight() {
		buttonHeightPx = getBounds().height();

		if (overrideItemHeight >= 0) {
			buttonHeightPx = overrideItemHeight;
		}

		int tenth = MathHelper.floatRoundToInt(buttonHeightPx * 0.1f);
		iconSize = tenth * 7;
		folderSize = tenth * 1;
		iconMarginSize = tenth;

		textSize = tenth * 4;
	}

	/**
	 * Any negative value returns sizing to the bounds height.
	 */
	public void setHeightToUseForItemSizes(int heightToUse) {
		overrideItemHeight = heightToUse;
	}

	@Override
	public void draw(Canvas canvas) {
		// Recomputed every pass, so a bounds or override change takes effect on the next draw.
		workoutItemSizesUsingHeight();
		drawBg(canvas);
		drawIcon(canvas);
		drawText(canvas);
		drawTriangle(canvas);
		drawOutline(canvas);
	}

	public void drawBg(Canvas canvas) {
		canvas.save();
		borderRect.left = getBounds().left;
		borderRect.right = getBounds().right;
		borderRect.top = getBounds().top;
		borderRect.bottom = getBounds().bottom;

		// Integer halving: bounds 101 px wide at left 0 give a centre of 50, not 50.5.
		centreXPos = getBounds().left + (getBounds().width() / 2);
		centreYPos = getBounds().top + (getBounds().height() / 2);

		// Selected or pressed gives extra-dark border and text; otherwise the border is light, and
		// text is light for radio buttons and dark for the rest.
		if (isSelected || isPressed) {
			borderPaint.setColor(buttonStyle.outlineStrokeTintExtraDark);
			textPaint.setColor(buttonStyle.outlineStrokeTintExtraDark);
		} else {
			borderPaint.setColor(buttonStyle.outlineStrokeTintLight);

			if (isRadioButton) {
				textPaint.setColor(buttonStyle.outlineStrokeTintLight);
			} else {
				textPaint.setColor(buttonStyle.outlineStrokeTintDark);
			}
		}

		bgFill.setDither(true);
		bgFill.setShader(bgShader);

		canvas.drawRoundRect(borderRect, cornerRadius, cornerRadius, bgFill);
		canvas.restore();
	}

	public void drawOutline(Canvas canvas) {
		// The stroke straddles its path, so the rect is inset by half the width to keep it inside
		// the bounds; odd widths lose a pixel, e.g. width 3 insets by 1.
		if (isSelected || isPressed) {
			currentStrokeWidth = selectedStrokeWidth;
		} else {
			currentStrokeWidth = notSelectedStrokeWidth;
		}

		innerRect.left = getBounds().left + (currentStrokeWidth / 2);
		innerRect.right = getBounds().right - (currentStrokeWidth / 2);
		innerRect.top = getBounds().top + (currentStrokeWidth / 2);
		innerRect.bottom = getBounds().bottom - (currentStrokeWidth / 2);

		canvas.save();
		borderPaint.setStrokeWidth(currentStrokeWidth);
		borderPaint.setStyle(Paint.Style.STROKE);
		canvas.drawRoundRect(innerRect, cornerRadius, cornerRadius, borderPaint);

		canvas.restore();
	}

	public void drawIcon(Canvas canvas) {
		canvas.save();

		AbstractAsset assetToDraw = null;
		// Icon tint: medium normally, dark when selected or pressed, extra dark for a pressed or
		// selected radio button.
		int iconAutoTint = buttonStyle.outlineStrokeTintMedium;

		if (isSelected || isPressed) {
			iconAutoTint = buttonStyle.outlineStrokeTintDark;
			if (isRadioButton) {
				iconAutoTint = buttonStyle.outlineStrokeTintExtraDark;
			}
		}

		switch (iconDrawMode) {
			case DRAW_SVG:
				assetToDraw = svgAsset;
				break;
			case DRAW_BITMAP:
				assetToDraw = bitmapAsset;
				break;
			// Only setIconAsSwatch picks this mode, and it creates swatchRect. The square is
			// centred: 200x100 bounds at the origin with iconSize 70 span x 65–135 and y 15–85.
			// assetToDraw stays null, so the asset step below is skipped.
			case DRAW_SWATCH:
				swatchRect.left = getBounds().left + ((borderRect.width() - iconSize) / 2);
				swatchRect.top = getBounds().top + ((borderRect.height() - iconSize) / 2);
				swatchRect.right = swatchRect.left + iconSize;
				swatchRect.bottom = swatchRect.top + iconSize;
				canvas.drawRoundRect(swatchRect, swatchCornerRadius, swatchCornerRadius, swatchPaint);
				break;
		}

		if (assetToDraw != null) {
			float drawCentreXPos = centreXPos;
			float drawCentreYPos = centreYPos;

			// Left alignments centre the icon in a square as wide as the item height at the left
			// edge; the vertical centre is unchanged.
			switch (alignStyle) {
				case LEFT_MIDDLE:
				case LEFT_TOP:
					drawCentreXPos = getBounds().left + (buttonHeightPx / 2);

					break;
			}

			// Flips are done by negating the scale on that axis.
			float sx = 1;
			float sy = 1;

			if (iconFlipH) {
				sx = -1;
			}

			if (iconFlipV) {
				sy = -1;
			}

			assetToDraw.makeResourceAvailable();

			DrawingHelper.getMaxSize(maxSize, iconSize, iconSize, assetToDraw.getWidthF(), assetToDraw.getHeightF());

			// A single scale from the fitted width is used on both axes, so the asset keeps its
			// proportions.
			float scale = maxSize.width() / assetToDraw.getWidthF();

			switch (iconDrawMode) {
				case DRAW_SVG:
					// Auto tint overrides the caller's tint flag and colour.
					if (doAutoTint) {
						svgAsset.drawCenteredAtPoint(canvas, drawCentreXPos, drawCentreYPos, sx * scale, sy * scale, iconRotation, true, iconAutoTint);
					} else {
						svgAsset.drawCenteredAtPoint(canvas, drawCentreXPos, drawCentreYPos, sx * scale, sy * scale, iconRotation, doTint, tintColour);
					}
					break;
				case DRAW_BITMAP:
					bitmapAsset.drawCenteredAtPointOriginal(canvas, drawCentreXPos, drawCentreYPos, sx * scale, sy * scale, iconRotation, true);
					break;
			}
		}

		canvas.restore();
	}

	public void drawText(Canvas canvas) {
		// The baseline centres the measured text vertically: height 100 with text 40 high puts it
		// at top + 70.
		if (text.length() > 0) {
			canvas.save();
			textPaint.setTextSize(textSize);
			// Reset every pass because the body text step switches the paint to the regular face.
			textPaint.setTypeface(GreetingCardAppState.getInstance().getFontManager().getTypeface(FontManager.MYRIAD_PRO_BOLD));
			textPaint.getTextBounds(text, 0, text.length(), textBounds);

			float drawXPos = getBounds().left;
			float drawYPos = getBounds().top + ((borderRect.height() - textBounds.height()) / 2) + textBounds.height();

			// Left alignments move text past the icon square only when an icon is set; LEFT_TOP
			// also lifts the baseline to 60% of the item height.
			switch (alignStyle) {
				case LEFT_MIDDLE:
					if (iconDrawMode != IconDrawMode.NO_ICON) {
						drawXPos += buttonHeightPx;
					}
					break;
				case LEFT_TOP:
					if (iconDrawMode != IconDrawMode.NO_ICON) {
						drawXPos += buttonHeightPx;
						drawYPos = getBounds().top + buttonHeightPx * 0.6f;
					}
					break;
				case CENTRE:
					drawXPos = getBounds().left + ((borderRect.width() - textBounds.width()) / 2);
					break;
			}
			canvas.drawText(text, drawXPos, drawYPos, textPaint);
			canvas.restore();
		}

		// The body text baseline sits 1.3 times the item height below the top. It lands inside the
		// bounds only when they are taller than the height used for sizing, as set through
		// setHeightToUseForItemSizes. The colour change here holds until the next drawBg resets
		// it.
		if (bodyText.length() > 0) {
			canvas.save();

			textPaint.getTextBounds(text, 0, text.length(), textBounds);
			textPaint.setColor(buttonStyle.outlineStrokeTintDark);
			textPaint.setTypeface(GreetingCardAppState.getInstance().getFontManager().getTypeface(FontManager.MYRIAD_PRO));

			float drawXPos = getBounds().left + (buttonHeightPx);
			float drawYPos = getBounds().top + (buttonHeightPx * 1.3f);

			canvas.drawText(bodyText, drawXPos, drawYPos, textPaint);
			canvas.restore();
		}
	}

	/**
	 * First paints a larger shape in the background fill, then a smaller dark triangle inset by
	 * one margin. With tenth 10, that is straight 40, corner 10 at the edge, then straight 20
	 * inset 10.
	 */
	public void drawTriangle(Canvas canvas) {
		if (isTriangleVisible) {
			canvas.save();
			drawTriangleSelector(canvas, folderSize + (iconMarginSize * 3), iconMarginSize, 0, bgFill);
			borderPaint.setStyle(Paint.Style.FILL);

			// The border colour is restored because drawOutline reuses this paint; drawOutline
			// sets its own stroke style.
			int restoreColor = borderPaint.getColor();
			borderPaint.setColor(buttonStyle.outlineStrokeTintDark);
			drawTriangleSelector(canvas, folderSize + iconMarginSize, 0, iconMarginSize, borderPaint);
			borderPaint.setColor(restoreColor);
			canvas.restore();
		}
	}

	/**
	 * Traces the bottom-right corner: up the right edge by straightSize, a diagonal bevel of
	 * cornerSize, then along the bottom by straightSize, closed by a diagonal back to the start. A
	 * cornerSize of 0 merges the middle points into a right triangle with legs of straightSize.
	 */
	public void drawTriangleSelector(Canvas canvas, int straightSize, int cornerSize, int setAwayFromEdge, Paint paint) {
		canvas.save();
		Path folderPath = new Path();
		folderPath.moveTo(borderRect.right - setAwayFromEdge, borderRect.bottom - (setAwayFromEdge + cornerSize + straightSize));
		folderPath.lineTo(borderRect.right - setAwayFromEdge, borderRect.bottom - (setAwayFromEdge + cornerSize));
		folderPath.lineTo(borderRect.right - (setAwayFromEdge + cornerSize), borderRect.bottom - setAwayFromEdge);
		folderPath.lineTo(borderRect.right - (setAwayFromEdge + cornerSize + straightSize), borderRect.bottom - setAwayFromEdge);
		folderPath.close();
		canvas.drawPath(folderPath, paint);
		canvas.restore();
	}

	/**
	 * Alpha and colour filters are ignored; the paints keep their own colours.
	 */
	@Override
	public void setAlpha(int pAlpha) {
	}

	@Override
	public void setColorFilter(ColorFilter pColorFilter) {
	}

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	public static enum IconDrawMode {
		NO_ICON, DRAW_SVG, DRAW_BITMAP, DRAW_SWATCH
	}

	public void setIconAsBitmap(BitmapAsset bitmapAsset) {
		this.bitmapAsset = bitmapAsset;
		iconDrawMode = IconDrawMode.DRAW_BITMAP;
	}

	/**
	 * When doAutoTint is true, drawIcon ignores doTint and tintColour and uses the state-based
	 * tint.
	 */
	public void setIconAsSvg(SvgAsset svgAsset, boolean doAutoTint, boolean doTint, int tintColour) {
		this.svgAsset = svgAsset;
		this.doTint = doTint;
		this.doAutoTint = doAutoTint;
		this.tintColour = tintColour;

		iconDrawMode = IconDrawMode.DRAW_SVG;
	}

	/**
	 * Creates a new rect and paint on every call; the corner radius comes from the application
	 * context's resources.
	 */
	public void setIconAsSwatch(int swatchColour) {
		iconDrawMode = IconDrawMode.DRAW_SWATCH;
		this.tintColour = swatchColour;
		swatchRect = new RectF();
		swatchPaint = new Paint();
		swatchPaint.setAntiAlias(true);
		swatchPaint.setColor(swatchColour);
		swatchCornerRadius = DrawingHelper.dipsToPixelsIntDivByTwo(GreetingCardAppState.getInstance().getApplicationContext().getResources(), 5);
	}

	public static enum AlignStyle {LEFT_TOP, LEFT_MIDDLE, CENTRE}

	public void setText(String text) {
		this.text = text;
	}

	public void setAlignStyle(AlignStyle alignStyle) {
		this.alignStyle = alignStyle;
	}

	public void setIconFlipH(boolean iconFlipH) {
		this.iconFlipH = iconFlipH;
	}

	public void setIconFlipV(boolean iconFlipV) {
		this.iconFlipV = iconFlipV;
	}

	/**
	 * The gradient runs vertically from borderRect's top to its bottom, clamped at the ends, so it
	 * must be rebuilt whenever borderRect changes.
	 */
	public void setButtonStyleId(ButtonStyle.ButtonStyleId buttonStyleId) {
		this.buttonStyleId = buttonStyleId;
		buttonStyle = GreetingCardAppState.getInstance().getColourState().getButtonStyle(buttonStyleId);
		bgShader = new LinearGradient(borderRect.left, borderRect.top, borderRect.left, borderRect.bottom, buttonStyle.innerFillStart, buttonStyle.innerFillEnd, Shader.TileMode.CLAMP);
	}

	@Override
	protected void onBoundsChange(Rect bounds) {
		// borderRect is updated before the rebuild so the gradient spans the new bounds.
		borderRect.set(bounds);
		setButtonStyleId(buttonStyleId);
	}

	public void setIconRotation(float iconRotation) {
		this.iconRotation = iconRotation;
	}

	/**
	 * Returns 0 until a size pass has run, either through draw or a direct call to
	 * workoutItemSizesUsingHeight.
	 */
	public int getTextHeight() {
		return textSize;
	}

	public void setBodyText(String bodyText) {
		this.bodyText = bodyText;
	}
}
