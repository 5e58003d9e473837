/*
 * Builds the editor's main options menu, choosing buttons from the selection, the current page, SD
 * card access, saved user documents and the release target each time activateView runs.
 * createAndAddView creates the ButtonGroup on the popup handler's parent view and exposes its view
 * as inflatedView. activateView adds buttons and commits them, transitionOn animates them, and
 * disposePopup removes the menu. All four use optionsMenu, so createAndAddView must come first.
 * Selection buttons use BLUE, SEND_CARD uses GREEN, and the rest use the add overloads that take
 * no style.
 */
package uk.co.telvovan.doodlr.view.ui.popups;

import android.view.ViewGroup;

import uk.co.telvovan.doodlr.constants.AppConstants;
import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.view.buttons.ButtonGroup;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * The Class OptionsPopup.
 */
public class OptionsPopup extends AbstractPopup {

    /**
     * The options menu.
     */
    protected ButtonGroup optionsMenu;

    /**
     * Instantiates a new options popup.
     *
     * @param popupType    the popup type
     * @param viewResId    the view res id
     * @param popupHandler the popup handler
     */
    public OptionsPopup(EditConstants.ScreenState[] popupType, int viewResId, PopupDisplay popupHandler) {
        super(popupType, viewResId, popupHandler);
    }

    @Override
    protected void createAndAddView(final ViewGroup parentGroup, final EditConstants.ScreenState activeScreenState) {
        optionsMenu = new ButtonGroup(popupHandler.getParentView(), true);
        inflatedView = optionsMenu.getView();
    }

    @Override
    void activateView(final EditConstants.ScreenState screenState) {
        // Item buttons appear only while the selection marquee is visible; in that case
        // DUPLICATE_ITEM and LOCK_ITEM are always added.
        if (GreetingCardAppState.getInstance().getUiState().isSelectionMarqueeVisible()) {
            optionsMenu.addOptionButton(Buttons.Types.DUPLICATE_ITEM, ButtonStyle.ButtonStyleId.BLUE);
            optionsMenu.addOptionButton(Buttons.Types.LOCK_ITEM, ButtonStyle.ButtonStyleId.BLUE);

            // Exactly one of two sets is added: the four ordering buttons for a stackable asset,
            // or the single MAKE_ITEM_STACKABLE otherwise.
            if (GreetingCardAppState.getInstance().getDocumentManager().isCurrentAssetStackable()) {
                optionsMenu.addOptionButton(Buttons.Types.SET_ITEM_AS_FOREGROUND, ButtonStyle.ButtonStyleId.BLUE);
                optionsMenu.addOptionButton(Buttons.Types.SET_ITEM_AS_BACKGROUND, ButtonStyle.ButtonStyleId.BLUE);
                optionsMenu.addOptionButton(Buttons.Types.MOVE_ITEM_TO_TOP, ButtonStyle.ButtonStyleId.BLUE);
                optionsMenu.addOptionButton(Buttons.Types.MOVE_ITEM_TO_BOTTOM, ButtonStyle.ButtonStyleId.BLUE);
            } else {
                optionsMenu.addOptionButton(Buttons.Types.MAKE_ITEM_STACKABLE, ButtonStyle.ButtonStyleId.BLUE);
            }

            // The two mirror buttons come as a pair, decided separately from the stackability
            // check.
            if (GreetingCardAppState.getInstance().getDocumentManager().canCurrentSelectionFlip()) {
                optionsMenu.addOptionButton(Buttons.Types.MIRROR_ITEM_H, ButtonStyle.ButtonStyleId.BLUE);
                optionsMenu.addOptionButton(Buttons.Types.MIRROR_ITEM_V, ButtonStyle.ButtonStyleId.BLUE);
            }
        }

        // This does not depend on the selection; UNLOCK_ALL_ITEMS appears when the current page
        // has at least one locked asset, so a count of 0 hides it and a count of 1 shows it.
        if (GreetingCardAppState.getInstance().getDocumentManager().getCurrentPage().getNumLockedAssets() > 0) {
            optionsMenu.addOptionButton(Buttons.Types.UNLOCK_ALL_ITEMS);
        }

        // CHOOSE_BACKGROUND, CLEAR_PAGE and CREATE_NEW_CARD are added whatever the state.
        optionsMenu.addOptionButton(Buttons.Types.CHOOSE_BACKGROUND);

        optionsMenu.addOptionButton(Buttons.Types.CLEAR_PAGE);

        if (GreetingCardAppState.getInstance().getLibraryManager().isCanReadAndWriteToSdCard()) {
            optionsMenu.addOptionButton(Buttons.Types.SAVE_USER_CARD);
        }

        // Load and delete need SD access and at least one saved user document, while save needs SD
        // access alone; with access and zero documents only save is offered.
        if (GreetingCardAppState.getInstance().getLibraryManager().isCanReadAndWriteToSdCard() &&
                GreetingCardAppState.getInstance().getLibraryManager().getNumUserDocs() > 0) {
            optionsMenu.addOptionButton(Buttons.Types.LOAD_USER_CARD);
            optionsMenu.addOptionButton(Buttons.Types.DELETE_USER_CARD);
        }

        optionsMenu.addOptionButton(Buttons.Types.CREATE_NEW_CARD);

        // SPECIAL_BUTTON is added only when the release target constant is DEBUGGING.
        if (AppConstants.RELEASE_TARGET == AppConstants.ReleaseTarget.DEBUGGING) {
            optionsMenu.addOptionButton(Buttons.Types.SPECIAL_BUTTON);
        }


        // Example: marquee visible, stackable asset, no flip, no locked assets, SD writable with
        // two user documents and a non-debugging target give twelve options (duplicate, lock, four
        // ordering, background, clear, save, load, delete, new), then these two return buttons.
        optionsMenu.addReturnButton(Buttons.Types.SEND_CARD, ButtonStyle.ButtonStyleId.GREEN);
        optionsMenu.addReturnButton(Buttons.Types.BACK_TO_EDITOR);


        optionsMenu.commitButtons();
    }

    @Override
    void deActivateView() {
    }

    @Override
    public void disposePopup() {
        optionsMenu.removeMenu();
        inflatedView = null;
    }

    @Override
    protected void transitionOn() {
        optionsMenu.animateButtonsOn();
    }
}
