/*
 * Checks Dispatcher's delivery rules with lambda listeners. A listener added twice is still called
 * once per dispatch, and listeners are called in the order they were added. One added while a
 * dispatch runs is first called on the next dispatch.
 */
package com.rennovel.escaptaingun.messaging;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

public class DispatcherTest {

    @Test
    public void deliversEachPayloadToEveryListenerOnceInOrder() {
        final List<String> seen = new ArrayList<String>();
        Dispatcher dispatcher = new Dispatcher();
        ObjectListener first = data -> seen.add("first:" + data);
        dispatcher.addListener(first);
        dispatcher.addListener(data -> seen.add("second:" + data));
        // Adding the same instance again changes nothing, since the expected list holds
        // "first:hit" only once.
        dispatcher.addListener(first);

        dispatcher.dispatch("hit");

        assertEquals(List.of("first:hit", "second:hit"), seen);
    }

    @Test
    public void listenerAddedDuringDispatchWaitsForTheNextRound() {
        final List<Object> late = new ArrayList<Object>();
        final Dispatcher dispatcher = new Dispatcher();
        // Adds a new listener on every dispatch, so late receives 2 but not 1: the listener added
        // during dispatch(1) did not run in that round.
        dispatcher.addListener(data -> dispatcher.addListener(late::add));

        dispatcher.dispatch(1);
        assertEquals(0, late.size());
        dispatcher.dispatch(2);
        assertEquals(List.of(2), late);
    }
}
