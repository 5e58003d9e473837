/*
 * Event subtype whose EventType lists document changes: stamp edits, asset updates, clears, bulk
 * adds, project definition, transform end.
 */
package uk.co.telvovan.doodlr.model.content;

import uk.co.telvovan.doodlr.helpers.events.Event;

public class DocumentEvent extends Event {
	public enum EventType {
		STAMP_ADDED, STAMP_ROTATED, STAMP_SCALED, STAMP_MOVED, STAMP_DELETED, ASSET_PROPERTIES_UPDATED, DOCUMENT_CLEARED, PAGE_CLEARED, MULTIPLE_ASSETS_ADDED, NEW_PROJECT_DEFINITION, TRANSFORM_ENDS;
	}
}
