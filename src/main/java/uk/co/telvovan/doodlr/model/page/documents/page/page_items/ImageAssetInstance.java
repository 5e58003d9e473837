/*
 * Binds a page item to an SVG or bitmap asset from the app-wide asset manager, so the item's
 * unscaled size follows that asset's width and height. setAssetId looks the asset up by id
 * according to assetType. setUserImagePath registers a user image path as a bitmap asset and looks
 * it up by that same path. Both refresh the cached geometry. The image path is saved as an extra
 * element and restored through the deserialisation hook.
 */
package uk.co.telvovan.doodlr.model.page.documents.page.page_items;

import org.w3c.dom.Node;
import org.xmlpull.v1.XmlSerializer;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.asset.AbstractAsset;
import uk.co.telvovan.doodlr.model.asset.BitmapAsset;
import uk.co.telvovan.doodlr.model.asset.SvgAsset;

public class ImageAssetInstance extends AbstractAssetInstance {

	private BitmapAsset bitmapAsset;
	private SvgAsset svgAsset;

	public static final String IMAGE_PATH_NODE = "imagePath";

	protected String imagePath = "";

	// Each asset has a image provider that can return the image representation
	protected AbstractAsset assetProvider;



	public ImageAssetInstance(EditConstants.AssetTypes assetType) {
		super(assetType);
	}


	public BitmapAsset getBitmapAsset() {
		return bitmapAsset;
	}

	public SvgAsset getSvgAsset() {
		return svgAsset;
	}


	@Override
	public AbstractAsset getAsset() {
		return assetProvider;
	}

	/**
	 * For SVG, an unknown id is logged and leaves svgAsset null with no recompute; otherwise the
	 * resource is made available before its bounds are checked. BITMAP has no null check, and TEXT
	 * only stores the id.
	 */
	@Override
	public void setAssetId(String assetId) {
		super.setAssetId(assetId);
		switch(assetType) {
		case SVG:
			assetProvider = 
					GreetingCardAppState.getInstance().getGcAssetManager().getSvgAssetByAssetId(assetId);
			svgAsset = (SvgAsset) assetProvider;
			if (svgAsset == null) {
				QuickLog.error(this, "Can't find : " + assetId);
				break;
			}
			svgAsset.makeResourceAvailable();
			if (svgAsset.getBounds() == null) {
				QuickLog.error(this, "ImageAssetInstance : Error when reading bounds for : " + assetId);
			}
			invalidatePosition();
			break;
		case BITMAP:
			assetProvider = 
			GreetingCardAppState.getInstance().getGcAssetManager().getBitmapAssetByAssetId(assetId);
			bitmapAsset = (BitmapAsset) assetProvider;
			invalidatePosition();
			break;
		}
	}

	/**
	 * Only BITMAP uses the path: the path is registered and then used as the lookup id. For SVG
	 * the path is neither stored nor saved.
	 */
	public void setUserImagePath(String imagePath) {
		switch(assetType) {
		case SVG:
			break;
		case BITMAP:
			this.imagePath = imagePath;
			GreetingCardAppState.getInstance().getGcAssetManager().addNewBitmapAssetByUserPath(imagePath);
			assetProvider =
				GreetingCardAppState.getInstance().getGcAssetManager().getBitmapAssetByAssetId(imagePath);
			bitmapAsset = (BitmapAsset) assetProvider;
			invalidatePosition();
			break;
		}
	}

	@Override
	public void deSerialiseExtraNodesFromXml(Node node) {
		if (node.getNodeName().equalsIgnoreCase(IMAGE_PATH_NODE)) {
			// An empty imagePath element has no child node, so a saved empty path never reaches
			// setUserImagePath.
			if (node.getFirstChild() != null) {
				setUserImagePath(node.getFirstChild().getNodeValue());
			}
		}
	}

	@Override
	public void serialiseExtraNodesToXml(XmlSerializer serializer) {
		try {
			serializer.startTag(null, IMAGE_PATH_NODE);
			serializer.text(imagePath);
			serializer.endTag(null, IMAGE_PATH_NODE);
		} catch (Exception e) {
			QuickLog.error(this, "error occurred while creating xml file");
			throw new RuntimeException(e);
		}
	}
	
	


	/**
	 * Example: a bitmap asset 320 wide at scaleX 0.5 gives getWidthOnPage 160.
	 */
	@Override
	public float getUnScaledWidthOnPage() {
		// Without an asset (an id the asset manager doesn't know) the item keeps the base size.
		return (assetProvider != null) ? assetProvider.getWidthF() : super.getUnScaledWidthOnPage();
	}

	@Override
	public float getUnScaledHeightOnPage() {
		return (assetProvider != null) ? assetProvider.getHeightF() : super.getUnScaledHeightOnPage();
	}
	
	
	public String getImagePath() {
		return imagePath;
	}
}
