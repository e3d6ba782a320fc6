/*
 * URL-encoded form body. Every constructor ends with a Map as the payload: objects go through
 * convertToMap, a Gson JsonObject goes through its JSON text into org.json, and a JSONObject goes
 * through toMap. addBody hands the map to formParams, and toString lists one key=value pair per
 * line.
 */
package com.rest.core.request.body;

import com.google.gson.JsonObject;

import io.restassured.http.ContentType;
import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class FormBody extends AbsBody {

    public FormBody(Map<String, Object> bodyRequest) {
        super(bodyRequest);
    }

    public FormBody(Map<String, Object> bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    /**
     * Wraps one field in an immutable single-entry map.
     */
    public FormBody(String field, String value) {
        super(Collections.singletonMap(field, value));
    }

    /**
     * convertToMap may replace string values that name existing files with File objects.
     */
    public FormBody(Object bodyRequest) {
        super(convertToMap(bodyRequest));
    }

    public FormBody(Object bodyRequest, ObjectMapperType objectMapperType) {
        super(convertToMap(bodyRequest), objectMapperType);
    }

    public FormBody(JsonObject bodyRequest) {
        super(new JSONObject(bodyRequest.toString()));
    }

    public FormBody(JsonObject bodyRequest, ObjectMapperType objectMapperType) {
        super(new JSONObject(bodyRequest.toString()), objectMapperType);
    }

    public FormBody(JSONObject bodyRequest) {
        super(bodyRequest);
    }

    public FormBody(JSONObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    @Override
    public RequestSpecification addBody(RequestSpecification requestSpecification) {
        // Assumes the payload is a Map; a different type set later through setBodyRequest fails
        // here with ClassCastException.
        Map<String, Object> body = (Map<String, Object>) getBodyRequest();
        requestSpecification.formParams(body);
        return requestSpecification;
    }

    @Override
    public String getContentType() {
        return ContentType.URLENC.toString();
    }

    @Override
    public String toString() {
        // For example {a=1} renders as "Form params: " on one line, then 17 spaces and "a=1" on
        // the next.
        String content = "Form params: \n";
        Map<String, Object> body = (Map<String, Object>) getBodyRequest();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            content += rightPadding("") + entry.getKey() + "=" + entry.getValue() + "\n";
        }
        return content;
    }
}
