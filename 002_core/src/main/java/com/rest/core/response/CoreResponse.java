/*
 * Concrete response that reads its body from the wrapped copy and prints it as indented JSON when
 * the body parses, falling back to raw text otherwise.
 */
package com.rest.core.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.restassured.response.ResponseBody;

/**
 * 
 * Response extends {@link io.restassured.response.Response} for validation functions
 * 
 */

public class CoreResponse extends AbsResponse{
	
	@Override
	public ResponseBody getBody() { return getRs().body(); }
	
	public CoreResponse(io.restassured.response.Response response) {
		super(response);
	}
	
	@Override
	public ResponseBody body() { return getRs().body(); }
	
	@Override
	public String toString(){ return body().toString(); }

	@Override
	public String prettyBody() {
		String prettyJsonString;
		// Gson reformatting keeps null members; if parsing or formatting fails, for example on an
		// HTML page, the raw body text is returned unchanged.
		try {
			Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
			JsonParser jp = new JsonParser();
			JsonElement je = jp.parse(getBody().asString());
			prettyJsonString = gson.toJson(je);
		} catch (Exception e) {
			prettyJsonString = getBody().asString();
		}
		return prettyJsonString;
	}
	
	
}
