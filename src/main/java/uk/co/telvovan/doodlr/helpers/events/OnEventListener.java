package uk.co.telvovan.doodlr.helpers.events;

/**
 * 
 * Listener for events fired by an EventDispatcher
 *
 */
public interface OnEventListener<T extends Enum<T>> {
	/**
	 * Passing the dispatcher lets one listener serve several sources and tell them apart.
	 */
	public abstract void onEvent(EventDispatcher<T> eventDispatcher, Event<T> event);
}
