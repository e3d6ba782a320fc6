/*
 * Checks what RestCore does with answers from a local MockWebServer: token refresh on expired
 * answers, retries, observer reports, extraction helpers, success checks, the response kind picked
 * by ResponseFactory, and encrypted bodies through the registered Security. Answers are queued per
 * test, and one test replaces the queue with a dispatcher. The Security registration is global, so
 * each test method ends by restoring NonSecurity.
 */
package com.rest.core;

import static org.testng.Assert.assertEquals;
import static org.testng.Assert.assertFalse;
import static org.testng.Assert.assertNull;
import static org.testng.Assert.assertTrue;
import static org.testng.Assert.expectThrows;

import com.fasterxml.jackson.core.type.TypeReference;
import com.rest.core.events.RestCoreEventListener;
import com.rest.core.observers.IObserverApi;
import com.rest.core.request.AbsRequest;
import com.rest.core.request.authorization.Authorization;
import com.rest.core.request.body.AbsBody;
import com.rest.core.request.body.AbsSecurityBody;
import com.rest.core.response.AbsSecurityResponse;
import com.rest.core.response.CoreResponse;
import com.rest.core.response.DecryptResponse;
import com.rest.core.response.NullResponse;
import com.rest.core.response.Response;
import com.rest.core.response.ResponseFactory;
import com.rest.core.security.NonSecurity;
import com.rest.core.security.Security;

import io.restassured.builder.ResponseBuilder;
import io.restassured.specification.RequestSpecification;

import java.net.InetAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.Map;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;

import org.testng.annotations.AfterMethod;
import org.testng.annotations.BeforeMethod;
import org.testng.annotations.Test;

public class RestCoreResponseTest {

    /**
     * A success body holding a two-pet list plus two XML strings, one with a single Pet and one
     * with two, used by the extraction test.
     */
    private static final String PETS = "{\"success\":true,\"data\":{\"list\":[{\"name\":\"Rex\",\"age\":3},{\"name\":\"Tom\",\"age\":5}],"
            + "\"xml\":\"<Pet><name>Rex</name><age>3</age></Pet>\",\"xmls\":\"<Pets><Pet><name>Rex</name></Pet><Pet><name>Tom</name></Pet></Pets>\"}}";

    private MockWebServer server;
    private String url;

    /**
     * Public fields so the same class can be mapped from both the JSON list entries and the XML
     * strings.
     */
    public static class Pet {
        public String name;
        public int age;
    }

    /**
     * Extends CoreResponse, so a mapped PetResponse carries the extracted name and also answers
     * statusCode and extract on the full body.
     */
    public static class PetResponse extends CoreResponse {
        public String name;
    }

    /**
     * An authorization whose header embeds the refresh count, so each retried request shows which
     * token it carried: token0, token1, token2.
     */
    static class Token implements Authorization {
        int refreshed;

        public RequestSpecification addAuthorization(RequestSpecification request) {
            return request.header("Authorization", "Bearer token" + refreshed);
        }

        public void refresh() {
            refreshed++;
        }
    }

    /**
     * A Security that Base64-encodes the body's toString on the way out and decodes the answer
     * body on the way back.
     */
    static class Base64Security extends NonSecurity {
        public Object encryptBody(AbsBody body) {
            return Base64.getEncoder().encodeToString(body.getBodyRequest().toString().getBytes(StandardCharsets.UTF_8));
        }

        public String getRequestBodyInfo(AbsSecurityBody body) {
            return "Encrypted body: " + encryptBody(body);
        }

        public io.restassured.response.Response decryptBody(io.restassured.response.Response response) {
            String body = new String(Base64.getDecoder().decode(response.asString()), StandardCharsets.UTF_8);
            // clone copies the original response and only the body is replaced with the decoded
            // text.
            return new ResponseBuilder().clone(response).setBody(body).build();
        }

        public String getResponseBodyInfo(AbsSecurityResponse response) {
            // prettyBody of a decrypted response is expected to return exactly this string, so it
            // goes through the registered Security.
            return "Decrypted body: " + response.getBody().asString();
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
        // Security registration is static and would leak into other tests, so NonSecurity is put
        // back before the server stops.
        Security.register(new NonSecurity());
        server.shutdown();
    }

    private static MockResponse json() {
        return new MockResponse().setHeader("Content-Type", "application/json");
    }

    /**
     * A 401 answer with the Token-Expired header, the shape these tests expect send to treat as an
     * expired token.
     */
    private MockResponse expired() {
        return json().setResponseCode(401).setHeader("Token-Expired", "true").setBody("{\"success\":false}");
    }

    private Response get(String body) {
        server.enqueue(json().setBody(body));
        return RestCore.given().url(url).get().send();
    }

    /**
     * The timeout guards against a refresh loop that never ends.
     */
    @Test(timeOut = 30000)
    public void expiredTokenIsRefreshedUntilAccepted() throws Exception {
        Token token = new Token();
        server.enqueue(expired());
        server.enqueue(expired());
        server.enqueue(json().setBody("{\"success\":true}"));

        Response response = RestCore.given().url(url).auth(token).get().send();

        assertEquals(response.statusCode(), 200);
        // Two expired answers followed by a success mean exactly two refreshes and three requests.
        assertEquals(token.refreshed, 2);
        assertEquals(server.takeRequest().getHeader("Authorization"), "Bearer token0");
        assertEquals(server.takeRequest().getHeader("Authorization"), "Bearer token1");
        assertEquals(server.takeRequest().getHeader("Authorization"), "Bearer token2");

        server.enqueue(expired());
        // sendWithoutRefreshToken hands back the 401 as it is and leaves the refresh count at 2.
        Response unrefreshed = RestCore.given().url(url).auth(token).get().sendWithoutRefreshToken();
        assertEquals(unrefreshed.statusCode(), 401);
        assertTrue(unrefreshed.isExpiredToken());
        assertEquals(token.refreshed, 2);

        // From here every answer is expired, whatever arrives.
        server.setDispatcher(new Dispatcher() {
            public MockResponse dispatch(RecordedRequest request) { return expired(); }
        });
        Response stillExpired = RestCore.given().url(url).auth(token).get().send();
        assertTrue(stillExpired.isExpiredToken());
        // The count goes from 2 to 5, so one send refreshes three times and then returns the last
        // expired answer instead of looping.
        assertEquals(token.refreshed, 5);
    }

    @Test
    public void retrySendsAgainOnEmptyOrServerErrorAtMostNTimes() {
        server.enqueue(json().setResponseCode(500));
        server.enqueue(json().setResponseCode(200));
        server.enqueue(json().setBody("{\"success\":true}"));
        // send(5) retries on the 500 and on the 200 with an empty body, then stops at the third
        // answer, which has a body.
        Response response = RestCore.given().url(url).get().send(5);
        assertEquals(response.asString(), "{\"success\":true}");
        assertEquals(server.getRequestCount(), 3);

        server.enqueue(json().setResponseCode(500));
        server.enqueue(json().setResponseCode(500));
        Response last = RestCore.given().url(url).get().send(1);
        assertEquals(last.statusCode(), 500);
        // With two 500s queued, the request count goes from 3 to 5: send(1) makes the first
        // attempt plus one retry and then returns the last 500.
        assertEquals(server.getRequestCount(), 5);
    }

    @Test
    public void observersGetTheReportBeforeAndTheExchangeAfter() {
        List<String> reports = new ArrayList<>();
        List<Object> exchanges = new ArrayList<>();
        IObserverApi observer = new IObserverApi() {
            public void update(AbsRequest request, Response response) {
                exchanges.add(request);
                exchanges.add(response);
            }

            public void update(String message) {
                reports.add(message);
            }
        };
        RestEventHandling events = (RestEventHandling) RestCoreEventListener.getEvent();
        events.attach(observer);
        try {
            server.enqueue(json().setBody("{\"success\":true}"));
            Response response = RestCore.given().url(url).body(Map.<String, Object>of("name", "Rex")).post().send();

            // The first report is produced before the exchange and lists method, url, headers and
            // the pretty-printed body in fixed-width columns.
            String report = reports.get(0);
            assertTrue(report.contains("Request method   Post"), report);
            assertTrue(report.contains("Request          " + url), report);
            assertTrue(report.contains("Content-Type=application/json"), report);
            assertTrue(report.contains("\"name\": \"Rex\""), report);
            assertEquals(((AbsRequest) exchanges.get(0)).getUrl(), url);
            // The observer receives the very Response object that send returned.
            assertEquals(exchanges.get(1), response);
        } finally {
            events.deattach(observer);
        }
    }

    @Test
    public void extractionReadsTheJsonAnswer() {
        Response response = get(PETS);

        // Paths use dotted, indexed notation, and [*] collects one field from every list entry.
        assertEquals(response.<String>extract("data.list[0].name"), "Rex");
        assertEquals(response.extractAsModel("data.list[1]", Pet.class).name, "Tom");
        // A path that does not exist maps to null rather than throwing.
        assertNull(response.extractAsModel("data.missing", Pet.class));
        assertEquals(response.extractAsModels("data.list", Pet.class).get(1).age, 5);
        List<Pet> typed = response.extractAs("data.list", new TypeReference<List<Pet>>() { });
        assertEquals(typed.get(0).name, "Rex");
        assertEquals(response.extractAsList("data.list[*].name"), List.of("Rex", "Tom"));
        assertEquals(response.extractAsMaps("data.list").get(1).get("name"), "Tom");
        assertEquals(response.extractAsInts("data.list[*].age"), List.of(3, 5));
        assertEquals(response.extractAsInt("data.list[0].age"), Integer.valueOf(3));
        assertEquals(response.getSize(), Integer.valueOf(2));
        assertTrue(response.isHasPath("data.list"));
        assertFalse(response.isHasPath("data.missing"));
        // The XML strings stored inside the JSON are read back into Pet objects.
        assertEquals(response.extractXmlAsModel("data.xml", Pet.class).age, 3);
        assertEquals(response.extractXmlAsModels("data.xmls", Pet.class).get(1).name, "Tom");

        PetResponse pet = response.test("data.list[0]", PetResponse.class);
        assertEquals(pet.name, "Rex");
        assertEquals(pet.statusCode(), 200);
        List<PetResponse> pets = response.test2("data.list", PetResponse.class);
        assertEquals(pets.get(1).name, "Tom");
        // Each element mapped by test2 still answers extract against the whole original body.
        assertEquals(pets.get(1).<String>extract("data.list[0].name"), "Rex");

        assertTrue(response.prettyBody().contains("\"name\": \"Rex\""));
        String info = response.getInfo();
        assertTrue(info.contains("Status code      200"), info);
        assertTrue(info.contains("\"name\": \"Tom\""), info);
    }

    @Test
    public void successChecksFollowStatusAndSuccessField() {
        Response ok = get("{\"success\":true}");
        assertTrue(ok.isSuccess());
        ok.mustSucceed();
        assertTrue(ok.isSuccessStatusCode());

        Response refused = get("{\"success\":false}");
        assertFalse(refused.isSuccess());
        expectThrows(AssertionError.class, refused::mustSucceed);
        // A body without a success field counts as not successful.
        assertFalse(get("{}").isSuccess());

        server.enqueue(json().setResponseCode(404).setBody("{\"success\":false}"));
        Response missing = RestCore.given().url(url).get().send();
        // A 404 counts as a failed status code even though the body is JSON.
        assertTrue(missing.isFailedStatusCode());
        assertFalse(missing.isSuccess());
    }

    @Test
    public void factoryPicksTheResponseKind() {
        Response empty = get("");
        assertTrue(empty instanceof NullResponse);
        assertTrue(empty.isEmptyBody());
        // An empty 200 body gives a NullResponse, where size is -1 and extract fails with "NULL
        // BODY".
        assertEquals(empty.getSize(), Integer.valueOf(-1));
        AssertionError nullBody = expectThrows(AssertionError.class, () -> empty.extract("data"));
        assertEquals(nullBody.getMessage(), "NULL BODY");
        expectThrows(AssertionError.class, () -> empty.extractAsList("data"));
        assertFalse(empty.isExpiredToken());
        assertFalse(empty.isSuccess());
        // A null rest-assured response gives status code 0 and an info text that mentions NULL
        // BODY.
        Response none = ResponseFactory.init(null);
        assertEquals(none.getStatusCode(), 0);
        assertTrue(none.getInfo().contains("NULL BODY"));

        server.enqueue(json().setResponseCode(503));
        Response unavailable = RestCore.given().url(url).get().send();
        // An empty 503 still comes back as a CoreResponse, not a NullResponse.
        assertTrue(unavailable instanceof CoreResponse);
        assertEquals(unavailable.statusCode(), 503);

        server.enqueue(json().setHeader("Encryption", "true").setBody("{\"success\":true}"));
        Response encrypted = RestCore.given().url(url).get().send();
        // The Encryption header makes the factory return a DecryptResponse, which is still read as
        // successful.
        assertTrue(encrypted instanceof DecryptResponse);
        assertTrue(encrypted.isSuccess());
    }

    @Test
    public void encryptedBodiesGoThroughTheRegisteredSecurity() throws Exception {
        server.enqueue(json().setHeader("Encryption", "true").setBody("{\"success\":true}"));
        // With NonSecurity registered, bodyEncrypt sends the body as plain JSON and the answer is
        // read unchanged.
        Response plain = RestCore.given().url(url).bodyEncrypt(Map.<String, Object>of("name", "Rex")).post().send();
        assertEquals(server.takeRequest().getBody().readUtf8(), "{\"name\":\"Rex\"}");
        assertEquals(plain.<Boolean>extract("success"), Boolean.TRUE);

        Security.register(new Base64Security());
        List<String> reports = new ArrayList<>();
        IObserverApi observer = new IObserverApi() {
            public void update(AbsRequest request, Response response) { }
            public void update(String message) { reports.add(message); }
        };
        RestEventHandling events = (RestEventHandling) RestCoreEventListener.getEvent();
        events.attach(observer);
        try {
            // The server answers in Base64, so only a working decryptBody lets extract see the
            // name Tom.
            String answer = Base64.getEncoder().encodeToString("{\"success\":true,\"name\":\"Tom\"}".getBytes(StandardCharsets.UTF_8));
            server.enqueue(json().setHeader("Encryption", "true").setBody(answer));
            Response response = RestCore.given().url(url).bodyEncrypt(Map.<String, Object>of("name", "Rex")).post().send();

            String sent = server.takeRequest().getBody().readUtf8();
            assertEquals(new String(Base64.getDecoder().decode(sent), StandardCharsets.UTF_8), "{\"name\":\"Rex\"}");
            assertEquals(response.<String>extract("name"), "Tom");
            assertTrue(response.isSuccess());
            assertEquals(response.prettyBody(), "Decrypted body: {\"success\":true,\"name\":\"Tom\"}");
            // The report uses getRequestBodyInfo and therefore shows the same encoded text that
            // was sent.
            assertTrue(reports.get(0).contains("Encrypted body: " + sent), reports.get(0));
        } finally {
            events.deattach(observer);
        }
    }
}
