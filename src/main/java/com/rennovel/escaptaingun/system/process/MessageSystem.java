/*
 * The iterating counterpart of MessageEntitySystem. It processes the given family each update, and
 * its private dispatcher takes listeners through onMessage and events through dispatch. Subclasses
 * supply processEntity.
 */
package com.rennovel.escaptaingun.system.process;

import com.badlogic.ashley.core.Family;
import com.badlogic.ashley.systems.IteratingSystem;
import com.rennovel.escaptaingun.messaging.Dispatcher;
import com.rennovel.escaptaingun.messaging.ObjectListener;

public abstract class MessageSystem extends IteratingSystem implements MessageListener {
	private Dispatcher dispatcher;
	
    public MessageSystem (Family family) {
        super(family);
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
