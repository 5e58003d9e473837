/*
 * Inflates the intro layout, fills its text field with HTML-styled intro text, rescales its fonts,
 * and places a one-button menu inside the layout's menu container. createAndAddView sets both
 * inflatedView and optionsMenu. activateView chooses the button from whether a document is open
 * and needs optionsMenu to exist already. disposePopup removes the menu and drops the view
 * reference.
 */
package uk.co.telvovan.doodlr.view.ui.popups;

import android.text.Html;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import uk.co.telvovan.doodlr.R;
import uk.co.telvovan.doodlr.constants.Buttons;
import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.constants.QuickLog;
import uk.co.telvovan.doodlr.model.GreetingCardAppState;
import uk.co.telvovan.doodlr.view.buttons.ButtonGroup;
import uk.co.telvovan.doodlr.view.ui.PopupDisplay;

/**
 * The Class IntroMenuPopup.
 */
public class IntroMenuPopup extends AbstractPopup {

    /**
     * The options menu.
     */
    protected ButtonGroup optionsMenu;

    /**
     * Instantiates a new intro menu popup.
     *
     * @param popupType    the popup type
     * @param viewResId    the view res id
     * @param popupHandler the popup handler
     */
    public IntroMenuPopup(EditConstants.ScreenState[] popupType, int viewResId, PopupDisplay popupHandler) {
        super(popupType, viewResId, popupHandler);
    }

    @Override
    protected void createAndAddView(final ViewGroup parentGroup, final EditConstants.ScreenState activeScreenState) {


        // Inflating with a null root applies no parent layout params, so the FILL_PARENT params on
        // the next line decide its size inside parentGroup.
        inflatedView = inflater.inflate(viewResId, null);
        parentGroup.addView(inflatedView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT));

        // Both casts expect the layout to hold a LinearLayout with id menu_container and a
        // TextView with id intro_text_field; if intro_text_field is missing, findViewById gives
        // null and the setText call throws.
        LinearLayout menuContainer = (LinearLayout) inflatedView.findViewById(R.id.menu_container);
        TextView introText = (TextView) inflatedView.findViewById(R.id.intro_text_field);
        // Html.fromHtml parses the resource string, so its markup shows as styled text rather than
        // as literal tags.
        introText.setText(Html.fromHtml(GreetingCardAppState.getInstance().getString(R.string.intro_text)));


        QuickLog.debug(this, "Menu container = " + menuContainer);

        //resize all the text on the screen
        GreetingCardAppState.getInstance().getFontManager().autoStyleFonts(inflatedView);

        // This group sits inside the layout's menu container, with false as its second argument,
        // rather than on the popup handler's parent view.
        optionsMenu = new ButtonGroup(menuContainer, false);
    }

    @Override
    void activateView(final EditConstants.ScreenState screenState) {
        // Exactly one button is added: if a document is open, BACK_TO_EDITOR as a return button;
        // otherwise CREATE_NEW_CARD as an option.
        if (GreetingCardAppState.getInstance().getDocumentManager().isADocumentOpen()) {
            optionsMenu.addReturnButton(Buttons.Types.BACK_TO_EDITOR);
        } else {
            optionsMenu.addOptionButton(Buttons.Types.CREATE_NEW_CARD);
        }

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
