/*
 * Wraps a RestAssured response with test helpers: JSON-path extraction, Jackson mapping of
 * extracted values, and success and status checks that fail the test through TestNG assertions.
 * The constructor copies the incoming response into rs, and the standard Response methods mostly
 * delegate to that copy. getBody, body and prettyBody are left to subclasses, and the extraction
 * helpers parse the getBody() text afresh on every call.
 */
package com.rest.core.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;
import com.rest.conts.Constants;

import io.restassured.builder.ResponseBuilder;
import io.restassured.http.Cookies;
import io.restassured.http.Header;
import io.restassured.http.Headers;
import io.restassured.internal.RestAssuredResponseOptionsImpl;
import io.restassured.response.ValidatableResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.testng.Assert;

/**
 * 
 * Response extends {@link io.restassured.response.Response} for validation functions
 * 
 */

public abstract class AbsResponse extends RestAssuredResponseOptionsImpl<io.restassured.response.Response> implements Response{
	
	// @formatter:off
	private io.restassured.response.Response rs;
	/**
	 * Codes that isSuccessStatusCode accepts: 200, 400 and 401; any other code counts as failed.
	 */
	private List<Integer> successStatusCodes = new ArrayList<Integer>(Arrays.asList(200, 401, 400));
	
	public AbsResponse(io.restassured.response.Response response) {
		// Builds a copy through ResponseBuilder.clone instead of keeping the given response, so
		// later reads use the rebuilt instance.
		ResponseBuilder responseBuilder = new ResponseBuilder();
		responseBuilder.clone(response);
		setRs(responseBuilder.build());
	}
	
	public io.restassured.response.Response getRs() { return rs; }
	public void setRs(io.restassured.response.Response rs) { this.rs = rs; }
	
	/**
     * Verification is the expired has in header
     *
     * @return true if the expired has. Return false if response is not set or status code does not equals 401
     */
	@Override
	public Boolean isExpiredToken(){
		// Only a 401 with a Token-Expired header equal to "true" in any letter case counts as
		// expired; a 401 without the header, or any other status, gives false.
		if ((getRs() != null) && (statusCode() == 401)){
			Header header = getHeaders().get("Token-Expired");
			if (header != null) return header.getValue().equalsIgnoreCase("true");
		}
		return false;
	}
	
	/**
     * Extract the body as specified type
     *
     * @param <T> The specified type
     * @param path The JSON path to extract
     * @return Object with specified Type
     */
	@Override
	public <T> T extract(String path){
		// The generic result is whatever JsonPath yields, cast unchecked at the call site, so a
		// wrong T surfaces there as ClassCastException; a missing path throws
		// PathNotFoundException.
		return JsonPath.parse(getBody().asString()).read(path);
	}
	
	@Override
	public <T> T extractAs(String path, Class<T> cls) {
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		try {
			// Round-trips the extracted value through JSON text so Jackson can bind it to cls,
			// ignoring unknown properties and accepting unquoted field names.
			String json = objectMapper.writeValueAsString(extract(path));
			return objectMapper.readValue(json, cls);
		} catch (IOException e) {
			// Assert.fail throws an AssertionError, so the null return is never reached.
			Assert.fail("Cannot map " + path + " to " + cls.getName(), e);
			return null;
		}
	}
	
	@Override
	public <T> T extractAs(String path, TypeReference<T> cls){
		ObjectMapper objectMapper = new ObjectMapper();
		objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
		objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);
		try {
			String json = objectMapper.writeValueAsString(extract(path));
			return objectMapper.readValue(json, cls);
		} catch (IOException e) {
			Assert.fail("Cannot map " + path + " to " + cls.getType(), e);
			return null;
		}
	}
	
	@Override
	public List<String> extractAsList(String path){
		return JsonPath.parse(getBody().asString()).read(path);
	}
	
	@Override
	public Integer getSize(){		
		// Counts the elements of the data.list array in the body.
		return extractAsList("data.list[*]").size();
	}
	
	@Override
	public List<Map<String, Object>> extractAsMaps(String path){
		return JsonPath.parse(getBody().asString()).read(path);
	}
	
	@Override
	public List<Integer> extractAsIntegers(String path){
		return JsonPath.parse(getBody().asString()).read(path);
	}

	@Override
	public Boolean isSuccess(){
		if (getRs() != null && getRs().statusCode() == 200){
			// Needs status 200 and a Boolean true at success; a string "true" or a 201 status
			// gives false.
			return Boolean.TRUE.equals(getBody().path("success"));
		}
		return false;
	}
	
	@Override
	public Boolean isHasPath(String path){
		try{
			// Only PathNotFoundException means absent; any other exception propagates to the
			// caller.
			extract(path);
		} catch (PathNotFoundException e){
			return false;
		}
		return true;
	}
	
	@Override
	public boolean isEmptyBody() {
		// True when the response is unset, the body is null or its text is empty.
		if (getRs() != null && getBody() != null && !getBody().asString().isEmpty())
			return false;
		return true;
	}
		
	@Override
	public boolean isFailedStatusCode(){
		return !isSuccessStatusCode();
	}
	
	@Override
	public boolean isSuccessStatusCode() {
		// Reads rs directly, so it needs a non-null response, unlike isSuccess and isEmptyBody.
		return successStatusCodes.contains(getRs().getStatusCode());
	}

	@Override
	public void mustSucceed(){
		// Fails the test with the pretty body as message unless isSuccess holds.
		Assert.assertTrue(isSuccess(), prettyBody());
	}
	
	@Override
	public ValidatableResponse then() {
		return getRs().then();
	}
	
	@Override
	public <T> T path(String path, String... arguments){
		return body().path(path, arguments);
	}
	
	@Override
	public String asString() { return body().asString(); }
	@Override
	public int getStatusCode() { return getRs().getStatusCode(); }

	@Override
	public int statusCode() { return getRs().statusCode(); }

	@Override
	public Headers headers() { return getRs().headers(); }

	@Override
	public Headers getHeaders() { return getRs().getHeaders(); }

	@Override
	public String getHeader(String name) { return getRs().getHeader(name); }

	@Override
	public long getTime() { return getRs().getTime(); }

	@Override
	public long time() { return getRs().time(); }

	@Override
	public int hashCode() { return getRs().hashCode(); }

	@Override
	public String prettyPrint() { return getRs().prettyPrint(); }

	@Override
	public String contentType() {
		return getRs().contentType();
	}

	@Override
	public String getCookie(String name) {
		return getRs().getCookie(name);
	}

	@Override
	public String getSessionId() {
		return getRs().getSessionId();
	}

	@Override
	public String print() {
		return getRs().print();
	}

	@Override
	public InputStream asInputStream() {
		return getRs().asInputStream();
	}

	@Override
	public byte[] asByteArray() {
		return getRs().asByteArray();
	}

	@Override
	public Cookies detailedCookies() {
		return getRs().detailedCookies();
	}
	
	@Override
	public String getInfo(){
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(Constants.templateResponseInfo, 
				                     getStatusCode(),
				                     getTime(),
				                     prettyBody()));
		// Turns backslash escapes in the formatted text, such as backslash-n or backslash-u
		// sequences, into the characters they denote.
		return StringEscapeUtils.unescapeJava(builder.toString());
	}
}
