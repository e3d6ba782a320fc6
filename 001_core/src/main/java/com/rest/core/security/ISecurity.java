/*
 * Contract for pluggable encryption: it encrypts request bodies, headers and tokens, decrypts a
 * response's body, header and token, and renders secured request and response bodies as text.
 * Security holds the active implementation.
 */
package com.rest.core.security;

import com.rest.core.request.body.AbsBody;
import com.rest.core.request.body.AbsSecurityBody;
import com.rest.core.response.AbsSecurityResponse;

import io.restassured.response.Response;

public interface ISecurity  {
	Object encryptBody(AbsBody body);
	String getRequestBodyInfo(AbsSecurityBody body);
	
	void encryptHeader();
	void encryptToken();
	
	Response decryptBody(Response response);
	String getResponseBodyInfo(AbsSecurityResponse response);
	Response decryptHeader(Response response);
	Response decryptToken(Response response);
}
