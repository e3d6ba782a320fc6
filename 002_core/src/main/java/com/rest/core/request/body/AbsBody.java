/*
 * Base for request bodies: holds the payload as a plain Object plus an optional RestAssured
 * ObjectMapperType, and leaves attaching it to a request and naming its content type to
 * subclasses. Each constructor overload fixes the stored form, so subclasses cast getBodyRequest()
 * to the form their own constructors guarantee.
 */
package com.rest.core.request.body;

import com.google.gson.JsonObject;

import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbsBody {
	
	protected final String TAB = "\t\t\t\t";
	/**
	 * Left-aligns the text in a 17-character field, so "Body:" gets 12 trailing spaces; longer
	 * text is kept whole.
	 */
	protected String rightPadding(String str) { return String.format("%1$-17s", str); }
	
	private Object bodyRequest;
	private ObjectMapperType objectMapperType;
	
	public abstract RequestSpecification addBody(RequestSpecification request);
	public abstract String getContentType();

	public AbsBody(Map<String, Object> map){
		setBodyRequest(map);
	}
	public AbsBody(Map<String, Object> map, ObjectMapperType objectMapperType){
		setBodyRequest(map);
		setObjectMapperType(objectMapperType);
	}
	
	public AbsBody(JsonObject json){
		setBodyRequest(json);
	}
	public AbsBody(JsonObject json, ObjectMapperType objectMapperType){
		setBodyRequest(json);
		setObjectMapperType(objectMapperType);
	}
	
	/**
	 * org.json objects are stored as the Map returned by toMap(), not as the JSONObject itself;
	 * subclasses that cast the body to Map rely on this.
	 */
	public AbsBody(JSONObject json){
		setBodyRequest(json.toMap());
	}
	public AbsBody(JSONObject json, ObjectMapperType objectMapperType){
		setBodyRequest(json.toMap());
		setObjectMapperType(objectMapperType);
	}
	
	public AbsBody(String body){
		setBodyRequest(body);
	}
	public AbsBody(String body, ObjectMapperType objectMapperType){
		setBodyRequest(body);
		setObjectMapperType(objectMapperType);
	}
	
	public AbsBody(Object object){
		setBodyRequest(object);
	}
	public AbsBody(Object object, ObjectMapperType objectMapperType){
		setBodyRequest(object);
		setObjectMapperType(objectMapperType);
	}
	
	public Object getBodyRequest(){
		return bodyRequest;
	}
	public void setBodyRequest(Object bodyRequest){
		this.bodyRequest = bodyRequest;
	}
	
	public ObjectMapperType getObjectMapperType() { return objectMapperType; }
	public void setObjectMapperType(ObjectMapperType objectMapperType) { this.objectMapperType = objectMapperType; }
}
