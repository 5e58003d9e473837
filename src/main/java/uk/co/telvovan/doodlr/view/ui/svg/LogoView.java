/*
 * A SimpleSvgView whose init hook chooses the logo SVG from the app-wide asset manager; it defines
 * no drawing of its own.
 */
package uk.co.telvovan.doodlr.view.ui.svg;

import android.content.Context;
import android.util.AttributeSet;

import uk.co.telvovan.doodlr.constants.Assets;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;

/**
 * Shows the application logo, loaded before the view first draws.
 */
public class LogoView extends SimpleSvgView {

	public LogoView(Context context) {
		super(context);
	}
	public LogoView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public LogoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void init() {
		super.init();
		// The asset is looked up by the enum constant's name, so the asset id must match
		// doodlr_logo exactly. super.init runs first, then svgAsset is set and made available.
		svgAsset = GreetingCardAppState.getInstance().getGcAssetManager().getSvgAssetByAssetId(Assets.SvgIds.doodlr_logo.name());
		svgAsset.makeResourceAvailable();
	}
}
