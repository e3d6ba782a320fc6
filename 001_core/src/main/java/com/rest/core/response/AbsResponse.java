/*
 * Wraps a RestAssured response and adds test helpers: reading values by Jayway JSON path, mapping
 * those values to model classes through Jackson, success and status checks, and a formatted
 * summary. The constructor builds its own Response from the given one and stores it in rs, and
 * most accessors delegate to rs. A response made with the no-arg constructor therefore needs setRs
 * or update before use. Extraction reads getBody(), which subclasses define, so the same helpers
 * work on raw or decrypted bodies. Mapping failures are reported through TestNG assertions.
 */
package com.rest.core.response;

import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.core.type.TypeReference;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.dataformat.xml.XmlMapper;
import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

import io.restassured.builder.ResponseBuilder;
import io.restassured.http.Cookies;
import io.restassured.http.Header;
import io.restassured.http.Headers;
import io.restassured.internal.RestAssuredResponseOptionsImpl;
import io.restassured.response.ValidatableResponse;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringEscapeUtils;
import org.testng.Assert;

public abstract class AbsResponse extends RestAssuredResponseOptionsImpl<io.restassured.response.Response> implements Response {
    /**
     * Read by most delegating methods; it is null after the no-arg constructor, and those methods
     * then throw NullPointerException.
     */
    protected io.restassured.response.Response rs;

    /**
     * Codes that isSuccessStatusCode accepts: 200, 400 and 401, so a 404 or a 500 counts as
     * failed. The list is mutable and belongs to each instance.
     */
    protected List<Integer> successStatusCodes = new ArrayList<>(Arrays.asList(200, 401, 400));

    /**
     * Left-aligns text in a 17-character field, e.g. "Status code" (11 characters) gains 6 spaces,
     * so template values line up; longer labels are not cut. A field initializer can call it
     * because it reads no instance state.
     */
    private final String rightPadding(String text) {
        return String.format("%1$-17s", text);
    }

    /**
     * Format slots in order: status code (%d), Encryption header (%s), time in milliseconds (%d),
     * pretty body (%s).
     */
    private final String templateResponseInfo = "\n"
            + rightPadding("Response Information") + "\n"
            + rightPadding("Status code") + "%d\n"
            + rightPadding("Encryption") + "%s\n"
            + rightPadding("Response Time") + "%d ms\n"
            + "Response body " + "\n"
            + "%s\n";

    public AbsResponse() {
    }

    /**
     * Builds a fresh Response from the given one's content through ResponseBuilder and stores
     * that, not the caller's object.
     */
    public AbsResponse(io.restassured.response.Response response) {
        ResponseBuilder responseBuilder = new ResponseBuilder();
        responseBuilder.clone(response);
        this.setRs(responseBuilder.build());
    }

    public io.restassured.response.Response getRs() {
        return rs;
    }

    public void setRs(io.restassured.response.Response rs) {
        this.rs = rs;
    }

    @Override
    public Boolean isExpiredToken() {
        // Only a 401 whose Token-Expired header equals "true", ignoring case, counts; a missing
        // header, another status or no response gives false.
        if (this.getRs() != null && this.statusCode() == 401) {
            Header header = this.getHeaders().get("Token-Expired");
            if (header != null)
                return header.getValue().equalsIgnoreCase("true");
        }
        return false;
    }

    @Override
    public <T> T extract(String jsonPath) {
        // Parses the body text again on every call and lets the caller's type decide T. A missing
        // path throws PathNotFoundException, and a wrong type fails with ClassCastException where
        // the result is assigned.
        return JsonPath.parse(this.getBody().asString()).read(jsonPath);
    }

    @Override
    public <T> T extractXmlAsModel(String xmlPath, Class<T> cls) {
        XmlMapper xmlMapper = new XmlMapper();
        // The JSON path must lead to a string that holds XML, which XmlMapper then parses; a parse
        // error prints a stack trace and returns null instead of failing the test.
        String xmlStr = this.extract(xmlPath);
        try {
            return xmlMapper.readValue(xmlStr, cls);
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public <T> T extractAsModel(String jsonPath, Class<T> cls) {
        ObjectMapper objectMapper = new ObjectMapper();
        // Unknown fields are ignored and unquoted names accepted, so a model needs only the fields
        // it uses.
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        try {
            // A missing path gives null; otherwise the value JsonPath returns (map, list or
            // scalar) is written back to JSON text and read into cls.
            if (isHasPath(jsonPath)) {
                String json = objectMapper.writeValueAsString(this.extract(jsonPath));
                return objectMapper.readValue(json, cls);
            } else {
                return null;
            }
        } catch (IOException e) {
            // Assert.fail always throws AssertionError, so the null below is not reached.
            Assert.fail("Cannot map " + jsonPath + " to " + cls.getName(), e);

            return null;

        }
    }

    @Override
    public <T> T extractAs(String path, TypeReference<T> cls) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        try {
            // There is no isHasPath check here, so a missing path throws PathNotFoundException,
            // which this IOException handler does not catch.
            String json = objectMapper.writeValueAsString(this.extract(path));
            return objectMapper.readValue(json, cls);
        } catch (IOException e) {
            Assert.fail("Cannot map " + path + " to " + cls.getType(), e);
        }

        return null;
    }

    @Override
    public <T extends Response> T test(String path, Class<T> cls) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        try {
            String json = objectMapper.writeValueAsString(this.extract(path));
            T result = objectMapper.readValue(json, cls);
            // update copies this response's rs into the mapped object, so it can also answer
            // status and header queries for the same call.
            result.update(this);

            return result;
        } catch (IOException e) {
            Assert.fail("Cannot map " + path + " to " + cls.getName(), e);
        }

        return null;
    }

    @Override
    public <T extends Response> List<T> test2(String path, Class<T> cls) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        try {
            String json = objectMapper.writeValueAsString(this.extract(path));
            List<T> result = objectMapper.readValue(json
                    , objectMapper.getTypeFactory().constructCollectionType(List.class,
                            cls));

            // Every element receives the same rs reference.
            result.forEach(t -> t.update(this));

            return result;
        } catch (IOException e) {
            Assert.fail("Cannot map " + path + " to " + cls.getName(), e);
        }

        return null;
    }

    @Override
    public <T> List<T> extractAsModels(String jsonPath, Class<T> cls) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        objectMapper.configure(JsonParser.Feature.ALLOW_UNQUOTED_FIELD_NAMES, true);

        try {
            // A missing path gives null; the element type comes from a List collection type built
            // for cls.
            if (isHasPath(jsonPath)) {
                String json = objectMapper.writeValueAsString(this.extract(jsonPath));
                return objectMapper.readValue(json
                        , objectMapper.getTypeFactory().constructCollectionType(List.class,
                                cls));
            } else {
                return null;
            }
        } catch (IOException e) {
            Assert.fail("Cannot map " + jsonPath + " to " + cls.getName(), e);
            return null;
        }
    }

    @Override
    public <T> List<T> extractXmlAsModels(String xmlPath, Class<T> cls) {
        XmlMapper xmlMapper = new XmlMapper();
        String xmlStr = this.extract(xmlPath);
        try {
            // The path must hold an XML string; it is read as a list of cls, and a parse error
            // gives null.
            return xmlMapper.readValue(xmlStr, xmlMapper.getTypeFactory().constructCollectionType(List.class, cls));
        } catch (JsonProcessingException e) {
            e.printStackTrace();
            return null;
        }

    }

    @Override
    public List<String> extractAsList(String path) {
        return JsonPath.parse(this.getBody().asString()).read(path);
    }

    @Override
    public Integer getSize() {
        // Counts elements matched by data.list[*]; e.g. a body {"data":{"list":[1,2,3]}} gives 3.
        return this.extractAsList("data.list[*]").size();
    }

    @Override
    public List<Map<String, Object>> extractAsMaps(String path) {
        return JsonPath.parse(this.getBody().asString()).read(path);
    }

    @Override
    public List<Integer> extractAsInts(String path) {
        return JsonPath.parse(this.getBody().asString()).read(path);
    }

    @Override
    public Integer extractAsInt(String path) {
        // If JsonPath yields something other than an Integer at this path, the return throws
        // ClassCastException.
        return JsonPath.parse(this.getBody().asString()).read(path);
    }

    @Override
    public Boolean isSuccess() {
        // Needs a response, status exactly 200 and a body field success holding Boolean true. For
        // example, {"success":"true"} fails because a string is not Boolean.TRUE, and a 201 fails
        // whatever the body.
        if (this.getRs() != null
                && this.getRs().statusCode() == 200
                && Boolean.TRUE.equals(this.getBody().path("success")))
            return true;

        return false;
    }

    @Override
    public Boolean isHasPath(String path) {
        try {
            // Relies on extract throwing PathNotFoundException; other exceptions, such as one for
            // a body that is not JSON, propagate to the caller.
            this.extract(path);
        } catch (PathNotFoundException e) {
            return false;
        }

        return true;
    }

    @Override
    public boolean isEmptyBody() {
        // Short-circuit order keeps asString from running on a null response or null body.
        if (this.getRs() == null || this.getBody() == null || this.getBody().asString().isEmpty())
            return true;

        return false;
    }

    @Override
    public boolean isFailedStatusCode() {
        return !isSuccessStatusCode();
    }

    @Override
    public boolean isSuccessStatusCode() {
        // rs must be set; unlike isSuccess, this method has no null check.
        return this.successStatusCodes.contains(this.getRs().getStatusCode());
    }

    @Override
    public void mustSucceed() {
        // The pretty body is the assertion message, so a failure shows what the server sent.
        Assert.assertTrue(this.isSuccess(), this.prettyBody());
    }

    @Override
    public void update(Response response) {
        // Shares the other response's rs reference; the argument must be an AbsResponse or the
        // cast throws ClassCastException.
        this.rs = ((AbsResponse) response).rs;
    }

    @Override
    public ValidatableResponse then() {
        return this.getRs().then();
    }

    /**
     * Uses RestAssured's own path syntax on body(), not the Jayway JSON path engine that extract
     * uses.
     */
    public <T> T path(String path, String... arguments) {
        return this.body().path(path, arguments);
    }

    @Override
    public String asString() {
        return this.body().asString();
    }

    @Override
    public int getStatusCode() {
        return this.getRs().getStatusCode();
    }

    @Override
    public int statusCode() {
        return this.getRs().statusCode();
    }

    @Override
    public Headers headers() {
        return this.getRs().headers();
    }

    @Override
    public Headers getHeaders() {
        return this.getRs().getHeaders();
    }

    @Override
    public String getHeader(String name) {
        return this.getRs().getHeader(name);
    }

    @Override
    public long getTime() {
        return this.getRs().getTime();
    }

    @Override
    public long time() {
        return this.getRs().time();
    }

    @Override
    public int hashCode() {
        return this.getRs().hashCode();
    }

    @Override
    public String prettyPrint() {
        return this.getRs().prettyPrint();
    }

    @Override
    public String contentType() {
        return this.getRs().contentType();
    }

    @Override
    public String getCookie(String name) {
        return this.getRs().getCookie(name);
    }

    @Override
    public String getSessionId() {
        return this.getRs().getSessionId();
    }

    @Override
    public String print() {
        return this.getRs().print();
    }

    @Override
    public InputStream asInputStream() {
        return this.getRs().asInputStream();
    }

    @Override
    public byte[] asByteArray() {
        return this.getRs().asByteArray();
    }

    @Override
    public Cookies detailedCookies() {
        return this.getRs().detailedCookies();
    }

    @Override
    public String getInfo() {
        StringBuilder builder = new StringBuilder();

        // A missing Encryption header prints as "null" through %s.
        builder.append(String.format(templateResponseInfo
                , this.getStatusCode()
                , getHeader("Encryption")
                , this.getTime()
                , this.prettyBody())
        );

        // unescapeJava turns escape sequences left in the text, such as a backslash followed by n,
        // into the characters they denote.
        return StringEscapeUtils.unescapeJava(builder.toString());
    }

}
