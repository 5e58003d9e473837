package uk.co.telvovan.doodlr.model.asset;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import java.io.File;
import java.io.FileOutputStream;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItem;

/**
 * Base for pickable assets. It keeps the tint, a cached preview bitmap and the minimum scale that
 * clampScaleX and clampScaleY enforce.
 */
public abstract class AbstractAsset implements IGridPickerItem
{

	protected String assetId;

	protected Bitmap previewBitmap;
	
	/**
	 * Tintable information
	 */
	protected boolean isTintable;
	protected int defaultTint;
	protected int currentTint;
	
	/**
	 * Built lazily by getPreviewFile and reused afterwards.
	 */
	private File previewFile;
	
	
	/**
	 * Must fill previewBitmap, because savePreviewBitmap writes whatever that field holds.
	 */
	public abstract void generatePreviewBitmap(int width, int height);
		
	// Record whether the resource is already available or not.
	protected boolean resourceAvailable = false;
	
	// Default scale etc
	private static final float DEFAULT_CANVAS_SIZE_SCALAR = 2.0f;
	protected float minWidth = 10.0f; // Arbitrary minimum - will be overwritten by an appropriate margin for actual scribbles
	protected float minHeight = 10.0f; // Arbitrary minimum - will be overwritten by an appropriate margin for actual scribbles
	protected float minScale = 0.1f;  // Arbitrary minimum - will be overwritten by an appropriate margin for actual scribbles
	protected float defaultScaleX = DEFAULT_CANVAS_SIZE_SCALAR;
	protected float defaultScaleY = DEFAULT_CANVAS_SIZE_SCALAR;
	public enum ScaleLockType { MIN_SCALAR, MIN_WIDTH, MIN_HEIGHT };
	/**
	 * MIN_SCALAR keeps minScale fixed; the other two derive it from minWidth or minHeight.
	 */
	protected ScaleLockType scaleLockType = ScaleLockType.MIN_SCALAR;
	
	/**
	 * Constructor, assets are not tintable by default and use magenta as default tint
	 * @param assetId Asset id
	 */
	public AbstractAsset(String assetId)
	{
		this.assetId = assetId;
		isTintable = false;
		defaultTint = 0xFFFF00FF;
		currentTint = defaultTint;
	}
	
	// Abstract methods
	
	/**
	 * Gets asset type
	 * @return asset type
	 */
	public abstract EditConstants.AssetTypes getAssetType();

	/**
	 * Gets width as integer
	 * @return width as integer
	 */
	public abstract int getWidth();
	
	/**
	 * Gets width as float
	 * @return width as float
	 */
	public abstract float getWidthF();
	
	/**
	 * Gets height as integer 
	 * @return height as integer 
	 */
	public abstract int getHeight();

	/**
	 * gets height as float
	 * @return height as float
	 */
	public abstract float getHeightF();
	
	/**
	 * Gets the drawable
	 * @return drawable
	 */
	public abstract Drawable getDrawable();
	
	/**
	 * Make resource available
	 */
	public abstract void makeResourceAvailable();

	/**
	 * Gets the asset id
	 * @return Asset id
	 */
	public String getAssetId()
	{
		return assetId;
	}
	
	/**
	 * @return whether the asset can be tinted
	 */
	public boolean isTintable()
	{
		return isTintable;
	}
	/**
	 * @param isTintable whether the asset can be tinted
	 */
	public void setTintable (boolean isTintable)
	{
		this.isTintable = isTintable;
	}
	/**
	 * @return the default tint
	 */
	public int getDefaultTint()
	{
		return defaultTint;
	}
	/**
	 * Sets the default tint and resets the current tint to it
	 * @param defaultTint the default tint
	 */
	public void setDefaultTint (int defaultTint)
	{
		this.defaultTint = defaultTint;
		currentTint = defaultTint;
	}
	
	protected File getPreviewFile()
	{
		if (previewFile == null)
		{
			String filename = this.assetId + AppConstants.BITMAP_FILE_SUFFIX;
			// The path comes from the asset id and the library manager's cache directory, so this
			// needs the app state initialised. It is fixed once built, even if the id changes
			// later.
			previewFile = new File(GreetingCardAppState.getInstance().getLibraryManager().getImageCacheDirectory(), filename);
		}

		return previewFile;
	}

	public void createAndSavePreviewBitmap(int width, int height,
			boolean forceSaveAndCreation) {

		File outFile = getPreviewFile();
		
		// Regenerates only when no preview is on disk, unless forced; an existing file is reused
		// as it is.
		if (!outFile.exists() || forceSaveAndCreation == true)
		{
			generatePreviewBitmap(width, height);
			savePreviewBitmap();
		}
		
	}

	protected void savePreviewBitmap() {
		
		
		try (FileOutputStream out = new FileOutputStream(getPreviewFile()))
		{
			// PNG is lossless, so the compressor ignores the quality value of 90.
			previewBitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
			
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	
	}

	public int getCurrentTint()
	{
		return currentTint;
	}
	
	public void setCurrentTint(int newTint)
	{
		currentTint = newTint;
	}



	public float getMinWidth()
	{
		return minWidth;
	}

	public void setMinWidth(float minWidth)
	{
		this.minWidth = minWidth;
		// Whichever of setMinWidth and setMinHeight was called last decides which dimension drives
		// minScale.
		scaleLockType = ScaleLockType.MIN_WIDTH;
		// Until the resource is available, resourceIsAvailable does the recalculation instead.
		if (resourceAvailable)
		{
			recalculateMinimumScale();
		}
	}

	public float getMinHeight()
	{
		return minHeight;
	}

	public void setMinHeight(float minHeight)
	{
		this.minHeight = minHeight;
		scaleLockType = ScaleLockType.MIN_HEIGHT;
		if (resourceAvailable)
		{
			recalculateMinimumScale();
		}
	}

	/**
	 * Applies the minimum scale constraint to desired scale X
	 * 
	 * @param desiredScaleX Requested scale
  	 * @return Returns the valid scale
	 */
	public float clampScaleX(float desiredScaleX)
	{
		// This is only a lower bound, and both axes share the same minScale.
		return Math.max(desiredScaleX, minScale);
	}
	
	/**
	 * Applies the minimum scale constraint to desired scale Y
	 * 
	 * @param desiredScaleY Requested scale
  	 * @return Returns the valid scale
	 */
	public float clampScaleY(float desiredScaleY)
	{
		return Math.max(desiredScaleY, minScale);
	}
	
	/**
	 * Recalculate the value of minimum scale from the minimum width or height, depending on the scale lock type
	 */
	protected void recalculateMinimumScale()
	{
		// TODO: Maybe we should add 'cover' or similar to the scale lock type to ensure that the 
		// entire canvas will always be used.
		
		switch (scaleLockType)
		{
			// For example, minWidth 10 on an asset 200 wide gives minScale 0.05, so the asset
			// cannot shrink below 10 wide.
			case MIN_WIDTH:
			{
				minScale = minWidth / getWidthF();
				break;
			}
			
			case MIN_HEIGHT:
			{
				minScale = minHeight / getHeightF();
				break;
			}
			
			// MIN_SCALAR leaves minScale at its current value.
			default:
				break;
		}
	}
	
	/**
	 * Called when the resource is made available - notifies the abstract asset to perform required
	 * initialisation accordingly
	 */
	protected void resourceIsAvailable()
	{
		resourceAvailable = true;
		
		recalculateMinimumScale();
	}

	public void makeAssetAvailableForPageDrawing() {
		makeResourceAvailable();
	}

	public float[] getDefaultScale(int pageWidth, int pageHeight)
	{
		// A new array is returned on each call, so callers may change it. The page size is not
		// used here.
		float[] scale = new float[2];
		
		scale[0] = defaultScaleX;
		scale[1] = defaultScaleY;
		
		return scale;
	}
	
	public void setDefaultScaleX(float defaultScaleX)
	{
		this.defaultScaleX = defaultScaleX;
	}
	
	public void setDefaultScaleY(float defaultScaleY)
	{
		this.defaultScaleY = defaultScaleY;
	}

	
	/// IGridPickerItem methods
	
	@Override
	public Drawable getDrawablePreview(int width, int height)
	{
		if (previewBitmap == null)
		{
			QuickLog.debug(this, "getPreviewDrawable = " + assetId);
			QuickLog.debug(this, "getPreviewDrawable = " + getPreviewFile().getAbsolutePath());
	
			// Decoded once and cached. A failed decode leaves the field null, so it is retried on
			// the next call.
			previewBitmap = BitmapFactory.decodeFile(getPreviewFile().getAbsolutePath()); 
			
			if (previewBitmap == null)
			{
				QuickLog.debug(this, "Cant find preview for = " + assetId);
			}
			else
			{
				// Bytes held by the bitmap: for example, 100x100 at 4 bytes per pixel gives 400 *
				// 100 = 40000.
				int size = (previewBitmap.getRowBytes() * previewBitmap.getHeight());  
				QuickLog.debug(this, "SIZE = " + size);
			}
		}
		
		// If no preview was found, this wraps a null bitmap.
		return new BitmapDrawable(previewBitmap);
	}

	@Override
	public void releaseDrawablePreview() {
	}

	public void releasePageDrawing() {
	}	
}
