/*
 * Holds one process-wide IRestCoreEventListener in a static field; register replaces any earlier
 * listener, and getEvent returns null until something is registered.
 */
package com.rest.core.events;

public class RestCoreEventListener {

    private static IRestCoreEventListener event;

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
