/*
 * Receives any object sent by a Dispatcher.
 */
package com.rennovel.escaptaingun.messaging;

public interface ObjectListener
{
    public void onEvent(Object data);
}
