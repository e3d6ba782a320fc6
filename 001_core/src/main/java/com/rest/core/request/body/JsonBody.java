/*
 * JSON request body. Maps, JSONObject instances and arbitrary objects become JSON text at
 * construction, while a Gson JsonObject is kept as an object. addBody passes the ObjectMapperType
 * only for non-string payloads. toString re-parses the payload text with Gson and pretty-prints it
 * with nulls included.
 */
package com.rest.core.request.body;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import io.restassured.http.ContentType;
import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Map;

import org.json.JSONObject;
import org.testng.Assert;

public class JsonBody extends AbsBody {

    public JsonBody(JsonObject bodyRequest) {
        super(bodyRequest);
    }

    public JsonBody(JsonObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    public JsonBody(String bodyRequest) {
        super(bodyRequest);
    }

    public JsonBody(String bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    public JsonBody(Map<String, Object> bodyRequest) {
        super(new JSONObject(bodyRequest).toString());
    }

    public JsonBody(Map<String, Object> bodyRequest, ObjectMapperType objectMapperType) {
        super(new JSONObject(bodyRequest).toString(), objectMapperType);
    }

    public JsonBody(JSONObject bodyRequest) {
        super(bodyRequest.toString());
    }

    public JsonBody(JSONObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest.toString(), objectMapperType);
    }

    /**
     * convertToJsonString returns null on failure, and AbsRequest then skips adding a body.
     */
    public JsonBody(Object bodyRequest) {
        super(convertToJsonString(bodyRequest));
    }
    public JsonBody(Object bodyRequest, ObjectMapperType objectMapperType) {
        super(convertToJsonString(bodyRequest), objectMapperType);
    }

    @Override
    public RequestSpecification addBody(RequestSpecification requestSpecification) {
        // A string is already JSON text and is sent as is; only object payloads such as a
        // JsonObject are serialized with the chosen mapper type.
        if (getObjectMapperType() != null && !(getBodyRequest() instanceof String)) {
            requestSpecification.when().body(getBodyRequest(), getObjectMapperType());
        } else {
            requestSpecification.when().body(getBodyRequest());
        }

        return requestSpecification;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.toString();
    }

    @Override
    public String toString() {
        String prettyJsonString = "Request body: \n";
        try {
            Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            // A JsonObject's toString yields its JSON, so both payload forms parse here. If
            // parsing throws, Assert.fail throws an AssertionError instead of returning text.
            JsonElement je = jp.parse(getBodyRequest().toString());
            prettyJsonString += gson.toJson(je);
        } catch (Exception e) {
            Assert.fail(String.format("Error after parse %s : %s",
                    getBodyRequest().toString(), e));
        }
        return prettyJsonString;
    }
}
