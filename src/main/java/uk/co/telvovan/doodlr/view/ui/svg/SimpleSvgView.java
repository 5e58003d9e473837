/*
 * Draws an optional SvgAsset centred in the view and scaled uniformly to fit. Setting the asset
 * triggers a redraw, and onDraw sizes and places the asset from the view's current dimensions.
 */
package uk.co.telvovan.doodlr.view.ui.svg;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;

public class SimpleSvgView extends View {
	
	/**
	 * Allocated once in init and refilled on each draw, so onDraw creates no new objects.
	 */
	private RectF destSize;
	/**
	 * Multiplies the asset's size before fitting; at 1 the asset is fitted at its own proportions.
	 */
	private float PADDING = 1f;
	
	protected SvgAsset svgAsset;
	
	public SimpleSvgView(Context context) {
		super(context);
		init();
	}
	public SimpleSvgView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public SimpleSvgView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	protected void init() {
		destSize = new RectF();
	}
	
	
	public SvgAsset getSvgAsset() {
		return svgAsset;
	}
	
	public void setSvgAsset(SvgAsset svgAsset) {
		this.svgAsset = svgAsset;
		// Requests a redraw so the new asset, or a blank view for null, appears.
		invalidate();
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (svgAsset != null) {
			// Fit the asset into the view while keeping its aspect ratio
			DrawingHelper.getMaxSize(destSize, getWidth(), getHeight(), svgAsset.getWidthF() * PADDING, svgAsset.getHeightF() * PADDING);
			// One scale serves both axes, derived from width: an asset 100 wide fitted to 250
			// gives 2.5, which is also applied to the height.
			float scale = destSize.width() / (svgAsset.getWidthF() * PADDING);
			svgAsset.drawCenteredAtPoint(canvas, getWidth() / 2, getHeight() / 2, scale, scale, 0, false, 0);
		}
	}
}
