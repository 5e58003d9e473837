/*
 * Builds the send menu: four green send and share options, SAVE_USER_CARD and CREATE_NEW_CARD only
 * in template edit mode, and a return to the editor. createAndAddView creates optionsMenu on the
 * popup handler's parent view and exposes its view as inflatedView. activateView fills and commits
 * the group, transitionOn animates it, and disposePopup removes it. All of them use optionsMenu,
 * so createAndAddView must run first.
 */
package uk.co.telvovan.doodlr.view.ui.popups;

import android.view.ViewGroup;

import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.model.ui.buttons.ButtonStyle;
import uk.co.telvovan.doodlr.view.buttons.ButtonGroup;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * The Class SendPopup.
 */
public class SendPopup extends AbstractPopup {

    /**
     * The options menu.
     */
    protected ButtonGroup optionsMenu;

    /**
     * Instantiates a new send popup.
     *
     * @param popupType    the popup type
     * @param viewResId    the view res id
     * @param popupHandler the popup handler
     */
    public SendPopup(EditConstants.ScreenState[] popupType, int viewResId, PopupDisplay popupHandler) {
        super(popupType, viewResId, popupHandler);
    }

    @Override
    protected void createAndAddView(final ViewGroup parentGroup, final EditConstants.ScreenState activeScreenState) {
        optionsMenu = new ButtonGroup(popupHandler.getParentView(), true);
        inflatedView = optionsMenu.getView();
    }

    @Override
    void activateView(final EditConstants.ScreenState screenState) {
        // These four sharing routes are added on every activation, whatever the edit mode.
        optionsMenu.addOptionButton(Buttons.Types.SEND_VIA_MMS, ButtonStyle.ButtonStyleId.GREEN);
        optionsMenu.addOptionButton(Buttons.Types.SEND_VIA_EMAIL, ButtonStyle.ButtonStyleId.GREEN);
        optionsMenu.addOptionButton(Buttons.Types.SEND_VIA_MAIL, ButtonStyle.ButtonStyleId.GREEN);
        optionsMenu.addOptionButton(Buttons.Types.SHARE_IMAGE, ButtonStyle.ButtonStyleId.GREEN);

        // Example: in TEMPLATE_EDIT_MODE the group gets six options then BACK_TO_EDITOR; in any
        // other mode it gets four options then BACK_TO_EDITOR.
        if (GreetingCardAppState.getInstance().getUiState().getEditMode() == EditConstants.EditMode.TEMPLATE_EDIT_MODE) {
            optionsMenu.addOptionButton(Buttons.Types.SAVE_USER_CARD);
            optionsMenu.addOptionButton(Buttons.Types.CREATE_NEW_CARD);
        }

        optionsMenu.addReturnButton(Buttons.Types.BACK_TO_EDITOR);
        optionsMenu.commitButtons();
    }

    @Override
    void deActivateView() {
    }

    @Override
    public void disposePopup() {
        // Removing the menu and clearing inflatedView, which holds the group's view, are the only
        // teardown steps here.
        optionsMenu.removeMenu();
        inflatedView = null;
    }

    @Override
    protected void transitionOn() {
        optionsMenu.animateButtonsOn();

    }
}
