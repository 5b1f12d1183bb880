/*
 * Sends any object to every registered listener, in the order they were added.
 */
package com.rennovel.escaptaingun.messaging;

import com.badlogic.gdx.utils.Array;

public class Dispatcher {
    private Array<ObjectListener> listeners;

    public Dispatcher() {
        listeners = new Array<ObjectListener>();
    }

    public final void addListener(ObjectListener listener) {
        // Uses identity comparison, so the same listener object is added once, while equal but
        // distinct ones are each added.
        if (!listeners.contains(listener, true)) {
            listeners.add(listener);
        }
    }

    public final void dispatch(Object data) {
        // The size is read once, so listeners added during a dispatch are not called until the
        // next one.
        final int size = listeners.size;
        for (int i = 0; i < size; i++) {
            ObjectListener listener = listeners.get(i);
            listener.onEvent(data);
        }
    }
}
