/*
 * Contract for adding authorization to a request and refreshing it.
 */
package com.rest.core.request.authorization;

import io.restassured.specification.RequestSpecification;

public interface Authorization {

	public RequestSpecification addAuthorization(RequestSpecification request);
	
	public void refresh();
	
}
