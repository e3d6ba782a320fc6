/*
 * multipart/form-data body whose payload is a map; each entry becomes one part named by its key.
 * Objects become maps through convertToMap, which swaps strings naming existing files for File
 * objects. JSON objects become maps through org.json toMap. toString lists the entries separated
 * by dashed lines.
 */
package com.rest.core.request.body;

import com.google.gson.JsonObject;

import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import org.json.JSONObject;

public class MultiPartBody extends AbsBody {

    public MultiPartBody(Map<String, Object> bodyRequest) {
        super(bodyRequest);
    }

    public MultiPartBody(Object bodyRequest) {
        super(convertToMap(bodyRequest));
    }

    public MultiPartBody(String field, String value) {
        super(Collections.singletonMap(field, value));
    }

    public MultiPartBody(JsonObject bodyRequest) {
        super(new JSONObject(bodyRequest.toString()));
    }

    public MultiPartBody(JsonObject bodyRequest, ObjectMapperType objectMapperType) {
        super(new JSONObject(bodyRequest.toString()), objectMapperType);
    }

    public MultiPartBody(JSONObject bodyRequest) {
        super(bodyRequest);
    }

    public MultiPartBody(JSONObject bodyRequest, ObjectMapperType objectMapperType) {
        super(bodyRequest, objectMapperType);
    }

    @Override
    public RequestSpecification addBody(RequestSpecification requestSpecification) {
        Map<String, Object> body = (Map<String, Object>) getBodyRequest();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            // A nested LinkedHashMap or JSONObject value is sent as its JSON text, e.g.
            // meta={id=1} becomes a part "meta" containing {"id":1}. Any other value, such as a
            // String or a File, goes to multiPart unchanged.
            if (entry.getValue() instanceof LinkedHashMap || entry.getValue() instanceof JSONObject) {
                requestSpecification.multiPart(entry.getKey(),
                        JSONObject.wrap(entry.getValue()).toString());
            } else {
                requestSpecification.multiPart(entry.getKey(), entry.getValue());
            }

        }
        return requestSpecification;
    }

    @Override
    public String getContentType() {
        // AbsRequest sets this as the spec's content type before the parts are added.
        return "multipart/form-data";
    }

    @Override
    public String toString() {
        String content = "Multiparts\n";
        Map<String, Object> body = (Map<String, Object>) getBodyRequest();
        for (Map.Entry<String, Object> entry : body.entrySet()) {
            content += rightPadding("") + "------------\n";
            content += rightPadding("") + entry.getKey() + "=" + entry.getValue()+ "\n";

        }
        return content;
    }
}
