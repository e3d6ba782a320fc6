/*
 * Builds a RestAssured request specification from a URL, an optional Authorization and an AbsBody,
 * and keeps a start time and zone label for a readable request summary. getRequest assembles the
 * specification in a fixed order: a new default spec carrying the body's content type and the
 * shared config, then authorization, then logging filters, then the body. The logging filters
 * write into StringWriter buffers that are replaced on every getRequest call, so the writers hold
 * only the output of the most recent build. toString lays out the URL, authorization, content type
 * and body as label-aligned lines.
 */
package com.rest.core.request;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.rest.core.request.authorization.Authorization;
import com.rest.core.request.body.AbsBody;

import io.restassured.RestAssured;
import io.restassured.config.HeaderConfig;
import io.restassured.config.HttpClientConfig;
import io.restassured.config.ObjectMapperConfig;
import io.restassured.config.RestAssuredConfig;
import io.restassured.filter.log.LogDetail;
import io.restassured.filter.log.RequestLoggingFilter;
import io.restassured.filter.log.ResponseLoggingFilter;
import io.restassured.path.json.mapper.factory.Jackson2ObjectMapperFactory;
import io.restassured.specification.RequestSpecification;

import java.io.PrintStream;
import java.io.StringWriter;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Map;
import java.util.TimeZone;

import org.apache.commons.io.output.WriterOutputStream;

public abstract class AbsRequest implements IRequest {

    private AbsBody body;
    private Authorization authorization;
    private String url;
    private RequestSpecification requestSpecification;
    private StringWriter requestWriter;
    private PrintStream requestCapture;
    private StringWriter responseWriter;
    private PrintStream responseCapture;
    /**
     * Construction time formatted by format() with FULL_TIME, e.g. 2000-01-31T13:05:09.042; the
     * field is public and can be overwritten.
     */
    public String startTime;
    /**
     * Offset label of the JVM default zone at construction, such as UTC+7 or UTC-3:30, shown
     * beside startTime in toString.
     */
    public String timeZone;
    private final String FULL_TIME = "yyyy-MM-dd'T'HH:mm:ss.SSS";

    /**
     * Leaves url, authorization and body null; getContentType and toString dereference body, so
     * setBody must run before either is used.
     */
    public AbsRequest() {
        startTime = format(today(TimeZone.getTimeZone("UTC")), FULL_TIME);
        timeZone = getCurrentTimeZoneUTC();
    }

    public AbsRequest(String url, Authorization token, AbsBody body) {
        setAuthorization(token);
        setUrl(url);
        setBody(body);
        startTime = format(today(TimeZone.getTimeZone("UTC")), FULL_TIME);
        timeZone = getCurrentTimeZoneUTC();
    }


    /**
     * The order matters: requestDefault already calls getContentType, so body must be non-null
     * here. Authorization and body may return a different spec, which replaces the stored one,
     * while addLog only adds filters to the current spec. Each call discards the previous spec and
     * capture buffers.
     */
    protected RequestSpecification getRequest() {
        setRequestSpecification(requestDefault());
        addAuthorization();
        addLog();
        addBody();
        return getRequestSpecification();
    }

    /**
     * Content-Type and Authorization are overwritten rather than duplicated when set twice. The
     * connection-manager, socket and connect timeouts are 300000 ms (five minutes). A new HTTP
     * client is used per request.
     */
    private RestAssuredConfig configDefault() {
        return RestAssured.config()
                .headerConfig(HeaderConfig.headerConfig().overwriteHeadersWithName("Content-Type", "Authorization"))
                .httpClient(HttpClientConfig.httpClientConfig()
                        .setParam("http.conn-manager.timeout", 300000L)
                        .setParam("http.socket.timeout", 300000)
                        .setParam("http.connection.timeout", 300000)
                        .dontReuseHttpClientInstance())
                .objectMapperConfig(new ObjectMapperConfig().jackson2ObjectMapperFactory(new Jackson2ObjectMapperFactory() {
                    @Override
                    public ObjectMapper create(Type type, String s) {
                        // RestAssured calls this factory when it needs a mapper, so each call
                        // builds a fresh Jackson mapper with discovered modules: unknown JSON
                        // properties are ignored on read, and beans with no properties fail on
                        // write.
                        ObjectMapper om = new ObjectMapper().findAndRegisterModules();
                        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                        om.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, true);
                        return om;
                    }
                }));
    }

    private RequestSpecification requestDefault() {
        // This is a JVM-wide system property, so it applies to every HTTPS connection in the
        // process, not only to this request.
        System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
        // Redirects are not followed, so a 3xx response reaches the caller unchanged.
        return RestAssured.given()
                .redirects().follow(false)
                .contentType(getContentType())
                .config(configDefault());
    }

    private void addAuthorization() {
        if (getAuthorization() != null) {
            setRequestSpecification(getAuthorization().addAuthorization(getRequestSpecification()));
        }
    }

    /**
     * The body counts as absent when either the AbsBody or its payload is null; addBody then
     * attaches nothing.
     */
    private boolean isNullBody() {
        return getBody() == null || getBody().getBodyRequest() == null;
    }

    private void addBody() {
        if (!isNullBody()) {
            setRequestSpecification(getBody().addBody(getRequestSpecification()));
        }
    }

    /**
     * Logs the full request and only the response body, both pretty-printed. Each getter call
     * creates a new capture stream and buffer.
     */
    private void addLog() {
        getRequestSpecification()
                .filter(new RequestLoggingFilter(LogDetail.ALL, true, getRequestCapture()))
                .filter(new ResponseLoggingFilter(LogDetail.BODY, true, getResponseCapture()));
    }

    /**
     * Throws NullPointerException when no body is set; subclasses can override it to supply a
     * content type.
     */
    protected String getContentType() {
        return getBody().getContentType();
    }

    public Authorization getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected RequestSpecification getRequestSpecification() {
        return requestSpecification;
    }

    protected void setRequestSpecification(RequestSpecification requestSpecification) {
        this.requestSpecification = requestSpecification;
    }

    public AbsBody getBody() {
        return body;
    }

    public void setBody(AbsBody body) {
        this.body = body;
    }

    /**
     * Replaces the writer and the stream, so earlier captured text is no longer reachable. The
     * stream decodes UTF-8 bytes into the StringWriter and auto-flushes.
     */
    public void setRequestCapture() {
        setRequestWriter(new StringWriter());
        this.requestCapture = new PrintStream(new WriterOutputStream(getRequestWriter(), StandardCharsets.UTF_8), true);
    }

    /**
     * Not a plain getter: every call makes a new buffer, and getRequestWriter afterwards returns
     * the buffer tied to the last stream handed out.
     */
    public PrintStream getRequestCapture() {
        setRequestCapture();
        return requestCapture;
    }

    public void setResponseCapture() {
        setResponseWriter(new StringWriter());
        this.responseCapture = new PrintStream(new WriterOutputStream(getResponseWriter(), StandardCharsets.UTF_8), true);
    }

    public PrintStream getResponseCapture() {
        setResponseCapture();
        return responseCapture;
    }

    public StringWriter getRequestWriter() {
        return requestWriter;
    }

    public void setRequestWriter(StringWriter requestWriter) {
        this.requestWriter = requestWriter;
    }

    public StringWriter getResponseWriter() {
        return responseWriter;
    }

    public void setResponseWriter(StringWriter responseWriter) {
        this.responseWriter = responseWriter;
    }

    /**
     * Left-justifies to 17 characters so values line up, e.g. "Headers" followed by 10 spaces.
     */
    private String rightPadding(String str) {
        return String.format("%1$-17s", str);
    }

    @Override
    public String toString() {

        String url = getUrl();
        StringBuilder builder = new StringBuilder();
        builder.append("\n");

        builder.append("Request Information");
        builder.append("\n");
        builder.append(rightPadding("Start time") + String.format("%s (%s)", getStartTime(), getTimeZone()));
        builder.append("\n");
        // The request method label is the concrete subclass's simple name.
        builder.append(rightPadding("Request method") + this.getClass().getSimpleName());
        builder.append("\n");

        // A query-parameter body is recognised by its class's simple name, ignoring case, and its
        // map is appended to the displayed URL only. For example {a=1, b=2} adds "?a=1&b=2",
        // because substring drops the trailing "&"; an empty map drops the lone "?" and leaves the
        // URL unchanged.
        if (getBody().getClass().getSimpleName().equalsIgnoreCase("QueryParamsBody")) {
            String queryParams = "?";
            Map<String, Object> map = (Map<String, Object>) getBody().getBodyRequest();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                queryParams += entry.getKey() + "=" + entry.getValue() + "&";
            }
            url += queryParams.substring(0, queryParams.length() - 1);
        }
        builder.append(rightPadding("Request") + url);
        builder.append("\n");

        builder.append(rightPadding("Authorization") + getAuthorization());
        builder.append("\n");

        builder.append(rightPadding("Headers")  + "Content-Type=" + getBody().getContentType());
        builder.append("\n");

        builder.append(getBody());
        builder.append("\n");
        return builder.toString();
    }


    public String getStartTime() {
        return startTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    /**
     * A new SimpleDateFormat is built on every call, using the JVM default zone, so no formatter
     * instance is shared between calls.
     */
    protected String format(Date date, String format) {
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     * The offset is taken for the current instant, so daylight saving time is included. Worked
     * example: an offset of 19800000 ms gives utc = 5 and minutes = 30, so the label is
     * "UTC+5:30"; -12600000 ms gives utc = -3 (division truncates toward zero) and minutes = 30,
     * so the label is "UTC-3:30".
     */
    protected String getCurrentTimeZoneUTC() {
        int oneHour = 3600000;
        TimeZone tz = TimeZone.getDefault();
        final int offset = tz.getOffset(System.currentTimeMillis());
        final int utc = offset / oneHour;
        final int minutes = Math.abs(offset % oneHour) / 60000;
        // a negative offset already carries its own minus sign
        String label = utc >= 0 ? "UTC+" + utc : "UTC" + utc;
        return minutes == 0 ? label : label + String.format(":%02d", minutes);
    }

    protected Date today(TimeZone timeZone) {
        return Calendar.getInstance(timeZone).getTime();
    }
}
