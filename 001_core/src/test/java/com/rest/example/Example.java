package com.rest.example;

import com.rest.core.RestCore;
import com.rest.core.response.Response;

import java.util.Map;

/**
 * Sends a GET with a query parameter and a POST with a JSON body through RestCore to the url given as argument.
 */
public class Example {

    public static void main(String[] args) {
        String url = args.length > 0 ? args[0] : "http://127.0.0.1:8080";

        Response get = RestCore.given().url(url + "/pets").params("name", "Rex").get().send();
        System.out.println(get.getInfo());
        System.out.println("data.query = " + get.extract("data.query"));

        Response post = RestCore.given().url(url + "/pets").body(Map.<String, Object>of("name", "Rex", "age", 3)).post().send();
        System.out.println(post.getInfo());
        System.out.println("data.method = " + post.extract("data.method"));
    }
}
