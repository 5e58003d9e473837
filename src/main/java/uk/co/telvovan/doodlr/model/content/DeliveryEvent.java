/*
 * Event subtype whose EventType names delivery events; only a share intent so far.
 */
package uk.co.telvovan.doodlr.model.content;

import uk.co.telvovan.doodlr.helpers.events.Event;

public class DeliveryEvent extends Event {
	public enum EventType {
		SHARE_INTENT;
	}
}
