/*
 * Wraps an AbsRequest in three sending policies. send refreshes the authorization and resends
 * while a CoreResponse reports an expired token. send(int) resends on a NullResponse or a status
 * of 500, up to a count chosen by the caller. sendWithoutRefreshToken sends once and passes the
 * result through ResponseFactory.init.
 */
package com.rest.core.request;

import com.rest.core.response.CoreResponse;
import com.rest.core.response.NullResponse;
import com.rest.core.response.Response;
import com.rest.core.response.ResponseFactory;

public class StrategyRequest {

    private static final int MAX_REFRESH_TIMES = 3;

    private AbsRequest absRequest;

    public StrategyRequest(AbsRequest absRequest) {
        setAbsRequest(absRequest);
    }

    /**
     * refreshes++ < 3 allows at most 3 refreshes, so there are at most 4 sends. If the token is
     * still expired after that, the last response is returned anyway.
     */
    public Response send() {
        Response response;
        int refreshes = 0;
        while ((response = getAbsRequest().send()) instanceof CoreResponse
                && response.isExpiredToken() && refreshes++ < MAX_REFRESH_TIMES) {
            getAbsRequest().getAuthorization().refresh();
        }
        return response;
    }

    /**
     * With tryTimes = 2, there are up to 3 sends; zero or a negative value gives exactly one. The
     * instanceof test short-circuits, so statusCode is never asked of a NullResponse.
     */
    public Response send(int tryTimes) {
        int count = 0;
        Response response;
        while (((response = getAbsRequest().send()) instanceof NullResponse
                || response.statusCode() == 500) && count++ < tryTimes) ;
        return response;
    }

    public Response sendWithoutRefreshToken() {
        return ResponseFactory.init(getAbsRequest().send());
    }

    public AbsRequest getAbsRequest() {
        return absRequest;
    }

    public void setAbsRequest(AbsRequest absRequest) {
        this.absRequest = absRequest;
    }

}
