/*
 * Stands in for a response with no readable body: ResponseFactory.init builds it when the body is
 * empty or missing, or when the raw response itself is null. Methods that read the body call
 * TestNG fail, which throws an AssertionError and stops the test. Status code, time and header
 * lookups delegate to the wrapped RestAssured response, and several of them return 0 or null when
 * that response is null. getInfo combines these values into a printable summary.
 */
package com.rest.core.response;

import static org.apache.commons.lang.StringEscapeUtils.unescapeJava;
import static org.testng.Assert.fail;

import com.fasterxml.jackson.core.type.TypeReference;

import io.restassured.http.Cookies;
import io.restassured.http.Headers;
import io.restassured.internal.RestAssuredResponseOptionsImpl;
import io.restassured.response.ResponseBody;
import io.restassured.response.ValidatableResponse;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class NullResponse extends RestAssuredResponseOptionsImpl<io.restassured.response.Response>
		implements Response {
	private io.restassured.response.Response rs;
	/**
	 * Status codes that isSuccessStatusCode accepts; 401 and 400 count as success here alongside
	 * 200.
	 */
	private List<Integer> successStatusCodes = new ArrayList<>(Arrays.asList(200, 401, 400));

	/**
	 * The format %1$-17s left-justifies to 17 characters so the labels line up; for example
	 * "Status code" (11 characters) gets six trailing spaces.
	 */
	private String rightPadding(String str) {
		return String.format("%1$-17s", str);
	}

	/**
	 * Template filled by getInfo, with placeholders in this order: status code (%d), Encryption
	 * header (%s), response time in ms (%d), body text (%s).
	 */
	private final String templateResponseInfo = "\n" + rightPadding("Response Information") + "\n"
			+ rightPadding("Status code") + "%d\n" + rightPadding("Encryption") + "%s\n"
			+ rightPadding("Response Time") + "%d ms\n" + "Response body \n"
			+ "%s\n";

	public NullResponse(io.restassured.response.Response response) {
		this.rs = response;
	}

	/*******************************************************************/
	/******************************* CUSTOMIZE *************************/
	/*******************************************************************/
	@Override
	public Boolean isExpiredToken() {
		return false;
	}
	@Override
	public <T> T extract(String path) {
		// fail throws an AssertionError, so the return below is never reached and only satisfies
		// the compiler; the other failing extractors follow the same pattern.
		fail("NULL BODY");
		return null;
	}
	@Override
	public <T> T extractAsModel(String path, Class<T> cls) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public <T extends Response> T test(String path, Class<T> cls) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public <T extends Response> List<T> test2(String path, Class<T> cls) {
		fail("NULL BODY");
		return null;
	}


	@Override
	public <T> T extractAs(String path, TypeReference<T> cls) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public <T> List<T> extractAsModels(String path, Class<T> cls) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public <T> List<T> extractXmlAsModels(String path, Class<T> cls) {
		fail("NULL BODY");
		return null;
	}
	
	@Override
	public <T> T extractXmlAsModel(String xmlPath, Class<T> cls) {
		return null;
	}
	
	@Override
	public List<String> extractAsList(String path) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public Integer getSize() {
		// -1 marks a body that cannot be sized, as opposed to an empty collection.
		return -1;
	}
	@Override
	public List<Map<String, Object>> extractAsMaps(String path) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public List<Integer> extractAsInts(String path) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public Integer extractAsInt(String path) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public Boolean isSuccess() {
		return false;
	}
	@Override
	public Boolean isHasPath(String path) {
		fail("NULL BODY");
		return null;
	}
	@Override
	public String prettyBody() {
		return " NULL BODY \n";
	}

	@Override
	public boolean isEmptyBody() {
		return true;
	}

	@Override
	public boolean isFailedStatusCode() {
		// The complement of isSuccessStatusCode, so the status 0 reported for a null wrapped
		// response counts as failed.
		return !isSuccessStatusCode();
	}

	@Override
	public boolean isSuccessStatusCode() {
		return successStatusCodes.contains(getStatusCode());
	}

	@Override
	public void mustSucceed() {
		fail("BODY IS NULL");
	}

	@Override
	public void update(Response response) {
		// Copies only the wrapped raw response from the argument; the cast throws
		// ClassCastException if the argument is another Response implementation.
		this.rs = ((NullResponse) response).rs;
	}

	@Override
	public ValidatableResponse then() {
		return null;
	}

	@Override
	public ResponseBody getBody() {
		return null;
	}

	/*******************************************************************/
	/******************************* Inherit ***************************/
	/*******************************************************************/
	@Override
	public int getStatusCode() {
		// Returns 0 when nothing is wrapped, and 0 is not in successStatusCodes.
		return rs == null ? 0 : rs.getStatusCode();
	}

	@Override
	public int statusCode() {
		return rs == null ? 0 : rs.statusCode();
	}

	@Override
	public Headers headers() {
		return rs.headers();
	}

	@Override
	public Headers getHeaders() {
		return rs.getHeaders();
	}

	@Override
	public long getTime() {
		return rs == null ? 0 : rs.getTime();
	}

	@Override
	public long time() {
		return rs.time();
	}

	@Override
	public int hashCode() {
		return rs.hashCode();
	}

	@Override
	public String prettyPrint() {
		return rs.prettyPrint();
	}

	@Override
	public String contentType() {
		return rs.contentType();
	}

	@Override
	public String getCookie(String name) {
		return rs.getCookie(name);
	}

	@Override
	public String getSessionId() {
		return rs.getSessionId();
	}

	@Override
	public Cookies detailedCookies() {
		return rs.detailedCookies();
	}
	
	@Override
	public String getHeader(String name) {
		// The null check lets getInfo run when nothing is wrapped; a missing header shows as
		// "null" in the formatted text.
		return rs == null ? null : rs.getHeader(name);
	}

	@Override
	public String getInfo() {
		StringBuilder str = new StringBuilder();
		// Example: status 200, no Encryption header and time 35 give "Status code      200",
		// "Encryption       null", "Response Time    35 ms" and the body line " NULL BODY ".
		str.append(String.format(templateResponseInfo, getStatusCode(),
				getHeader("Encryption"),
				getTime(), prettyBody()));
		// Turns escape sequences that appear literally in the text, such as a backslash followed
		// by n, into the real characters.
		return unescapeJava(str.toString());
	}
}
