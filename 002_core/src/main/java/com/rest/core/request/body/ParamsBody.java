package com.rest.core.request.body;

import com.google.gson.JsonObject;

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
		super(json);
	}
	public ParamsBody(JsonObject json, ObjectMapperType objectMapperType){
		super(json, objectMapperType);
	}
	
	public ParamsBody(JSONObject json){
		super(json);
	}
	public ParamsBody(JSONObject json, ObjectMapperType objectMapperType){
		super(json, objectMapperType);
	}
	
	public ParamsBody(String body){
		super(body);
	}
	public ParamsBody(String body, ObjectMapperType objectMapperType){
		super(body, objectMapperType);
	}
	
	public ParamsBody(Object object){
		super(object);
	}
	public ParamsBody(Object object, ObjectMapperType objectMapperType){
		super(object, objectMapperType);
	}
	
	@Override
	@SuppressWarnings("unchecked")
	public RequestSpecification addBody(RequestSpecification request) {
		Map<String, Object> body = (Map<String, Object>)getBodyRequest();
		for (Map.Entry<String, Object> kv : body.entrySet()){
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
