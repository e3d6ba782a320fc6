/*
 * Abstract body for payloads that travel in transformed form. Every constructor passes its input
 * straight to AbsBody, so getBodyRequest keeps the plain payload. Subclasses add getEncryptedBody
 * to produce the value actually sent.
 */
package com.rest.core.request.body;

import com.google.gson.JsonObject;

import io.restassured.mapper.ObjectMapperType;

import java.util.Map;

import org.json.JSONObject;

public abstract class AbsSecurityBody extends AbsBody {

    public AbsSecurityBody(Map<String, Object> bodyRequest) {
        super(bodyRequest);
    }

    public AbsSecurityBody(Map<String, Object> bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    public AbsSecurityBody(JsonObject bodyRequest) {
        super(bodyRequest);
    }

    public AbsSecurityBody(JsonObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    public AbsSecurityBody(JSONObject bodyRequest) {
        super(bodyRequest);
    }

    public AbsSecurityBody(JSONObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    public AbsSecurityBody(String bodyRequest) {
        super(bodyRequest);
    }

    public AbsSecurityBody(String bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    public AbsSecurityBody(Object bodyRequest) {
        super(bodyRequest);
    }

    public AbsSecurityBody(Object bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    /**
     * The value to put on the wire in place of getBodyRequest; JsonBodyEncrypt's addBody sends
     * this result.
     */
    public abstract Object getEncryptedBody();
}
