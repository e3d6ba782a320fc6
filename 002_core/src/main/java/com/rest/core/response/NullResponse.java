/*
 * Represents a missing response while still satisfying the Response interface. core may be null:
 * status code and time then read as 0, content checks report empty or unsuccessful, and every
 * extraction call fails the test with "NULL BODY". getInfo uses the same template as AbsResponse,
 * with a fixed NULL BODY text in place of the body.
 */
package com.rest.core.response;

import com.fasterxml.jackson.core.type.TypeReference;
import com.rest.conts.Constants;

import io.restassured.http.Cookies;
import io.restassured.http.Headers;
import io.restassured.internal.RestAssuredResponseOptionsImpl;
import io.restassured.response.ResponseBody;
import io.restassured.response.ValidatableResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.testng.Assert;

/**
 * 
 * The Null Response
 * 
 */

public class NullResponse extends RestAssuredResponseOptionsImpl<io.restassured.response.Response> implements Response{
	
	// @formatter:off
	private io.restassured.response.Response core;
	/**
	 * Same accepted codes as AbsResponse; with a null core the status is 0, so isSuccessStatusCode
	 * is false.
	 */
	private List<Integer> successStatusCodes = new ArrayList<Integer>(Arrays.asList(200, 401, 400));
	
	public NullResponse(io.restassured.response.Response response) { core = response; }
	
	
	@Override
	public Boolean isExpiredToken() { return false; }

	@Override
	public <T> T extract(String path) { Assert.fail("NULL BODY"); return null; }

	@Override
	public <T> T extractAs(String path, Class<T> cls) { Assert.fail("NULL BODY"); return null; }
	
	@Override
	public <T> T extractAs(String path, TypeReference<T> cls){ Assert.fail("NULL BODY"); return null; }
	
	@Override
	public List<String> extractAsList(String path) { Assert.fail("NULL BODY"); return null; }
	
	/**
	 * -1 marks that there is no list to count, distinct from a real empty list of size 0.
	 */
	@Override
	public Integer getSize(){ return -1; }
	
	@Override
	public List<Map<String, Object>> extractAsMaps(String path) { Assert.fail("NULL BODY"); return null; }
	
	@Override
	public List<Integer> extractAsIntegers(String path) { Assert.fail("NULL BODY"); return null; }

	@Override
	public Boolean isSuccess() { return false; }
	
	/**
	 * Fails instead of answering false, so callers cannot probe paths on this response.
	 */
	@Override
	public Boolean isHasPath(String path) { Assert.fail("NULL BODY"); return null; }

	@Override
	public String prettyBody() {  return " NULL BODY \n"; }
	
	@Override
	public boolean isEmptyBody() { return true; }
		
	@Override
	public boolean isFailedStatusCode(){ return !isSuccessStatusCode(); }
	
	@Override
	public boolean isSuccessStatusCode() { return successStatusCodes.contains(getStatusCode()); }

	/**
	 * Fails whatever the status, even when core holds a 200.
	 */
	@Override
	public void mustSucceed() { Assert.fail("BODY IS NULL"); }
	
	/**
	 * No validation chain exists; callers chaining on then() get null.
	 */
	@Override
	public ValidatableResponse then() { return null; }
	
	/**
	 * A null core yields status 0, which lies outside the accepted codes.
	 */
	@Override
	public int getStatusCode() { return core == null ? 0 : core.getStatusCode(); }

	@Override
	public int statusCode() { return core == null ? 0 : core.statusCode(); }

	/**
	 * Unlike the status and time getters, these delegate to core without a null check, so they
	 * need a non-null core.
	 */
	@Override
	public Headers headers() { return core.headers(); }

	@Override
	public Headers getHeaders() { return core.getHeaders(); }

	@Override
	public long getTime() { return core == null ? 0 : core.getTime(); }

	@Override
	public long time() { return core.time(); }

	@Override
	public int hashCode() { return core.hashCode(); }

	@Override
	public String prettyPrint() { return core.prettyPrint(); }

	@Override
	public String contentType() { return core.contentType(); }

	@Override
	public String getCookie(String name) { return core.getCookie(name); }

	@Override
	public String getSessionId() { return core.getSessionId(); }

	@Override
	public Cookies detailedCookies() { return core.detailedCookies(); }
	
	/**
	 * No body object is exposed, matching isEmptyBody returning true.
	 */
	@Override
	public ResponseBody getBody() { return null; }
	
	@Override
	public String getInfo(){
		StringBuilder builder = new StringBuilder();
		builder.append(String.format(Constants.templateResponseInfo, 
				                     getStatusCode(),
				                     getTime(),
				                     prettyBody()));
		return StringEscapeUtils.unescapeJava(builder.toString());
	}

}
