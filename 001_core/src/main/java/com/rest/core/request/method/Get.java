/*
 * Issues an HTTP GET: send takes the specification from getRequest(), calls get with getUrl(), and
 * wraps the result through ResponseFactory.init.
 */
package com.rest.core.request.method;

import com.rest.core.request.AbsRequest;
import com.rest.core.request.authorization.Authorization;
import com.rest.core.request.body.AbsBody;
import com.rest.core.request.body.NullBody;
import com.rest.core.response.Response;
import com.rest.core.response.ResponseFactory;

public class Get extends AbsRequest {
    public Get() {
    }

    public Get(String url, Authorization auth) {
        // The two-argument form passes a NullBody, so this constructor never gives the superclass
        // a null body.
        super(url, auth, new NullBody());
    }

    public Get(String url, Authorization authorization, AbsBody body) {
        super(url, authorization, body);
    }

    @Override
    public Response send() {
        return ResponseFactory.init(getRequest().get(getUrl()));
    }
}
