package uk.co.telvovan.doodlr.helpers.events;

import java.util.ArrayList;

import uk.co.telvovan.doodlr.constants.QuickLog;

/**
 * 
 * Helper class to dispatch events back to listeners
 * 
 *
 */
public class EventDispatcher<T extends Enum<T>>
{
	
	/**
	 * Listeners are called in the order they were first added, and each one appears at most once.
	 */
	ArrayList<OnEventListener<T>> eventListeners;
    /**
     * One Event is reused for every dispatch, so listeners must read it during onEvent and not
     * keep a reference to it.
     */
    Event<T> broadCastEvent;
	
    /**
     * Constructor
     */
    public EventDispatcher()
    {
    	eventListeners = new ArrayList<OnEventListener<T>> ();	
    	broadCastEvent = new Event<T>();
    }
    
    /**
     * Add an event listener 
     * 
     * @param eventListener Listener to add
     */
    public void addEventListener(OnEventListener<T> eventListener)
    {
        if (eventListener == null)
        {
        	// Null is rejected before the lock, so the list never holds null and dispatch needs no
        	// null check.
        	throw new NullPointerException();
        }
        synchronized (this)
        {
            if (eventListeners.contains(eventListener) == false)
            {
                eventListeners.add(eventListener);
            }
        }           
    }    
    
    /**
     * Get the number of registered listeners currently
     * 
     * @return Number of listeners
     */
	public int countEventListeners()
	{
        return eventListeners.size(); 
    }
	
	/**
	 * Delete a single listener
	 * 
	 * @param eventListener Listener to remove
	 */
	public synchronized void deleteEventListener(OnEventListener<T> eventListener)
	{
        eventListeners.remove(eventListener);
    }

	/**
	 * Delete all listeners
	 */
    public synchronized void deleteEventListeners()
    {
    	QuickLog.debug(this, "deleteEventListeners");
    	eventListeners.clear();
    }

    /**
     * Dispatch event to listeners. The shared event is filled with the event type
     * and the data passed in, then fired to every listener.
     * 
     * @param eventType Type of event, defined as enumeration 
     * @param data Data to attach with event
     */
    public void dispatchEvent(Enum<?> eventType, Object data)
    {  
    	// With no listeners the shared event is left untouched and keeps the previous dispatch's
    	// values.
    	if (eventListeners.size() > 0)
    	{
	    	broadCastEvent.eventType = (T) eventType;
	    	broadCastEvent.data = data;
	    
	    	// A listener that adds or removes listeners inside onEvent changes this list mid-loop,
	    	// which throws ConcurrentModificationException.
	    	for (OnEventListener<T> eventListener : eventListeners)
	    	{
	    		eventListener.onEvent(this, broadCastEvent);
	    	}
    	}
    }
}
