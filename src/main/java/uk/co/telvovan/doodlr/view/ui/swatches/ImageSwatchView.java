/*
 * Shows an image on a rounded swatch background by stacking a ColourSwatchView and an ImageView in
 * a FrameLayout. The swatch is added first, so it is drawn beneath the image. The image is padded
 * by the inner corner radius, so it stays inside the border ring. newBounds sizes both children,
 * and selection is forwarded to the swatch's border.
 */
package uk.co.telvovan.doodlr.view.ui.swatches;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;

import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;

public class ImageSwatchView extends FrameLayout {
	
	private ColourSwatchView swatchBg;
	private ImageView imageView;
	
	private int width = 60;
	private int height = 60;
	
	/**
	 * The drawable last shown, compared against new ones so the same drawable is not set again.
	 */
	private Drawable currentDrawable; 
	
	public ImageSwatchView(Context context) {
		super(context);
		init();
	}
	public ImageSwatchView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	public ImageSwatchView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}
	
	private void init() {
		QuickLog.debug(this, "New ImageSwatchView");
		
		swatchBg = new ColourSwatchView(getContext());
		swatchBg.setBoxInnerColour(0xFFFFFFFF);
		
       	addView(swatchBg);
     
		int imagePadding = DrawingHelper.dipsToPixelsInt(getResources(), ColourSwatchView.INNER_RADIUS_DIPS);
		imageView = new ImageView(getContext());
		imageView.setBackgroundColor(0);
		// CENTER_INSIDE shrinks a large image to fit while keeping its aspect ratio and never
		// enlarges a small one.
		imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
		imageView.setPadding(imagePadding, imagePadding, imagePadding, imagePadding);
		
       	addView(imageView);
	}
	
	/**
	 * The offset x,y goes only to the swatch's drawables; the image view receives just the width
	 * and height as layout parameters.
	 */
	public void newBounds(int x, int y, int width, int height) {
		
		this.width = width;
		this.height = height;
		
		FrameLayout.LayoutParams imagelayoutParams = new FrameLayout.LayoutParams(width, height);
		imageView.setLayoutParams(imagelayoutParams);
		swatchBg.newBounds(x, y, width, height);
	}
	
	@Override
	public void setSelected(boolean selected) {
		swatchBg.setSelected(selected);
	}
	
	public void setImageDrawable(Drawable newDrawable) {
		// A null drawable, or the one already shown, leaves the view unchanged.
		if (newDrawable != null &&
				newDrawable != currentDrawable) {
			if (currentDrawable instanceof BitmapDrawable) {
				BitmapDrawable bDrawable = (BitmapDrawable) currentDrawable;
				if (bDrawable != null) {
					QuickLog.debug(this, "recyle bitmap");
				}
			}
			
			currentDrawable = newDrawable;
			imageView.setImageDrawable(currentDrawable);
		}
		
	}
}
