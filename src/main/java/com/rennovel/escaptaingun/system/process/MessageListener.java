/*
 * A contract for accepting an ObjectListener; the systems shown register it with their own
 * dispatcher.
 */
package com.rennovel.escaptaingun.system.process;

import com.rennovel.escaptaingun.messaging.ObjectListener;

public interface MessageListener {
    public void onMessage(ObjectListener listener);
}
