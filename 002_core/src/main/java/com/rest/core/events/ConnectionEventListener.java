/*
 * Prints pooled JDBC connection close and error events to standard output using each event's
 * toString, and does no other handling.
 */
package com.rest.core.events;

import javax.sql.ConnectionEvent;

public class ConnectionEventListener implements javax.sql.ConnectionEventListener {

    @Override
    public void connectionClosed(ConnectionEvent event) {
        System.out.println("Connection is closed : " + event.toString());
    }

    @Override
    public void connectionErrorOccurred(ConnectionEvent event) {
        System.out.println("Connection Error : " + event.toString());
    }
}
