/*
 * Draws a centred horizontal row of square dots on a white background, showing which item of a
 * gallery is current. The dot at cPos uses the dark colour and the rest use the light one.
 * updatePosition sets the index and the count and then redraws, while setIndicatorSizeDips
 * recomputes the pixel sizes from dips. The view takes the parent's width, and its height is one
 * indicator.
 */
package uk.co.telvovan.doodlr.view.ui.document_gallery;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import uk.co.telvovan.doodlr.helpers.DrawingHelper;

public class GalleryPositonIndicator extends View {

	//Values which control how big all the indicators are
	private int indicatorSizeDips = 8;
	private int gapSizeDips = 8;
	
	//The px values calculated from the dips values
	private int indicatorSizePx;
	private int gapSizePx;
	
	private Paint indicatorFill;
	private int cPos;
	/**
	 * Number of dots drawn; it stays at 5 until updatePosition is called.
	 */
	private int size;
	private int totalWidth;

	private int BACKGROUND_FILL = 0xFFFFFFFF; //White
	private int SELECTED_COLOR = 0xFF333333;
	private int NOT_SELECTED_COLOR = 0xFFCCCCCC;
	
	public GalleryPositonIndicator(Context context) {
		super(context);
		init();
	}

	public GalleryPositonIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public GalleryPositonIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		cPos = 0;
		size = 5;
		
		// getResources is usable here because the View superclass constructor has already run.
		updateSizes();
		
		indicatorFill = new Paint();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		//Take the parent's full width; the height is one indicator.
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		int parentWidth = MeasureSpec.getSize(widthMeasureSpec);
		int parentHeight = MeasureSpec.getSize(heightMeasureSpec);
		
		// Ignores the height spec, so the view is always exactly one indicator tall whatever the
		// layout asks.
		setMeasuredDimension(parentWidth, indicatorSizePx);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(BACKGROUND_FILL);
		
		// For example, with 5 dots of 8px and gaps of 8px, totalWidth = 40 + 32 = 72; in a
		// 200px-wide view leftX starts at 100 - 36 = 64, and the dots begin at 64, 80, 96, 112 and
		// 128.
		totalWidth = (indicatorSizePx * size) + ((size - 1) * gapSizePx);
		int leftX = (this.getWidth() / 2) - (totalWidth / 2);
		for(int i = 0; i < size; i++) {
			// If cPos is outside 0 to size-1, no dot is highlighted, and a size of 0 draws nothing
			// but the background.
			if(i == cPos) indicatorFill.setColor(SELECTED_COLOR);
			else indicatorFill.setColor(NOT_SELECTED_COLOR);
			
			canvas.drawRect(leftX, 0, leftX + indicatorSizePx, indicatorSizePx, indicatorFill);
			leftX += gapSizePx + indicatorSizePx;
		}
	}
	
	public void updatePosition(int cPos, int size) {
		this.cPos = cPos;
		this.size = size;
		// invalidate only redraws; the measured size does not depend on cPos or size, so no new
		// layout pass is needed.
		invalidate();
	}
	
	public void setIndicatorSizeDips(int indicatorSizeDips) {
		this.indicatorSizeDips = indicatorSizeDips;
		updateSizes();
	}
	
	private void updateSizes() {
		indicatorSizePx = DrawingHelper.dipsToPixelsInt(getResources(), indicatorSizeDips);
		gapSizePx = DrawingHelper.dipsToPixelsInt(getResources(), gapSizeDips);
	}
}
