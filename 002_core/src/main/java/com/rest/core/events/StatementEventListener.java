/*
 * Holds one process-wide IStatementEventListener in a static field; register replaces any earlier
 * listener, and getEvent returns null until something is registered.
 */
package com.rest.core.events;

public class StatementEventListener {

    private static IStatementEventListener event;

    public static void register(IStatementEventListener io) {
        setEvent(io);
    }

    public static IStatementEventListener getEvent() {
        return event;
    }

    private static void setEvent(IStatementEventListener customEvent) {
        event = customEvent;
    }
}
