/*
 * Adds name/value pairs to a RestAssured request as query parameters, so a map {page=2} is sent as
 * page=2 in the URL query string. Constructors take a Map, a single field and value, any object
 * that convertToMap turns into a map, or a Gson or org.json object. Each form is passed to
 * AbsBody, optionally with an ObjectMapperType.
 */
package com.rest.core.request.body;

import com.google.gson.JsonObject;

import io.restassured.http.ContentType;
import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class QueryParamsBody extends AbsBody {

    public QueryParamsBody(Map<String, Object> bodyRequest) {
        super(bodyRequest);
    }

    public QueryParamsBody(Map<String, Object> bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    public QueryParamsBody(String field, String value) {
        super(Collections.singletonMap(field, value));
    }

    public QueryParamsBody(Object bodyRequest) {
        super(convertToMap(bodyRequest));
    }

    public QueryParamsBody(Object bodyRequest, ObjectMapperType objectMapperType) {
        super(convertToMap(bodyRequest), objectMapperType);
    }

    public QueryParamsBody(JsonObject bodyRequest) {
        // Gson input is re-parsed from its JSON text into an org.json JSONObject, so every JSON
        // constructor ends in the same superclass form.
        super(new JSONObject(bodyRequest.toString()));
    }

    public QueryParamsBody(JsonObject bodyRequest, ObjectMapperType objectMapperType) {
        super(new JSONObject(bodyRequest.toString()), objectMapperType);
    }

    public QueryParamsBody(JSONObject bodyRequest) {
        super(bodyRequest);
    }

    public QueryParamsBody(JSONObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    @Override
    public RequestSpecification addBody(RequestSpecification requestSpecification) {
        // getBodyRequest must hold a Map here, or the unchecked cast fails with
        // ClassCastException. The specification is returned so calls can be chained.
        Map<String, Object> body = (Map<String, Object>) getBodyRequest();
        requestSpecification.queryParams(body);
        return requestSpecification;
    }

    @Override
    public String getContentType() {
        // The content type stays JSON although the values travel in the query string.
        return ContentType.JSON.toString();
    }

    @Override
    public String toString() {
        // Each entry adds a padded key=value line, e.g. {page=2} yields "Query params:" and then
        // "page=2".
        String content = "Query params: \n";
        Map<String, Object> body = (Map<String, Object>) getBodyRequest();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            content += rightPadding("") + entry.getKey() + "=" + entry.getValue() + "\n";
        }
        return content;
    }

}
