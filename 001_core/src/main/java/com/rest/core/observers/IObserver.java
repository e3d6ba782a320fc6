package com.rest.core.observers;

public interface IObserver {
    /**
     * This Node will execute when there is a new message
     * @param message is string content of the message
     */
    void update(String message);
}
