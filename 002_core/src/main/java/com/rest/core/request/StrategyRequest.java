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
     * The default send strategy
     *
     * @return response of request; while the response is a core response with an expired token,
     *          the token is refreshed and the request is sent again, at most MAX_REFRESH_TIMES times
     */
    public Response send() {
        Response response;
        int refreshes = 0;
        while ((response = getAbsRequest().send()) instanceof CoreResponse && refreshes++ < MAX_REFRESH_TIMES) {
            if (!response.isExpiredToken()) {
                return response;
            }

            /*
             *   TOKEN EXPIRED
             */
            getAbsRequest().getAuthorization().refresh();
        }

        return response;
    }

    /**
     *
     * @param tryTimes times of retry
     * @return response of request
     */
    public Response send(int tryTimes) {
        int count = 0;
        Response response;

        while ((
                (response = getAbsRequest().send()) instanceof NullResponse || response.statusCode() == 500)
                && count ++ < tryTimes) {
            /*
             *   Retry
             */
        }

        return response;
    }

    /**
     *
     * @return send request without refresh token, it can used for get new Token
     */
    public Response sendWithoutRefreshToken() {
        return new ResponseFactory(getAbsRequest().send()).getResponse();
    }

    public AbsRequest getAbsRequest() {
        return absRequest;
    }

    public void setAbsRequest(AbsRequest absRequest) {
        this.absRequest = absRequest;
    }
}
