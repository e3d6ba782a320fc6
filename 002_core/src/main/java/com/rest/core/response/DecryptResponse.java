package com.rest.core.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.restassured.builder.ResponseBuilder;
import io.restassured.response.ResponseBody;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;
import org.testng.Assert;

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
	public String prettyBody() {
		String prettyJsonString = null;
		try {
			Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
			JsonParser jp = new JsonParser();
			JsonElement je = jp.parse(getBody().asString());
			prettyJsonString = gson.toJson(je);
		} catch (Exception e) {
			Assert.fail("Error pretty body : " + getBody().asString());
		}
		return prettyJsonString;
	}
}
