/*
 * Event type whose two kinds mark a screen transitioning off or on.
 */
package uk.co.telvovan.doodlr.model.ui.events;

import uk.co.telvovan.doodlr.helpers.events.Event;

public class UiPopupEvent extends  Event {
    public enum EventType {
        SCREEN_TRANSITION_OFF,
        SCREEN_TRANSITION_ON
    }

}
