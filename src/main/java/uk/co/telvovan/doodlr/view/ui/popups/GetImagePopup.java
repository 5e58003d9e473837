/*
 * Builds a pop-up menu that offers to take an image from the gallery or the camera, plus a button
 * back to the editor. createAndAddView creates the ButtonGroup and keeps it in optionsMenu.
 * activateView, transitionOn and disposePopup all dereference that field, so createAndAddView must
 * run before any of them.
 */
package uk.co.telvovan.doodlr.view.ui.popups;

import android.view.ViewGroup;

import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.view.buttons.ButtonGroup;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * The Class GetImagePopup.
 */
public class GetImagePopup extends AbstractPopup {

    /**
     * The options menu.
     */
    protected ButtonGroup optionsMenu;

    /**
     * Instantiates a new get image popup.
     *
     * @param popupType   the popup type
     * @param viewResId   the view res id
     * @param popupHandler the popup handler
     */
    public GetImagePopup(EditConstants.ScreenState[] popupType, int viewResId, PopupDisplay popupHandler) {
        super(popupType, viewResId, popupHandler);
    }

    @Override
    protected void createAndAddView(final ViewGroup parentGroup, final EditConstants.ScreenState activeScreenState) {
        // The group is attached to the popup handler's parent view and parentGroup goes unused;
        // the group's own root view becomes inflatedView.
        optionsMenu = new ButtonGroup(popupHandler.getParentView(), true);
        inflatedView = optionsMenu.getView();
    }

    @Override
    void activateView(final EditConstants.ScreenState screenState) {
        optionsMenu.addOptionButton(Buttons.Types.IMAGE_FROM_GALLERY);
        optionsMenu.addOptionButton(Buttons.Types.IMAGE_FROM_CAMERA);
        optionsMenu.addReturnButton(Buttons.Types.BACK_TO_EDITOR);
        // The three add calls all come before commitButtons.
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
