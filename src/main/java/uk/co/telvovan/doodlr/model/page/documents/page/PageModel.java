/*
 * Holds one page of a drawing: its size, a focal rectangle and an ordered list of asset instances
 * kept as background assets first, then the page's own, then foreground assets. The add methods
 * insert into that order, while addBackgroundAssets and addForegroundAssets rebuild the list
 * around a new background or foreground set. A pending hit-test point is stored by
 * testSelectionNextRender and consumed by getTestCanvasCoordinates. The page is written and read
 * as a "page" XML element holding width, height and one child per asset, and
 * makePageAssetsAvailable and releasePageAssets load or free the assets behind the instances as a
 * pair.
 */
package uk.co.telvovan.doodlr.model.page.documents.page;

import android.graphics.PointF;
import android.graphics.Rect;

import java.util.ArrayList;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.asset.AbstractAsset;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.ImageAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;

public class PageModel
{

	private int									index				= 0;
	private String								id					= "NONE";
	private int									pageWidth;
	private int									pageHeight;

	private String								caption				= "NONE";
	/**
	 * Set by testSelectionNextRender and cleared only when getTestCanvasCoordinates hands the
	 * point out.
	 */
	private boolean								testSelectionOnNextRender;

	private PointF								testCanvasCoordinates;
	private Rect								focalRect;

	/**
	 * The list order is the layering order; background assets sit at the start and foreground
	 * assets at the end.
	 */
	private ArrayList<AbstractAssetInstance>	assets				= new ArrayList<AbstractAssetInstance>();	;

	public static final String					rootNode			= "page";
	public static final String					pageWidthNode				= "pageWidth";
	public static final String					pageHeightNode				= "pageHeight";

	public PageModel(int pageWidth, int pageHeight, Rect focalRect)
	{
		this.pageWidth = pageWidth;
		this.pageHeight = pageHeight;
		// Copied, so later changes to the caller's rectangle don't move this page's focal area.
		this.focalRect = new Rect(focalRect.left, focalRect.top, focalRect.right, focalRect.bottom);
	}

	/*
	 * Accessors
	 */
	public int getPageWidth()
	{
		return pageWidth;
	}

	public int getPageHeight()
	{
		return pageHeight;
	}

	/*
	 * Add and delete assets to page
	 */
	public void addAssetOnTop(AbstractAssetInstance newAsset)
	{
		// Default is the end of the list, used when there is no foreground asset, including on an
		// empty page.
		int pos = assets.size();

		for (int i = 0; i < assets.size(); i++)
		{
			AbstractAssetInstance asset = assets.get(i);

			// Find first item for foreground
			if (asset.isForegroundAsset())
			{
				pos = i;
				break;
			}
		}

		// Inserting at the first foreground index keeps foreground assets above the new one; for
		// [bg, a, fg] the new asset goes in at index 2.
		assets.add(pos, newAsset);
	}

	public void addAssetAtBottom(AbstractAssetInstance newAsset)
	{
		// With no background asset the new one goes in at index 0, the very bottom.
		int pos = 0;

		for (int i = assets.size() - 1; i >= 0; i--)
		{
			AbstractAssetInstance asset = assets.get(i);

			// Find last item for background
			if (asset.isBackgroundAsset())
			{
				// One past the last background asset, so for [bg, bg, a] the new asset lands at
				// index 2, above the backgrounds but below everything else.
				pos = i + 1;
				break;
			}
		}

		assets.add(pos, newAsset);
	}

	public void deleteAsset(AbstractAssetInstance deleteAsset)
	{
		deleteAsset.destroy();
		assets.remove(deleteAsset);
	}

	public void clearPage()
	{
		for (AbstractAssetInstance deleteAsset : assets)
		{
			deleteAsset.destroy();
		}

		// A new list replaces the old one, so a list got earlier from getStamps still holds the
		// destroyed instances.
		assets = new ArrayList<AbstractAssetInstance>();
	}

	/*
	 * Background/Foreground manipulation
	 */
	public void addBackgroundAssets(PageModel backgroundPageModel, boolean scaleToThisFocalArea)
	{
		ArrayList<AbstractAssetInstance> backgroundAssets = backgroundPageModel.getStamps();

		float dx = 0;
		float dy = 0;
		float mScale = 1.0f;

		// Scale the background to the focal area of this page
		if (scaleToThisFocalArea)
		{
			Rect sourceRect = new Rect(0, 0, backgroundPageModel.getPageWidth(), backgroundPageModel.getPageHeight());

			// Scales by the larger of the two ratios, so the background covers the focal rect. The other
			// side may overhang and is split evenly by the offsets below.
			if ((float) this.focalRect.width() / sourceRect.width() > (float) this.focalRect.height() / sourceRect.height())
			{
				// Example: focal rect 800x600 and source 400x400 give ratios 2 and 1.5, so the
				// scale is 2 and the scaled background is 800x800.
				mScale = (float) this.focalRect.width() / sourceRect.width();

			}
			else
			{
				mScale = (float) this.focalRect.height() / sourceRect.height();
			}

			float destWidth = sourceRect.width() * mScale;
			float destHeight = sourceRect.height() * mScale;

			// Work out the offset required to centre the scaled background on the focal area
			dx = this.focalRect.left - (destWidth - this.focalRect.width()) / 2;
			// Continuing the example, dx stays at focalRect.left and dy is focalRect.top minus
			// 100, splitting the 200 pixel overhang evenly top and bottom.
			dy = this.focalRect.top - (destHeight - this.focalRect.height()) / 2;
		}

		// Readd the assets to page in the correct order
		ArrayList<AbstractAssetInstance> newAssets = new ArrayList<AbstractAssetInstance>();

		// Any background assets already on this page are dropped here, so a second call replaces
		// the old background rather than stacking on it.
		for (AbstractAssetInstance asset : assets)
		{
			if (!asset.isBackgroundAsset())
			{
				newAssets.add(asset);
			}
		}

		int index = 0;
		for (AbstractAssetInstance asset : backgroundAssets)
		{
			asset.setBackgroundAsset(true);
			// Positions and scales are multiplied by the same factor, then offset, so the source
			// layout keeps its shape inside the focal area.
			asset.setNewAnchorPosition(asset.getAnchorPosition().x * mScale + dx, asset.getAnchorPosition().y * mScale + dy);
			asset.setNewScale(asset.getScaleX() * mScale, asset.getScaleY() * mScale);
			asset.setSelectable(false);
			// The background assets go below the page's own, in their order in the source page.
			// These are the source page's own instances, moved and rescaled in place.
			newAssets.add(index++, asset);
		}

		this.assets = newAssets;
	}

	public void addForegroundAssets(ArrayList<AbstractAssetInstance> foregroundAssets)
	{
		// Readd the assets to page in the correct order
		ArrayList<AbstractAssetInstance> newAssets = new ArrayList<AbstractAssetInstance>();

		for (AbstractAssetInstance asset : assets)
		{
			if (!asset.isForegroundAsset())
			{
				newAssets.add(asset);
			}
		}

		// Old foreground assets were left out above, and the new set is appended so it sits above
		// everything else.
		for (AbstractAssetInstance asset : foregroundAssets)
		{
			asset.setForegroundAsset(true);
			newAssets.add(asset);
		}

		assets = newAssets;

	}

	public ArrayList<AbstractAssetInstance> getStamps()
	{
		// Returns the live list, so changes made through it change this page directly.
		return assets;
	}

	/*
	 * Selection testing on the next render
	 */
	public void testSelectionNextRender(PointF testCanvasCoordinates)
	{
		this.testCanvasCoordinates = testCanvasCoordinates;
		testSelectionOnNextRender = true;
	}

	public boolean doTestSelectionOnNextRender()
	{
		return testSelectionOnNextRender;
	}

	/**
	 * Call doTestSelectionOnNextRender first, because this call clears the flag whether or not a
	 * test was pending.
	 */
	public PointF getTestCanvasCoordinates()
	{
		// Taking the point uses up the request, so later renders don't test it again.
		testSelectionOnNextRender = false;
		return testCanvasCoordinates;
	}

	public void serialiseToXml(XmlSerializer serializer)
	{
		try
		{
			//
			// Start with a page tag
			//
			serializer.startTag(null, rootNode);

			// Width and height are written before the assets, and deSerialiseFromXml reads them
			// back by name, in any order.
			serializer.startTag(null, pageWidthNode);
			serializer.text(Integer.valueOf(pageWidth).toString());
			serializer.endTag(null, pageWidthNode);

			serializer.startTag(null, pageHeightNode);
			serializer.text(Integer.valueOf(pageHeight).toString());
			serializer.endTag(null, pageHeightNode);

			//
			// Loop through each asset adding its info to save file
			//
			for (AbstractAssetInstance assetOnPage : assets)
			{
				// Assets are written in list order, and reading appends them in that order, so
				// layering survives a save and load.
				assetOnPage.serialiseToXml(serializer);
			}

			serializer.endTag(null, rootNode);

		}
		catch (Exception e)
		{
			QuickLog.error(this, "error occurred while creating xml file");
			// Any serializer failure is logged and rethrown unchecked, which leaves the output
			// holding an unfinished page element.
			throw new RuntimeException(e);
		}
	}

	public void deSerialiseFromXml(Node pageNode)
	{
		// Child names are matched without regard to case, and children with other names are
		// skipped.
		NodeList properties = pageNode.getChildNodes();

		for (int j = 0; j < properties.getLength(); j++)
		{
			Node property = properties.item(j);
			String name = property.getNodeName();

			if (name.equalsIgnoreCase(pageWidthNode))
			{
				pageWidth = Integer.parseInt(property.getFirstChild().getNodeValue());
			}
			else if (name.equalsIgnoreCase(pageHeightNode))
			{
				pageHeight = Integer.parseInt(property.getFirstChild().getNodeValue());
			}
			else if (name.equalsIgnoreCase("asset"))
			{
				// The asset type picks the instance class: both image types share
				// ImageAssetInstance, and text uses TextInstance.
				EditConstants.AssetTypes assetType = AbstractAssetInstance.getAssetType(property);

				try
				{
					AbstractAssetInstance newInstance = null;

					switch (assetType)
					{
						case BITMAP:
						case SVG:
							newInstance = new ImageAssetInstance(assetType);
							break;
						case TEXT:
							newInstance = new TextInstance();
							break;
						default:
							QuickLog.error(this, "Can't create new instance from XML: " + assetType);
					}

					newInstance.setAssetType(assetType);
					boolean validAsset = newInstance.deSerialiseFromXml(property);

					// Only add this asset if it was deserialised successfully
					if (validAsset)
					{
						// Assets are appended to the current list, which is not cleared first, and
						// an asset that fails to read is only logged, so one bad asset never stops
						// the rest of the page from loading.
						assets.add(newInstance);
					}
				}
				catch (Exception e)
				{
					QuickLog.error(this, "Error creating asset from XML");
				}
			}
		}
	}

	public void makePageAssetsAvailable()
	{
		for (AbstractAssetInstance assetInstance : assets)
		{
			AbstractAsset asset = assetInstance.getAsset();

			if (asset != null)
			{
				// Instances with no asset behind them are skipped here and in releasePageAssets.
				asset.makeAssetAvailableForPageDrawing();
			}
		}
	}

	public void releasePageAssets()
	{
		for (AbstractAssetInstance assetInstance : assets)
		{
			AbstractAsset asset = assetInstance.getAsset();

			if (asset != null)
			{
				asset.releasePageDrawing();
			}
		}
	}

	public void unlockAllItems()
	{
		for (AbstractAssetInstance instance : assets)
		{
			instance.setSelectable(true);
		}
	}

	public int getNumLockedAssets()
	{
		int i = 0;

		for (AbstractAssetInstance chkAsset : assets)
		{
			// Locked means not selectable, whatever the asset type, including background assets
			// locked by addBackgroundAssets.
			if (chkAsset.isSelectable() == false)
			{
				i++;
			}
		}

		return i;
	}

	public int getNumEditableUnlockedText()
	{
		int i = 0;

		for (AbstractAssetInstance chkAsset : assets)
		{
			if ((chkAsset.isSelectable() == true) && (chkAsset.assetType == EditConstants.AssetTypes.TEXT))
			{
				i++;
			}
		}

		return i;
	}

	public int getNumEditableUnlockedPicturesAndPhotos()
	{
		int i = 0;

		for (AbstractAssetInstance chkAsset : assets)
		{
			// Bitmap and SVG assets are counted together as pictures and photos.
			if ((chkAsset.isSelectable() == true) && ((chkAsset.assetType == EditConstants.AssetTypes.BITMAP) || (chkAsset.assetType == EditConstants.AssetTypes.SVG)))
			{
				i++;
			}
		}

		return i;
	}

	public Rect getFocalRect()
	{
		return focalRect;
	}

	public void deltaAllObjectsOnPage(float dx, float dy)
	{
		for (AbstractAssetInstance assetInstance : assets)
		{
			// Every instance moves by the same offset, but the focal rectangle stays where it is.
			assetInstance.deltaPosition(dx, dy);
		}
	}

	public void lockEverythingExceptText()
	{
		for (AbstractAssetInstance assetInstance : assets)
		{
			if(assetInstance.assetType != EditConstants.AssetTypes.TEXT)
			{
				// Text stays selectable, and unlockAllItems undoes this by making every instance
				// selectable again.
				assetInstance.setSelectable(false);
			}		
		}
	}
}
