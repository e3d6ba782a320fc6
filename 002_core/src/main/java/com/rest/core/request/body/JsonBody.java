/*
 * Sends a JSON request body. Most constructors reduce their input to JSON text; only the Gson
 * JsonObject overloads keep the object itself, which decides how addBody attaches it. toString
 * re-parses the stored value to print it indented with nulls kept.
 */
package com.rest.core.request.body;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.rest.common.Helper;

import io.restassured.http.ContentType;
import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Map;

import org.json.JSONObject;
import org.testng.Assert;

public class JsonBody extends AbsBody {

	public JsonBody(JsonObject json){
		super(json);
	}
	public JsonBody(JsonObject json, ObjectMapperType objectMapperType) { super(json, objectMapperType); }
	
	public JsonBody(String body){
		super(body);
	}
	public JsonBody(String body, ObjectMapperType objectMapperType){
		super(body, objectMapperType);
	}
	
	public JsonBody(Map<String, Object> map){
		super(new JSONObject(map).toString());
	}
	public JsonBody(Map<String, Object> map, ObjectMapperType objectMapperType){
		super(new JSONObject(map).toString(), objectMapperType);
	}
	
	public JsonBody(JSONObject json){
		super(json.toString());
	}
	public JsonBody(JSONObject json, ObjectMapperType objectMapperType){
		super(json.toString(), objectMapperType);
	}
	
	public JsonBody(Object object){
		super(Helper.convertToJsonString(object));
	}
	public JsonBody(Object object, ObjectMapperType objectMapperType){
		super(Helper.convertToJsonString(object), objectMapperType);
	}
	
	@Override
	public RequestSpecification addBody(RequestSpecification request) {
		// The mapper type is used only for a non-String body, which here means one built from a
		// JsonObject; a Map or object built with a mapper is already stored as text, so its mapper
		// is ignored.
		if (getObjectMapperType() != null && !(getBodyRequest() instanceof String))
			request.when().body(getBodyRequest(), getObjectMapperType());
		else
			request.when().body(getBodyRequest());
		return request;
	}
	
	@Override
	public String getContentType(){
		return ContentType.JSON.toString();
	}
	
	@Override
	public String toString(){
		String prettyJsonString = "Body: \n";
		try {
			Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
			JsonParser jp = new JsonParser();
			// Parses the toString() of the stored body, so a JsonObject prints through its JSON
			// text just like a stored string.
			JsonElement je = jp.parse(getBodyRequest().toString());
			prettyJsonString += gson.toJson(je);
		} catch (Exception e) {
			// Text that is not JSON makes printing fail the test with an AssertionError instead of
			// returning the raw text.
			Assert.fail(String.format("Error after parse %s : %s", getBodyRequest().toString(), e));
		}
		return prettyJsonString;
	}

}
