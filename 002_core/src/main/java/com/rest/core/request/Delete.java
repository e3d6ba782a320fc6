/*
 * Sends an HTTP DELETE: the spec from getRequest goes to the stored URL, and ResponseFactory wraps
 * the raw result into a Response.
 */
package com.rest.core.request;

import com.rest.core.request.authorization.Authorization;
import com.rest.core.request.body.AbsBody;
import com.rest.core.request.body.NullBody;
import com.rest.core.response.Response;
import com.rest.core.response.ResponseFactory;

public class Delete extends AbsRequest {

    public Delete() {
        super();
    }

    public Delete(String url, Authorization authorization, AbsBody body) {
        super(url, authorization, body);
    }

    /**
     * Supplies a NullBody so calls that depend on the body, such as getContentType, have an object
     * to work on.
     */
    public Delete(String url, Authorization authorization) {
        super(url, authorization, new NullBody());
    }

    @Override
    public Response send() {
        return new ResponseFactory(getRequest().delete(getUrl())).getResponse();
    }
}
