/*
 * Draws a multi-line text asset on a canvas, anchored at its top-left and rotated about that
 * anchor. applyToCanvas maps the anchor, size and rotated page corners into canvas units. It then
 * stacks translate, rotate and scale on the canvas, so text is drawn in the text's own units,
 * optionally shifted within its boundary by horizontal and vertical gravity, and each line is
 * drawn at a successive baseline. The corners stored during drawing are returned directly by
 * getAssetCornersAfterTranslation and feed the base getBoundingRect, so both reflect the most
 * recent visible draw. applyToCanvasCentredXXX instead centres the box on the anchor.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;

import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/**
 * TextInstance asset view
 */
public class TextAssetView extends AbstractAssetView {

    private TextInstance textAssetVo ;
    /**
     * Off after construction; when set, the fixed boundary and the auto-laid-out text extent are
     * outlined with testPaint as a red stroke.
     */
    private boolean showBorders ;

    private Paint testPaint ;

    /**
     * Canvas-unit size from the latest visible draw, overwritten each time.
     */
    private float assetWidth ;
    private float assetHeight ;

    public TextAssetView(AbstractAssetInstance assetVo){
        super(assetVo);
        this.textAssetVo = (TextInstance) assetVo ;
        this.testPaint = new Paint() ;
        this.testPaint.setStyle(Paint.Style.STROKE);
        this.testPaint.setColor(Color.RED);
        this.showBorders = false ;
    }

    /* (non-Javadoc)
     * @see uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView#applyToCanvas(android.graphics.Canvas, uk.co.telvovan.doodlr.view.page.ViewPort)
     */
    @Override
    public void applyToCanvas(Canvas c, ViewPort renderOptions) {

        if(renderOptions.isViewableOnCanvas(textAssetVo.getAssetBoundariesOnPageWithRotation())){

            anchorXOnCanvas = renderOptions.getCanvasXFromPageUnitsX(textAssetVo.getAnchorPosition().x);
            anchorYOnCanvas = renderOptions.getCanvasYFromPageUnitsY(textAssetVo.getAnchorPosition().y);

            assetWidth = renderOptions.getCanvasUnitFromPageUnit(textAssetVo.getWidthOnPage());
            assetHeight= renderOptions.getCanvasUnitFromPageUnit(textAssetVo.getHeightOnPage());

            // Create the corner points now mapped to canvas coordinates
           for(int p = 0; p< 4 ;p++) {
                // The page model supplies corners that are already rotated, so they are only
                // mapped to canvas coordinates here, not rotated about the anchor as in the base
                // class.
                assetCornersAfterTranslation[p].x = renderOptions.getCanvasXFromPageUnitsX(textAssetVo.getAssetCornersOnPageWithRotation()[p].x);
                assetCornersAfterTranslation[p].y = renderOptions.getCanvasYFromPageUnitsY(textAssetVo.getAssetCornersOnPageWithRotation()[p].y);
            }

            // Set the canvas coordinate rect without rotation
            assetRectOnCanvasWithoutRotation.left = anchorXOnCanvas ;
            // The anchor is the rectangle's top-left corner, not its centre as in the image views.
            assetRectOnCanvasWithoutRotation.right = assetRectOnCanvasWithoutRotation.left + assetWidth ;
            assetRectOnCanvasWithoutRotation.top = anchorYOnCanvas ;
            assetRectOnCanvasWithoutRotation.bottom = assetRectOnCanvasWithoutRotation.top + assetHeight ;

            // Canvas operations compose, so drawing coordinates are scaled first, then rotated
            // about the origin, then moved to the anchor; rotating at (0,0) after the translate
            // therefore pivots the text about its anchor.
            c.translate(anchorXOnCanvas,anchorYOnCanvas);
            c.rotate(textAssetVo.getDegreesRotation(), 0, 0);
            c.scale(textAssetVo.getScaleX() * renderOptions.zoomScale , textAssetVo.getScaleY() * renderOptions.zoomScale);

            // Draw the container border if the flag is on
            if ((showBorders) && (textAssetVo.getBoundaryType()== TextInstance.BoundaryType.FIXED_BOUNDS)) {
                c.drawRect(textAssetVo.getTextBoundary(), testPaint);
            }


            // Whether to apply auto layout to this entire box
            float adjustPosX = 0f ;
            float adjustPosY = 0f ;
            // Gravity offsets are computed in the space after the asset scale but before the text
            // scale, so the measured extents are multiplied by the text scale first.
            if (textAssetVo.needsAutoLayout()){
                float actualTextWidth = textAssetVo.getTextExtents().width() * textAssetVo.getTextScaleX() ;
                float actualTextHeight = textAssetVo.getTextExtents().height() *  textAssetVo.getTextScaleY() ;
                switch (textAssetVo.getLayoutGravityHoriz()){

                    case CENTRE:
                                // For example, a boundary 200 wide holding extents 100 wide at
                                // text scale 1.5 gives an actual width of 150 and an offset of 25;
                                // RIGHT would give 50.
                                adjustPosX = ((textAssetVo.getTextBoundary().width() - actualTextWidth) / 2f ) ;
                                break ;

                    case RIGHT:
                                adjustPosX =  (textAssetVo.getTextBoundary().width() - actualTextWidth) ;
                                break ;

                    case LEFT:
                                adjustPosX = 0f ;
                                break ;
                }

                switch (textAssetVo.getLayoutGravityVert()){

                    case MIDDLE:
                                adjustPosY = ((textAssetVo.getTextBoundary().height() - actualTextHeight) / 2f ) ;
                                break ;

                    case BOTTOM:
                                adjustPosY =  (textAssetVo.getTextBoundary().height() - actualTextHeight) ;
                                break ;

                    case TOP:
                                adjustPosY = 0f ;
                                break ;
                }
                if (showBorders) c.drawRect(adjustPosX, adjustPosY, adjustPosX + actualTextWidth, adjustPosY + actualTextHeight, testPaint);
            }
            // The offset is applied before the text scale so it stays in boundary units; without
            // auto layout both offsets are 0.
            c.translate(adjustPosX,adjustPosY);
            c.scale(textAssetVo.getTextScaleX(),textAssetVo.getTextScaleY());

            float x = 0;
            // drawText positions text by its baseline, so the first line starts one line height
            // down; with a line height of 20, three lines sit on baselines 20, 40 and 60.
            float y = 0 +textAssetVo.getLineHeight();
            for (String line: textAssetVo.getTextAsLines()) {

                c.drawText(line, x, y, textAssetVo.getTextPaint());
                y += textAssetVo.getLineHeight();
            }


        }
    }

    /* (non-Javadoc)
     * @see uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView#getAssetCornersAfterTranslation()
     */
    @Override
    public PointF[] getAssetCornersAfterTranslation() {
        // Returns the corners filled by the last visible applyToCanvas without recomputing them,
        // since the page model already supplies rotated corners.
        return assetCornersAfterTranslation ;
    }

    /* (non-Javadoc)
     * @see uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView#getRotationPointX()
     */
    @Override
    public float getRotationPointX() {
        return anchorXOnCanvas ;
    }

    /* (non-Javadoc)
     * @see uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView#getRotationPointY()
     */
    @Override
    public float getRotationPointY() {
        return anchorYOnCanvas ;
    }

    /** Draws the text centred on the anchor position, rotating about the text's centre. **/
    public void applyToCanvasCentredXXX(Canvas c, ViewPort renderOptions) {

        // Unlike applyToCanvas, this path leaves the stored corners and the gravity layout
        // untouched and positions the box so its centre sits on the anchor.
        if(renderOptions.isViewableOnCanvas(textAssetVo.getAssetBoundariesOnPageWithRotation())){

            anchorXOnCanvas = renderOptions.getCanvasXFromPageUnitsX(textAssetVo.getAnchorPosition().x);
            anchorYOnCanvas = renderOptions.getCanvasYFromPageUnitsY(textAssetVo.getAnchorPosition().y);

            float assetWidth = renderOptions.getCanvasUnitFromPageUnit(textAssetVo.getWidthOnPage());
            float assetHeight = renderOptions.getCanvasUnitFromPageUnit(textAssetVo.getHeightOnPage());

            // Set the canvas coordinate rect without rotation
            assetRectOnCanvasWithoutRotation.left = anchorXOnCanvas - (assetWidth / 2f);
            assetRectOnCanvasWithoutRotation.right = assetRectOnCanvasWithoutRotation.left + assetWidth;
            assetRectOnCanvasWithoutRotation.top = anchorYOnCanvas - (assetHeight / 2f);
            assetRectOnCanvasWithoutRotation.bottom = assetRectOnCanvasWithoutRotation.top + assetHeight;

            // Translating to the box's top-left and rotating about its half-size puts the pivot on
            // the anchor: an anchor of (100, 50) with a size of 60 by 20 translates by (70, 40)
            // and rotates about (30, 10).
            c.translate(anchorXOnCanvas-(assetWidth/2),anchorYOnCanvas-(assetHeight/2));
            c.rotate(textAssetVo.getDegreesRotation(), assetWidth/2, assetHeight/2);
            c.scale(textAssetVo.getScaleX() * renderOptions.zoomScale , textAssetVo.getScaleY() * renderOptions.zoomScale);

            float x =0;
            float y = textAssetVo.getLineHeight();
            for (String line: textAssetVo.getTextAsLines()) {

                c.drawText(line, x, y, textAssetVo.getTextPaint());
                y += textAssetVo.getLineHeight();
            }


        }
    }

}
