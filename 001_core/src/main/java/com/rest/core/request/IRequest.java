/*
 * Contract for a request that sends itself and returns a Response.
 */
package com.rest.core.request;

import com.rest.core.response.Response;

public interface IRequest {
    Response send();
}
