package uk.co.telvovan.doodlr.helpers.events;

/**
 * 
 * Listener for events fired by an EventDispatcher
 *
 */
public interface OnEventListener {
	/**
	 * Passing the dispatcher lets one listener serve several sources and tell them apart.
	 */
	public abstract void onEvent(EventDispatcher eventDispatcher, Event event);
}
