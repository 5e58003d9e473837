/*
 * Holds the placement of one item on a page: anchor point, per-axis scale, rotation in degrees,
 * colour, flip flags and layer flags. It also caches the corner points and bounding rectangles
 * derived from that placement. Each method that moves, scales or rotates the item calls
 * invalidatePosition, which rebuilds the unrotated rectangle from getWidthOnPage and
 * getHeightOnPage, fills the corner arrays through MathHelper and recomputes both bounding boxes;
 * pointIntersects reads those caches. serialiseToXml writes an asset element with flag attributes
 * and value children, and deSerialiseFromXml reads them back, passes every child to a subclass
 * hook, then calls setAssetId so a subclass can resolve its asset.
 */
package uk.co.telvovan.doodlr.model.page.documents.page.page_items;

import android.graphics.Color;
import android.graphics.PointF;
import android.graphics.RectF;

import java.util.UUID;

import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xmlpull.v1.XmlSerializer;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.asset.AbstractAsset;

/**
 * Subclasses must supply getAsset; the asset it returns drives scale clamping in setNewScale and
 * the result of deSerialiseFromXml.
 */
public abstract class AbstractAssetInstance {

	// XML SAVE DATA
	public static final String rootNode = "asset";
	/**
	 * Attribute names on the asset element; on load the flags are detected by presence alone, so
	 * their written values are never read.
	 */
	public static final String guidAssetAttribute = "id";
	public static final String isBackgroundAssetAttribute = "iba";
	public static final String isForegroundAssetAttribute = "ifa";
	public static final String flipHAttribute = "fh";
	public static final String flipVAttribute = "fv";
	public static final String isSelectableAssetAttribute = "isa";

	///////////////////////
	// Xml save constants
	///////////////////////
	public static final String assetIdNode = "assetId";
	/**
	 * The centreX and centreY elements hold anchorPosition whatever the AnchorPoint, so with
	 * TOP_LEFT they store the top-left corner, not the centre.
	 */
	public static final String centreXNode = "centreX";
	public static final String centreYNode = "centreY";
	public static final String scaleXNode = "scaleX";
	public static final String scaleYNode = "scaleY";
	public static final String degreesRotationNode = "degreesRotation";
	public static final String assetColorNode = "assetColor";
	public static final String assetTypeNode = "assetType";
	
	/**
	 * Text values of the assetType element; getAssetType and serialiseToXml handle picture, text
	 * and bitmap, while stamp is declared but not used by this class.
	 */
	public static final String PICTURE_TYPE = "picture";
	public static final String TEXT_TYPE = "text";
	public static final String BITMAP_TYPE = "bitmap";
	public static final String STAMP_TYPE = "stamp";



	/**
	 * Random on construction and on newIdentity, replaced from the id attribute on load, and
	 * written on every save.
	 */
	protected UUID guid;

	/////////////
	// Core data
	/////////////

	public boolean selected = false;

	/**
	 * Saved only when false, as the isa attribute, so a missing attribute means selectable.
	 */
	protected boolean isSelectable = true;

	protected boolean isBackgroundAsset = false;

	protected boolean isForegroundAsset = false;

	// Horizontal and vertical flip of the asset
	protected boolean flipH = false;
	protected boolean flipV = false;

	// Colour of the asset
	protected int assetColor = Color.BLUE;

	// All assets are one of these mutually exclusive types
	public EditConstants.AssetTypes assetType = null;

	// Scale of the asset, independent of any rotation
	protected float scaleX = 1f;
	protected float scaleY = 1f;

	// Anchor position of the asset as drawn on screen
	// independent of any scale or rotation
	protected PointF anchorPosition = new PointF();

	// Rotation in degrees independent of any scaling
	// applied to the asset image on the page
	protected float degreesRotation = 0f;

	////////////////////
	// Cached DATA
	////////////////////

	// The AssetId is the key used to look up the resources
	// of the asset
	protected String assetId = "none";

	///////////////////////////////////////////
	// Elements that describe the asset image
	///////////////////////////////////////////

	protected RectF assetSizeWithoutRotation;
	/**
	 * Axis-aligned boxes around the two corner arrays, rebuilt at the end of each
	 * invalidatePosition.
	 */
	protected RectF assetBoundingWithoutRotation;
	protected RectF assetBoundingWithRotation;


	//
	// The Asset can have its anchor positioned
	// On the Centre of the asset or the top Left Of the asset
	public enum AnchorPoint {
		CENTRE,
		TOP_LEFT
	}

	/**
	 * Not reassigned anywhere in this class, so the CENTRE branch of invalidatePosition is the one
	 * taken unless a subclass changes it.
	 */
	protected AnchorPoint anchorPoint = AnchorPoint.CENTRE;

	protected PointF[] assetCornersOnPageNoRotation;
	protected PointF[] assetCornersOnPageWithRotation;

	/**
	 * Scratch point reused by pointIntersects; the next call overwrites it, including what
	 * getLastTestPoint returned earlier.
	 */
	protected PointF lastTestPoint;

	/**
	 * The corner arrays hold four points each and are created once, so invalidatePosition writes
	 * into existing PointF objects; the cached rectangles stay empty until the first
	 * invalidatePosition.
	 */
	public AbstractAssetInstance(EditConstants.AssetTypes assetType) {
		this.assetType = assetType;
		newIdentity();
		lastTestPoint = new PointF();
		assetCornersOnPageNoRotation = new PointF[4];
		MathHelper.initialiseCornerPoints(assetCornersOnPageNoRotation);
		assetCornersOnPageWithRotation = new PointF[4];
		MathHelper.initialiseCornerPoints(assetCornersOnPageWithRotation);

		assetSizeWithoutRotation = new RectF();

		assetBoundingWithoutRotation = new RectF();
		assetBoundingWithRotation = new RectF();
	}

	public void newIdentity() {
		guid = UUID.randomUUID();
	}

	public void destroy() {}


	public void setNewAnchorPosition(float cx, float cy) {
		anchorPosition.x = cx;
		anchorPosition.y = cy;
		invalidatePosition();
	}

	/* Scale is clamped by the asset, or kept at a
	 * minimum of 0.1 when there is no asset
	 */
	public void setNewScale(float sx, float sy) {
		if (this.getAsset() != null) {
			scaleX = getAsset().clampScaleX( sx );
			scaleY = getAsset().clampScaleY( sy );
		}
		else {
			scaleX = Math.max( 0.1f, sx );
			scaleY = Math.max( 0.1f, sy );
		}
		invalidatePosition();
	}

	public void setNewRotation(float dR) {
		degreesRotation = dR;
		invalidatePosition();
	}

	/**
	 * Stores the scale as given, without the clamping that setNewScale applies, and recomputes the
	 * caches only once for all five values.
	 */
	public void setNewScalePositionAndRotation(float cx, float cy, float sx, float sy, float dR) {
		anchorPosition.x = cx;
		anchorPosition.y = cy;
		scaleX = sx;
		scaleY = sy;
		degreesRotation = dR;
		invalidatePosition();
	}

	public void deltaPosition(float dx, float dy) {
		anchorPosition.x += dx;
		anchorPosition.y += dy;
		invalidatePosition();
	}

	/**
	 * Only records the id and does not recompute positions; subclasses override this to resolve
	 * the asset.
	 */
	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}


	/*
	 * Function should be called after any change has been made
	 * to position data to for example the anchor
	 * point of the asset to re-cacluate the corners
	 * and other data
	 */
	public void invalidatePosition() {
		// Calculate the position of the bounding rectangle
		// as if rotation angle was 0
		switch(anchorPoint) {
			// Example with the base 100 by 100 size, scaleX 2 and scaleY 1, anchored at (200,150):
			// width 200 and height 100 give left 100, top 100, right 300 and bottom 200.
			case CENTRE:
				assetSizeWithoutRotation.left = anchorPosition.x - getWidthOnPage() / 2;
				assetSizeWithoutRotation.top = anchorPosition.y - getHeightOnPage() / 2;
				assetSizeWithoutRotation.right = anchorPosition.x + getWidthOnPage() / 2;
				assetSizeWithoutRotation.bottom = anchorPosition.y + getHeightOnPage() / 2;
				// Fill out the corner points of the rectangle
				MathHelper.getRotatedRectanglePoints(assetCornersOnPageNoRotation, assetSizeWithoutRotation, anchorPosition.x, anchorPosition.y, degreesRotation);
				break;
			// The anchor is the top-left corner here, yet the same anchor is passed to MathHelper
			// as the centre of rotation, so the item turns about that corner.
			case TOP_LEFT:
				assetSizeWithoutRotation.left = anchorPosition.x;
				assetSizeWithoutRotation.top = anchorPosition.y;
				assetSizeWithoutRotation.right = anchorPosition.x + getWidthOnPage();
				assetSizeWithoutRotation.bottom = anchorPosition.y + getHeightOnPage();
				// Fill out the corner points of the rectangle
				MathHelper.getRotatedRectanglePoints(assetCornersOnPageNoRotation, assetSizeWithoutRotation, anchorPosition.x, anchorPosition.y, degreesRotation);
				break;
		}

		// Copy each corner into the rotated set, then rotate
		// the original corner around the anchor
		final double angleRadians = Math.toRadians(degreesRotation);
		for (int i = 0; i < assetCornersOnPageNoRotation.length; i++) {
			PointF p0 = assetCornersOnPageNoRotation[i];
			assetCornersOnPageWithRotation[i].x = p0.x;
			assetCornersOnPageWithRotation[i].y = p0.y;
			MathHelper.rotatePointAroundPointByAngle(p0, anchorPosition, angleRadians);
		}

		// Generate the bounding rectangle of the asset
		// with and without the rotation in affect
		MathHelper.getBoundingBox(assetBoundingWithoutRotation, assetCornersOnPageNoRotation);
		MathHelper.getBoundingBox(assetBoundingWithRotation, assetCornersOnPageWithRotation);
	}

	public int getAssetColor() {
		return assetColor;
	}

	public void setAssetColor(int stampColor) {
		this.assetColor = stampColor;
	}

	public void setAssetType(EditConstants.AssetTypes newAssetType) {
		assetType = newAssetType;
	}

	/*
	 * Test to see if test point is within the  asset
	 * returns true if the point is inside the object
	 */
	public boolean pointIntersects(PointF testPoint) {
		// Works on a copy so the caller's point is left unchanged; the answer depends on the boxes
		// from the last invalidatePosition, so position changes must be invalidated first.
		lastTestPoint.x = testPoint.x;
		lastTestPoint.y = testPoint.y;
		final double angleRadians = Math.toRadians(degreesRotation);
		MathHelper.rotatePointAroundPointByAngle(lastTestPoint, anchorPosition, angleRadians);

		return assetBoundingWithoutRotation.contains(lastTestPoint.x, lastTestPoint.y);
	}

	/**
	 * Returns the live point; changing its fields directly skips invalidatePosition and leaves the
	 * cached corners and boxes stale.
	 */
	public PointF getAnchorPosition() {
		return anchorPosition;
	}

	////////////////////////////////
	// SVG sizing routines
	////////////////////////////////
	public float getWidthOnPage() {
        // Example: an unscaled width of 100 at scaleX 1.5 gives 150 on the page.
        return getUnScaledWidthOnPage() * scaleX;
	}

	public float getHeightOnPage() {
		return getUnScaledHeightOnPage() * scaleY;
	}
	
	/**
	 * Base size used when a subclass does not override these, for example when no asset is
	 * attached.
	 */
	public float getUnScaledWidthOnPage() {
		return 100f;
	}

	public float getUnScaledHeightOnPage() {
		return 100f;
	}


	public RectF getAssetBoundariesOnPageWithRotation() {
		return assetBoundingWithRotation;
	}

	public PointF[] getAssetCornersOnPageNoRotation() {
		return assetCornersOnPageNoRotation;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}
	
	public float getDegreesRotation() {
		return degreesRotation;
	}

	public PointF getLastTestPoint() {
		return lastTestPoint;
	}


	public String getAssetId() {
		return assetId;
	}

	/////////////////////////
	// XML save handling
	/////////////////////////

	public static EditConstants.AssetTypes getAssetType(Node node)
	{
		// Starts at SVG, so a missing or unrecognised assetType element reads as SVG; if several
		// assetType children exist, the last recognised one wins.
		EditConstants.AssetTypes newType = EditConstants.AssetTypes.SVG;
		NodeList properties = node.getChildNodes();
		for (int j = 0; j < properties.getLength(); j++) {
			final Node property = properties.item(j);
			final String name = property.getNodeName();

			if (name.equalsIgnoreCase(assetTypeNode)) {
				if (property.getFirstChild().getNodeValue().equalsIgnoreCase(PICTURE_TYPE)) {
						newType = EditConstants.AssetTypes.SVG;
					}
				else if (property.getFirstChild().getNodeValue().equalsIgnoreCase(TEXT_TYPE)) {
					newType = EditConstants.AssetTypes.TEXT;
				}
				else if (property.getFirstChild().getNodeValue().equalsIgnoreCase(BITMAP_TYPE)) {
					newType = EditConstants.AssetTypes.BITMAP;
				}
			}
		}
		return newType;
	}


	/**
	 * Flags are only ever set to true here (or isSelectable to false), never reset, so loading
	 * into an instance that already has them set keeps the earlier values.
	 */
	public boolean deSerialiseFromXml(Node node) {
		String tAssetId = "";
		boolean validAsset = false;
		final NodeList properties = node.getChildNodes();
		if (node.getAttributes().getNamedItem(guidAssetAttribute) != null) {
			// UUID.fromString throws IllegalArgumentException if the id attribute is not a
			// well-formed UUID.
			guid = UUID.fromString(node.getAttributes().getNamedItem(guidAssetAttribute).getNodeValue());
		}
		if (node.getAttributes().getNamedItem(isBackgroundAssetAttribute) != null) {
			isBackgroundAsset = true;
		}
		if (node.getAttributes().getNamedItem(isForegroundAssetAttribute) != null) {
			isForegroundAsset = true;
		}
		if (node.getAttributes().getNamedItem(flipHAttribute) != null) {
			flipH = true;
		}
		if (node.getAttributes().getNamedItem(flipVAttribute) != null) {
			flipV = true;
		}
		if (node.getAttributes().getNamedItem(isSelectableAssetAttribute) != null) {
			// Presence of isa means not selectable, the reverse of its name, which matches
			// serialiseToXml writing it only for unselectable items.
			isSelectable = false;
		}
		// Every child node, including whitespace text nodes between elements, reaches
		// deSerialiseExtraNodesFromXml, so overrides must filter by node name.
		for (int j = 0; j < properties.getLength(); j++) {
			final Node property = properties.item(j);
			final String name = property.getNodeName();

			if (name.equalsIgnoreCase(assetIdNode)) {
				tAssetId = property.getFirstChild().getNodeValue();
			}
			else if (name.equalsIgnoreCase(centreXNode)) {
				// Values are assigned directly without invalidatePosition, so the caches stay
				// stale until something invalidates afterwards, such as a subclass setAssetId.
				anchorPosition.x = Float.parseFloat(property.getFirstChild().getNodeValue());
			} else if (name.equalsIgnoreCase(centreYNode)) {
				anchorPosition.y = Float.parseFloat(property.getFirstChild().getNodeValue());
			} else if (name.equalsIgnoreCase(scaleXNode)) {
				scaleX = Float.parseFloat(property.getFirstChild().getNodeValue());
			} else if (name.equalsIgnoreCase(scaleYNode)) {
				scaleY = Float.parseFloat(property.getFirstChild().getNodeValue());
			} else if (name.equalsIgnoreCase(degreesRotationNode)) {
				degreesRotation = Float.parseFloat(property.getFirstChild().getNodeValue());
			} else if (name.equalsIgnoreCase(assetColorNode)) {
				setAssetColor(Integer.parseInt(property.getFirstChild().getNodeValue()));
			}
			deSerialiseExtraNodesFromXml(property);
		}
		// Called after the loop so every loaded value is in place when a subclass resolves its
		// asset; the load counts as valid only if getAsset then returns non-null.
		setAssetId(tAssetId);
		finishedDeSerialising();
		if (this.getAsset() != null) validAsset = true;
		return validAsset;
	}

	/**
	 * Hook run after setAssetId and before the validity check; empty in this class.
	 */
	protected void finishedDeSerialising() {}

	/*
	 * Function is called for every property node while
	 * deserialising the xml
	 * Override to parse extra nodes
	 */
	public void deSerialiseExtraNodesFromXml(Node node) {}

	public void serialiseExtraNodesToXml(XmlSerializer serializer) {}

	/**
	 * XmlSerializer only accepts attributes directly after startTag, so all flag attributes go out
	 * before the first child element; each flag is written only when it differs from its default.
	 */
	public void serialiseToXml(XmlSerializer serializer) {
		try {
			serializer.startTag(null, rootNode);
			serializer.attribute(null, guidAssetAttribute, guid.toString());
			if (isBackgroundAsset) {
				serializer.attribute(null, isBackgroundAssetAttribute, "1");
			}
			if (isForegroundAsset) {
				serializer.attribute(null, isForegroundAssetAttribute, "1");
			}
			if (!isSelectable) {
				serializer.attribute(null, isSelectableAssetAttribute, "0");
			}
			if (flipH) {
				serializer.attribute(null, flipHAttribute, "1");
			}
			if (flipV) {
				serializer.attribute(null, flipVAttribute, "1");
			}
			serializer.startTag(null, assetIdNode);
			serializer.text(assetId);
			serializer.endTag(null, assetIdNode);

			serializer.startTag(null, centreXNode);
			serializer.text(String.valueOf(anchorPosition.x));
			serializer.endTag(null, centreXNode);

			serializer.startTag(null, centreYNode);
			serializer.text(String.valueOf(anchorPosition.y));
			serializer.endTag(null, centreYNode);

			serializer.startTag(null, scaleXNode);
			serializer.text(String.valueOf(scaleX));
			serializer.endTag(null, scaleXNode);

			serializer.startTag(null, scaleYNode);
			serializer.text(String.valueOf(scaleY));
			serializer.endTag(null, scaleYNode);

			serializer.startTag(null, degreesRotationNode);
			serializer.text(String.valueOf(degreesRotation));
			serializer.endTag(null, degreesRotationNode);

			serializer.startTag(null, assetColorNode);
			serializer.text(String.valueOf(assetColor));
			serializer.endTag(null, assetColorNode);

			// Asset types other than SVG, TEXT and BITMAP get no assetType element, which
			// getAssetType then reads back as SVG.
			switch (assetType) {
			case SVG:
				serializer.startTag(null, assetTypeNode);
				serializer.text(PICTURE_TYPE);
				serializer.endTag(null, assetTypeNode);
				break;
			case TEXT:
				serializer.startTag(null, assetTypeNode);
				serializer.text(TEXT_TYPE);
				serializer.endTag(null, assetTypeNode);
				break;
			case BITMAP:
				serializer.startTag(null, assetTypeNode);
				serializer.text(BITMAP_TYPE);
				serializer.endTag(null, assetTypeNode);
				break;
			}

			serialiseExtraNodesToXml(serializer);

			serializer.endTag(null, rootNode);
		} catch (Exception e) {
			QuickLog.error(this, "error occurred while creating xml file");
			throw new RuntimeException(e);
		}
	}

	//*************************************
	// getters setters
	//*************************************

	public abstract AbstractAsset getAsset();

	public boolean isBackgroundAsset() {
		return isBackgroundAsset;
	}

	public void setBackgroundAsset(boolean isBackgroundAsset) {
		this.isBackgroundAsset = isBackgroundAsset;
	}

	public boolean isForegroundAsset() {
		return isForegroundAsset;
	}

	public void setForegroundAsset(boolean isForegroundAsset) {
		this.isForegroundAsset = isForegroundAsset;
	}

	public boolean isSelectable() {
		return isSelectable;
	}
     
	public void setSelectable(boolean isSelectable) {
		this.isSelectable = isSelectable;
	}


	public UUID getGuid() {
		return guid;
	}

	public AnchorPoint getAnchorPoint() {
		return anchorPoint;
	}

	public boolean isFlipH() {
		return flipH;
	}

	public void setFlipH(boolean flipH) {
		this.flipH = flipH;
	}

	public boolean isFlipV() {
		return flipV;
	}

	public void setFlipV(boolean flipV) {
		this.flipV = flipV;
	}

	public PointF[] getAssetCornersOnPageWithRotation() {
		return assetCornersOnPageWithRotation;
	}
}
