/*
 * Wraps an SvgAsset as an Android Drawable so it can be used wherever a Drawable is expected. Each
 * setBounds call recomputes a fitted rectangle from the new bounds and the asset's own width and
 * height. draw then turns that rectangle's width into a uniform scale for the asset. The tint is
 * stored here and passed through on every draw, while the alpha, colour filter, dither and bitmap
 * filter settings are accepted and ignored.
 */
package uk.co.telvovan.doodlr.model.svg;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Picture;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;

import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;

public class SvgDrawable extends Drawable
    {
   	private SvgAsset svgDefn;
    private boolean isTinted = false;
    private int tintColor = 0xFFFFFF00;
    /**
     * Scratch output for DrawingHelper.getMaxSize, reused on every bounds change.
     */
    private RectF fitSize;
    /**
     * Origin-anchored size used by draw. It stays all zero until setBounds runs, so drawing before
     * that gives a scale of 0.
     */
    private Rect fittedBounds;

    public SvgDrawable(SvgAsset svgDefn)
            {
            this.svgDefn = svgDefn;
            fittedBounds = new Rect();
            fitSize = new RectF();
            }

    public Picture getPicture()
        {
        return svgDefn.getPicture();
        }

    public void setTint(boolean isTinted, int tintColor)
        {
        this.isTinted = isTinted;
        this.tintColor = tintColor;
        }

    @Override public void setAlpha(int i) {
    }

    @Override public void setColorFilter(ColorFilter colorFilter) {
    }

    @Override public void setDither(boolean b) {
    }

    @Override public void setFilterBitmap(boolean b) {
    }

    @Override
    public void setBounds(int left, int top, int right, int bottom)
        {
        super.setBounds(left, top, right, bottom);
        calculateFittedDimensions();
        }

    @Override
    public void setBounds(Rect bounds)
        {
        super.setBounds(bounds);
        calculateFittedDimensions();
        }

    @Override
    public void draw(Canvas canvas)
        {
        if(svgDefn != null)
            {
            canvas.save();
            // The same scale is used on both axes, taken from the fitted width: a fitted width of
            // 200 over an intrinsic width of 100 gives 2. An intrinsic width of 0 gives an
            // infinite or NaN float rather than an exception.
            float scale = (float) fittedBounds.width() / (float) getIntrinsicWidth();
            svgDefn.drawAtTopLeft(canvas, 0, 0, scale, scale, 0f, isTinted, tintColor);
            canvas.restore();
            }
        }

    public Rect calculateFittedDimensions()
            {
            DrawingHelper.getMaxSize(fitSize, getBounds().width(), getBounds().height(), getIntrinsicWidth(), getIntrinsicHeight());
    		fittedBounds.top = 0;
    		fittedBounds.left = 0;
    		fittedBounds.right = MathHelper.floatFloorToInt(fitSize.width());
    		fittedBounds.bottom = MathHelper.floatFloorToInt(fitSize.height());
            // Returns the shared instance, so a caller holding it sees it change on the next
            // setBounds.
            return fittedBounds;
            }

    public Rect getFittedDimensions()
            {
            return fittedBounds;
            }

    @Override public int getOpacity() {
    	return PixelFormat.TRANSLUCENT;
    }

    @Override
    public int getIntrinsicWidth()
        {
        return svgDefn.getWidth();
        }

    @Override
    public int getIntrinsicHeight()
        {
        return svgDefn.getHeight();
        }
    }
