/*
 * Result of a child view's touch handling: whether it consumed the event, which button was hit,
 * and the kind of button event, read by the surface's touch handler.
 */
package uk.co.telvovan.doodlr.view.canvas_ui;

import uk.co.telvovan.doodlr.constants.EditConstants;
import uk.co.telvovan.doodlr.view.canvas_ui.buttons.UiVectorButton;

public class ViewInteraction {
    public boolean consumeEvent;
    public UiVectorButton button;
    public EditConstants.ButtonEventTypes interactionType;

    public ViewInteraction(boolean consumeEvent, UiVectorButton button, EditConstants.ButtonEventTypes interactionType) {
        this.consumeEvent = consumeEvent;
        this.button = button;
        this.interactionType = interactionType;
    }
}
