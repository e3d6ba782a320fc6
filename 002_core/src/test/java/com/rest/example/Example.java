package com.rest.example;

import com.rest.core.request.Get;
import com.rest.core.request.Post;
import com.rest.core.request.body.JsonBody;
import com.rest.core.request.body.ParamsBody;
import com.rest.core.response.Response;

import java.util.Map;

/**
 * Sends a Get with a ParamsBody and a Post with a JsonBody to the url given as argument.
 */
public class Example {

    public static void main(String[] args) {
        String url = args.length > 0 ? args[0] : "http://127.0.0.1:8080";

        Get get = new Get(url + "/pets", null, new ParamsBody(Map.<String, Object>of("name", "Rex")));
        Response found = get.send();
        System.out.println(get.getInfo());
        System.out.println(found.getInfo());
        System.out.println("data.query = " + found.extract("data.query"));

        Post post = new Post(url + "/pets", null, new JsonBody(Map.<String, Object>of("name", "Rex", "age", 3)));
        Response created = post.send();
        System.out.println(post.getInfo());
        System.out.println(created.getInfo());
        System.out.println("data.method = " + created.extract("data.method"));
    }
}
