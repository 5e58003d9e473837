package uk.co.telvovan.doodlr.constants;

public class EditConstants {


	/*****************************************************************
	 ** ENUMERATIONS
	 */

	public static enum ScreenState {
		INITIALISING,		// Right now we are loading but have no data
		PAGE_EDITOR,		// Working on the page
		INTRO_MENU,			// Main menu	
		PICK_PICTURE,		// Choosing an image
		PICK_COLOUR,		// Choosing a colour
		PICK_BACKGROUND,	// Choosing to load a background image
		CHOOSE_IMAGE_SOURCE,// Choosing where to load the image from (gallery, camera)
		CHOOSE_SEND,		// Sending the page somewhere
		CREATE_NEW,			// New Card menu
		OPTIONS_MENU,		// Options for the item on the page
		SAVED_DOCS_MENU,	// The user wants to load a saved document
		DELETE_DOCS_MENU,
		TEMPLATE_DOCS_MENU,	// The user wants to load a template document
		TEXT_TOOL,			// The text editing tool is up
		SAVE_AND_LOAD
	}

	public static enum ToolAction {
		
		SELECT_ITEM_WITH_CONTEXT_MODIFIERS,
		DRAG_VIEW,
		LAUNCH_POPUP,
		LAUNCH_HELP,
		DROP_ACTION
	}

	public static enum ButtonEventTypes {
	
		NONE,
		PRESS,
		UP,
		CANCEL
	}

	public static enum ButtonDisplayType {
		FIXED_SYMBOL,
		COLOR_SWATCH,
		CURRENT_PICTURE,
		TEXT
	}

	public static enum AssetTypes {
		SVG,
		BITMAP,
		TEXT
	}
	
	/**
	 * Each type sets its starting edit mode, help page and identity rule in
	 * ProjectDefinition.getProjectDefintion.
	 */
	public static enum DocumentTypes {
		TEMPLATE_CARD,
		DRAW_ON_PHOTO,
		POSTCARD,
		BLANK_CARD,
		SAVED_CARD
	}
	
	/**
	 * ProjectDefinition picks TEMPLATE_EDIT_MODE only for TEMPLATE_CARD; every other document type
	 * gets FULL_EDIT_MODE.
	 */
	public static enum EditMode {
		FULL_EDIT_MODE,		// Allow full editing
		TEMPLATE_EDIT_MODE	// Allow only editing predefined inserts
	}

	public static enum DialogTypes {
		CONFIRM_DELETE,
		NO_EXTERNAL_STORAGE,
		GIVE_FEEDBACK,
		CANT_READ_PHOTO,
		NO_PRINTING_YET
	}

	/**
	 * MODAL_TOOL, CONTEXT_MODIFIER and SPECIAL_BUTTON match by name the ModalToolButtons,
	 * ContextModifierButtons and SpecialButtons enums below.
	 */
	public static enum UiButtonTypes {

		NO_BUTTON,

		MODAL_TOOL,
		CONTEXT_MODIFIER,
		SPECIAL_BUTTON,

		ROTATE_OBJECT,
		SCALE_OBJECT_UNIFORM,
		SCALE_OBJECT,
		DELETE_OBJECT,
		MOVE_OBJECT
	}

	public static enum ModalToolButtons {

		DROP_PICTURE,
		DROP_TEXT,
		SELECT_OBJECTS,
		ROTATE_OBJECTS,
		SCALE_OBJECTS,
		MOVE_VIEW
	}

	public static enum ContextModifierButtons {

		CHOOSE_PICTURE,
		EDIT_TEXT,
		CHOOSE_COLOR,
		DELETE_OBJECT
	}

	public static enum SpecialButtons {

		MENU_BUTTON,
		FINSIHED_BUTTON,
		HELP_TOGGLE
	}

}
