/*
 * Extends the RestAssured response with helpers that read values from the body by path as raw
 * values, lists, maps, integers or model objects (JSON or XML), and that check body and status
 * state. update copies state in from another response, and getInfo gives a printable summary.
 * ResponseFactory.init returns one of CoreResponse, DecryptResponse or NullResponse.
 */
package com.rest.core.response;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

public interface Response extends io.restassured.response.Response {
	Boolean isExpiredToken();

	<T> T extract(String path);

	<T> T extractAsModel(String path, Class<T> cls);

	<T extends Response> T test(String path, Class<T> cls);

	<T extends Response> List<T> test2(String path, Class<T> cls);

	<T> T extractAs(String path, TypeReference<T> cls);

	<T> List<T> extractAsModels(String path, Class<T> cls);

	<T> List<T> extractXmlAsModels(String path, Class<T> cls);
	
	<T> T extractXmlAsModel(String xmlPath, Class<T> cls);

	List<String> extractAsList(String path);

	List<Map<String, Object>> extractAsMaps(String path);

	List<Integer> extractAsInts(String path);

	Integer extractAsInt(String path);

	/**
	 * NullResponse returns -1 here.
	 */
	Integer getSize();

	Boolean isSuccess();

	Boolean isHasPath(String path);

	String prettyBody();

	boolean isEmptyBody();
	
	boolean isFailedStatusCode();

	boolean isSuccessStatusCode();

	void mustSucceed();

	/**
	 * NullResponse casts the argument to its own type.
	 */
	void update(Response message);

	String asString();

	String getInfo();

}
