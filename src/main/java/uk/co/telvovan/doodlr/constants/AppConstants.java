package uk.co.telvovan.doodlr.constants;

/**
 * These are compile-time constants. Java inlines static final primitives and strings into callers,
 * so changing a value needs every user recompiled.
 */
public class AppConstants {

	// test switch for the app capture mode
	public static final boolean APP_CAPTURE_MODE = false;

	// user file naming scheme
	public static final String USER_FILE_PREFIX = "gcd_template_";
	public static final String USER_FILE_SUFFIX = ".gcd";
	public static final int MINIMUM_EULA_VERSION = 1;

	// defines which brand/release target is in use
	public enum ReleaseTarget {
		DEBUGGING, GOOGLE, AMAZON
	};

	public static final ReleaseTarget RELEASE_TARGET = ReleaseTarget.GOOGLE;

	// package name of the project
	public static final String PACKAGE_NAME = "uk.co.telvovan.doodlr";

	// historic package name
	public static final String HISTORIC_PACKAGE_NAME = "uk.co.telvovan";

	// working directory for storing documents
	public static final String SD_CARD_FOLDER_NAME_USER_DOCS = "docs";

	// working directory for caching images etc
	public static final String SD_CARD_FOLDER_NAME_IMAGE_CACHE = "cache";
	/**
	 * Resolves to "/Android/data/uk.co.telvovan.doodlr/files/". The historic folder below becomes
	 * "/Android/data/uk.co.telvovan/files/".
	 */
	public static final String SD_CARD_FOLDER_NAME = "/Android/data/"
			+ PACKAGE_NAME + "/files/";

	// historic sd card directory
	public static final String HISTORIC_SD_CARD_FOLDER_NAME = "/Android/data/"
			+ HISTORIC_PACKAGE_NAME + "/files/";

	// define the assets directories
	public static final String SVG_ASSETS_DIR = "svg_assets";
	public static final String BITMAP_ASSETS_DIR = "bitmap_assets";
	public static final String SVG_FILE_SUFFIX = ".svg";
	public static final String BITMAP_FILE_SUFFIX = ".png";

	// constant sample size for bitmaps
	public static final int BITMAP_IMAGE_SAMPLE_WIDTH = 500;
	/**
	 * Height follows width, giving a square 500 x 500 sample box; changing the width changes both.
	 */
	public static final int BITMAP_IMAGE_SAMPLE_HEIGHT = BITMAP_IMAGE_SAMPLE_WIDTH;

	// define how many finger points to track
	public static final int TRACK_NUM_FINGERS = 2;

	// defines for touch layer
	public static final int DEFAULT_ZOOM_MARGIN_DIPS = 10;
	public static final boolean DRAW_INNER_PAGE_MARKINGS = false;
	public static final boolean SHOW_TEXT_BOX_BORDERS = false;
	public static final int SELECTION_MARGIN = 5;
	/**
	 * ARGB red with 0x55 alpha, i.e. 85/255, about one third opaque.
	 */
	public static final int SELECTION_COLOR = 0x55FF0000;

	// calibrated app constants
	public static final int DEFAULT_PAGE_WIDTH = 1000;
	/**
	 * The default page is square: 1000 x 1000.
	 */
	public static final int DEFAULT_PAGE_HEIGHT = DEFAULT_PAGE_WIDTH;

	// defines for the postcard layout
	public static final int POSTCARD_PAGE_WIDTH = 1050;
	/**
	 * Postcard pages are 1050 x 700, a 3:2 landscape ratio.
	 */
	public static final int POSTCARD_PAGE_HEIGHT = 700;

	public static final int PAGE_OUTER_STROKE_COLOR = 0xFFBBBBBB;
	public static final int PAGE_BG_COLOR = 0xFFFF0000;
	public static final int PAGE_INNER_BG_COLOR = 0xFF888888;

	public static final int PAGE_INNER_MARGIN = 100;

	public static final int PAGE_PREVIEW_WIDTH = 400;
	public static final int PAGE_PREVIEW_HEIGHT = PAGE_PREVIEW_WIDTH;

	public static final int UI_BUTTON_AUTHOR_WIDTH = 80;
	public static final int UI_BUTTON_AUTHOR_HEIGHT = UI_BUTTON_AUTHOR_WIDTH;

	public static final int COLOR_PICKER_WIDTH_DIPS = 50;
	public static final int COLOR_PICKER_HEIGHT_DIPS = 50;

	// render page values
	public static final int RENDER_PAGE_DEFAULT = -1;
	public static final int RENDER_PAGE_OUTSIDE = 0xFFDDDDDD;

	public static final int IMAGE_PICKER_PADDING_DIPS = 7;
	public static final int IMAGE_PICKER_WIDTH_DIPS = 100;
	public static final int IMAGE_PICKER_HEIGHT_DIPS = IMAGE_PICKER_WIDTH_DIPS;
	public static final int IMAGE_PICKER_SPACING_BETWEEN_COLUMNS_DIPS = 5;
	public static final int IMAGE_PICKER_SPACING_BETWEEN_ROWS_DIPS = IMAGE_PICKER_SPACING_BETWEEN_COLUMNS_DIPS;

	public static final int PREVIEW_IMAGE_WIDTH = 200;
	public static final int PREVIEW_IMAGE_HEIGHT = PREVIEW_IMAGE_WIDTH;

	public static final int NUM_DEMO_TEMPLATES = 10;
	public static final int PADDING_AROUND_IMAGE_PICKER = 2;

	// scale of the output files for sharing (0.5 = 50 percent of the page
	// size)
	public static final float MMS_OUTPUT_SCALE = 0.25f;
	public static final float EMAIL_OUTPUT_FILE_SCALE = 0.5f;
	public static final float SHARE_OUTPUT_FILE_SCALE = 0.5f;

}
