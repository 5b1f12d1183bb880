/*
 * A base for non-iterating systems that owns a private dispatcher. onMessage registers a listener
 * with that dispatcher and dispatch hands it an event, so subscribers attach to one particular
 * system.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.EntitySystem;
import com.rennovel.escaptaingun.messaging.Dispatcher;
import com.rennovel.escaptaingun.messaging.ObjectListener;

public abstract class MessageEntitySystem extends EntitySystem implements MessageListener {
	private Dispatcher dispatcher;
	
    public MessageEntitySystem () {
    	super();
        dispatcher = new Dispatcher();
    }
    
    @Override
    public final void onMessage(ObjectListener listener) {
        dispatcher.addListener(listener);
    }
    
    public final void dispatch(Object event) {
    	dispatcher.dispatch(event);
    }
}
