/*
 * Draws an image asset's bitmap onto a canvas at its page position, mapped through the ViewPort.
 * applyToCanvas skips the draw when the bitmap is missing or the rotated page bounds fall outside
 * the view. Otherwise it refreshes the inherited anchor and unrotated canvas rectangle that the
 * base getters read. The base getBoundingRect reads the corners only as last filled by
 * getAssetCornersAfterTranslation, so that call must come first.
 */
package uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets;

import android.graphics.Canvas;

import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.ImageAssetInstance;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/**
 * Bitmap asset view
 */
public class BitmapAssetView extends AbstractAssetView {

    /**
     * The same object as the inherited assetInstance, cast once so image-specific getters can be
     * called; the constructor throws ClassCastException for any other asset type.
     */
    private ImageAssetInstance bitmapInstance;
    private float topLeftOnCanvasX ;
    private float topLeftOnCanvasY ;

    public BitmapAssetView(AbstractAssetInstance assetVo){
        super(assetVo);
        this.bitmapInstance = (ImageAssetInstance) assetVo ;


    }

    /* @see uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets.AbstractAssetView#applyToCanvas(android.graphics.Canvas, uk.co.telvovan.doodlr.view.page.ViewPort) */
    @Override
    public void applyToCanvas(Canvas c, ViewPort renderOptions) {

        if ((bitmapInstance.getBitmapAsset() != null) && (renderOptions.isViewableOnCanvas(bitmapInstance.getAssetBoundariesOnPageWithRotation()))) {
            anchorXOnCanvas = renderOptions.getCanvasXFromPageUnitsX(bitmapInstance.getAnchorPosition().x);
            anchorYOnCanvas = renderOptions.getCanvasYFromPageUnitsY(bitmapInstance.getAnchorPosition().y);

            topLeftOnCanvasX = renderOptions.getCanvasXFromPageUnitsX(bitmapInstance.getAssetCornersOnPageNoRotation()[0].x);
            topLeftOnCanvasY = renderOptions.getCanvasYFromPageUnitsY(bitmapInstance.getAssetCornersOnPageNoRotation()[0].y);
            float assetWidth = renderOptions.getCanvasUnitFromPageUnit(bitmapInstance.getWidthOnPage());
            float assetHeight = renderOptions.getCanvasUnitFromPageUnit(bitmapInstance.getHeightOnPage());

            // Flip flags become sign multipliers on the scale, so a horizontal flip passes -scaleX
            // and mirrors the bitmap about the anchor.
            int hScale = 1;
            int vScale = 1;
          if (bitmapInstance.isFlipH()) hScale = -1;
          if (bitmapInstance.isFlipV()) vScale = -1;

            // The rectangle is centred on the anchor: an anchor x of 100 and a width of 40 give
            // left 80 and right 120.
            assetRectOnCanvasWithoutRotation.left = anchorXOnCanvas - (assetWidth / 2f);
            assetRectOnCanvasWithoutRotation.right = assetRectOnCanvasWithoutRotation.left + assetWidth;
            assetRectOnCanvasWithoutRotation.top = anchorYOnCanvas - (assetHeight / 2f);
            assetRectOnCanvasWithoutRotation.bottom = assetRectOnCanvasWithoutRotation.top + assetHeight;

            // Zoom is passed on its own here, while the flip-signed asset scale and the rotation
            // are passed as separate arguments.
            bitmapInstance.getBitmapAsset().drawCenteredAtPoint(c, anchorXOnCanvas, anchorYOnCanvas, renderOptions.zoomScale,
                                                                hScale * assetInstance.getScaleX(),
                                                                vScale * assetInstance.getScaleY(),
                                                                assetInstance.getDegreesRotation(), false);
        }

    }


}
