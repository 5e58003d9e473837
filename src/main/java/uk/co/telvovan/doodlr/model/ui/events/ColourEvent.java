/*
 * Event type whose only kind marks a new colour selection.
 */
package uk.co.telvovan.doodlr.model.ui.events;

import uk.co.telvovan.doodlr.helpers.events.Event;

public class ColourEvent extends Event {
    public enum EventType {
        NEW_COLOUR_SELECTION
    }

}
