package com.rest.core.response;

import com.fasterxml.jackson.core.type.TypeReference;

import java.util.List;
import java.util.Map;

/**
 * 
 * Response extends {@link io.restassured.response.Response} for validation functions
 * 
 */
public interface Response extends io.restassured.response.Response{
	
	/**
     * Verification is the expired has in header
     *
     * @return true if the expired has. Return false if response is not set or status code does not equals 401
     */
	Boolean isExpiredToken();
		
	/**
     * Extract the body as specified type
     *
     * @param <T> The specified type
     * @param path The JSON path to extract
     * @return Object with specified Type
     */
	
	<T> T extract(String path);
	<T> T extractAs(String path, Class<T> cls);
	<T> T extractAs(String path, TypeReference<T> cls);
	List<String> extractAsList(String path);
	List<Map<String, Object>> extractAsMaps(String path);
	List<Integer> extractAsIntegers(String path);
	Integer getSize();

	Boolean isSuccess();
	Boolean isHasPath(String path);
	
	/**
     * Pretty the response with format and indent
     */
	String prettyBody();
	String asString();
	
	boolean isEmptyBody();
	boolean isFailedStatusCode();
	boolean isSuccessStatusCode();
	/**
     * Verification the response is success. Function will throw the error if this one does not response with status:200 and success="true"
     */
	void mustSucceed();

	
	String getInfo();
}
