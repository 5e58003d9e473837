/*
 * Event type whose only kind reports a new view zoom.
 */
package uk.co.telvovan.doodlr.model.ui.events;

import uk.co.telvovan.doodlr.helpers.events.Event;

public class DragAndZoomEvent extends Event {
    public enum EventType {
        NEW_VIEW_ZOOM
    }

}
