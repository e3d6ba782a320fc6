/*
 * Plain AbsResponse whose body and getBody both read the wrapped response directly, so every
 * extraction helper sees the raw body the server sent.
 */
package com.rest.core.response;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import io.restassured.response.ResponseBody;

public class CoreResponse extends AbsResponse {

    public CoreResponse(io.restassured.response.Response response) {
        super(response);
    }

    public CoreResponse() {
    }

    @Override
    public ResponseBody getBody() {
        return this.getRs().body();
    }

    @Override
    public ResponseBody body() {
        return this.getRs().body();
    }

    @Override
    public String toString() {
        return this.body().toString();
    }

    @Override
    public String prettyBody() {
        // Re-parses the body with Gson and prints it indented, keeping null fields. Any exception
        // during parsing or printing falls back to the unchanged body text.
        String prettyJsonString;

        try {
            Gson gson = new GsonBuilder().serializeNulls().setPrettyPrinting().create();
            JsonParser jp = new JsonParser();
            JsonElement je = jp.parse(this.getBody().asString());
            prettyJsonString = gson.toJson(je);
        } catch (Exception e) {
            prettyJsonString = this.getBody().asString();
        }

        return prettyJsonString;
    }

}
