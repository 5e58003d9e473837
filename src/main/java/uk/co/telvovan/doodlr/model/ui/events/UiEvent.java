package uk.co.telvovan.doodlr.model.ui.events;

import uk.co.telvovan.doodlr.helpers.events.Event;

public class UiEvent extends Event {
    /**
     * This enum is nested, so its values never clash with other Event subclasses' EventType
     * constants.
     */
    public enum EventType {
        NEW_SELECTION_ON_PAGE,
        TRANSFORM_SELECTION,
        NEW_TRANSFORM_MODE,
        NEW_EDIT_MODE,
        NEW_MODIFIER_SELECTION,
        BACK_BUTTON_HIT,


        NEW_STAMP_FOLDER_SELCTION,
        NEW_UI_PICTURE_SELECTION,

        //A new project is ready to be displayed
        NEW_PROJECT_READY_FOR_DISPLAY,

        //Events to keep moving screen objects while the fingers are on the surface
        UPDATE_FINGER_TRACKING,
        /**
         * Sent when a finger lifts, ending the UPDATE_FINGER_TRACKING updates.
         */
        UPDATE_FINGER_TRACKING_FINGER_UP
    }
}
