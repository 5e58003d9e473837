package uk.co.telvovan.doodlr.model.ui.events;

import uk.co.telvovan.doodlr.helpers.events.Event;

/*
Important UI initialisation needs to be done before we attempt to render a scene or ensure the controls are correctly placed

   */
public class UiLayoutPropertiesEvent extends Event
{
    public enum EventType
    {
        /**
         * This single value signals the initialisation described above this class.
         */
        VIEWS_READY
    }

}
