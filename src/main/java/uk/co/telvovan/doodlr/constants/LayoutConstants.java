package uk.co.telvovan.doodlr.constants;

/**
 * Sizes are in dips; convert them with DrawingHelper before drawing.
 */
public class LayoutConstants {

	public static final int MAX_INTERFACE_SIZE_DIPS = 384;				// Max size of the app on larger screens
	public static final int SPINNER_HEIGHT_DIPS = 49;
	
	public static final int TEXT_AND_ICON_BUTTON_PADDING_DIPS = 4; 		// General padding in dips
}
