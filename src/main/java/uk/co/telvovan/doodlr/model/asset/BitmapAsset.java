/*
 * Wraps a raster image that comes from one of three places: a user photo file, an image in the
 * app's bundled assets, or a nine-patch drawable. The constructor chosen fixes the source. The
 * source then selects how makeResourceAvailable decodes pixels, how previews are produced and how
 * the draw methods scale. Photo sizes are read at construction without decoding, and the pixels
 * are decoded lazily at a reduced sample scale. The draw methods transform the caller's canvas
 * with translate, rotate and scale, and leave those transforms in place.
 */
package uk.co.telvovan.doodlr.model.asset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.NinePatchDrawable;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.ImageHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;

public class BitmapAsset extends AbstractAsset {

	/**
	 * Set once per instance by the constructor, and switched on in the preview, load, draw and
	 * default-scale code paths.
	 */
	public enum BitmapSource {
		FROM_USER_PHOTOS, FROM_ASSET_LIBRARY, NINE_PATCH_DRAWABLE
	}

	protected Paint bitmapPaint = new Paint();

	protected BitmapSource bitmapSource;

	private String filepath;

	protected File userFile;
	protected int sourceWidth;
	protected int sourceHeight;
	/**
	 * Divisor applied to the source size for the decoded working bitmap, for example 4000x3000
	 * with a scale of 4 gives 1000x750.
	 */
	protected int bitmapSampleScale;
	protected int workingWidth;
	protected int workingHeight;

	private Drawable bitmapDrawable;
	private Bitmap workableBitmap;

	/**
	 * Scratch rectangle reused by getDefaultScale to receive the page-fitted size.
	 */
	protected RectF newSizeToFitInDefaultPage = new RectF();

	public BitmapAsset(String userFilePath) {
		super(userFilePath);

		bitmapSource = BitmapSource.FROM_USER_PHOTOS;

		filepath = userFilePath;
		userFile = new File(filepath);

		// If the file cannot be read, the source and working dimensions stay at zero.
		if (userFile.canRead()) {
			
			Rect origWh = ImageHelper.getFileBoundsWithoutLoading(userFile);
			sourceWidth = origWh.width();
			sourceHeight = origWh.height();

			bitmapSampleScale = ImageHelper.getBitmapSampleScale(sourceWidth, sourceHeight, AppConstants.BITMAP_IMAGE_SAMPLE_WIDTH, AppConstants.BITMAP_IMAGE_SAMPLE_HEIGHT);
			workingWidth = sourceWidth / bitmapSampleScale;
			workingHeight = sourceHeight / bitmapSampleScale;
		}
	}
	
	/**
	 * Library images get no size here; sourceWidth and workingWidth are only filled in once
	 * makeResourceAvailable decodes the stream.
	 */
	public BitmapAsset(String assetId, String filepath) {
		super(assetId);

		bitmapSource = BitmapSource.FROM_ASSET_LIBRARY;

		this.filepath = filepath;
	}

	
	public BitmapAsset(String assetId, NinePatchDrawable drawable) {
		super(assetId);

		bitmapSource = BitmapSource.NINE_PATCH_DRAWABLE;

		bitmapDrawable = drawable;
		
		// A nine-patch needs no decoding, so its intrinsic size becomes the working size and it is
		// marked available straight away.
		workingWidth = bitmapDrawable.getIntrinsicWidth();
		workingHeight = bitmapDrawable.getIntrinsicHeight();
		
		resourceIsAvailable();
	}
	
	public void setWorkingWidthAndHeight(int newWidth, int newHeight) {
		workingWidth = newWidth;
		workingHeight = newHeight;

		resourceIsAvailable();
	}

	@Override
	public Drawable getDrawable() {
		return bitmapDrawable;
	}

	@Override
	public void generatePreviewBitmap(int maxWidth, int maxHeight) {
		makeResourceAvailable();
		previewBitmap = workableBitmap;
	}

	@Override
	public void releaseDrawablePreview() {
	}

	@Override
	public Drawable getDrawablePreview(int maxWidth, int maxHeight) {

		Drawable previewDrawable = null;
		int previewSampleScale;

		switch (bitmapSource) {
		case FROM_USER_PHOTOS:
			if (!resourceAvailable) {
				QuickLog.debug(this, "DCZ User photo available for preview = " + assetId);
				// Until the full working bitmap exists, a photo preview is decoded straight from
				// the file at its own sample scale for maxWidth x maxHeight. This avoids loading
				// the larger working bitmap just to show a thumbnail.
				previewSampleScale = ImageHelper.getBitmapSampleScale(sourceWidth, sourceHeight, maxWidth, maxHeight);
				previewBitmap = ImageHelper.returnConstrainedBitmapWithoutLoading(userFile, previewSampleScale);
				previewDrawable = new BitmapDrawable(previewBitmap);
			} else {
				previewDrawable = bitmapDrawable;
			}	
			break;
		case FROM_ASSET_LIBRARY:
			makeResourceAvailable();
			previewDrawable = bitmapDrawable;
			break;
		case NINE_PATCH_DRAWABLE:
			previewDrawable = bitmapDrawable;
			break;
		}

		return previewDrawable;
	}

	@Override
	public void makeResourceAvailable() {

		// Loading only runs while resourceAvailable is false. A nine-patch has no case in the
		// switch and skips this block, because its constructor already marked it available.
		if (!resourceAvailable) {

			switch (bitmapSource) {
			case FROM_USER_PHOTOS:
				QuickLog.debug(this, "DCZ User photo available for drawing = " + assetId);
				this.workableBitmap = ImageHelper.returnConstrainedBitmapWithoutLoading(userFile, bitmapSampleScale);
				break;

			case FROM_ASSET_LIBRARY:

				try (InputStream assetStream = GreetingCardAppState.getInstance().getAssets().open(filepath)) {
					workableBitmap = BitmapFactory.decodeStream(assetStream);
				} catch (IOException e) {
					e.printStackTrace();
				}

				// For library images the decoded bitmap's own size becomes both the source and
				// working size, since no sample scale is applied.
				workingWidth = workableBitmap.getWidth();
				workingHeight = workableBitmap.getHeight();

				sourceWidth = workingWidth;
				sourceHeight = workingHeight;
				break;
			}

			bitmapDrawable = new BitmapDrawable(workableBitmap);
			resourceIsAvailable();
		}
	}

	@Override
	public EditConstants.AssetTypes getAssetType() {
		return EditConstants.AssetTypes.BITMAP;
	}

	@Override
	public int getWidth() {
		return workingWidth;
	}

	@Override
	public int getHeight() {
		return workingHeight;
	}

	@Override
	public float getWidthF() {
		return workingWidth;
	}

	@Override
	public float getHeightF() {
		return workingHeight;
	}

	/**
	 * The canvas moves so that the image's scaled centre lands on (xPos, yPos), and rotation
	 * pivots about that centre. The transforms remain on c after return, so a caller that draws
	 * more must save and restore around this call.
	 */
	public void drawCenteredAtPoint(Canvas c, float xPos, float yPos, float zoomScale, float xscale,
			float yscale, float degreesRotation, boolean highQuality) {
		
		bitmapPaint.setFilterBitmap(highQuality);

		// find combined scale factor (from zoom, and then from fitting etc)
		float combinedScaleX = xscale * zoomScale;
		float combinedScaleY = yscale * zoomScale;

		// this is a pivot point effectively, so scale is calculated on the
		// shifted (part of map width/height) too
		float centerX = combinedScaleX * (workingWidth / 2);
		float centerY = combinedScaleY * (workingHeight / 2);

		c.translate(xPos - centerX, yPos - centerY);
		c.rotate(degreesRotation, centerX, centerY);

		if (bitmapSource == BitmapSource.NINE_PATCH_DRAWABLE) {
			
			// For a nine-patch, the fit scale goes into the bounds rather than the canvas, so
			// stretching happens through the patch regions. Only zoom scales the canvas: width 200
			// with xscale 1.5 gives 300-pixel bounds, then zoom applies.
			int drawWidth = MathHelper.floatRoundToInt(workingWidth * xscale);
			int drawHeight = MathHelper.floatRoundToInt(workingHeight * yscale);
			
			c.scale(zoomScale, zoomScale);
			bitmapDrawable.setBounds(0, 0, drawWidth, drawHeight);
			bitmapDrawable.draw(c);
			
		} else {
			c.scale(combinedScaleX, combinedScaleY);
			c.drawBitmap(workableBitmap, 0, 0, bitmapPaint);
		}
		
	}

	/**
	 * Same placement as drawCenteredAtPoint but with no zoom factor, and a nine-patch here keeps
	 * its working-size bounds while the whole canvas is scaled.
	 */
	public void drawCenteredAtPointOriginal(Canvas c, float xPos, float yPos, float xscale, float yscale,
			float degreesRotation, boolean highQuality) {
		
		bitmapPaint.setFilterBitmap(highQuality);

		// this is a pivot point effectively, so scale is calculated on the
		// shifted (part of map width/height) too
		float centerX = xscale * (workingWidth / 2);
		float centerY = yscale * (workingHeight / 2);

		c.translate(xPos - centerX, yPos - centerY);
		c.rotate(degreesRotation, centerX, centerY);

		if (bitmapSource == BitmapSource.NINE_PATCH_DRAWABLE) {
			c.scale(xscale, yscale);
			bitmapDrawable.setBounds(0, 0, workingWidth, workingHeight);
			bitmapDrawable.draw(c);
		} else {
			c.scale(xscale, yscale);
			c.drawBitmap(workableBitmap, 0, 0, bitmapPaint);
		}
	}

	@Override
	public float[] getDefaultScale(int pageWidth, int pageHeight) {
	
		// size to fit only
		
		float[] scales = new float[]{defaultScaleX, defaultScaleY};
		
		switch (bitmapSource) {
		case FROM_USER_PHOTOS:
			DrawingHelper.getMaxSize(newSizeToFitInDefaultPage, pageWidth, pageHeight, workingWidth, workingHeight);
			scales[0] = newSizeToFitInDefaultPage.width() / workingWidth;
			scales[1] = newSizeToFitInDefaultPage.height() / workingHeight;
			break;
	
		default:
			break;
		}
		
		return scales;
	}

	public BitmapSource getBitmapSource() {
		return bitmapSource;
	}


}
