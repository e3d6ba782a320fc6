/*
 * Base type for request bodies. It holds a payload, which may be a map, a Gson JsonObject, a
 * String or any other object, together with an optional RestAssured ObjectMapperType. Subclasses
 * attach the payload to a RequestSpecification and name its content type. Constructors store the
 * payload as given, except the org.json JSONObject ones, which store its toMap() result. Two
 * static helpers turn an arbitrary object into JSON text or into a String-keyed map by reading its
 * fields directly; subclasses use whichever form they need.
 */
package com.rest.core.request.body;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.type.MapType;
import com.google.gson.JsonObject;

import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.io.File;
import java.util.Map;

import org.json.JSONObject;

public abstract class AbsBody {

    protected final String TAB = "\t\t\t\t";

    private Object bodyRequest;
    private ObjectMapperType objectMapperType;

    public AbsBody(Map<String, Object> bodyRequest) {
        setBodyRequest(bodyRequest);
    }

    public AbsBody(Map<String, Object> bodyRequest, ObjectMapperType objectMapperType) {
        setBodyRequest(bodyRequest);
        setObjectMapperType(objectMapperType);
    }

    public AbsBody(JsonObject bodyRequest) {
        setBodyRequest(bodyRequest);
    }

    public AbsBody(JsonObject bodyRequest, ObjectMapperType objectMapperType) {
        setBodyRequest(bodyRequest);
        setObjectMapperType(objectMapperType);
    }

    /**
     * Stores plain Java maps and lists instead of the JSONObject, so subclasses that cast the
     * payload to Map can handle it.
     */
    public AbsBody(JSONObject bodyRequest) {
        setBodyRequest(bodyRequest.toMap());
    }

    public AbsBody(JSONObject bodyRequest, ObjectMapperType objectMapperType) {
        setBodyRequest(bodyRequest.toMap());
        setObjectMapperType(objectMapperType);
    }

    public AbsBody(String bodyRequest) {
        setBodyRequest(bodyRequest);
    }

    public AbsBody(String bodyRequest, ObjectMapperType objectMapperType) {
        setBodyRequest(bodyRequest);
        setObjectMapperType(objectMapperType);
    }

    /**
     * Java picks this overload only when the argument's static type matches none of the more
     * specific ones above.
     */
    public AbsBody(Object bodyRequest) {
        setBodyRequest(bodyRequest);
    }

    public AbsBody(Object bodyRequest, ObjectMapperType objectMapperType) {
        setBodyRequest(bodyRequest);
        setObjectMapperType(objectMapperType);
    }

    public Object getBodyRequest() {
        return bodyRequest;
    }

    public void setBodyRequest(Object bodyRequest) {
        this.bodyRequest = bodyRequest;
    }

    public ObjectMapperType getObjectMapperType() {
        return objectMapperType;
    }

    public void setObjectMapperType(ObjectMapperType objectMapperType) {
        this.objectMapperType = objectMapperType;
    }

    public abstract RequestSpecification addBody(RequestSpecification requestSpecification);

    public abstract String getContentType();

    /**
     * Uses the same 17-character padding as AbsRequest, so body lines align under the request
     * labels.
     */
    protected String rightPadding(String str) {
        return String.format("%1$-17s", str);
    }

    /**
     * On failure, prints the object and the stack trace and returns null. The payload is then
     * null, and AbsRequest treats that as no body.
     */
    protected static String convertToJsonString(Object object) {
        ObjectMapper mapper = new ObjectMapper();
        try {
            // serialize all fields directly, ignoring getters, setters and creators
            mapper.setVisibility(mapper.getSerializationConfig().getDefaultVisibilityChecker()
                    .withFieldVisibility(JsonAutoDetect.Visibility.ANY)
                    .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                    .withSetterVisibility(JsonAutoDetect.Visibility.NONE)
                    .withCreatorVisibility(JsonAutoDetect.Visibility.NONE));

            return mapper.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            System.out.println(object);
            e.printStackTrace();
            return null;
        }
    }

    /**
     * Relative paths resolve against the working directory; a directory does not count.
     */
    private static boolean isFile(String path) {
        File f = new File(path);
        return f.exists() && !f.isDirectory();
    }

    /**
     * Worked example: a field text = "/tmp/a.txt" whose file exists comes back as a File object,
     * while any other string stays a string. A null input yields a null map, and the loop then
     * throws NullPointerException.
     */
    protected static Map<String, Object> convertToMap(Object object) {
        ObjectMapper mapper = new ObjectMapper();
        // read all fields directly, ignoring getters, setters and creators
        mapper.setVisibility(mapper.getSerializationConfig().getDefaultVisibilityChecker()
                .withFieldVisibility(JsonAutoDetect.Visibility.ANY)
                .withGetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withSetterVisibility(JsonAutoDetect.Visibility.NONE)
                .withCreatorVisibility(JsonAutoDetect.Visibility.NONE));

        MapType mapType = mapper.getTypeFactory().constructMapType(Map.class, String.class, Object.class);
        Map<String, Object> rs = mapper.convertValue(object, mapType);
        // string values pointing to existing files are replaced by the file itself
        for (Map.Entry<String, Object> entry : rs.entrySet()) {
            if (entry.getValue() instanceof String && isFile(entry.getValue().toString())) {
                // replace on an existing key does not add or remove keys, so it is allowed during
                // this iteration.
                rs.replace(entry.getKey(), new File(entry.getValue().toString()));
            }
        }

        return rs;
    }
}
