/*
 * A Button whose whole look comes from a custom background drawable showing an icon, a label and
 * optional body text, and whose click runs an app action picked by its button type. The
 * constructor stores the type and style, derives the icon and flip flags from the type, then init
 * builds the drawable and sizes the view from the shared layout properties of the
 * GreetingCardAppState singleton. Touch events drive the drawable's pressed look, and onClick
 * dispatches on the same type to that singleton's tracking, UI-state, document, library, delivery
 * and external-resource managers.
 */
package uk.co.telvovan.doodlr.view.buttons;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;

import uk.co.telvovan.doodlr.constants.Assets;
import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.helpers.MathHelper;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.tracking.TrackingManager;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiButtonBgDrawable;

/**
 * The button acts as its own click listener, so every instance routes taps to the onClick switch
 * below rather than to a listener supplied from outside.
 */
public class IconTextButton extends Button implements View.OnClickListener {

	/**
	 * Label drawn by buttonBg, not by the Button's own text rendering; it is set only in init.
	 */
	protected String buttonText;
	protected Buttons.Types buttonType;
	/**
	 * Style id handed to buttonBg in init, which uses it to choose how the background is drawn.
	 */
	protected ButtonStyle.ButtonStyleId buttonStyleId;	
	/**
	 * Name of an SVG asset id, looked up through the asset manager in init; setIconAssetName
	 * always leaves it non-null.
	 */
	protected String buttonIcon;
	/**
	 * Drawable that paints label, icon, body text and pressed state; it is created in init, so
	 * setBodyText and onTouchEvent depend on init having run first.
	 */
	protected UiButtonBgDrawable buttonBg;
	/**
	 * Mirror flags for the icon, chosen per type in setIconAssetName and read only once, in init,
	 * when they are copied into buttonBg.
	 */
	protected boolean flipIconH;
	protected boolean flipIconV;
		
	public IconTextButton(Context context,
			Buttons.Types buttonType, String buttonText,
			ButtonStyle.ButtonStyleId buttonStyleId)
	{
		super(context);
		// buttonType must be assigned before setIconAssetName() runs, because that method switches
		// on it. A null type would throw there.
		this.buttonType = buttonType;
		this.buttonStyleId = buttonStyleId;
		
		// The icon and flip flags must be chosen before init, since init copies them into the new
		// drawable; calling setIconAssetName afterwards changes only the fields, not what buttonBg
		// already holds.
		setIconAssetName();
		
		init(buttonText);
	}
	
	/**
	 * Builds the background drawable from the fields set so far, fixes the view's size bounds and
	 * click listener, and for four start-menu types adds a one-line description under the label.
	 */
	protected void init(String buttonText)
	{ 				
		this.buttonText = buttonText;
		
		buttonBg = new UiButtonBgDrawable();
		buttonBg.setIconFlipH(flipIconH);
		buttonBg.setIconFlipV(flipIconV);
		// Icon sizing inside the drawable uses the tool-button size, while the view's own bounds
		// below use the menu-button size.
		buttonBg.setHeightToUseForItemSizes(GreetingCardAppState.getInstance().getUiLayoutProperties().getStandardToolButtonSizePx());
		buttonBg.setText(buttonText);
		// The icon SVG is looked up by the asset id name held in buttonIcon.
		buttonBg.setIconAsSvg(GreetingCardAppState.getInstance().getGcAssetManager().getSvgAssetByAssetId(buttonIcon), 
								true,
								false,
								0);
		buttonBg.setButtonStyleId(buttonStyleId);
		buttonBg.setAlignStyle(UiButtonBgDrawable.AlignStyle.LEFT_MIDDLE);
		// The drawable replaces the Button's default background, so the platform's normal pressed
		// and focused visuals are not shown; onTouchEvent supplies the pressed look instead.
		setBackgroundDrawable(buttonBg);
			
		// Min and max height are both set to the menu-button size, fixing the height unless
		// setBodyText later raises both.
		setMinWidth(GreetingCardAppState.getInstance().getUiLayoutProperties().getStandardMenuButtonSizePx());
		setMinHeight(GreetingCardAppState.getInstance().getUiLayoutProperties().getStandardMenuButtonSizePx());
		setMaxHeight(GreetingCardAppState.getInstance().getUiLayoutProperties().getStandardMenuButtonSizePx());
		
		// Registering itself as listener is what makes taps reach onClick; Button's own touch
		// handling calls it once a tap completes.
		setOnClickListener(this);
		
		// Only these four types get a body line; every other type keeps the single-row size and
		// the LEFT_MIDDLE alignment set above.
		switch(buttonType) {
    	case LOAD_TEMPLATE:
    		setBodyText("Easy! Pick a card and change the text.");
		break;    		
    	case DRAW_ON_PHOTOS:
    		setBodyText("Medium. Add your photo & images.");
    		break;
    	case CREATE_POST_CARD:
    		setBodyText("Medium. Customize an E-Postcard.");
    		break;
    	case CREATE_BLANK_CARD:
    		setBodyText("Expert. Read the help as a guide.");
		break;
    	default:
    		break;
    	}
	}

	/**
	 * Adds a second line of text below the label and makes the button taller to fit it; buttonBg
	 * must already exist, so this works only after init.
	 */
	public void setBodyText(String bodyText){
		
		// Height is 1.35 times the menu-button size and then rounded by
		// MathHelper.floatRoundToInt, so a menu size of 80 px gives 80 * 1.35 = 108 px.
		int newHeight = MathHelper.floatRoundToInt(GreetingCardAppState.getInstance().getUiLayoutProperties().getStandardMenuButtonSizePx() * 1.35f);
		
		setMinHeight(newHeight);
		setMaxHeight(newHeight);
		
		// The label moves from the vertical middle to the top so the body text has room beneath
		// it.
		buttonBg.setAlignStyle(UiButtonBgDrawable.AlignStyle.LEFT_TOP);
		buttonBg.setBodyText(bodyText);
	}
	
	/**
	 * Sets buttonIcon and the two flip flags from buttonType. Every call first resets them to the
	 * add icon with no flip, so types not listed here show that icon unflipped.
	 */
	public void setIconAssetName() {
		
		flipIconH = false;
		flipIconV = false;
		buttonIcon = Assets.SvgIds.button_icon_add.name();
		
    	// The same few icons are reused by mirroring: push_up flipped vertically stands for
    	// loading and unflipped for saving, move_up flipped vertically for moving down or to
    	// background, and forward flipped horizontally for going back.
    	switch (buttonType) {
    	case CHOOSE_BACKGROUND:
    		buttonIcon = Assets.SvgIds.button_icon_push_up.name();
    		flipIconV = true;
    		break;    		
    	case LOAD_TEMPLATE:
    		buttonIcon = Assets.SvgIds.button_icon_forward.name();
    		break;    		
    	case CREATE_NEW_CARD:
    		buttonIcon = Assets.SvgIds.button_icon_forward.name();
    		break;
    	case DRAW_ON_PHOTOS:
    		buttonIcon = Assets.SvgIds.button_icon_forward.name();
    		break;
    	case CREATE_POST_CARD:
    		buttonIcon = Assets.SvgIds.button_icon_forward.name();
    		break;
    	case CREATE_BLANK_CARD:
    		buttonIcon = Assets.SvgIds.button_icon_forward.name();    		
    		break;
    	case INSTRUCTIONS:
    		buttonIcon = Assets.SvgIds.button_icon_help.name();    		
    		break;
    		
    	case CLEAR_PAGE:
    		buttonIcon = Assets.SvgIds.button_icon_trash.name();    		
    		break;
    	case DELETE_USER_CARD:
    		buttonIcon = Assets.SvgIds.button_icon_trash.name();    		
    		break;
    	case LOAD_USER_CARD:
    		buttonIcon = Assets.SvgIds.button_icon_push_up.name();
    		flipIconV = true;
    		break;
    	case SAVE_USER_CARD:
    		buttonIcon = Assets.SvgIds.button_icon_push_up.name();
    		break;
    	case SEND_CARD:
    		buttonIcon = Assets.SvgIds.button_icon_mail.name();
    		break;
    	case SEND_VIA_EMAIL:
    		buttonIcon = Assets.SvgIds.button_icon_mail.name();
    		break;
    	case SEND_VIA_MMS:
    		buttonIcon = Assets.SvgIds.button_icon_mail.name();
    		break;
    	case SEND_VIA_MAIL:
    		buttonIcon = Assets.SvgIds.button_icon_mail.name();
    		break;
    	case SHARE_IMAGE:
    		buttonIcon = Assets.SvgIds.button_icon_share.name();
    		break;
    		
    	// Only BACK_TO_EDITOR sets the horizontal flip, turning the forward arrow into a back
    	// arrow.
    	case BACK_TO_EDITOR:
    		buttonIcon = Assets.SvgIds.button_icon_forward.name();
    		flipIconH = true;
    		break;
    	case MOVE_ITEM_TO_TOP:
    		buttonIcon = Assets.SvgIds.button_icon_move_up.name();
    		break;
    	case MOVE_ITEM_TO_BOTTOM:
    		buttonIcon = Assets.SvgIds.button_icon_move_up.name();
    		flipIconV = true;
    		break;
    		
    	case SET_ITEM_AS_FOREGROUND:
    		buttonIcon = Assets.SvgIds.button_icon_move_up.name();
    		break;
    	case SET_ITEM_AS_BACKGROUND:
    		buttonIcon = Assets.SvgIds.button_icon_move_up.name();
    		flipIconV = true;
    		break;
    	case LOCK_ITEM:
    		buttonIcon = Assets.SvgIds.button_icon_lock.name();
    		break;
    	case MIRROR_ITEM_H:
    		buttonIcon = Assets.SvgIds.button_icon_flip_h.name();;
    		break;
    	case MIRROR_ITEM_V:
    		buttonIcon = Assets.SvgIds.button_icon_flip_v.name();;
    		break;
    	case UNLOCK_ALL_ITEMS:
    		buttonIcon = Assets.SvgIds.button_icon_unlock.name();;
    		
    	default:
    		break;
    	}
    }

	public Buttons.Types getButtonType(){
		return buttonType;
	}
	
    /**
     * Mirrors the finger state onto the drawable: pressed on down, released on up or cancel, with
     * a redraw each time; other actions such as moves leave the flag as it is.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
    	
        switch(ev.getAction()) { 	
        case MotionEvent.ACTION_DOWN:
        	buttonBg.isPressed = true;
    		invalidate();  // request a redraw
	        break;
        	        	
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL:
       		buttonBg.isPressed = false;
    		invalidate();  // request a redraw
	        break;
        }
    		        	
	    // Passing the event on keeps Button's normal handling, which is what turns a finished tap
	    // into the onClick call.
	    return super.onTouchEvent(ev);
    }
    
    /**
     * Each type maps to a fixed sequence on the app-state singleton: usually a tracking event
     * first, then either opening another popup screen or acting on the document and closing the
     * current popup. Types with no case here, such as INSTRUCTIONS, do nothing on click.
     */
    @Override
	public void onClick(View v)
	{ 
		switch (this.getButtonType()) {
		case ADD_PHOTO:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_ADD_PHOTO);
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.CHOOSE_IMAGE_SOURCE);
			break;
		case CHOOSE_BACKGROUND:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_CHOOSE_BACKGROUND);
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.PICK_BACKGROUND);
			break;
		case LOAD_TEMPLATE:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_READY_MADE_CARD);
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.TEMPLATE_DOCS_MENU);
			break;
		case CLEAR_PAGE:
			// Clearing the page sends no tracking event, unlike most other cases.
			GreetingCardAppState.getInstance().getDocumentManager().clearCurrentDocument();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case LOAD_USER_CARD:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_LOAD_SAVED_CARD);
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.SAVED_DOCS_MENU);
			break;
		case DELETE_USER_CARD:
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.DELETE_DOCS_MENU);
			break;
		case SAVE_USER_CARD:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SAVE_CARD);
			// The current document is saved first and the popup closed only after that call
			// returns.
			GreetingCardAppState.getInstance().getLibraryManager().saveCurrentDocumentToSdCard();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case SEND_CARD:
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.CHOOSE_SEND);
			break;
		case SEND_VIA_EMAIL:
			// Each send path logs two events: one for the channel with the document source, then
			// one with the document type as text; getDocumentType() must return non-null here
			// because toString() is called on it.
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SEND_EMAIL, GreetingCardAppState.getInstance().getDocumentManager().getDocumentSource(), 0);
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SEND_TYPE, GreetingCardAppState.getInstance().getDocumentManager().getDocumentType().toString(), 0);
			QuickLog.debug(this, "btn_menu_send_card_via_EMAIL");
			GreetingCardAppState.getInstance().getDeliveryManager().sendViaEmail(getContext(), GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage());
			break;
		case SEND_VIA_MMS:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SEND_TXT, GreetingCardAppState.getInstance().getDocumentManager().getDocumentSource(), 0);
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SEND_TYPE, GreetingCardAppState.getInstance().getDocumentManager().getDocumentType().toString(), 0);
			QuickLog.debug(this, "btn_menu_send_card_via_MMS");
			GreetingCardAppState.getInstance().getDeliveryManager().sendViaMMS(getContext(), GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage());
			break;
		case SEND_VIA_MAIL:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SEND_POST, GreetingCardAppState.getInstance().getDocumentManager().getDocumentSource(), 0);
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SEND_TYPE, GreetingCardAppState.getInstance().getDocumentManager().getDocumentType().toString(), 0);
			// Posting by mail sends nothing; after tracking it only shows the NO_PRINTING_YET
			// dialog.
			GreetingCardAppState.getInstance().getExternalResourcesManager().showDialog(EditConstants.DialogTypes.NO_PRINTING_YET);
			break;
		case SHARE_IMAGE:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SHARE_OTHER, GreetingCardAppState.getInstance().getDocumentManager().getDocumentSource(), 0);
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_SEND_TYPE, GreetingCardAppState.getInstance().getDocumentManager().getDocumentType().toString(), 0);
			GreetingCardAppState.getInstance().getDeliveryManager().shareImageNonSpecific(getContext(), GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage());
			break;
		case IMAGE_FROM_GALLERY:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_CHOOSE_IMAGE_GALLERY);
			GreetingCardAppState.getInstance().getExternalResourcesManager().selectImageFromGallery();
			break;
		case IMAGE_FROM_CAMERA:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_CHOOSE_IMAGE_CAMERA);
			GreetingCardAppState.getInstance().getExternalResourcesManager().selectImageFromCamera();
			break;
			
			// EDIT BUTTONS
			
		case BACK_TO_EDITOR:
			// Going back to the editor only closes the current popup; nothing in the document
			// changes.
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case MOVE_ITEM_TO_TOP:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "move_top", 0);
			// The boolean picks the direction: true moves the selection to the top, false to the
			// bottom.
			GreetingCardAppState.getInstance().getDocumentManager().arrangeCurrentSelection(true);
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case MOVE_ITEM_TO_BOTTOM:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "move_bottom", 0);
			GreetingCardAppState.getInstance().getDocumentManager().arrangeCurrentSelection(false);
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case DUPLICATE_ITEM:
			GreetingCardAppState.getInstance().getDocumentManager().duplicateCurrentItem();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case SET_ITEM_AS_FOREGROUND:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "set_as_fore", 0);
			GreetingCardAppState.getInstance().getDocumentManager().setCurrentItemAsForeground();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case SET_ITEM_AS_BACKGROUND:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "set_as_bg", 0);
			GreetingCardAppState.getInstance().getDocumentManager().setCurrentItemAsBackground();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case MAKE_ITEM_STACKABLE:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "make_stackable", 0);
			GreetingCardAppState.getInstance().getDocumentManager().makeItemStackable();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case LOCK_ITEM:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "lock_item", 0);
			GreetingCardAppState.getInstance().getDocumentManager().lockCurrentItem();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case MIRROR_ITEM_H:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "mirror_h", 0);
			GreetingCardAppState.getInstance().getDocumentManager().toggleMirrorH();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case MIRROR_ITEM_V:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "mirror_v", 0);
			GreetingCardAppState.getInstance().getDocumentManager().toggleMirrorV();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case UNLOCK_ALL_ITEMS:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "unlock_all", 0);
			GreetingCardAppState.getInstance().getDocumentManager().unlockAllItems();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;			
		case CREATE_NEW_CARD:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_NEW_CARD);
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.CREATE_NEW);
			break;
		case ADD_TEXT_TO_PAGE:
		case CHANGE_THIS_TEXT:
			
			// Adding new text and changing existing text share one path: both apply the current
			// input text to whatever the selection context is.
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.EDIT_OPTIONS, "add_edit_text", 0);
			
			// The input text is read and applied while the popup is still open; the popup is
			// closed only afterwards.
			String editText = GreetingCardAppState.getInstance().getUiState().getCurrentInputText();
			GreetingCardAppState.getInstance().getUiState().applyTextChangesToSelectionContext(editText);
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			// In full edit mode the scale tool is selected next, so the edited text can be resized
			// straight away; other modes skip this step.
			if(GreetingCardAppState.getInstance().getUiState().getEditMode() == EditConstants.EditMode.FULL_EDIT_MODE){
				GreetingCardAppState.getInstance().getUiState().toolButtonPressed(EditConstants.ModalToolButtons.SCALE_OBJECTS);
			}
			
			break;
		case DRAW_ON_PHOTOS:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_DRAW_TOP_PHOTO);
			// Each of the three new-card types starts a project from a definition built for its
			// document type, then closes the popup it was chosen from.
			GreetingCardAppState.getInstance().startNewProject(ProjectDefinition.getProjectDefintion(EditConstants.DocumentTypes.DRAW_ON_PHOTO, null));
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();
			break;
		case CREATE_POST_CARD:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_CREATE_E_POSTCARD);
			GreetingCardAppState.getInstance().startNewProject(ProjectDefinition.getProjectDefintion(EditConstants.DocumentTypes.POSTCARD, null));
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();	
			break;
		case CREATE_BLANK_CARD:
			GreetingCardAppState.getInstance().getTrackingManager().trackButtonEvent(TrackingManager.ACTION_START_WITH_BLANK_CARD);
			GreetingCardAppState.getInstance().startNewProject(ProjectDefinition.getProjectDefintion(EditConstants.DocumentTypes.BLANK_CARD, null));
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();	
			break;
		case SPECIAL_BUTTON:
			// This type makes the current text box scale to fit and locks every item that is not
			// text, with no tracking event.
			GreetingCardAppState.getInstance().getDocumentManager().makeCurrentTextBoxAScaleToFit();
			GreetingCardAppState.getInstance().getDocumentManager().lockEverythingExceptText();
			GreetingCardAppState.getInstance().getUiState().closeCurrentPopup();	
			break;
		default:
			break;
		}
	}
}
