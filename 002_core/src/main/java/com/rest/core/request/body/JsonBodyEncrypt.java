/*
 * Sends a JSON body after passing its text through encryptBody from the parent class. The stored
 * body is read back through toString() and encrypted anew on each addBody and toString call, so
 * the plain form stays available for printing.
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

public class JsonBodyEncrypt extends AbsEncryptBody {

	public JsonBodyEncrypt(JsonObject json){
		super(json.toString());
	}
	public JsonBodyEncrypt(JSONObject json){
		super(json.toString());
	}
	public JsonBodyEncrypt(JsonObject json, ObjectMapperType objectMapperType){
		super(json.toString(), objectMapperType);
	}
	public JsonBodyEncrypt(Map<String, Object> map){
		super(new JSONObject(map).toString());
	}
	public JsonBodyEncrypt(String body){
		super(body);
	}
	public JsonBodyEncrypt(Object object){
		super(Helper.convertToJsonString(object));
	}
	
	@Override
	public RequestSpecification addBody(RequestSpecification request) {
		// Unlike JsonBody, the mapper type is applied whenever it is set, even though the
		// encrypted payload passed with it is a String.
		if (getObjectMapperType() != null )
			request.when().body(encryptBody(getBodyRequest().toString()), getObjectMapperType());
		else
			request.when().body(encryptBody(getBodyRequest().toString()));
		return request;
	}
	
	/**
	 * Reformats JSON text with indentation, keeping null members; malformed text throws from the
	 * parser.
	 */
	private String prettyPrint(String body) {
		Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
		JsonParser jp = new JsonParser();
		JsonElement je = jp.parse(body);
		return gson.toJson(je);
	}
	
	@Override
	public String getContentType(){ return ContentType.JSON.toString(); }
	
	@Override
	public String toString(){
		StringBuilder builder = new StringBuilder();
		builder.append("Body:");
		builder.append("\n");
		// The encrypted text is read as a JSONObject before pretty-printing, so printing needs
		// encryptBody to return JSON object text; anything else throws.
		builder.append(prettyPrint(new JSONObject(encryptBody(getBodyRequest().toString())).toString()));
		builder.append("\n");
		builder.append("Body before encrypting content:");
		builder.append("\n");
		builder.append(prettyPrint(getBodyRequest().toString()));
		return builder.toString();
	}
}
