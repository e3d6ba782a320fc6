package com.rest.core.observers;

import com.rest.core.request.AbsRequest;
import com.rest.core.response.Response;

public interface IObserverApi extends IObserver {
    /**
     * This Node will execute when we have a new api
     * @param request is Request whether request that is successfully or not
     * @param response is the response of the request
     */
    void update(AbsRequest request, Response response);
}
