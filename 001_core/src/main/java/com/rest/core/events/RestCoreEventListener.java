/*
 * Holds one process-wide REST event listener, starting as a RestEventHandling instance; register
 * replaces it for every later getEvent caller.
 */
package com.rest.core.events;

import com.rest.core.RestEventHandling;

public class RestCoreEventListener {

    private static IRestCoreEventListener event = new RestEventHandling();

    public static void register(IRestCoreEventListener io) {
        setEvent(io);
    }

    public static IRestCoreEventListener getEvent() {
        return event;
    }

    private static void setEvent(IRestCoreEventListener customEvent) {
        event = customEvent;
    }
}
