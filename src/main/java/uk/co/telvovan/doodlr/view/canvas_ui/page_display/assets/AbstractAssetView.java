package uk.co.telvovan.doodlr.view.canvas_ui.page_display.assets;

import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.RectF;

import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.view.page.ViewPort;

/**
 * Provides a rudimentary superclass (common functionality between bitmaps and vectors), which gets subclassed for specialisation.
 */
public abstract class AbstractAssetView {

    protected AbstractAssetInstance assetInstance ;
    protected float assetWidthOnCanvas ;
    protected float assetHeightOnCanvas ;
    protected float anchorXOnCanvas ;
    protected float anchorYOnCanvas ;

    protected RectF boundingRect ;

    /**
     * The asset's rectangle mapped to canvas coordinates, before rotation is applied.
     */
    protected RectF assetRectOnCanvasWithoutRotation ;
    /**
     * The four corners of a screen-mapped, translated and rotated rectangle that represent the boundary of
     * the asset
     */
    protected PointF[] assetCornersAfterTranslation ;

    /**
     * The rect, the four corner points and the bounding rect are allocated once here and reused.
     * The getters return these same objects, so their values change on the next draw or getter
     * call and should be copied if they need to be kept.
     */
    public AbstractAssetView(AbstractAssetInstance assetVo){
        this.assetInstance = assetVo ;
        assetRectOnCanvasWithoutRotation = new RectF() ;
        assetCornersAfterTranslation = new PointF[4] ;
        MathHelper.initialiseCornerPoints(assetCornersAfterTranslation);
        boundingRect = new RectF() ;
    }

    public abstract void applyToCanvas(Canvas c, ViewPort renderOptions );

    public AbstractAssetInstance getAssetVo(){
        return assetInstance;
    }

    /**
     * @return The canvas-mapped X-coordinate where this asset's rotation point (its anchor position) is
     */
    public float getRotationPointX(){
        return anchorXOnCanvas ;
    }

    public float getRotationPointY(){
        return anchorYOnCanvas ;
    }

    /**
     * @return The width of this asset, mapped to canvas units
     */
    public float getAssetWidthOnCanvas(){
        // Width and height come from the unrotated rect, so they read zero until applyToCanvas has
        // filled it.
        return assetRectOnCanvasWithoutRotation.width();
    }

    public float getAssetHeightOnCanvas(){
        return assetRectOnCanvasWithoutRotation.height() ;
    }

    /**
     * @return An array of four points, each a corner of a screen-mapped, translated
     * and rotated rectangle that represent the boundary of the asset
     */
    public PointF[] getAssetCornersAfterTranslation(){

        // Rotate the canvas rectangle about the anchor point
        MathHelper.getRotatedRectanglePoints(assetCornersAfterTranslation, assetRectOnCanvasWithoutRotation, anchorXOnCanvas, anchorYOnCanvas, assetInstance.getDegreesRotation());
        // The corners are rebuilt from the unrotated rect and the current rotation on every call,
        // so they reflect the most recent applyToCanvas.
        return assetCornersAfterTranslation ;
    }

    /**
     * @return The asset's rectangle on canvas. Does not account for rotation.
     */
    public RectF getAssetRectOnCanvasWithoutRotation(){
        return this.assetRectOnCanvasWithoutRotation ;
    }

    /**
     * @return Gets the smallest enclosing orthogonal rectangle that encompasses a rotated rectangle
     */
    public RectF getBoundingRect(){
        // This reads the corners as they are stored and does not rotate them again. In this class,
        // call getAssetCornersAfterTranslation first or the box may match an earlier rotation.
        MathHelper.getBoundingBox(boundingRect, assetCornersAfterTranslation);
        return boundingRect ;
    }

}
