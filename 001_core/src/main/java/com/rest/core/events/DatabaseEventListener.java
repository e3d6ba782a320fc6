/*
 * Holds one process-wide database event listener, starting as a DatabaseEventHandling instance;
 * register replaces it for every later getEvent caller.
 */
package com.rest.core.events;

import com.rest.core.DatabaseEventHandling;

public class DatabaseEventListener {

    private static IDatabaseEventListener event = new DatabaseEventHandling();

    public static void register(IDatabaseEventListener io) {
        setEvent(io);
    }

    public static IDatabaseEventListener getEvent() {
        return event;
    }

    private static void setEvent(IDatabaseEventListener customEvent) {
        event = customEvent;
    }
}
