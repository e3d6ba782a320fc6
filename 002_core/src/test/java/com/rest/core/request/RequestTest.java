package com.rest.core.request;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.fasterxml.jackson.core.type.TypeReference;
import com.google.gson.JsonObject;
import com.rest.core.request.authorization.Authorization;
import com.rest.core.request.body.FormDataBody;
import com.rest.core.request.body.JsonBody;
import com.rest.core.request.body.JsonBodyEncrypt;
import com.rest.core.request.body.NullBody;
import com.rest.core.request.body.ParamsBody;
import com.rest.core.response.CoreResponse;
import com.rest.core.response.DecryptResponse;
import com.rest.core.response.NullResponse;
import com.rest.core.response.Response;
import com.rest.core.response.ResponseFactory;

import io.restassured.RestAssured;
import io.restassured.mapper.ObjectMapperType;
import io.restassured.specification.RequestSpecification;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.apache.commons.lang.StringEscapeUtils;
import org.json.JSONObject;
import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class RequestTest {

    private static final String PETS = "{\"success\":true,\"data\":{\"list\":[{\"name\":\"Rex\",\"age\":3},{\"name\":\"Tom\",\"age\":5}]}}";

    private MockWebServer server;
    private String url;
    private final Token token = new Token();

    public static class Pet {
        public String name;
        public int age;
    }

    static class Token implements Authorization {
        int refreshed;

        public RequestSpecification addAuthorization(RequestSpecification request) {
            return request.header("Authorization", "Bearer token" + refreshed);
        }

        public void refresh() {
            refreshed++;
        }

        public String toString() {
            return "Bearer token" + refreshed;
        }
    }

    @BeforeMethod
    public void start() throws Exception {
        server = new MockWebServer();
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        url = server.url("/pets").toString();
    }

    @AfterMethod(alwaysRun = true)
    public void stop() throws Exception {
        server.shutdown();
    }

    private static MockResponse json(String body) {
        return new MockResponse().setHeader("Content-Type", "application/json").setBody(body);
    }

    private static MockResponse expired() {
        return json("{\"success\":false}").setResponseCode(401).setHeader("Token-Expired", "true");
    }

    private static Map<String, Object> map(Object... kv) {
        Map<String, Object> map = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) map.put((String) kv[i], kv[i + 1]);
        return map;
    }

    private RecordedRequest sent(AbsRequest request) throws Exception {
        server.enqueue(json("{\"success\":true}"));
        request.send();
        return server.takeRequest();
    }

    @Test
    public void methodsSendWithBodyAndAuthorization() throws Exception {
        Map<String, AbsRequest> requests = new LinkedHashMap<>();
        requests.put("GET", new Get(url, token));
        requests.put("POST", new Post(url, token, new JsonBody("{\"name\":\"Rex\"}")));
        requests.put("PUT", new Put(url, token, new JsonBody("{\"name\":\"Rex\"}")));
        requests.put("DELETE", new Delete(url, token));
        for (Map.Entry<String, AbsRequest> request : requests.entrySet()) {
            server.enqueue(json("{\"id\":5}").setResponseCode(201));
            Response response = request.getValue().send();
            RecordedRequest recorded = server.takeRequest();
            assertEquals(recorded.getMethod(), request.getKey());
            assertEquals(recorded.getHeader("Authorization"), "Bearer token0");
            assertTrue(response instanceof CoreResponse);
            assertEquals(response.statusCode(), 201);
            assertEquals(response.<Integer>extract("id"), Integer.valueOf(5));
        }
    }

    @Test
    public void bodiesArriveAsJsonQueryPartsOrNothing() throws Exception {
        JsonObject gson = new JsonObject();
        gson.addProperty("name", "Rex");
        Pet pet = new Pet();
        pet.name = "Rex";
        List<RecordedRequest> jsons = List.of(
                sent(new Post(url, token, new JsonBody(map("name", "Rex")))),
                sent(new Post(url, token, new JsonBody(map("name", "Rex"), ObjectMapperType.JACKSON_2))),
                sent(new Post(url, token, new JsonBody(gson, ObjectMapperType.GSON))),
                sent(new Post(url, token, new JsonBody(new JSONObject().put("name", "Rex")))),
                sent(new Post(url, token, new JsonBody("{\"name\":\"Rex\"}"))));
        for (RecordedRequest request : jsons) {
            assertTrue(request.getHeader("Content-Type").startsWith("application/json"));
            assertEquals(new JSONObject(request.getBody().readUtf8()).toMap(), map("name", "Rex"));
        }
        RecordedRequest object = sent(new Post(url, token, new JsonBody((Object) pet)));
        assertEquals(new JSONObject(object.getBody().readUtf8()).toMap(), map("name", "Rex", "age", 0));

        RecordedRequest query = sent(new Get(url, token, new ParamsBody(map("q", "dog", "skip", null, "page", 2))));
        assertEquals(query.getPath(), "/pets?q=dog&page=2");
        for (ParamsBody params : List.of(new ParamsBody(gson), new ParamsBody("{\"name\":\"Rex\"}"), new ParamsBody((Object) pet)))
            assertEquals(sent(new Get(url, token, params)).getRequestUrl().queryParameter("name"), "Rex");

        RecordedRequest form = sent(new Post(url, token, new FormDataBody(map("name", "Rex", "age", "3"))));
        assertTrue(form.getHeader("Content-Type").startsWith("multipart/form-data"));
        String parts = form.getBody().readUtf8();
        assertTrue(parts.contains("name=\"name\"") && parts.contains("Rex"), parts);
        assertTrue(parts.contains("name=\"age\"") && parts.contains("3"), parts);

        RecordedRequest none = sent(new Post(url, token, new NullBody()));
        assertEquals(none.getBodySize(), 0);
    }

    @Test
    public void encryptedBodyAndResponseTravelAsBase64Data() throws Exception {
        JsonBodyEncrypt body = new JsonBodyEncrypt(map("name", "Rex"));
        String answer = Base64.getEncoder().encodeToString(PETS.getBytes(StandardCharsets.UTF_8));
        server.enqueue(json("{\"data\":\"" + answer + "\"}").setHeader("Encryption", "true"));

        Response response = new Post(url, token, body).send();

        JSONObject sent = new JSONObject(server.takeRequest().getBody().readUtf8());
        assertEquals(new String(Base64.getDecoder().decode(sent.getString("data")), StandardCharsets.UTF_8), "{\"name\":\"Rex\"}");
        String report = StringEscapeUtils.unescapeJava(body.toString());
        assertTrue(report.contains("\"data\": \"" + sent.getString("data") + "\""), report);
        assertTrue(report.contains("Body before encrypting content:\n{\n  \"name\": \"Rex\"\n}"), report);
        assertTrue(response instanceof DecryptResponse);
        assertEquals(response.<String>extract("data.list[1].name"), "Tom");
        assertTrue(response.isSuccess());
        assertTrue(response.prettyBody().contains("\"name\": \"Tom\""));
    }

    @Test(timeOut = 30000)
    public void strategyRefreshesRetriesOrSendsAsItIs() throws Exception {
        server.enqueue(expired());
        server.enqueue(json("{\"success\":true}"));
        Response refreshed = new StrategyRequest(new Get(url, token)).send();
        assertEquals(refreshed.statusCode(), 200);
        assertEquals(token.refreshed, 1);
        server.takeRequest();
        assertEquals(server.takeRequest().getHeader("Authorization"), "Bearer token1");

        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse());
        server.enqueue(json("{\"success\":true}"));
        assertTrue(new StrategyRequest(new Get(url, token)).send(5).isSuccess());
        server.enqueue(new MockResponse().setResponseCode(500));
        server.enqueue(new MockResponse().setResponseCode(500));
        assertEquals(new StrategyRequest(new Get(url, token)).send(1).statusCode(), 500);
        assertEquals(server.getRequestCount(), 7);

        server.enqueue(expired());
        Response asItIs = new StrategyRequest(new Get(url, token)).sendWithoutRefreshToken();
        assertTrue(asItIs.isExpiredToken());
        assertEquals(token.refreshed, 1);

        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) { return expired(); }
        });
        assertTrue(new StrategyRequest(new Get(url, token)).send().isExpiredToken());
        assertEquals(token.refreshed, 4);
    }

    @Test
    public void reportsFillTheTemplates() {
        Get get = new Get(url, token, new ParamsBody(map("q", "dog")));
        server.enqueue(json(PETS));
        Response response = get.send();

        String report = get.toString();
        assertTrue(report.contains("Request method   Get"), report);
        assertTrue(report.contains("Request          " + url + "?q=dog"), report);
        assertTrue(report.contains("Authorization    Bearer token0"), report);
        assertTrue(report.contains("Content-Type=application/json"), report);
        assertTrue(report.contains("Query params:"), report);

        String info = get.getInfo();
        assertTrue(info.contains("Request Information"), info);
        assertTrue(info.contains("Start time       " + get.getStartTime() + " (" + get.getTimeZone() + ")"), info);
        assertTrue(info.contains("Request URI:\t" + url + "?q=dog"), info);

        JsonBodyEncrypt encrypted = new JsonBodyEncrypt("{\"name\":\"Rex\"}");
        Post post = new Post(url, token, encrypted);
        server.enqueue(json("{\"success\":true}"));
        post.send();
        assertTrue(post.getInfo().endsWith(encrypted + "\n"), post.getInfo());

        String responseInfo = response.getInfo();
        assertTrue(responseInfo.contains("Status code      200"), responseInfo);
        assertTrue(responseInfo.matches("(?s).*Response Time    \\d+ ms.*"), responseInfo);
        assertTrue(responseInfo.contains("\"name\": \"Tom\""), responseInfo);

        server.enqueue(new MockResponse().setResponseCode(204));
        String nullInfo = new Get(url, token).send().getInfo();
        assertTrue(nullInfo.contains("Status code      204"), nullInfo);
        assertTrue(nullInfo.contains("NULL BODY"), nullInfo);
    }

    @Test
    public void responsesExtractAndCheck() {
        server.enqueue(json(PETS));
        Response response = new Get(url, token).send();

        assertEquals(response.extractAs("data.list[1]", Pet.class).age, 5);
        List<Pet> pets = response.extractAs("data.list", new TypeReference<List<Pet>>() { });
        assertEquals(pets.get(0).name, "Rex");
        assertEquals(response.extractAsList("data.list[*].name"), List.of("Rex", "Tom"));
        assertEquals(response.extractAsMaps("data.list").get(1).get("name"), "Tom");
        assertEquals(response.extractAsIntegers("data.list[*].age"), List.of(3, 5));
        assertEquals(response.getSize(), Integer.valueOf(2));
        assertTrue(response.isSuccess());
        response.mustSucceed();
        assertTrue(response.isHasPath("data.list"));
        assertFalse(response.isHasPath("data.missing"));
        assertFalse(response.isEmptyBody());
        assertTrue(response.isSuccessStatusCode());

        server.enqueue(json("{\"success\":false}").setResponseCode(404));
        Response missing = new Get(url, token).send();
        assertTrue(missing.isFailedStatusCode());
        assertFalse(missing.isSuccess());
        expectThrows(AssertionError.class, missing::mustSucceed);
        server.enqueue(json("{}"));
        assertFalse(new Get(url, token).send().isSuccess());

        server.enqueue(new MockResponse());
        Response empty = new Get(url, token).send();
        assertTrue(empty instanceof NullResponse);
        assertTrue(empty.isEmptyBody());
        assertEquals(empty.getSize(), Integer.valueOf(-1));
        assertEquals(expectThrows(AssertionError.class, () -> empty.extract("data")).getMessage(), "NULL BODY");
        expectThrows(AssertionError.class, () -> empty.extractAs("data", Pet.class));
        assertFalse(empty.isExpiredToken());
        assertFalse(empty.isSuccess());
        Response none = new ResponseFactory(null).getResponse();
        assertEquals(none.getStatusCode(), 0);
        assertTrue(none.getInfo().contains("NULL BODY"));

        server.enqueue(json(PETS));
        io.restassured.response.Response raw = RestAssured.get(url);
        ResponseFactory factory = new ResponseFactory(raw);
        assertTrue(factory.isHasPath(raw, "data.list"));
        assertFalse(factory.isHasPath(raw, "data.missing"));
        assertEquals(factory.<String>extract(raw, "data.list[0].name"), "Rex");
    }
}
