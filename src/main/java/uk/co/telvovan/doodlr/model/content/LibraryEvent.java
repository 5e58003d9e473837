/*
 * Event subtype whose EventType names one event: a new template folder.
 */
package uk.co.telvovan.doodlr.model.content;

import uk.co.telvovan.doodlr.helpers.events.Event;

public class LibraryEvent extends Event {
	public enum EventType {
		NEW_TEMPLATE_FOLDER;
	}
}
