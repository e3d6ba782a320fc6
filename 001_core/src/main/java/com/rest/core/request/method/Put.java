/*
 * Issues an HTTP PUT: send applies put with getUrl() to the specification from getRequest(), then
 * wraps the result via ResponseFactory.init.
 */
package com.rest.core.request.method;

import com.rest.core.request.AbsRequest;
import com.rest.core.request.authorization.Authorization;
import com.rest.core.request.body.AbsBody;
import com.rest.core.request.body.NullBody;
import com.rest.core.response.Response;
import com.rest.core.response.ResponseFactory;

public class Put extends AbsRequest {
    public Put() {
    }

    public Put(String url, Authorization authorization, AbsBody body) {
        super(url, authorization, body);
    }

    public Put(String url, Authorization authorization) {
        // With no body given, a NullBody is supplied, so this constructor never passes null to the
        // superclass.
        super(url, authorization, new NullBody());
    }

    @Override
    public Response send() {
        return ResponseFactory.init(getRequest().put(getUrl()));
    }

}
