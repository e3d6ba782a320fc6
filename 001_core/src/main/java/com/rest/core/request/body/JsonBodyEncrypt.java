/*
 * JSON body that keeps its plain text as the payload, while the wire body comes from the algorithm
 * returned by Security.getAlgorithm(). Every constructor reduces its input to a JSON string.
 * addBody asks for the encrypted form each time it runs, and toString hands the summary to the
 * same algorithm.
 */
package com.rest.core.request.body;

import com.google.gson.JsonObject;
import com.rest.core.security.Security;

import io.restassured.http.ContentType;
import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Map;

import org.json.JSONObject;

public class JsonBodyEncrypt extends AbsSecurityBody {

    public JsonBodyEncrypt(JsonObject bodyRequest) {
        super(bodyRequest.toString());
    }

    public JsonBodyEncrypt(JSONObject bodyRequest) {
        super(bodyRequest.toString());
    }

    public JsonBodyEncrypt(JsonObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest.toString(), objectMapperType);
    }

    public JsonBodyEncrypt(Map<String, Object> bodyRequest) {
        super(new JSONObject(bodyRequest).toString());
    }

    public JsonBodyEncrypt(String bodyRequest) {
        super(bodyRequest);
    }

    /**
     * convertToJsonString returns null on failure, leaving a null payload that AbsRequest treats
     * as no body.
     */
    public JsonBodyEncrypt(Object bodyRequest) {
        super(convertToJsonString(bodyRequest));
    }

    @Override
    public Object getEncryptedBody() {
        Object body = null;
        try {
            body = Security.getAlgorithm().encryptBody(this);
            if (body == null) {
                throw new Exception(
                        "Request encrypted body is null. Please check or implement method 'encryptBody' into interface 'ISecurity'");
            }
        } catch (Exception e) {
            throw new IllegalStateException(e.getMessage(), e);
        }

        return body;
    }

    @Override
    public RequestSpecification addBody(RequestSpecification requestSpecification) {
        // Unlike JsonBody, the mapper type is applied even when the encrypted value is a String.
        if (getObjectMapperType() != null) {
            requestSpecification.when().body(getEncryptedBody(), getObjectMapperType());
        } else {
            requestSpecification.when().body(getEncryptedBody());
        }
        return requestSpecification;
    }

    @Override
    public String getContentType() {
        return ContentType.JSON.toString();
    }

    @Override
    public String toString() {
        return Security.getAlgorithm().getRequestBodyInfo(this);
    }
}
