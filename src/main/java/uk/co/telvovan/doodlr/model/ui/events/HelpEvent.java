package uk.co.telvovan.doodlr.model.ui.events;

import uk.co.telvovan.doodlr.helpers.events.Event;

/*
  Help events not only show the help screen but also update whether help mode is on
 */
public class HelpEvent extends Event {
    public enum EventType {
        /**
         * Help mode changes are reported separately from showing a panel.
         */
        SHOW_NEW_HELP_PANEL,
        HELP_MODE_TOGGLE_UPDATE
    }
}
