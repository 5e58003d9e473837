package uk.co.telvovan.doodlr.model;

import uk.co.telvovan.doodlr.helpers.events.EventDispatcher;

public abstract class AbstractManager extends EventDispatcher
{
	/**
	 * If view is destroyed.
	 */
	public void viewsDestroyed() {
		// Drops every listener, so views must register again after they are recreated.
		deleteEventListeners();
	}

	/**
	 * If application assets are processed.
	 */
	public void processApplicationAssets() {
		
	}

}
