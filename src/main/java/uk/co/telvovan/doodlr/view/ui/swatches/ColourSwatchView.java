/*
 * Draws a rounded-corner colour swatch from two ShapeDrawables: a solid rounded box in the chosen
 * colour, and a rounded border ring whose colour shows selection. init builds both shapes from dip
 * radii converted to pixels and gives them their first bounds. newBounds moves and resizes both
 * together, and the fill is drawn before the ring so the ring covers its edge.
 */
package uk.co.telvovan.doodlr.view.ui.swatches;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.RectF;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.RectShape;
import android.graphics.drawable.shapes.RoundRectShape;
import android.util.AttributeSet;
import android.view.View;

import uk.co.telvovan.doodlr.helpers.DrawingHelper;

public class ColourSwatchView extends View {

	private int boxOuterFill;
	private int boxInnerFill;
	/**
	 * Swatch rectangle in view pixels, applied to both drawables; the defaults give a 60 by 60 box
	 * offset by 10 on each axis.
	 */
	private int x = 10;
	private int y = 10;
	private int width = 60;
	private int height = 60;
	
	private ShapeDrawable boxInner;
	private ShapeDrawable boxOuter;
	
	/**
	 * Radii and inset are in dips and converted to pixels in init; ImageSwatchView also reuses
	 * INNER_RADIUS_DIPS as its image padding.
	 */
	public static final int OUTER_RADIUS_DIPS = 10;
	public static final int INNER_RADIUS_INSET_DIPS = 4;
	public static final int INNER_RADIUS_DIPS = 7;
	public static final int SELECTED_BORDER = 0xFF333333;
	public static final int DESELECTED_BORDER = 0xFFDDDDDD;
	
	private boolean selected;
	
	public ColourSwatchView(Context context) {
		super(context);
		init();
	}
	public ColourSwatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ColourSwatchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	/**
	 * The ring's paint colour is changed before super is called, so the redraw it triggers uses
	 * the new border colour.
	 */
	@Override
	public void setSelected(boolean selected) {
		this.selected = selected;
		if (selected) {
			boxOuter.getPaint().setColor(SELECTED_BORDER);
		} else {
			boxOuter.getPaint().setColor(DESELECTED_BORDER);
		}
		// Records the view's selected state and redraws it with the new border.
		super.setSelected(selected);
	}
	
	/**
	 * Updates the fill paint only; the new colour appears on the next draw, which this method does
	 * not request itself.
	 */
	public void setBoxInnerColour(int boxInnerFill) {
		this.boxInnerFill = boxInnerFill;
		boxInner.getPaint().setColor(boxInnerFill);
	}
	
	private void init() {
		boxOuterFill		=		0xff999999;
		boxInnerFill		=		0xffffffff;
		
		float outerRadius = DrawingHelper.dipsToPixelsInt(getResources(), OUTER_RADIUS_DIPS);
		float insetD = DrawingHelper.dipsToPixelsInt(getResources(), INNER_RADIUS_INSET_DIPS);
		float innerRadius = DrawingHelper.dipsToPixelsInt(getResources(), INNER_RADIUS_DIPS);
		
		// Outer shape is a rounded border ring; inner shape is the filled rounded box
		float[] outerR = new float[] { outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius, outerRadius };
		// Each field is an inset from that side, so the ring is insetD pixels thick on every side.
		RectF inset = new RectF(insetD, insetD, insetD, insetD);
		float[] innerR = new float[] {innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius, innerRadius };
		RectShape outerRectShape = new RoundRectShape(outerR, inset, innerR);
		boxOuter = new ShapeDrawable(outerRectShape);
		
		// Uses the outer radii and no cutout, so the fill is solid and has the same outline as the
		// ring.
		RectShape innerRectShape = new RoundRectShape(outerR, null, null);
		boxInner = new ShapeDrawable(innerRectShape);
		
		// Gives both drawables bounds before the first draw, using the default rectangle.
		updateBounds();
	}
	
	public void newBounds(int x, int y, int width, int height) {
		this.x = x;
		this.y = y;
		this.width = width;
		this.height = height;
		
		updateBounds();
	}
	
	protected void updateBounds() {
		// Both drawables share one rectangle, so the ring lies exactly over the fill.
		boxOuter.setBounds(x, y, x +width, y + height);
		boxInner.setBounds(x, y, x +width, y + height);
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		boxInner.draw(canvas);
		boxOuter.draw(canvas);
	}
}
