/*
 * Shared button constants: packed ARGB colour ints for icon, text and border in the selected and
 * unselected states, plus enums naming each button action and each icon-button action.
 */
package uk.co.telvovan.doodlr.constants;

public class Buttons {

	/**
	 * Icon and text colours use identical values for each state, while the border has its own
	 * unselected value and shares the selected one.
	 */
	public static final int ICON_NOT_SELECTED = 0xff9d9c9d;
	public static final int ICON_SELECTED = 0xff000000;
	public static final int TEXT_NOT_SELECTED = 0xff9d9c9d;
	public static final int TEXT_SELECTED = 0xff000000;
	
	public static final int BORDER_NOT_SELECTED = 0xffbbbbbb;
	public static final int BORDER_SELECTED = 0xff000000;
	
	/**
	 * Enum of button actions; a caller can switch on these to decide what a press does.
	 */
	public static enum Types {
		ADD_PHOTO,
		CHOOSE_BACKGROUND,
		LOAD_TEMPLATE,
		INSTRUCTIONS,
		CLEAR_PAGE,
		LOAD_USER_CARD,
		DELETE_USER_CARD,
		SAVE_USER_CARD,
		SEND_CARD,
		SEND_VIA_EMAIL,
		SEND_VIA_MMS,
		SEND_VIA_MAIL,
		SHARE_IMAGE,
		IMAGE_FROM_GALLERY,
		IMAGE_FROM_CAMERA,
		BACK_TO_EDITOR,
		MOVE_ITEM_TO_TOP,
		MOVE_ITEM_TO_BOTTOM,
		DUPLICATE_ITEM,
		SET_ITEM_AS_FOREGROUND,
		SET_ITEM_AS_BACKGROUND,
		MAKE_ITEM_STACKABLE,
		LOCK_ITEM,
		MIRROR_ITEM_H,
		MIRROR_ITEM_V,
		UNLOCK_ALL_ITEMS,
		CREATE_NEW_CARD,
		ADD_TO_PAGE,
	
		ADD_TEXT_TO_PAGE,
		CHANGE_THIS_TEXT,
		DRAW_ON_PHOTOS,
		CREATE_POST_CARD,
		CREATE_BLANK_CARD,
	
		SPECIAL_BUTTON
	};
	
	public static enum IconButtonActionTypes {
		CLOSE_HELP
	}
}
