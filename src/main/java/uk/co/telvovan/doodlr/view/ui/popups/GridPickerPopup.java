/*
 * Shows a GridPicker for the given screen state over the full parent area, with no buttons.
 * createAndAddView creates the picker and stores it in inflatedView. disposePopup later casts that
 * field back to GridPicker, so it depends on createAndAddView having set it.
 */
package uk.co.telvovan.doodlr.view.ui.popups;

import android.view.ViewGroup;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.view.grid_picker.GridPicker;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * The Class GridPickerPopup.
 */
public class GridPickerPopup extends AbstractPopup {

    /**
     * The grid picker.
     */
    private GridPicker gridPicker;

    /**
     * Instantiates a new grid picker popup.
     *
     * @param popupType   the popup type
     * @param popupHandler the popup handler
     */
    public GridPickerPopup(final EditConstants.ScreenState[] popupType, PopupDisplay popupHandler) {
        // Calls the super constructor that takes no layout resource id, because createAndAddView
        // builds the view in code.
        super(popupType, popupHandler);
    }

    @Override
    void activateView(final EditConstants.ScreenState screenState) {
    }

    @Override
    void deActivateView() {
    }

    @Override
    public void disposePopup() {
        ((GridPicker) inflatedView).dispose();
        // The picker's own dispose runs first, then the inherited disposePopup.
        super.disposePopup();
    }

    /**
     * Creates the layout.
     */
    @Override
    protected void createAndAddView(final ViewGroup parentGroup, final EditConstants.ScreenState screenState) {
        inflatedView = new GridPicker(parentGroup.getContext(), screenState);
        // FILL_PARENT in both dimensions makes the picker take the whole of parentGroup.
        parentGroup.addView(inflatedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                ViewGroup.LayoutParams.FILL_PARENT));
    }
}
