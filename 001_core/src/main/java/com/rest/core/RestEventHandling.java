/*
 * Passes each registered observer the request's string form before sending, then stores the
 * request and response after sending and gives both to the observers.
 */
package com.rest.core;

import com.rest.core.events.IRestCoreEventListener;
import com.rest.core.observers.IObserver;
import com.rest.core.observers.IObserverApi;
import com.rest.core.observers.Subject;
import com.rest.core.request.AbsRequest;
import com.rest.core.request.StrategyRequest;
import com.rest.core.response.Response;

public class RestEventHandling extends Subject implements IRestCoreEventListener {
    private AbsRequest request;
    private Response response;

    @Override
    public void notifyAllObserver() {
        // Casts each observer to IObserverApi, so any observer lacking that interface raises
        // ClassCastException here.
        for (IObserver observer : listIObservers) {
            ((IObserverApi) observer).update(request, response);
        }
    }

    @Override
    public void beforeSend(StrategyRequest request) {
        for (IObserver observer : listIObservers) {
            observer.update(request.getAbsRequest().toString());
        }
    }

    @Override
    public void afterSend(StrategyRequest request, Response response) {
        this.request = request.getAbsRequest();
        this.response = response;
        notifyAllObserver();
    }


}
