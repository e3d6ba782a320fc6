/*
 * Callback pair for a StrategyRequest: one before sending, and one after sending that also
 * receives the Response.
 */
package com.rest.core.events;

import com.rest.core.request.StrategyRequest;
import com.rest.core.response.Response;

public interface IRestCoreEventListener {
    void beforeSend(StrategyRequest strategyRequest);
    void afterSend(StrategyRequest strategyRequest, Response response);
}
