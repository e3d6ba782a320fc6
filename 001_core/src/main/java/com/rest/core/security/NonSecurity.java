/*
 * A pass-through ISecurity in which request bodies go out as given, responses come back unchanged,
 * and the header and token hooks do nothing. Only the two info methods do work, and that work is
 * pretty-printing JSON for reports.
 */
package com.rest.core.security;

import com.google.gson.GsonBuilder;
import com.google.gson.JsonParser;
import com.rest.core.request.body.AbsBody;
import com.rest.core.request.body.AbsSecurityBody;
import com.rest.core.response.AbsSecurityResponse;

import io.restassured.response.Response;

public class NonSecurity implements ISecurity {

	@Override
	public Object encryptBody(AbsBody body) {
		return body.getBodyRequest();
	}

	@Override
	public String getRequestBodyInfo(AbsSecurityBody body) {
		return "Request body: \n" + pretty(body.getBodyRequest().toString());
	}

	@Override
	public void encryptHeader() {
	}

	@Override
	public void encryptToken() {
	}

	@Override
	public Response decryptBody(Response response) {
		return response;
	}

	@Override
	public String getResponseBodyInfo(AbsSecurityResponse response) {
		return pretty(response.getBody().asString());
	}

	@Override
	public Response decryptHeader(Response response) {
		return response;
	}

	@Override
	public Response decryptToken(Response response) {
		return response;
	}

	/**
	 * Parses the text with Gson and writes it back indented, keeping members whose value is null
	 * instead of dropping them.
	 */
	private String pretty(String json) {
		return new GsonBuilder().serializeNulls().setPrettyPrinting().create().toJson(JsonParser.parseString(json));
	}
}
