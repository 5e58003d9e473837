package uk.co.telvovan.doodlr.model.asset;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItem;
import uk.co.telvovan.doodlr.view.grid_picker.IGridPickerItemFolder;

/**
 * Asset folder
 *
 */
public class AssetFolder implements IGridPickerItemFolder {

	private String folderId = "";
	private int folderAssetReference;

	private String folderName = "";

	/**
	 * Kept in insertion order. getImageByIndex and getItem both index this same list.
	 */
	private ArrayList<AbstractAsset> contents;

	/**
	 * Constructor for AssetFolder
	 * @param folderId Folder id
	 * @param folderName Folder name
	 */
	public AssetFolder (String folderId, String folderName)
	{
		this.contents  = new ArrayList<AbstractAsset>();
		
		this.folderId = folderId;
		this.folderName = folderName;
	}
	
	/**
	 * Adds image
	 * @param imageToAdd image to add
	 * @return true if the image was added, false if an asset with the same id is already in the folder
	 */
	public boolean addImage(AbstractAsset imageToAdd)
	{
		boolean isAdded = false;
		
		// Ids are matched ignoring case, so "Star" and "star" count as the same asset and the
		// second is refused.
		AbstractAsset existingImage = getImageById(imageToAdd.getAssetId());
		if (existingImage == null)
		{
			isAdded = true;
			contents.add(imageToAdd);
		}
		else
		{
			QuickLog.error (this, "Attempt to add asset twice to same folder:" + imageToAdd.getAssetId());
		}
		
		return isAdded;
	}
	
	/**
	 * Removes image
	 * @param imageToRemove image to remove
	 */
	public void removeImage(AbstractAsset imageToRemove)
	{
		// Matches with equals on the asset object, not by asset id.
		contents.remove(imageToRemove);
	}
	
	/**
	 * Gets image by Id, ignoring case
	 * @param imageId Image id
	 * @return AbstractAsset, or null if not found
	 */
	public AbstractAsset getImageById(String imageId)
	{
		AbstractAsset imageAsset = null;
		
		for (AbstractAsset existingImageAsset : contents)
		{
			// A null imageId matches nothing, so null is returned.
			if (existingImageAsset.getAssetId().equalsIgnoreCase(imageId))
			{
				imageAsset = existingImageAsset;
				break;
			}
		}
		
		return imageAsset;
	}

	/**
	 * Gets image by index
	 * @param index index to get image from
	 * @return AbstractAsset
	 */
	public AbstractAsset getImageByIndex(int index)
	{
		// An index outside 0 to getNumImages() - 1 throws IndexOutOfBoundsException.
		return contents.get(index);
	}
	
	/**
	 * Gets number of images
	 * @return Number of images
	 */
	public int getNumImages()
	{
		return contents.size();
	}
	
	/**
	 * Make resource available
	 */
	public void makeResourceAvailable()
	{
		// Makes every contained asset available at once, in insertion order.
		for (AbstractAsset asset : contents)
		{
			asset.makeResourceAvailable();
		}
	}

	public String getFolderId() {
		return folderId;
	}
	
	/// IGridPickerItem methods

	@Override
	public String getTitle() {
		return folderName;
	}
	
	/// IGridPickerItemFolder methods
	
	@Override
	public IGridPickerItem getItem(int index) {
		return contents.get(index);
	}

	@Override
	public int getItemCount() {
		return contents.size();
	}	
}
