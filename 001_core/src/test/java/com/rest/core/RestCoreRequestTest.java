/*
 * Checks how RestCore builds and sends requests against a local MockWebServer: each HTTP verb, the
 * missing-method and missing-url checks, JSON, form and multipart bodies, and query and path
 * parameters. A fresh server is started before every test method and shut down after it. Each send
 * consumes one queued answer. The sent helper queues that answer, sends, and reads back the
 * recorded request, so the assertions inspect what actually reached the server.
 */
package com.rest.core;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.google.gson.JsonObject;
import com.rest.core.events.RestCoreEventListener;
import com.rest.core.observers.IObserverApi;
import com.rest.core.request.AbsRequest;
import com.rest.core.request.body.FormBody;
import com.rest.core.request.body.JsonBody;
import com.rest.core.response.Response;

import io.restassured.mapper.ObjectMapperType;

import java.io.File;
import java.net.InetAddress;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.json.JSONObject;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class RestCoreRequestTest {

    private MockWebServer server;
    private String url;

    /**
     * Private fields with initial values; the JSON and form tests expect both name and age in the
     * payload, so body serialization reads fields rather than getters.
     */
    public static class Pet {
        private String name = "Rex";
        private int age = 3;
    }

    /**
     * Target type for body(map, Named.class); the request must carry only name, so the extra key
     * is dropped when the map is converted to this type.
     */
    public static class Named {
        public String name;
    }

    @BeforeMethod
    public void start() throws Exception {
        server = new MockWebServer();
        // Port 0 lets the system pick a free port, so parallel runs do not clash; the url always
        // ends in /pets.
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        url = server.url("/pets").toString();
    }

    /**
     * alwaysRun shuts the server down even when the test failed.
     */
    @AfterMethod(alwaysRun = true)
    public void stop() throws Exception {
        server.shutdown();
    }

    private void answer() {
        server.enqueue(new MockResponse().setBody("{\"success\":true}").setHeader("X-Served", "yes"));
    }

    /**
     * The answer is queued before send because the server serves queued answers in order;
     * takeRequest then returns the request in arrival order.
     */
    private RecordedRequest sent(RestCore core) throws Exception {
        answer();
        core.send();
        return server.takeRequest();
    }

    /**
     * Pairs alternate arguments as key then value; for example map("a", "1") gives {a=1}.
     * LinkedHashMap keeps insertion order, which the query and form assertions depend on. An odd
     * argument count throws on kv[i + 1].
     */
    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    @Test
    public void everyMethodReturnsTheServersAnswer() throws Exception {
        Map<String, RestCore> methods = new LinkedHashMap<>();
        methods.put("GET", RestCore.given().url(url).get());
        methods.put("POST", RestCore.given().url(url).post());
        methods.put("PUT", RestCore.given().url(url).put());
        methods.put("DELETE", RestCore.given().url(url).delete());
        for (Map.Entry<String, RestCore> method : methods.entrySet()) {
            // One answer per iteration, since each of the four sends takes one queued response.
            server.enqueue(new MockResponse().setResponseCode(201).setBody("{\"id\":5}").setHeader("X-Served", "yes"));
            Response response = method.getValue().send();
            assertEquals(server.takeRequest().getMethod(), method.getKey());
            assertEquals(response.statusCode(), 201);
            assertEquals(response.getHeader("X-Served"), "yes");
            assertEquals(response.asString(), "{\"id\":5}");
        }
    }

    @Test
    public void sendWithoutMethodOrUrlFails() {
        // send rejects a request that has no method or no url with an AssertionError whose message
        // names what is missing.
        AssertionError noMethod = expectThrows(AssertionError.class, () -> RestCore.given().url(url).send());
        assertTrue(noMethod.getMessage().startsWith("Missing Method"));
        AssertionError noUrl = expectThrows(AssertionError.class, () -> RestCore.given().get().send());
        assertTrue(noUrl.getMessage().startsWith("Missing url"));
    }

    @Test
    public void jsonBodiesAreSentAsJson() throws Exception {
        JsonObject gson = new JsonObject();
        gson.addProperty("name", "Rex");
        RestCore mapped = RestCore.given().url(url).post();
        // Sets a JsonBody directly with the Jackson mapper instead of going through the body
        // builder.
        mapped.setBody(new JsonBody(map("name", "Rex"), ObjectMapperType.JACKSON_2));
        List<RecordedRequest> requests = List.of(
                sent(mapped),
                sent(RestCore.given().url(url).body(map("name", "Rex")).post()),
                sent(RestCore.given().url(url).body(gson).post()),
                sent(RestCore.given().url(url).body(new JSONObject().put("name", "Rex")).post()),
                sent(RestCore.given().url(url).body(map("name", "Rex", "extra", 1), Named.class).post()));
        for (RecordedRequest request : requests) {
            assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
            // Compared as maps so that key order and whitespace in the sent JSON do not matter;
            // the Named case proves extra was removed.
            assertEquals(new JSONObject(request.getBody().readUtf8()).toMap(), map("name", "Rex"));
        }
        RecordedRequest pojo = sent(RestCore.given().url(url).body(new Pet()).post());
        // Both private fields of Pet are serialized, giving {name=Rex, age=3}.
        assertEquals(new JSONObject(pojo.getBody().readUtf8()).toMap(), map("name", "Rex", "age", 3));
    }

    @Test
    public void formFieldsAreSentFormEncoded() throws Exception {
        JsonObject gson = new JsonObject();
        gson.addProperty("a", "1");
        RestCore gsonForm = RestCore.given().url(url).post();
        gsonForm.setBody(new FormBody(gson));
        List<RecordedRequest> requests = List.of(
                sent(gsonForm),
                sent(RestCore.given().url(url).form(map("a", "1")).post()),
                sent(RestCore.given().url(url).form("a", "1").post()));
        for (RecordedRequest request : requests) {
            assertTrue(request.getHeader("Content-Type").startsWith("application/x-www-form-urlencoded"));
            // Every form source, whether a Gson object, a map or a key and value pair, must encode
            // to exactly a=1.
            assertEquals(request.getBody().readUtf8(), "a=1");
        }
        RecordedRequest pojo = sent(RestCore.given().url(url).form(new Pet()).post());
        // Fields come out in declaration order, name then age.
        assertEquals(pojo.getBody().readUtf8(), "name=Rex&age=3");
    }

    @Test
    public void multipartSendsFilesValuesAndNestedJson() throws Exception {
        File file = File.createTempFile("upload", ".txt");
        file.deleteOnExit();
        Files.writeString(file.toPath(), "file content");
        // Three kinds of part: a nested map expected as a JSON text part, the path of an existing
        // file expected as a file part with its filename and content, and a plain string.
        Map<String, Object> pet = new LinkedHashMap<>();
        pet.put("nested", new LinkedHashMap<>(map("k", "v")));
        pet.put("file", file.getPath());
        pet.put("name", "Rex");

        RecordedRequest request = sent(RestCore.given().url(url).multipart((Object) pet).post());

        assertTrue(request.getHeader("Content-Type").startsWith("multipart/form-data"));
        String body = request.getBody().readUtf8();
        assertTrue(body.contains("name=\"nested\""), body);
        assertTrue(body.contains("{\"k\":\"v\"}"), body);
        assertTrue(body.contains("filename=\"" + file.getName() + "\""), body);
        assertTrue(body.contains("file content"), body);
        assertTrue(body.contains("name=\"name\""), body);
        assertTrue(body.contains("Rex"), body);
    }

    @Test
    public void queryAndPathParamsFillTheUrlAndTheReport() throws Exception {
        List<String> reports = new ArrayList<>();
        IObserverApi observer = new IObserverApi() {
            public void update(AbsRequest request, Response response) { }
            public void update(String message) { reports.add(message); }
        };
        // The shared handler is cast to RestEventHandling, which holds only while nobody has
        // registered a different listener.
        RestEventHandling events = (RestEventHandling) RestCoreEventListener.getEvent();
        events.attach(observer);
        // The observer is detached in finally so later tests, which share the same handler, do not
        // keep feeding it.
        try {
            RecordedRequest query = sent(RestCore.given().url(url).params(map("q", "dog", "page", 2)).get());
            // Parameters keep map order: q first, then page.
            assertEquals(query.getPath(), "/pets?q=dog&page=2");
            assertTrue(reports.get(0).contains(url + "?q=dog&page=2"), reports.get(0));
        } finally {
            events.deattach(observer);
        }
        // The {id} placeholder in the url is replaced by the path parameter, giving /pets/7.
        RecordedRequest path = sent(RestCore.given().url(url + "/{id}").pathParams("id", "7").get());
        assertEquals(path.getPath(), "/pets/7");
    }
}
