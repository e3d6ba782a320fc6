/*
 * Response that decrypts on access: getBody runs Security.getAlgorithm() over the wrapped response
 * on each call, and body() goes through getBody. Extraction, path and asString therefore all read
 * decrypted content.
 */
package com.rest.core.response;

import com.rest.core.security.Security;

import io.restassured.response.ResponseBody;

public class DecryptResponse extends AbsSecurityResponse {
    public DecryptResponse(io.restassured.response.Response response) {
        super(response);
    }

    public DecryptResponse() {
    }

    @Override
    public io.restassured.response.Response getDecryptedResponse() {
        return Security.getAlgorithm().decryptBody(this.getRs());
    }

    @Override
    public ResponseBody getBody() {
        return this.getDecryptedResponse().body();
    }

    @Override
    public ResponseBody body() {
        return this.getBody();
    }

    @Override
    public String toString() {
        return this.getBody().toString();
    }

    @Override
    public String prettyBody() {
        // Formatting is left to the algorithm, which receives this response.
        return Security.getAlgorithm().getResponseBodyInfo(this);
    }

}
