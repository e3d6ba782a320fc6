/*
 * Represents a request with no body: it stores a null String, attaches nothing, reports an empty
 * content type and prints a padded "Body:" then null.
 */
package com.rest.core.request.body;

import io.restassured.specification.RequestSpecification;

public class NullBody extends AbsBody {
	
	public NullBody() {
		// The cast selects the String constructor, since a bare null would match several
		// overloads.
		super((String)null);
	}

	@Override
	public RequestSpecification addBody(RequestSpecification request) {	
		return null; 
	}
	
	@Override
	public String getContentType() {return ""; }
	
	@Override
	public String toString(){ return rightPadding("Body:") + "null"; }
}
