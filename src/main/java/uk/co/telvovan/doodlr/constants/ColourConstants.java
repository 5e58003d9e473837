/*
 * Colour values as packed ARGB ints, where the leading 0xff byte makes each one fully opaque: a
 * fixed list for indexed lookup and start/end pairs for button gradients.
 */
package uk.co.telvovan.doodlr.constants;

public class ColourConstants {
	
	/**
	 * Nineteen entries drawn from only two distinct values.
	 */
	public static final int[] COLOUR_LIST = new int[]{
		0xffff0000,
		0xff00ff00,
		0xffff0000,
		0xff00ff00,
		0xff00ff00,
		0xffff0000,
		0xff00ff00,
		0xff00ff00,
		0xffff0000,
		0xff00ff00,
		0xff00ff00,
		0xffff0000,
		0xff00ff00,
		0xff00ff00,
		0xffff0000,
		0xff00ff00,
		0xff00ff00,
		0xffff0000,
		0xff00ff00
	};
	
	public static final int BUTTON_GRADIENT_BLUE_START 	= 0xFFEBF6F8;
	public static final int BUTTON_GRADIENT_BLUE_END 	= 0xFFC2E2EA;
	
	public static final int BUTTON_GRADIENT_GREEN_START = 0xFFECF8EB;
	public static final int BUTTON_GRADIENT_GREEN_END 	= 0xFFC4EAC2;
	
	public static final int BUTTON_GRADIENT_GREY		 = 0xFFDDDDDD;
}
