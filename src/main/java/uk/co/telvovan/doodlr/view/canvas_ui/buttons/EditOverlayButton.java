/*
 * Places and draws one edit handle around a selected asset on the canvas, plus a small red marker
 * circle on the selection itself. The constructor picks the icon and a TileMode from the button
 * type. drawOnCanvas then calls updateLocation on each draw, which sets buttonPosition's centre
 * and rotation and circleCentre before the base class renders the button. It works these out from
 * the asset's rotation point, its unrotated rect, its rotation and the axis-aligned bounding rect.
 * indexId picks which corner or side (0 to 3) the handle takes. All instances share one static
 * corner array, which updateLocation fills and reads within the same call.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.buttons;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.Assets;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.view.canvas_ui.CanvasViewChild;
import uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView;

/**
 * Class EditOverlayButton
 * 
 * Buttons drawn around the selected object, positioned according to their
 * TileMode, each marked by a small circle on the selection.
 */
public class EditOverlayButton extends UiVectorButton{
	/**
	 * Marker radius in dips; the constructor converts it to pixels in circleRadius.
	 */
	public static final int CIRCLE_RADIUS = 3;
	public static final int CIRCLE_COLOR = Color.RED;
	private EditConstants.UiButtonTypes buttonType;
	
	/**
	 * IN_CORNERS and IN_BETWEEN_CORNERS turn with the object, ABOVE_MIDDLE_OF_BOUNDING_RECT sits
	 * outside the axis-aligned bounding rect, and ONE_TOP_RIGHT uses a single corner at a fixed
	 * icon rotation.
	 */
	public enum TileMode{ABOVE_MIDDLE_OF_BOUNDING_RECT, IN_BETWEEN_CORNERS, IN_CORNERS, ONE_TOP_RIGHT};
	
	/** which side (0-3) the Button currently represents*/
	private int indexId;
	/**
	 * The amount to scale the Icon 
	 */
	private float assetScale;
	
	/**
	 * Where in relation to the Selection Rectangle can these Buttons be placed
	 */
	private TileMode tileMode;
	/**
	 * Radius of the marker circle
	 */
	private int circleRadius;
	/**
	 * Paint for rendering the marker circle
	 */
	private Paint circlePaint;
	
	/**
	 * Where on the selection the marker circle is drawn
	 */
	protected PointF circleCentre;	
	
	/**
	 * Rect that will contain Buttons
	 */
	private RectF rectToRotate;
	/**
	 * Buffer to use when inflating selected objects 
	 */
	public static final int SELECTION_MARGIN_DIPS = 4;

	/** How many dips must the assets (assumed square) be size */
	public static final int SELECTION_ASSET_SIZE_DIPS = 45;
	//The corners of the inflated Rect around a Selected Item
	private static PointF[] cornersOfInflatedRect = new PointF[4];	
		
	/**
	 * Reference to the SVG used when this button is not selected
	 */
	private SvgAsset myIconNotSelected;
	/**
	 * Reference to the SVG used when this button IS selected
	 */
	private SvgAsset myIconSelected;

	public EditOverlayButton(EditConstants.UiButtonTypes buttonType, int indexId, CanvasViewChild canvasViewChild) {
		super(buttonType, indexId, EditConstants.ButtonDisplayType.FIXED_SYMBOL, canvasViewChild);
		
		this.setButtonStyleId(ButtonStyle.ButtonStyleId.SOLID_WHITE);
		this.rectToRotate = new RectF();
		
		this.circleCentre = new PointF();
		// The static array starts as four null slots and must hold points before
		// getRotatedRectanglePoints writes into it; being shared, each new button resets the same
		// four entries.
		MathHelper.initialiseCornerPoints(cornersOfInflatedRect);
		this.indexId = indexId;
		this.buttonType = buttonType;
		// Icon scale is the target size in pixels over the width the icons are authored at; e.g.
		// if 45 dips converts to 90 px and the authored width were 30, the scale is 3.
		assetScale = DrawingHelper.dipsToPixels(GreetingCardAppState.getInstance().getResources(), SELECTION_ASSET_SIZE_DIPS)/AppConstants.UI_BUTTON_AUTHOR_WIDTH;
		
		// marker circle
		circleRadius = DrawingHelper.dipsToPixelsInt(GreetingCardAppState.getInstance().getResources(), CIRCLE_RADIUS);
		circlePaint = new Paint();
		circlePaint.setColor(CIRCLE_COLOR);
		circlePaint.setAntiAlias(true);
		
		// Button types not listed here leave the asset id and tileMode unset.
		switch(this.buttonType){
			case ROTATE_OBJECT:
				super.setAssetId(Assets.SvgIds.button_icon_rotate.name());
				tileMode = TileMode.IN_CORNERS;
			
			break;
			case SCALE_OBJECT_UNIFORM:	
				super.setAssetId(Assets.SvgIds.item_selection_scale.name());
				tileMode = TileMode.IN_CORNERS;
			
			break;				
			case SCALE_OBJECT:	
				super.setAssetId(Assets.SvgIds.item_selection_sidescale.name());
				tileMode = TileMode.IN_BETWEEN_CORNERS;
			
			break;
			case DELETE_OBJECT:
				super.setAssetId(Assets.SvgIds.item_selection_scale.name());
				tileMode = TileMode.ONE_TOP_RIGHT;
			break;
			
			case MOVE_OBJECT:
				super.setAssetId(Assets.SvgIds.item_selection_scale.name());
				tileMode = TileMode.ABOVE_MIDDLE_OF_BOUNDING_RECT;
			break;
			
			default:
		}
	}

	/**
	 * Positions are recomputed on every draw, so the handle follows the selection as it moves,
	 * scales or rotates. The circle is drawn after restore, so any change renderToCanvas makes to
	 * the canvas state does not affect it.
	 */
	public void drawOnCanvas(Canvas c, AbstractAssetView selectedStamp, Matrix topLeftPage, PointF[] selectionAssetCorners, RectF selectionBounding){
		c.save();
		updateLocation(selectedStamp, selectionAssetCorners, selectionBounding);
		renderToCanvas(c);
		c.restore();
		c.drawCircle(circleCentre.x, circleCentre.y, circleRadius, circlePaint);
	}
	
	public int getIndex(){
		return indexId;
	}

	@Override
	public EditConstants.UiButtonTypes getButtonType() {
		return buttonType;
	}
	
	/**
	 * Takes the selection's rotation point, its size on canvas, its unrotated rect and its
	 * rotation from selectedStamp. The margin is converted from dips on each call.
	 */
	public void updateLocation(AbstractAssetView selectedStamp, PointF[] selectionAssetCorners, RectF selectionBounding){
		float hDiff;
		float vDiff;
		
		int selectionMargin = DrawingHelper.dipsToPixelsInt(GreetingCardAppState.getInstance().getResources(), EditOverlayButton.SELECTION_MARGIN_DIPS);
		float selectionRotationPointX = selectedStamp.getRotationPointX();
		float selectionRotationPointY = selectedStamp.getRotationPointY();		
		
		// The button width in pixels drives every offset below.
		float buttonSizeOnCanvas = this.widthPixels; 
		// the asset size on canvas plus one button width
		float selectionInflationExtentX = selectedStamp.getAssetWidthOnCanvas() + buttonSizeOnCanvas;
		
		float selectionInflationExtentY = selectedStamp.getAssetHeightOnCanvas() + buttonSizeOnCanvas;
		
		// half extents from the rotation point
		selectionInflationExtentX /=2f;
		// Halving gives extents measured from the rotation point; e.g. a 200 px wide asset with 40
		// px buttons gives (200 + 40) / 2 = 120.
		selectionInflationExtentY /=2f;
		hDiff = selectionInflationExtentX + selectionMargin;
		vDiff = selectionInflationExtentY + selectionMargin;

		hDiff = Math.max(hDiff, buttonSizeOnCanvas);
		vDiff = Math.max(vDiff, buttonSizeOnCanvas);

		switch(this.tileMode)
		{
			// Builds a rect of the half extents around the rotation point, rotates it with the
			// object and puts the button on corner 1, with the marker on asset corner 1. E.g.
			// rotation point (300, 300) with extents 120 and 90 gives the rect 180, 210 to 420,
			// 390 before rotation.
			case ONE_TOP_RIGHT:
				this.buttonPosition.buttonRotation = (indexId * 90) + selectedStamp.getAssetVo().getDegreesRotation() + 180;
				
				// Rect around the rotation point, rotated with the object
				this.rectToRotate.left = selectionRotationPointX - (selectionInflationExtentX);
				this.rectToRotate.top = selectionRotationPointY - (selectionInflationExtentY);
				this.rectToRotate.right = selectionRotationPointX + (selectionInflationExtentX);
				this.rectToRotate.bottom = selectionRotationPointY + (selectionInflationExtentY);					
				MathHelper.getRotatedRectanglePoints(cornersOfInflatedRect, this.rectToRotate, selectionRotationPointX, selectionRotationPointY, selectedStamp.getAssetVo().getDegreesRotation());
	
				this.buttonPosition.centrePosition.x = cornersOfInflatedRect[1].x;
				this.buttonPosition.centrePosition.y = cornersOfInflatedRect[1].y;	
				this.circleCentre.x = selectionAssetCorners[1].x;
				this.circleCentre.y = selectionAssetCorners[1].y;
				
				// The icon rotation ends fixed at 270 degrees, whatever the object's rotation.
				this.buttonPosition.buttonRotation = 270;
				this.invalidatePosition();
			
			break;

			// Place Buttons ABOVE the middle of a selections edges
			case ABOVE_MIDDLE_OF_BOUNDING_RECT:
				// Rotation steps by 90 per side and ignores the object's rotation, since
				// selectionBounding is axis-aligned.
				this.buttonPosition.buttonRotation = (indexId * 90);
				
				// An indexId outside 0 to 3 writes no position, so the centre and circle keep
				// their previous values.
				switch(indexId){
				// Top
				case 0:
					this.buttonPosition.centrePosition.x = selectionRotationPointX;
					// The button centre sits half a button plus the margin outside the edge; e.g.
					// top 100, button 40, margin 8 gives 100 - (20 + 8) = 72.
					this.buttonPosition.centrePosition.y = selectionBounding.top - ((buttonSizeOnCanvas/2) + selectionMargin);
					this.circleCentre.x = selectionRotationPointX;
					this.circleCentre.y = selectionBounding.top;
					
				break;
				// Right side
				case 1:	
					this.buttonPosition.centrePosition.x = selectionBounding.right + ((buttonSizeOnCanvas/2) + selectionMargin);
					this.buttonPosition.centrePosition.y = selectionRotationPointY;
					this.circleCentre.x = selectionBounding.right;
					this.circleCentre.y = selectionRotationPointY;
				break;
				// Bottom
				case 2:
					this.buttonPosition.centrePosition.x = selectionRotationPointX;
					this.buttonPosition.centrePosition.y = selectionBounding.bottom + ((buttonSizeOnCanvas/2) + selectionMargin);
					this.circleCentre.x = selectionRotationPointX;
					this.circleCentre.y = selectionBounding.bottom;
				break;
				// Left side
				case 3:
					this.buttonPosition.centrePosition.x = selectionBounding.left - ((buttonSizeOnCanvas/2) + selectionMargin);
					this.buttonPosition.centrePosition.y = selectionRotationPointY;
					this.circleCentre.x = selectionBounding.left;
					this.circleCentre.y = selectionRotationPointY;

				default:
					
				}
				
				this.invalidatePosition();
			break;
			
			case IN_BETWEEN_CORNERS:
			case IN_CORNERS:
				// Handles turn with the object: side n adds n quarter turns to the object's
				// rotation, and corner handles add a further half turn.
				this.buttonPosition.buttonRotation = (indexId * 90) + selectedStamp.getAssetVo().getDegreesRotation();
				
				if (this.tileMode == TileMode.IN_CORNERS){
					this.buttonPosition.buttonRotation +=180;					
				}
				// Unrotated asset rect inflated by half a button on each side
				this.rectToRotate.left = selectedStamp.getAssetRectOnCanvasWithoutRotation().left - (buttonSizeOnCanvas/2);
				this.rectToRotate.top = selectedStamp.getAssetRectOnCanvasWithoutRotation().top - (buttonSizeOnCanvas/2);
				this.rectToRotate.right = selectedStamp.getAssetRectOnCanvasWithoutRotation().right + (buttonSizeOnCanvas/2);
				this.rectToRotate.bottom = selectedStamp.getAssetRectOnCanvasWithoutRotation().bottom + (buttonSizeOnCanvas/2);					
				
				// If a side is shorter than two button sizes, pad it
				float minimumLengthX = buttonSizeOnCanvas*2;
				float minimumLengthY = buttonSizeOnCanvas*2;
				
				// Padding is split evenly so the rect stays centred; e.g. width 50 with 40 px
				// buttons gives 80 - 50 = 30, so 15 goes on each side. This keeps handles on
				// adjacent corners at least two button widths apart.
				if (this.rectToRotate.width() < (minimumLengthX))
				{
					float increaseSizeX = (minimumLengthX - this.rectToRotate.width())/2f;
					this.rectToRotate.left -= (increaseSizeX);
					this.rectToRotate.right += (increaseSizeX);
				}

				if (this.rectToRotate.height() < (minimumLengthY))
				{
					float increaseSizeY = (minimumLengthY- this.rectToRotate.height())/2f;
					this.rectToRotate.top -= (increaseSizeY);
					this.rectToRotate.bottom += (increaseSizeY);
				}

				
				// Rotates the four corners about the rotation point into the shared static array,
				// which the code below reads straight away.
				MathHelper.getRotatedRectanglePoints(cornersOfInflatedRect, this.rectToRotate, selectionRotationPointX, selectionRotationPointY, selectedStamp.getAssetVo().getDegreesRotation());
	
				// Snap to corners?
				if(this.tileMode == TileMode.IN_CORNERS){
					// indexId indexes both corner arrays directly, so it must be 0 to 3.
					this.buttonPosition.centrePosition.x = cornersOfInflatedRect[indexId].x;
					this.buttonPosition.centrePosition.y = cornersOfInflatedRect[indexId].y;	
					this.circleCentre.x = selectionAssetCorners[indexId].x;
					this.circleCentre.y = selectionAssetCorners[indexId].y;
				}
				else
				{
					// Centre of sides: TL,TR,BR,BL
					PointF buttonPointOne;
					PointF buttonPointTwo;
					PointF circlePointOne;
					PointF circlePointTwo;
					// Side n runs from corner n to corner n + 1, wrapping from 3 back to 0; any
					// other index falls back to side 0.
					switch(indexId)
					{
						case 0:
							buttonPointOne = cornersOfInflatedRect[0];
							buttonPointTwo = cornersOfInflatedRect[1];
							circlePointOne = selectionAssetCorners[0];
							circlePointTwo = selectionAssetCorners[1];
							break;
						case 1:
							buttonPointOne = cornersOfInflatedRect[1];
							buttonPointTwo = cornersOfInflatedRect[2];
							circlePointOne = selectionAssetCorners[1];
							circlePointTwo = selectionAssetCorners[2];
							break;
						case 2:
							buttonPointOne = cornersOfInflatedRect[2];
							buttonPointTwo = cornersOfInflatedRect[3];
							circlePointOne = selectionAssetCorners[2];
							circlePointTwo = selectionAssetCorners[3];
							break;
						case 3:
							buttonPointOne = cornersOfInflatedRect[3];
							buttonPointTwo = cornersOfInflatedRect[0];
							circlePointOne = selectionAssetCorners[3];
							circlePointTwo = selectionAssetCorners[0];
							break;
						default:
							buttonPointOne = cornersOfInflatedRect[0];
							buttonPointTwo = cornersOfInflatedRect[1];
							circlePointOne = selectionAssetCorners[0];
							circlePointTwo = selectionAssetCorners[1];
					}					
					
					// Midpoint of the two corners; e.g. (0, 0) and (100, 40) give (50, 20).
					this.buttonPosition.centrePosition.x = buttonPointOne.x + ((buttonPointTwo.x - buttonPointOne.x)/2);
					this.buttonPosition.centrePosition.y = buttonPointOne.y + ((buttonPointTwo.y - buttonPointOne.y)/2);
					
					// The marker goes to the middle of the matching side of the asset, inside the
					// inflated side the button uses.
					this.circleCentre.x = circlePointOne.x + ((circlePointTwo.x - circlePointOne.x)/2);
					this.circleCentre.y = circlePointOne.y + ((circlePointTwo.y - circlePointOne.y)/2);
					
				}
			
				this.invalidatePosition();
				
			break;

		}
	}	
}
