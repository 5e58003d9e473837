/*
 * Text placeholder in the asset model with no backing resource: it loads nothing, offers no
 * drawable or preview, and reports zero for every size.
 */
package uk.co.telvovan.doodlr.model.asset;

import android.graphics.drawable.Drawable;

import uk.co.telvovan.doodlr.constants.EditConstants;

public class TextAsset extends AbstractAsset {

	public TextAsset(String assetId) {
		super(assetId);
	}

	@Override
	public Drawable getDrawable() {
		return null;
	}

	@Override
	public void makeResourceAvailable() {
	}

	@Override
	public EditConstants.AssetTypes getAssetType() {
		return EditConstants.AssetTypes.TEXT;
	}

	@Override
	public void generatePreviewBitmap(int maxWidth, int maxHeight) {
	}

	@Override
	public int getWidth() {
		return 0;
	}

	@Override
	public int getHeight() {
		return 0;
	}

	@Override
	public float getWidthF() {
		return 0;
	}

	@Override
	public float getHeightF() {
		return 0;
	}

}
