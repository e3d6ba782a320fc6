/*
 * Assembles and sends one HTTP request through a fluent chain. Callers set the url, one body kind,
 * optional authorization and an HTTP method in any order, because nothing is read until a send
 * method runs. Each send variant checks the method and url, copies the builder's fields onto the
 * method object, and wraps it in a StrategyRequest. It then calls the event listener's beforeSend,
 * sends through the chosen strategy call, and calls afterSend with the response. All body setters
 * share the single body field.
 */
package com.rest.core;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.annotation.PropertyAccessor;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.gson.JsonObject;
import com.rest.core.events.RestCoreEventListener;
import com.rest.core.request.AbsRequest;
import com.rest.core.request.StrategyRequest;
import com.rest.core.request.authorization.Authorization;
import com.rest.core.request.body.AbsBody;
import com.rest.core.request.body.FormBody;
import com.rest.core.request.body.JsonBody;
import com.rest.core.request.body.JsonBodyEncrypt;
import com.rest.core.request.body.MultiPartBody;
import com.rest.core.request.body.NullBody;
import com.rest.core.request.body.PathParamsBody;
import com.rest.core.request.body.QueryParamsBody;
import com.rest.core.request.method.Delete;
import com.rest.core.request.method.Get;
import com.rest.core.request.method.Post;
import com.rest.core.request.method.Put;
import com.rest.core.response.Response;

import io.restassured.mapper.ObjectMapperType;

import java.util.Map;

import org.json.JSONObject;
import org.testng.Assert;

/**
 * This is core class of api request
 * - Builder: url, method, body and authorization are set up before sending the request
 * - Strategy: the request is sent through a strategy, with or without refreshing the token
 * - Observer: event listeners are notified before and after sending the request
 */
public class RestCore {

    /**
     * Must be non-null and non-empty before any send, or requireMethodAndUrl fails the call.
     */
    private String url;
    private Authorization authorization;
    /**
     * Only the most recent call to bodyEncrypt, body, form, multipart, params or pathParams is
     * kept; each replaces the previous one, so chaining params and then body sends only the JSON
     * body.
     */
    private AbsBody body;

    /**
     * The same method object is reused and overwritten by initRequest on every send from this
     * builder.
     */
    private AbsRequest absRequest;

    /**
     * Each call returns a fresh builder with no url, method, body or authorization, so separate
     * requests share no state.
     */
    public static RestCore given() {
        return new RestCore();
    }

    public RestCore url(String url) {
        setUrl(url);
        return this;
    }

    public RestCore bodyEncrypt(Map<String, Object> body) {
        setBody(new JsonBodyEncrypt(body));
        return this;
    }

    public RestCore bodyEncrypt(JsonObject body) {
        setBody(new JsonBodyEncrypt(body));
        return this;
    }

    public RestCore bodyEncrypt(JSONObject body) {
        setBody(new JsonBodyEncrypt(body));
        return this;
    }

    public RestCore bodyEncrypt(Object body) {
        setBody(new JsonBodyEncrypt(body));
        return this;
    }

    /**
     * Converts body into an instance of mappingToClass first (see mapping), then wraps the
     * converted value for encrypted JSON.
     */
    public RestCore bodyEncrypt(Object body, Class<?> mappingToClass) {
        setBody(new JsonBodyEncrypt(mapping(body, mappingToClass)));
        return this;
    }

    public RestCore body(Map<String, Object> body) {
        setBody(new JsonBody(body));
        return this;
    }

    public RestCore body(JsonObject body) {
        // Only this overload passes ObjectMapperType.GSON to JsonBody, matching the Gson
        // JsonObject argument; the other JSON overloads use JsonBody's default.
        setBody(new JsonBody(body, ObjectMapperType.GSON));
        return this;
    }

    public RestCore body(JSONObject body) {
        setBody(new JsonBody(body));
        return this;
    }

    public RestCore body(Object body) {
        setBody(new JsonBody(body));
        return this;
    }

    public RestCore body(Object body, Class<?> mappingToClass) {
        setBody(new JsonBody(mapping(body, mappingToClass)));
        return this;
    }

    public RestCore form(Map<String, Object> body) {
        setBody(new FormBody(body));
        return this;
    }

    public RestCore form(Object body) {
        setBody(new FormBody(body));
        return this;
    }

    /**
     * Builds a form body with one field; a later form call replaces it rather than adding a second
     * field.
     */
    public RestCore form(String field, String value) {
        setBody(new FormBody(field, value));
        return this;
    }

    public RestCore form(Object body, Class<?> mappingToClass) {
        setBody(new FormBody(mapping(body, mappingToClass)));
        return this;
    }

    public RestCore multipart(Map<String, Object> body) {
        setBody(new MultiPartBody(body));
        return this;
    }

    public RestCore multipart(Object body) {
        setBody(new MultiPartBody(body));
        return this;
    }

    public RestCore multipart(String field, String value) {
        setBody(new MultiPartBody(field, value));
        return this;
    }

    public RestCore multipart(Object body, Class<?> mappingToClass) {
        setBody(new MultiPartBody(mapping(body, mappingToClass)));
        return this;
    }

    public RestCore params(Map<String, Object> body) {
        setBody(new QueryParamsBody(body));
        return this;
    }

    public RestCore params(Object body) {
        setBody(new QueryParamsBody(body));
        return this;
    }

    public RestCore params(String field, String value) {
        setBody(new QueryParamsBody(field, value));
        return this;
    }

    public RestCore params(Object body, Class<?> mappingToClass) {
        setBody(new QueryParamsBody(mapping(body, mappingToClass)));
        return this;
    }

    public RestCore pathParams(Map<String, Object> body) {
        setBody(new PathParamsBody(body));
        return this;
    }

    public RestCore pathParams(Object body) {
        setBody(new PathParamsBody(body));
        return this;
    }

    public RestCore pathParams(String field, String value) {
        setBody(new PathParamsBody(field, value));
        return this;
    }

    public RestCore pathParams(Object body, Class<?> mappingToClass) {
        setBody(new PathParamsBody(mapping(body, mappingToClass)));
        return this;
    }

    public RestCore auth(Authorization authorization) {
        setAuthorization(authorization);
        return this;
    }

    /**
     * Every send variant runs this first; Assert.fail throws an AssertionError, so a missing
     * method or a null or empty url stops the call before initRequest would use a null method
     * object.
     */
    private void requireMethodAndUrl() {
        if (getAbsRequest() == null) {
            Assert.fail("Missing Method [GET,POST,PUT,DELETE,...] of request. Please adding method before sending request");
        }

        if (getUrl() == null || getUrl().isEmpty()) {
            Assert.fail("Missing url of request. Please adding url before sending request");
        }
    }

    /**
     * A second method call replaces the first; only the last one chosen before send is used.
     */
    public RestCore post() {
        setAbsRequest(new Post());
        return this;
    }

    public RestCore get() {
        setAbsRequest(new Get());
        return this;
    }

    public RestCore put() {
        setAbsRequest(new Put());
        return this;
    }
    public RestCore delete() {
        setAbsRequest(new Delete());
        return this;
    }

    /**
     * Returns the same method object it fills in, and the body it sets is never null because
     * getBody substitutes a NullBody.
     */
    private AbsRequest initRequest(){
        getAbsRequest().setUrl(getUrl());
        getAbsRequest().setAuthorization(getAuthorization());
        getAbsRequest().setBody(getBody());
        return getAbsRequest();
    }

    /**
     * beforeSend sees the fully populated request; if request.send throws, afterSend is skipped
     * and no response reaches the listener.
     */
    public Response send() {
        requireMethodAndUrl();

        StrategyRequest request = new StrategyRequest(initRequest());

        RestCoreEventListener.getEvent().beforeSend(request);
        Response response = request.send();
        RestCoreEventListener.getEvent().afterSend(request, response);

        return response;
    }

    /**
     * Same flow as send(), but hands tryTimes to the strategy's send(int).
     */
    public Response send(int tryTimes) {
        requireMethodAndUrl();

        StrategyRequest request = new StrategyRequest(initRequest());

        RestCoreEventListener.getEvent().beforeSend(request);
        Response response = request.send(tryTimes);
        RestCoreEventListener.getEvent().afterSend(request, response);

        return response;
    }

    /**
     * Same flow as send(), but delegates to the strategy's sendWithoutRefreshToken.
     */
    public Response sendWithoutRefreshToken() {
        requireMethodAndUrl();

        StrategyRequest request = new StrategyRequest(initRequest());

        RestCoreEventListener.getEvent().beforeSend(request);
        Response response = request.sendWithoutRefreshToken();
        RestCoreEventListener.getEvent().afterSend(request, response);

        return response;
    }

    protected String getUrl() {
        return url;
    }

    protected void setUrl(String url) {
        this.url = url;
    }

    protected Authorization getAuthorization() {
        return authorization;
    }

    protected void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }

    /**
     * Falls back to a new NullBody when no body setter was called, so a GET with only a url still
     * carries a body object.
     */
    protected AbsBody getBody() {
        if (body == null) return new NullBody();
        return body;
    }

    protected void setBody(AbsBody body) {
        this.body = body;
    }

    protected AbsRequest getAbsRequest() {
        return absRequest;
    }

    protected void setAbsRequest(AbsRequest absRequest) {
        this.absRequest = absRequest;
    }

    /**
     * Round-trips fromValue through Jackson into toClass, building a new ObjectMapper on each
     * call. ANY field visibility lets private fields without getters be read and written, and
     * unknown properties are ignored. For example, a source with fields id and name mapped to a
     * class that declares only id gives an object with id set and name dropped.
     */
    private <T> T mapping(Object fromValue, Class<T> toClass) {
        ObjectMapper objectMapper = new ObjectMapper();
        objectMapper.setVisibility(PropertyAccessor.FIELD, JsonAutoDetect.Visibility.ANY);
        objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        return objectMapper.convertValue(fromValue, toClass);
    }
}
