/*
 * Holds a vector image read from the app's bundled assets and produces pictures, drawables and
 * bitmaps from it. makeResourceAvailable parses the file at most once, optionally first stripping
 * editor-specific attributes. updatedSvgData then derives the picture and bounds (knownBounds wins
 * when set), rebuilds the SvgDrawable and refreshes any cached bitmap. Tinted drawing re-parses
 * the kept XML with STAMP_TINT_COLOUR swapped for the requested colour, storing each result per
 * colour. The size getters, draw methods and tinting all need the data loaded first, since bounds,
 * svgTints and svgXml are only set by loading.
 */
package uk.co.telvovan.doodlr.model.asset;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Picture;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.larvalabs.svgandroid.SVG;
import com.larvalabs.svgandroid.SVGParser;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import org.apache.commons.io.IOUtils;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.helpers.DrawingHelper;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.svg.SvgDrawable;

public class SvgAsset extends AbstractAsset {

	/**
	 * Colour in the source vector that tinted parses replace with the requested tint colour.
	 */
	public static final int STAMP_TINT_COLOUR = 0xFFFF0000;

	public static final boolean CREATE_CACHED_BITMAP_AT_INIT = false;

	/**
	 * Size used by updateCachedBitmap until cacheBitmap supplies another.
	 */
	public static final int DEFAULT_CACHE_WIDTH = 100;
	public static final int DEFAULT_CACHE_HEIGHT = 100;

	private RectF bounds;
	private RectF destSize;

	private Picture picture;
	private SvgDrawable svgDrawable;

	private int cacheBitmapWidth = DEFAULT_CACHE_WIDTH;
	private int cacheBitmapHeight = DEFAULT_CACHE_HEIGHT;
	private Bitmap cachedBitmapData;
	private boolean cacheBitmap;

	private SVG svg;
	private HashMap<Integer, SVG> svgTints;
	private String svgXml;
	private String filepath;
	private boolean loadedData = false;
	/**
	 * Read only when the first load runs, so setCleanSvgData must be called before
	 * makeResourceAvailable to have any effect.
	 */
	private boolean cleanSvgData = false;

	private RectF knownBounds;

	public SvgAsset(String assetId, String filepath) {
		super(assetId);
		this.filepath = filepath;

		destSize = new RectF();
	}

	public SvgAsset(String assetId, String filepath, RectF knownBounds) {
		super(assetId);
		this.filepath = filepath;
		this.knownBounds = knownBounds;

		destSize = new RectF();
	}

	/**
	 * Before loading, this only stores the bounds; after loading, it also re-derives the picture,
	 * drawable and cache.
	 */
	public void setKnownBounds(RectF knownBounds) {
		this.knownBounds = knownBounds;
		updatedSvgData();
	}

	/**
	 * The clone shares the same knownBounds RectF object and starts unloaded, so it parses the
	 * file again on first use.
	 */
	public SvgAsset clone(String newAssetId) {
		return new SvgAsset(newAssetId, filepath, knownBounds);
	}

	public void destroy() {
	}

	@Override
	public void makeResourceAvailable() {
		loadSvgData();
	}

	private void loadSvgData() {
		InputStream inputStreamSvgXml;
		if (!loadedData) {

			loadedData = true;

			// disable caching
			cacheBitmap = false;

			svgTints = new HashMap<Integer, SVG>(50);

			inputStreamSvgXml = null;

			try {
				inputStreamSvgXml = GreetingCardAppState.getInstance().getAssets().open(filepath);
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {

				if (cleanSvgData) {

					svgXml = IOUtils.toString(inputStreamSvgXml);

					String[] badAttributes = { "sodipodi:type", "sodipodi:rx", "sodipodi:ry", "sodipodi:cy",
                            "sodipodi:cx", "sodipodi:nodetypes", "inkscape:export-filename", "inkscape:export-xdpi",
                            "inkscape:export-ydpi", "inkscape:groupmode", "inkscape:label",
							"inkscape:connector-curvature", "inkscape:transform-center-y",
							"inkscape:transform-center-x" };

					for (String badAtt : badAttributes) {

						boolean noMatches = false;
						do {
							int attrStart = svgXml.indexOf(badAtt);
							if (attrStart >= 0) {

								// skip past the attribute name, '=' and opening quote to find the closing quote
								int attrEnd = svgXml.indexOf('"', badAtt.length() + attrStart + 2);

								if (attrStart >= 0) {
									svgXml = svgXml.substring(0, attrStart) + svgXml.substring(attrEnd + 1, svgXml.length());
								}
							} else {
								noMatches = true;
							}
						} while (!noMatches);
					}

				} else {
					svgXml = IOUtils.toString(inputStreamSvgXml);
				}

				svg = SVGParser.getSVGFromString(svgXml);

				// The raw XML is kept only for tintable assets, because tint() and tinted
				// getPicture calls re-parse it.
				if (!isTintable) {
					svgXml = null;
				}
				
			} catch (IOException e) {
				Log.e(this.getClass().toString(), "Can't find vector resource");
			}
			IOUtils.closeQuietly(inputStreamSvgXml);

			updatedSvgData();

			resourceIsAvailable();
		}

	}

	public void cacheBitmap(int cacheBitmapWidth, int cacheBitmapHeight) {

		this.cacheBitmapWidth = cacheBitmapWidth;
		this.cacheBitmapHeight = cacheBitmapHeight;
		cacheBitmap = true;

		updateCachedBitmap();
	}

	/**
	 * Recycles the previous cached bitmap before replacing it, so a Bitmap obtained earlier from
	 * getCachedBitmapData is no longer drawable after this runs.
	 */
	public void updateCachedBitmap() {

		if (cacheBitmap) {
			if (cachedBitmapData != null) {
				cachedBitmapData.recycle();
			}

			cachedBitmapData = Bitmap.createBitmap(cacheBitmapWidth, cacheBitmapHeight, Bitmap.Config.ARGB_8888);

			Canvas tempCanvas = new Canvas(cachedBitmapData);
			drawWithinContainerTopLeft(tempCanvas, cacheBitmapWidth, cacheBitmapHeight, false, 0);
		}
	}

	/**
	 * Allocates a fresh bitmap on every call. The returned bitmap is not kept by the asset, so its
	 * lifetime rests with the caller.
	 */
	public Bitmap getBitmapVersion(int bitmapWidth, int bitmapHeight, boolean tinted, Integer tintColour) {
		Bitmap renderBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);
		Canvas tempCanvas = new Canvas(renderBitmap);
		drawWithinContainerTopLeft(tempCanvas, bitmapWidth, bitmapHeight, tinted, tintColour);
		return renderBitmap;
	}


	public void generateDrawable() {
		
		svgDrawable = new SvgDrawable(this);
		svgDrawable.setTint(isTintable, defaultTint);
	}
	
	/**
	 * Re-parses the stored XML with one colour swapped for another, then refreshes the picture,
	 * bounds, drawable and cache from the result.
	 */
	public void tint(int substituteColor, int replaceColor) {

		svg = SVGParser.getSVGFromString(svgXml, substituteColor, replaceColor);
		updatedSvgData();
	}

	private void updatedSvgData() {

		if (loadedData) {

			picture = svg.getPicture();

			bounds = svg.getBounds();
			// Explicit bounds override the parsed ones, which changes every size getter and the
			// scale used by the fit-to-container draws.
			if (knownBounds != null) {
				bounds = knownBounds;
			}

			generateDrawable();
			updateCachedBitmap();
		}

	}

	@Override
	public int getWidth() {
		return MathHelper.floatRoundToInt(bounds.width());
	}

	@Override
	public int getHeight() {
		return MathHelper.floatRoundToInt(bounds.height());
	}

	@Override
	public float getWidthF() {
		return bounds.width();
	}

	@Override
	public float getHeightF() {
		return bounds.height();
	}

	public RectF getBounds() {
		return bounds;
	}

	public Bitmap getCachedBitmapData() {
		return cachedBitmapData;
	}

	public Picture getPicture() {
		return picture;
	}

	public void drawWithinContainerTopLeft(Canvas c, float containerWidth, float containerHeight, boolean tinted,
			Integer tintColour) {

		// destSize is a shared scratch rectangle filled with the fitted area. If it comes back
		// 100x50 for 200x100 bounds, both canvas scales become 0.5.
		DrawingHelper.getMaxSize(destSize, containerWidth, containerHeight, bounds.width(), bounds.height());

		// translate sets the transform point (so everything drawn to the canvas
		// is shifted to here, as a point of origin) - it doesn't actually do
		// anything itself
		c.translate(destSize.left, destSize.top);

		c.scale(destSize.width() / bounds.width(), destSize.height() / bounds.height());
		c.drawPicture(getPicture(tinted, tintColour));
	}

	public void drawFitWithinCentered(Canvas c, float containerWidth, float containerHeight, float horizMargin,
			float vertMargin, boolean tinted, Integer tintColour) {

		// Both margins are removed from each dimension and then added back to the offset: with a
		// 300-wide container and 20 margin, the image fits in 260 and starts 20 in.
		DrawingHelper.getMaxSize(destSize, containerWidth - (2 * horizMargin), containerHeight - (2 * vertMargin),
				bounds.width(), bounds.height());

		c.translate(destSize.left + horizMargin, destSize.top + vertMargin);

		c.scale(destSize.width() / bounds.width(), destSize.height() / bounds.height());
		c.drawPicture(getPicture(tinted, tintColour));
	}

	public void drawCenteredAtPoint(Canvas c, float xPos, float yPos, float xscale, float yscale,
			float degreesRotation, boolean tinted, Integer tintColour) {

		// this is a pivot point effectively, so scale is calculated on the
		// shifted (part of map width/height) too
		float centerX = xscale * (bounds.width() / 2);
		float centerY = yscale * (bounds.height() / 2);

		c.translate(xPos - centerX, yPos - centerY);
		c.rotate(degreesRotation, centerX, centerY);
		c.scale(xscale, yscale);

		c.drawPicture(getPicture(tinted, tintColour));
	}

	public void drawAtTopLeft(Canvas c, float xPos, float yPos, float xscale, float yscale, float degreesRotation,
			boolean tinted, Integer tintColour) {

		// Unlike drawCenteredAtPoint, rotation here pivots on the top-left corner at (xPos, yPos).
		c.translate(xPos, yPos);
		c.rotate(degreesRotation);
		c.scale(xscale, yscale);

		c.drawPicture(getPicture(tinted, tintColour));
	}

	public Picture getPicture(boolean tinted, Integer tintColour) {

		if (tinted) {

			// Each tint colour is parsed once and reused. A new parse also replaces svg, so a
			// later updatedSvgData takes its picture and bounds from that tinted version.
			if (svgTints.containsKey(tintColour)) {
				SVG oldTinted = svgTints.get(tintColour);
				return oldTinted.getPicture();
			} else {
				SVG newTinted = SVGParser.getSVGFromString(svgXml, STAMP_TINT_COLOUR, tintColour);
				svg = newTinted;
				svgTints.put(tintColour, newTinted);
				return newTinted.getPicture();
			}
		} else {
			return picture;
		}
	}

	@Override
	public Drawable getDrawable() {
		return svgDrawable;
	}

	@Override
	public EditConstants.AssetTypes getAssetType() {
		return EditConstants.AssetTypes.SVG;
	}

	@Override
	public void generatePreviewBitmap(int maxWidth, int maxHeight) {

		makeResourceAvailable();

		svgDrawable.setBounds(0, 0, maxWidth, maxHeight);

		previewBitmap = Bitmap.createBitmap(svgDrawable.getFittedDimensions().width(), svgDrawable
				.getFittedDimensions().height(), Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(previewBitmap);
		canvas.drawColor(0xFFFFFFFF);
		svgDrawable.draw(canvas);
	}

	public void setCleanSvgData(boolean cleanSvgData) {
		this.cleanSvgData = cleanSvgData;
	}

	@Override
	public Drawable getDrawablePreview(int maxWidth, int maxHeight) {
		makeResourceAvailable();

		return svgDrawable;
	}

}
