package uk.co.telvovan.doodlr.model.ui.events;

import uk.co.telvovan.doodlr.helpers.events.Event;

/*
    Events that help aid display on different device types and resolutions
 */
public class DeviceDisplayEvent extends Event {
    /**
     * Only orientation changes have a type here, with no resolution constant.
     */
    public enum EventType {
        NEW_SCREEN_ORIENTATION
    }
}
