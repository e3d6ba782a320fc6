/*
 * Puts name/value pairs on a RestAssured request as path parameters, which RestAssured substitutes
 * into matching {name} placeholders in the URL. Constructors accept a Map, one field and value,
 * any object turned into a map by convertToMap, or a Gson or org.json object. Each form is handed
 * to AbsBody, with an optional ObjectMapperType.
 */
package com.rest.core.request.body;

import com.google.gson.JsonObject;

import io.restassured.http.ContentType;
import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Collections;
import java.util.Map;

import org.json.JSONObject;

public class PathParamsBody extends AbsBody {

    public PathParamsBody(Map<String, Object> bodyRequest) {
        super(bodyRequest);
    }

    public PathParamsBody(Map<String, Object> bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    public PathParamsBody(String field, String value) {
        super(Collections.singletonMap(field, value));
    }

    public PathParamsBody(Object bodyRequest) {
        super(convertToMap(bodyRequest));
    }

    public PathParamsBody(Object bodyRequest, ObjectMapperType objectMapperType) {
        super(convertToMap(bodyRequest), objectMapperType);
    }

    public PathParamsBody(JsonObject bodyRequest) {
        // The Gson object is turned into an org.json JSONObject by re-parsing its JSON text, so
        // both JSON libraries reach the same superclass constructor.
        super(new JSONObject(bodyRequest.toString()));
    }

    public PathParamsBody(JsonObject bodyRequest, ObjectMapperType objectMapperType) {
        super(new JSONObject(bodyRequest.toString()), objectMapperType);
    }

    public PathParamsBody(JSONObject bodyRequest) {
        super(bodyRequest);
    }

    public PathParamsBody(JSONObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    @Override
    public RequestSpecification addBody(RequestSpecification requestSpecification) {
        // Needs getBodyRequest to return a Map; otherwise the unchecked cast throws
        // ClassCastException. The same specification is returned so calls can chain.
        Map<String, Object> body = (Map<String, Object>) getBodyRequest();
        requestSpecification.pathParams(body);
        return requestSpecification;
    }

    @Override
    public String getContentType() {
        // JSON is reported as the content type even though the pairs go into the URL.
        return ContentType.JSON.toString();
    }

    @Override
    public String toString() {
        // The text has one line per entry, e.g. a map {id=5} gives the header line "Path params:"
        // followed by a padded line "id=5".
        String content = "Path params: \n";
        Map<String, Object> body = (Map<String, Object>) getBodyRequest();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            content += rightPadding("") + entry.getKey() + "=" + entry.getValue() + "\n";
        }
        return content;
    }

}
