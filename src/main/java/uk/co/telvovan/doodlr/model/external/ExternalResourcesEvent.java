/*
 * Names the four kinds of external-resource request the manager broadcasts as events.
 */
package uk.co.telvovan.doodlr.model.external;

import uk.co.telvovan.doodlr.helpers.events.Event;

public class ExternalResourcesEvent extends Event {

	public enum EventType {
		SELECT_IMAGE_FROM_GALLERY,
		TAKE_PHOTO,
		CHOOSE_WALLPAPER,
		SHOW_DIALOG
	}
}
