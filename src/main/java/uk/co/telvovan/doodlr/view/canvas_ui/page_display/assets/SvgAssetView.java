/*
 * Draws a vector image asset onto a canvas through the ViewPort, using the same visibility check,
 * anchor mapping and centred unrotated rectangle as the bitmap view. Unlike the bitmap path, zoom
 * is folded into the per-axis scale before drawing, and the asset's tint flag and colour are
 * passed along. A private helper can overlay marker boxes showing the unrotated corners, the
 * rotated page boundary and the last hit-test point.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.RectF;

import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.ImageAssetInstance;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/**
 * Vector asset view
 */
public class SvgAssetView extends AbstractAssetView {

    /**
     * Same object as assetInstance, cast once for SVG-specific access; a non-image instance makes
     * the constructor throw ClassCastException.
     */
    private ImageAssetInstance svgInstance ;


    public SvgAssetView(AbstractAssetInstance assetVo){
        super(assetVo);
        this.svgInstance = (ImageAssetInstance) assetVo ;
    }

    /* (non-Javadoc)
     * @see uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView#applyToCanvas(android.graphics.Canvas, uk.co.telvovan.doodlr.view.page.ViewPort)
     */
    @Override
    public void applyToCanvas(Canvas c, ViewPort renderOptions) {

        // Nothing is drawn or updated when the vector asset is null or the rotated page bounds are
        // not visible, so the anchor and rectangle keep their previous values.
        if((svgInstance.getSvgAsset() != null) && (renderOptions.isViewableOnCanvas(assetInstance.getAssetBoundariesOnPageWithRotation()))){
            anchorXOnCanvas = renderOptions.getCanvasXFromPageUnitsX(assetInstance.getAnchorPosition().x);
            anchorYOnCanvas = renderOptions.getCanvasYFromPageUnitsY(assetInstance.getAnchorPosition().y);

            float assetWidth = renderOptions.getCanvasUnitFromPageUnit(assetInstance.getWidthOnPage());
            float assetHeight = renderOptions.getCanvasUnitFromPageUnit(assetInstance.getHeightOnPage());

            // Flips become signs on the scale: with scaleX 2, zoom 1.5 and a horizontal flip, the
            // horizontal scale passed is -3.
            int hScale = 1;
            int vScale = 1;
            if (assetInstance.isFlipH()) hScale = -1;
            if (assetInstance.isFlipV()) vScale = -1;

            // Centres the unrotated rectangle on the anchor; a height of 30 about an anchor y of
            // 60 yields top 45 and bottom 75.
            assetRectOnCanvasWithoutRotation.left = anchorXOnCanvas - (assetWidth / 2f);
            assetRectOnCanvasWithoutRotation.right = assetRectOnCanvasWithoutRotation.left + assetWidth;
            assetRectOnCanvasWithoutRotation.top = anchorYOnCanvas - (assetHeight / 2f);
            assetRectOnCanvasWithoutRotation.bottom = assetRectOnCanvasWithoutRotation.top + assetHeight;

            // The tint colour is always supplied; whether it is applied depends on the isTintable
            // result passed with it.
            svgInstance.getSvgAsset().drawCenteredAtPoint(c, anchorXOnCanvas,
                    anchorYOnCanvas,
                    hScale * (assetInstance.getScaleX() * renderOptions.zoomScale),
                    vScale * (assetInstance.getScaleY() * renderOptions.zoomScale),
                    assetInstance.getDegreesRotation(),
                            svgInstance.getSvgAsset().isTintable(),assetInstance.getAssetColor());


        }
    }

    /**
     * Draw boxes to indicate bounds of boundary points and aggregate.
     */

    private void renderTestBoundaries(Canvas canvas,ViewPort view){
        // A new Paint is made on each call; the ARGB colours mark corners in magenta, the overall
        // boundary in cyan and the hit point in green.
        Paint boxPaint = new Paint() ;
        boxPaint.setColor(0xFFFF00FF);
        for (PointF p: assetInstance.getAssetCornersOnPageNoRotation() ){

            // Corner entries may be null and are then skipped.
            if (p != null) {
                float pX = view.getCanvasXFromPageUnitsX(p.x);
                float pY = view.getCanvasYFromPageUnitsY(p.y);
                RectF tempRect = new RectF(pX - 1, pY - 2, pX + 1, pY + 1);
                canvas.drawRect(tempRect, boxPaint);

            }

        }

        // Show a box around the overall boundary
        boxPaint.setStyle(Paint.Style.STROKE);
        boxPaint.setStrokeWidth(1.0f);
        boxPaint.setColor(0xFF00ffff);
        // Each edge of the rotated page boundary is mapped separately, giving an axis-aligned
        // canvas rectangle that is outlined in stroke style rather than filled.
        RectF assetBoundary = new RectF();
        assetBoundary.left = view.getCanvasXFromPageUnitsX(assetInstance.getAssetBoundariesOnPageWithRotation().left) ;
        assetBoundary.right = view.getCanvasXFromPageUnitsX(assetInstance.getAssetBoundariesOnPageWithRotation().right) ;
        assetBoundary.top = view.getCanvasYFromPageUnitsY(assetInstance.getAssetBoundariesOnPageWithRotation().top) ;
        assetBoundary.bottom = view.getCanvasYFromPageUnitsY(assetInstance.getAssetBoundariesOnPageWithRotation().bottom) ;
        canvas.drawRect(assetBoundary  ,boxPaint);

        // Mark hit test point
        if (assetInstance.getLastTestPoint() != null) {
            // Drawn only when a hit test has recorded a point.
            boxPaint.setColor(0xFF00ff00);
            float pX = view.getCanvasXFromPageUnitsX(assetInstance.getLastTestPoint().x);
            float pY = view.getCanvasYFromPageUnitsY(assetInstance.getLastTestPoint().y);
            RectF tempRect = new RectF(pX - 1, pY - 2, pX + 1, pY + 1);
            canvas.drawRect(tempRect, boxPaint);
        }


    }


}
