/*
 * Adds one abstract hook to AbsResponse: getDecryptedResponse, which subclasses implement to
 * decrypt the wrapped response.
 */
package com.rest.core.response;

public abstract class AbsSecurityResponse extends AbsResponse {

    public AbsSecurityResponse() {
    }

    public AbsSecurityResponse(io.restassured.response.Response response) {
        super(response);
    }

    public abstract io.restassured.response.Response getDecryptedResponse();

}
