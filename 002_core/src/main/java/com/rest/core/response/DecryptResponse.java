package com.rest.core.response;

import io.restassured.builder.ResponseBuilder;
import io.restassured.response.ResponseBody;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

/**
 * 
 * Response whose body is the "data" field of the answer, decoded from Base64
 * 
 */

public class DecryptResponse extends AbsResponse{
	
	public DecryptResponse(io.restassured.response.Response response) {
		super(response);
	}
	
	public io.restassured.response.Response getDecryptedResponse() {
		String data = new JSONObject(getRs().asString()).getString("data");
		String body = new String(Base64.getDecoder().decode(data), StandardCharsets.UTF_8);
		return new ResponseBuilder().clone(getRs()).setBody(body).build();
	}
	
	@Override
	public ResponseBody getBody() { return getDecryptedResponse().body(); }
	
	@Override
	public ResponseBody body() { return getBody(); }
	
	@Override
	public String toString(){ return body().toString(); }

	@Override
	public String prettyBody() { return new CoreResponse(getDecryptedResponse()).prettyBody(); }
}
