/*
 * Sends a map as URL query parameters instead of a request body. Every constructor ends with a Map
 * stored: maps directly, everything else through an org.json JSONObject that the base turns into a
 * Map, so addBody and toString can always cast to Map.
 */
package com.rest.core.request.body;

import com.google.gson.JsonObject;
import com.rest.common.Helper;

import io.restassured.http.ContentType;
import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Map;

import org.json.JSONObject;

public class ParamsBody extends AbsBody {

	public ParamsBody(Map<String, Object> map){
		super(map);
	}
	public ParamsBody(Map<String, Object> map, ObjectMapperType objectMapperType){
		super(map, objectMapperType);
	}
	
	public ParamsBody(JsonObject json){
		super(new JSONObject(json.toString()));
	}
	public ParamsBody(JsonObject json, ObjectMapperType objectMapperType){
		super(new JSONObject(json.toString()), objectMapperType);
	}
	
	public ParamsBody(JSONObject json){
		super(json);
	}
	public ParamsBody(JSONObject json, ObjectMapperType objectMapperType){
		super(json, objectMapperType);
	}
	
	public ParamsBody(String body){
		// String input must be JSON object text; anything else makes the JSONObject constructor
		// throw.
		super(new JSONObject(body));
	}
	public ParamsBody(String body, ObjectMapperType objectMapperType){
		super(new JSONObject(body), objectMapperType);
	}
	
	public ParamsBody(Object object){
		// The object is serialized to JSON by Helper and read back as a JSONObject, so its fields
		// become the parameter names.
		super(new JSONObject(Helper.convertToJsonString(object)));
	}
	public ParamsBody(Object object, ObjectMapperType objectMapperType){
		super(new JSONObject(Helper.convertToJsonString(object)), objectMapperType);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public RequestSpecification addBody(RequestSpecification request) {
		Map<String, Object> body = (Map<String, Object>)getBodyRequest();
		for (Map.Entry<String, Object> kv : body.entrySet()){
			// Null values are skipped, so {a=1, b=null} adds only a=1, while toString still lists
			// b=null.
			if (kv.getValue() != null) request.queryParam(kv.getKey(), kv.getValue());
		}  
		return request;
	}
	
	@Override
	public String getContentType() {return ContentType.JSON.toString(); }
	
	@Override
	@SuppressWarnings("unchecked")
	public String toString(){
		String queryParams = "Query params: \n";
		Map<String, Object> body = (Map<String, Object>)getBodyRequest();
		for (Map.Entry<String, Object> kv : body.entrySet()){
			queryParams += rightPadding("") + kv.getKey() + "=" + kv.getValue() + "\n";
		}
		return queryParams;
	}

}
