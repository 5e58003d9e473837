/*
 * Holds the editor's UI state: the active modal tool and what it allows (panning, selecting items,
 * pinch zoom), the screen or popup being shown, the latest finger positions, and the default font
 * used when no text item is selected. Tool, selection and finger-tracking changes go out through
 * the inherited dispatchEvent. Screen changes go out through popupEventDispatcher as paired
 * transition-off and transition-on events. initWithApplication must run first, because it creates
 * that dispatcher and loads the tool and modifier description lists that every lookup scans. Most
 * queries read the selected asset from the document manager held by the GreetingCardAppState
 * singleton.
 */
package uk.co.telvovan.doodlr.model.ui;

import android.content.Context;
import android.graphics.PointF;
import android.os.Handler;
import android.view.MotionEvent;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.ProjectDefinition;
import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;
import uk.co.telvovan.doodlr.model.AbstractManager;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.IGCDManager;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.AbstractAssetInstance;
import uk.co.telvovan.doodlr.model.page.documents.page.page_items.TextInstance;
import uk.co.telvovan.doodlr.model.ui.buttons.ContextModifierDescription;
import uk.co.telvovan.doodlr.model.ui.buttons.ModalToolDescription;
import uk.co.telvovan.doodlr.model.ui.events.UiEvent;
import uk.co.telvovan.doodlr.model.ui.events.UiPopupEvent;

public class UiState extends AbstractManager implements IGCDManager {
	/**
	 * Public so views can register for SCREEN_TRANSITION_OFF and SCREEN_TRANSITION_ON. It is
	 * created in initWithApplication, and its listeners are dropped in viewsDestroyed.
	 */
	public EventDispatcher popupEventDispatcher;
	private ArrayList<ModalToolDescription> toolDescriptions;
	private ArrayList<ContextModifierDescription> modifyDescriptions;
	private String currentFontId;
	private boolean canDragToPanDisplay;
	private boolean canPinchToZoomDisplay;
	private long mStartTime;
	/**
	 * The no-argument Handler constructor binds to the Looper of the constructing thread, so this
	 * object must be built on a thread that has one, such as the main thread.
	 */
	private Handler mHandler = new Handler();
	private Runnable updateTimer = new Runnable() {
		public void run() {
			mHandler.removeCallbacks(updateTimer);
			executeDelayedPopupEvent();
		}
	};
	private ModalToolDescription currentToolDescription;
	private Enum<?> delayedEventType;
	private Object delayedEventData;
	/**
	 * Has one slot per tracked finger and is allocated on the first trackFingers call, so it is
	 * null until then. A null slot means no finger is down for that index.
	 */
	private PointF[] fingerLocations;
	private EditConstants.EditMode editMode;
	private boolean canSelectItemsOnPage;
	private EditConstants.ScreenState currentScreenState;
	/**
	 * Holds the screen that is still transitioning off. It is cleared once
	 * screenTransitionOffComplete is reported for that same screen.
	 */
	private EditConstants.ScreenState lastScreenState;
	private EditConstants.ModalToolButtons currentTool;
	private String currentInputText;

	/**
	 * The font manager and the description lists must be ready before this runs. currentTool
	 * starts as null, so the selectTool call below always takes effect, and it passes false so no
	 * NEW_EDIT_MODE event fires during init.
	 */
	@Override
	public void initWithApplication(Context context) {
		popupEventDispatcher = new EventDispatcher(); 
		toolDescriptions = ModalToolDescription.getAll();
		modifyDescriptions = ContextModifierDescription.getAll();
		currentScreenState = EditConstants.ScreenState.INTRO_MENU;
		currentFontId = GreetingCardAppState.getInstance().getFontManager().getDefaultFontId();
		editMode = EditConstants.EditMode.FULL_EDIT_MODE;
		selectTool(EditConstants.ModalToolButtons.DROP_PICTURE, false);
	}
	
	@Override
	public void prepareForNewProject() {
		
	}
	
	@Override
	public void loadNewProject(ProjectDefinition project) {
		// These flags are set before selectTool runs. If the project's starting tool equals the
		// current tool, selectTool returns early, so canDragToPanDisplay stays false and
		// canSelectItemsOnPage keeps its old value.
		canDragToPanDisplay = false;
		canPinchToZoomDisplay = true;
		editMode = project.editMode;
		switch (editMode) {
		case TEMPLATE_EDIT_MODE:
			selectTool(EditConstants.ModalToolButtons.SELECT_OBJECTS, false);
			break;
		default:
			selectTool(EditConstants.ModalToolButtons.DROP_PICTURE, false);
			break;
		}
	}
	
	@Override
	public void newProjectReady() {
		dispatchEvent(UiEvent.EventType.NEW_PROJECT_READY_FOR_DISPLAY, null);
	}

	
	public void viewsDestroyed() {
		super.viewsDestroyed();
		popupEventDispatcher.deleteEventListeners();
	}

	
	/**
	 * add_x and add_y are added to every coordinate. Pointers beyond TRACK_NUM_FINGERS are
	 * ignored. Example: a MOVE with two pointers and three slots fills slots 0 and 1 with new
	 * points and nulls slot 2.
	 */
	public void trackFingers(MotionEvent event, int add_x, int add_y) {
		int action = event.getAction();
		int maxPointerCount = AppConstants.TRACK_NUM_FINGERS;
		if (fingerLocations == null) {
			fingerLocations = new PointF[maxPointerCount];
		}
		// Actions other than these four, such as a second finger going down or lifting, fall to
		// default, leave the array unchanged and dispatch nothing.
		switch (action) {
		case MotionEvent.ACTION_DOWN:
		case MotionEvent.ACTION_MOVE:
			for(int i=0;i<maxPointerCount;i++){
				if (i < event.getPointerCount()) {
					fingerLocations[i] = new PointF();
					fingerLocations[i].x = event.getX(i)+add_x;
					fingerLocations[i].y = event.getY(i)+add_y;
				} else {
					fingerLocations[i] = null;
				}
			}
			dispatchEvent(UiEvent.EventType.UPDATE_FINGER_TRACKING, null);
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// All slots are cleared when the gesture ends or is cancelled, so listeners then see
			// no fingers.
			for(int i=0;i<maxPointerCount;i++){
				fingerLocations[i] = null;
			}
			dispatchEvent(UiEvent.EventType.UPDATE_FINGER_TRACKING_FINGER_UP, null);
			break;

		default:
			break;
		}
	}

	/**
	 * The help panel is keyed by the tool enum's name taken from its description, so newTool needs
	 * an entry in toolDescriptions or the lookup returns null. selectTool is then called with
	 * dispatch on.
	 */
	public void toolButtonPressed(EditConstants.ModalToolButtons newTool) {
		GreetingCardAppState.getInstance().getHelpManager().setCurrentHelpPanel(getToolDescription(newTool).whichTool.name());

		selectTool(newTool, true);
	}
	
	public void sendButtonPressed() {
		setCurrentPopupType(EditConstants.ScreenState.CHOOSE_SEND);
	}
	
	
	public void menuButtonPressed() {
		setCurrentPopupType(EditConstants.ScreenState.OPTIONS_MENU);
	}

	
	/**
	 * Does nothing when newTool is already current, so a repeated press sends no second
	 * NEW_EDIT_MODE event.
	 */
	public void selectTool(EditConstants.ModalToolButtons newTool, boolean doDispatchEvent) {
		if (newTool != currentTool) {
			currentTool = newTool;
			currentToolDescription = getToolDescription(currentTool);
			// Each of the three actions below sets both flags. Any other action keeps the flags
			// from the previous tool. Pinch zoom is never changed here.
			switch (currentToolDescription.toolAction) {
			case SELECT_ITEM_WITH_CONTEXT_MODIFIERS:
				canDragToPanDisplay = false;
				canSelectItemsOnPage = true;
				break;
			case DRAG_VIEW:
				canDragToPanDisplay = true;
				canSelectItemsOnPage = false;
				break;
			case DROP_ACTION:
				canDragToPanDisplay = false;
				canSelectItemsOnPage = false;
				break;
			default:
				break;
			}
			
			if (doDispatchEvent) {
				dispatchEvent(UiEvent.EventType.NEW_EDIT_MODE, currentTool);
			}
		}
	}
	
	
	public EditConstants.ModalToolButtons getModalToolMode() {
		return currentTool;
	}
	
	/**
	 * Returns the list held in the field itself, so a change made by a caller affects every later
	 * lookup.
	 */
	public ArrayList<ModalToolDescription> getModeDescriptions() {
		return toolDescriptions;
	}
	
	public ArrayList<ContextModifierDescription> getmodifyDescriptions() {
		return modifyDescriptions;
	}

	/**
	 * Switching on a null argument throws NullPointerException. Modifier values without a case do
	 * nothing.
	 */
	public void contextModifierPressed(EditConstants.ContextModifierButtons whichModifierButton) {
		switch (whichModifierButton) {
		case CHOOSE_PICTURE:
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.PICK_PICTURE);
			break;
		case EDIT_TEXT:
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.TEXT_TOOL);
			break;
		case CHOOSE_COLOR:
			GreetingCardAppState.getInstance().getUiState().setCurrentPopupType(EditConstants.ScreenState.PICK_COLOUR);
			break;

		case DELETE_OBJECT:
			GreetingCardAppState.getInstance().getDocumentManager().deleteSelection();
			break;
		}
	}
	
	
	//get descriptions for currently selected editing actions
	public ArrayList<ContextModifierDescription> getCurrentModifyDescriptions() {
		// With the select tool active and an item selected, buttons come from the item's asset
		// type. Otherwise they come from the current tool. Example: a selected text item in
		// FULL_EDIT_MODE gives DELETE_OBJECT, EDIT_TEXT, CHOOSE_COLOR, while in template mode it
		// gives only EDIT_TEXT.
		ArrayList<ContextModifierDescription> descriptions = new ArrayList<ContextModifierDescription>();
		ModalToolDescription description = getCurrentToolDescription();
		if (canApplyValueToSelection()) {
			AbstractAssetInstance selectedAsset = GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset();	
			// Delete is added first, so in full edit mode it always leads the list.
			if (editMode == EditConstants.EditMode.FULL_EDIT_MODE) {
				descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.DELETE_OBJECT));
			}
			switch (selectedAsset.assetType) {
				case SVG:
					descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.CHOOSE_PICTURE));
					// An SVG gets a colour button only if its asset is tintable and the mode is
					// full edit.
					if ((GreetingCardAppState.getInstance().getGcAssetManager().getSvgAssetByAssetId(selectedAsset.getAssetId()).isTintable())
						&& (editMode == EditConstants.EditMode.FULL_EDIT_MODE)
					) {
							descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.CHOOSE_COLOR));
					}
					break;
				case BITMAP:
					descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.CHOOSE_PICTURE));
					break;
				case TEXT:
					descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.EDIT_TEXT));
					if (editMode == EditConstants.EditMode.FULL_EDIT_MODE) {
						descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.CHOOSE_COLOR));
					}
					break;
				default:
					break;
			}

		} else {
			// In this branch only the tint check decides the colour button for DROP_PICTURE, with
			// no edit-mode check. Tools without a case produce an empty list.
			switch (description.whichTool) {
			case DROP_PICTURE:
				descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.CHOOSE_PICTURE));
				if (GreetingCardAppState.getInstance().getGcAssetManager().getSelectedImageAsset().isTintable()) {
					descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.CHOOSE_COLOR));
				} 
				break;

			case DROP_TEXT:
				descriptions.add(getContextModifierDescription(EditConstants.ContextModifierButtons.CHOOSE_COLOR));
				break;
			}
		}
		return descriptions;
	}
	
	
	/**
	 * Scans the list in order, returns the first description whose modifier matches, and returns
	 * null when none does. getToolDescription below works the same way.
	 */
	public ContextModifierDescription getContextModifierDescription(EditConstants.ContextModifierButtons whichModifier) {
		ContextModifierDescription modifier = null;
		for (ContextModifierDescription desc: modifyDescriptions) {
			if (desc.modifier == whichModifier) {
				modifier = desc;
				break;
			}
		}
		return modifier;
	}

	
	public ModalToolDescription getToolDescription(EditConstants.ModalToolButtons tool) {
		ModalToolDescription mode = null;
		for (ModalToolDescription desc: toolDescriptions) {
			if (desc.whichTool == tool) {
				mode = desc;
				break;
			}
		}
		return mode;
	}

	public ModalToolDescription getCurrentToolDescription() {
		return currentToolDescription;
	}
	
	/**
	 * Requires a current tool description, or this dereferences null.
	 */
	public EditConstants.ToolAction getCurrentPressType() {
		return getCurrentToolDescription().toolAction;
	}
	/**
	 * True only when the select tool is active and the document manager reports a selected asset.
	 * isSelectionMarqueeVisible uses the same test.
	 */
	public boolean canApplyValueToSelection() {
		return ((getCurrentToolDescription() != null) &&
				(getCurrentToolDescription().toolAction == EditConstants.ToolAction.SELECT_ITEM_WITH_CONTEXT_MODIFIERS) &&
				(GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset() != null));

	}
	
	public boolean getCanDragToPanDisplay() {
		return canDragToPanDisplay;
	}
	
	public boolean getCanPinchToZoomDisplay() {
		return canPinchToZoomDisplay;
	}

	public boolean getCanSelectItemsOnPage() {
		return canSelectItemsOnPage;
	}
	
	public void newPageSelection() {
		dispatchEvent(UiEvent.EventType.NEW_SELECTION_ON_PAGE, null);
	}
	
	public void newPictureSelectionEvent() {
		dispatchEvent(UiEvent.EventType.NEW_UI_PICTURE_SELECTION, null);
	}
	
	public String getCurrentInputText() {
		return currentInputText ;
	}
	public void setCurrentInputText(String text) {
		this.currentInputText=text;
	}
	
	public void setCurrentTypeFace(String typefaceId) {
		currentFontId = typefaceId;
	}
	
	
	/**
	 * The cast assumes the selected asset is a TextInstance. When the select tool is not active or
	 * nothing is selected, this returns an empty string.
	 */
	public String getCurrentContextTextContents() {
		String currentContents;
		if (canApplyValueToSelection()) {
			TextInstance textassetinstance = (TextInstance)GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset();
			if (textassetinstance != null) {
				currentContents = textassetinstance.getText();
			} else {
				currentContents = "";
			}
			
		} else {
			currentContents = "";
		}
		return currentContents;
	}
	/**
	 * Returns the selected text item's maximum line count, or Integer.MAX_VALUE when there is no
	 * selection to read a limit from.
	 */
	public int getCurrentContextTextNumLines() {
		int numlines;
		if (canApplyValueToSelection()) {
			TextInstance textassetinstance = (TextInstance)GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset();
			if (textassetinstance != null) {
				numlines = textassetinstance.getMaxLines();
			} else {
				numlines = Integer.MAX_VALUE;
			}
		} else {
			numlines = Integer.MAX_VALUE;
		}
		return numlines;
	}
	
	/**
	 * Returns the selected text item's font when one applies, and otherwise the session default in
	 * currentFontId.
	 */
	public String getCurrentContextFontId() {
		String currentfontid;
		if (canApplyValueToSelection()) {
			TextInstance textassetinstance = (TextInstance)GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset();
			if (textassetinstance != null) {
				currentfontid = textassetinstance.getFontId();
			} else {
				currentfontid = currentFontId;
			}
			
		} else {
			currentfontid = currentFontId;
		}
		return currentfontid;
	}
	
	/**
	 * Passes the resolved font id through the font manager to get its position among the editor
	 * fonts.
	 */
	public int getCurrentContextFontIndex() {
		return GreetingCardAppState.getInstance().getFontManager().getFontIndexInEditorFonts(getCurrentContextFontId());
	}
	
	
	public String getCurrentFontId() {
		return currentFontId;
	}
	
	/**
	 * A non-text selection gives a null text asset, so the font then becomes the default for text
	 * dropped later instead of changing the selection.
	 */
	public void applyFontIdToSelectionContext(String fontId) {
		TextInstance selectedTextAsset = getCurrentSelectedTextAsset();
		if (canApplyValueToSelection() && (selectedTextAsset != null)) {
			GreetingCardAppState.getInstance().getDocumentManager().changeFontIdInSelectedAsset(fontId);
		} else {
			setCurrentTypeFace(fontId);
		}
	}

	public void applyTextChangesToSelectionContext(String text) {
		TextInstance selectedTextAsset = getCurrentSelectedTextAsset();
		// Without a selected text item, the text is placed as a new item at the last drop
		// position.
		if (canApplyValueToSelection() && (selectedTextAsset != null)) {
			GreetingCardAppState.getInstance().getDocumentManager().changeTextInSelectedAsset(text);
		} else { 
			GreetingCardAppState.getInstance().getDocumentManager().dropTextInLastDropPosition(text);
		}
		
	}

	/**
	 * If the selected asset is not a TextInstance, the cast throws ClassCastException. The catch
	 * turns that into null, so callers can use null to mean no text selection.
	 */
	public TextInstance getCurrentSelectedTextAsset() {
		TextInstance selectedTextAsset = null;
		if (GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset() != null) {
			try {
				selectedTextAsset = (TextInstance)GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset();
			} catch (Exception e) {
				selectedTextAsset = null;
			}
		}
		return selectedTextAsset;
		
	}
	
	
	public EditConstants.ScreenState getCurrentPopupType() {
		return currentScreenState;
	}
	
	/**
	 * Setting the screen that is already current does nothing. Leaving INITIALISING sends no off
	 * event and announces the new screen at once. Leaving PAGE_EDITOR sends the off event and then
	 * announces the new screen at once. Any other screen waits for a listener to call
	 * screenTransitionOffComplete.
	 */
	public void setCurrentPopupType(EditConstants.ScreenState newPopupType) {
		if (currentScreenState != newPopupType) {
			lastScreenState = currentScreenState;
			currentScreenState = newPopupType;
			
	
			if (lastScreenState == EditConstants.ScreenState.INITIALISING) {
				screenTransitionOffComplete(EditConstants.ScreenState.INITIALISING);
			} else if (lastScreenState == EditConstants.ScreenState.PAGE_EDITOR) {
				popupEventDispatcher.dispatchEvent(UiPopupEvent.EventType.SCREEN_TRANSITION_OFF, lastScreenState);
				screenTransitionOffComplete(EditConstants.ScreenState.PAGE_EDITOR);
				
			} else {
				// Example: going from OPTIONS_MENU to PAGE_EDITOR sends OFF for OPTIONS_MENU. Only
				// when screenTransitionOffComplete(OPTIONS_MENU) arrives does ON for PAGE_EDITOR
				// go out.
				popupEventDispatcher.dispatchEvent(UiPopupEvent.EventType.SCREEN_TRANSITION_OFF, lastScreenState);
			}
		}
		
	}
	
	public void newScreenStateNotify() {
		if (currentScreenState == EditConstants.ScreenState.PAGE_EDITOR) {
			popupEventDispatcher.dispatchEvent(UiPopupEvent.EventType.SCREEN_TRANSITION_ON, currentScreenState);
		} else {
			popupEventDispatcher.dispatchEvent(UiPopupEvent.EventType.SCREEN_TRANSITION_ON, currentScreenState);
		}

	}

	public void screenTransitionOffComplete(EditConstants.ScreenState screenState) {
		// If the screen changed again before this report, lastScreenState no longer matches, so a
		// late completion for an older screen is ignored.
		if (screenState == lastScreenState) {
			lastScreenState = null;
			newScreenStateNotify();
		}
		
	}
	public void closeCurrentPopup() {
		setCurrentPopupType(EditConstants.ScreenState.PAGE_EDITOR);
	}
	
	/**
	 * Returns true when the back press is handled here. In the page editor only template mode
	 * handles it, by opening the template documents menu. Other screens close back to the page
	 * editor, except the text tool screen or when no document is open.
	 */
	public boolean handleBackButton() {
		boolean consumeEvent = false;
		if (currentScreenState == EditConstants.ScreenState.PAGE_EDITOR) {
			switch (editMode) {
			case TEMPLATE_EDIT_MODE:
				setCurrentPopupType(EditConstants.ScreenState.TEMPLATE_DOCS_MENU);
				consumeEvent = true;
				break;
			default:
				break;
				
			}
		} else {
			if ((currentScreenState != EditConstants.ScreenState.TEXT_TOOL) && (GreetingCardAppState.getInstance().getDocumentManager().isADocumentOpen())) {
				closeCurrentPopup();
				consumeEvent = true;
			}

		}
		return consumeEvent;
	}
	/**
	 * Always reports the press as consumed. The options menu toggles closed. Otherwise a screen
	 * opens only when a document is open: the send chooser in template mode, and the options menu
	 * in any other mode.
	 */
	public boolean handleMenuButton() {
		boolean consumeEvent = true;
		if (currentScreenState == EditConstants.ScreenState.OPTIONS_MENU) {
			setCurrentPopupType(EditConstants.ScreenState.PAGE_EDITOR);
		} else {
			if (GreetingCardAppState.getInstance().getDocumentManager().isADocumentOpen()) {
				switch (editMode) {
				case TEMPLATE_EDIT_MODE:
					setCurrentPopupType(EditConstants.ScreenState.CHOOSE_SEND);
					break;
				default:
					setCurrentPopupType(EditConstants.ScreenState.OPTIONS_MENU);
					break;
				}
			}
		}

		return consumeEvent;
	}

	public boolean isSelectionMarqueeVisible() {
		ModalToolDescription mode = getCurrentToolDescription();
		return ((mode != null) &&
				(mode.toolAction == EditConstants.ToolAction.SELECT_ITEM_WITH_CONTEXT_MODIFIERS) &&
				(GreetingCardAppState.getInstance().getDocumentManager().getCurrentlySelectedAsset() != null));
	}
	
	private void delayedPopupEvent(int time, Enum<?> eventType, Object data) {
		delayedEventType =  eventType;
		delayedEventData = data;
		mStartTime = System.currentTimeMillis();
	    mHandler.removeCallbacks(updateTimer);
	    mHandler.postDelayed(updateTimer, time);
	}
	
	protected void executeDelayedPopupEvent() {
		popupEventDispatcher.dispatchEvent(delayedEventType, delayedEventData);
	}
	
	
	/**
	 * Returns the array held in the field itself, which is null before any tracking. The array is
	 * cleared in place when fingers lift.
	 */
	public PointF[] getFingerLocations() {
		return fingerLocations;
	}
	
	public EditConstants.EditMode getEditMode() {
		return editMode;
	}

}
