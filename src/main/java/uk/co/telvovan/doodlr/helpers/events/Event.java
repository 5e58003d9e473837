package uk.co.telvovan.doodlr.helpers.events;

/**
 * 
 * Basic event class, used by event dispatcher to create events of any type.
 *
 */
public class Event<T extends Enum<T>>
{
	/**
	 * Event type, defined as an enumeration
	 */
	public T eventType;
	
	/**
	 * Any data that needs to be attached to the event.
	 */
	public Object data;
}
