/*
 * Base for HTTP requests built with REST Assured, holding a URL, an optional Authorization and a
 * body. Each time a subclass sends, getRequest builds a fresh RequestSpecification: it configures
 * the client, then adds authorization, then logging filters, then the body, in that order. Request
 * and response logs are captured into in-memory writers, and the request log later feeds getInfo.
 * toString renders a readable summary, with query parameters for a ParamsBody. Construction
 * records a start timestamp and the machine's UTC offset label.
 */
package com.rest.core.request;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.rest.conts.Constants;
import com.rest.core.request.authorization.Authorization;
import com.rest.core.request.body.AbsBody;
import com.rest.core.request.body.AbsEncryptBody;

import io.restassured.RestAssured;
import io.restassured.config.HeaderConfig;
import io.restassured.config.HttpClientConfig;
import io.restassured.config.ObjectMapperConfig;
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
    /**
     * Request Logging
     */
    private StringWriter requestWriter;
    private PrintStream requestCapture;

    /**
     * Response Logging
     */
    private StringWriter responseWriter;
    private PrintStream responseCapture;

    /**
     * Request Information
     */
    public String startTime;
    public String timeZone;

    /**
     * Leaves url, authorization and body null; setBody is needed before getRequest or toString,
     * because both call methods on the body.
     */
    public AbsRequest() {
        this.startTime = format(today(TimeZone.getTimeZone("UTC")), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        this.timeZone = getCurrentTimeZoneUTC();
    }

    public AbsRequest(String url, Authorization token, AbsBody body) {
        setAuthorization(token);
        setUrl(url);
        setBody(body);
        this.startTime = format(today(TimeZone.getTimeZone("UTC")), "yyyy-MM-dd'T'HH:mm:ss.SSS");
        this.timeZone = getCurrentTimeZoneUTC();
    }

    /**
     * @apiNote addAuthorization() method will try to add Token for Request
     */
    private void addAuthorization() {
        // With no authorization the spec is left unchanged, so an unauthenticated request only
        // needs to pass null.
        if (getAuthorization() != null)
            setRequestSpecification(getAuthorization().addAuthorization(getRequestSpecification()));
    }

    /**
     * A body wrapper whose getBodyRequest is null counts the same as no body, so it adds nothing
     * to the spec.
     */
    private boolean isNullBody() {
        if (getBody() == null)
            return true;
        if (getBody().getBodyRequest() == null)
            return true;
        return false;
    }

    /**
     * @apiNote: addBody() method will try to add a body for specific request
     */
    private void addBody() {
        if (!isNullBody())
            setRequestSpecification(getBody().addBody(getRequestSpecification()));
    }

    /**
     * @apiNote We can use this method to log every request and response
     */
    private void addLog() {
        // The filters run at send time: the request is logged in full and the response body only,
        // both pretty-printed into freshly created capture streams.
        getRequestSpecification()
                .filter(new RequestLoggingFilter(LogDetail.ALL, true, getRequestCapture()))
                .filter(new ResponseLoggingFilter(LogDetail.BODY, true, getResponseCapture()));
    }

    /**
     * @return RequestSpecification
     */
    protected RequestSpecification getRequest() {
        // Sets a JVM-wide system property on every call, limiting HTTPS connections that read it
        // to the listed TLS versions.
        System.setProperty("https.protocols", "TLSv1,TLSv1.1,TLSv1.2");
        // Redirects are returned rather than followed. Content-Type and Authorization set later
        // replace earlier values instead of being duplicated. Connection-manager, socket and
        // connect timeouts are 300000 ms (five minutes), and a new HTTP client is made per
        // request. JSON mapping ignores unknown properties when reading but fails on empty beans
        // when writing.
        setRequestSpecification(RestAssured.given()
                .redirects().follow(false)
                .contentType(getContentType())
                .config(RestAssured.config()
                        .headerConfig(HeaderConfig.headerConfig()
                                .overwriteHeadersWithName("Content-Type", "Authorization"))
                        .httpClient(HttpClientConfig.httpClientConfig()
                                .setParam("http.conn-manager.timeout", 300000L)
                                .setParam("http.socket.timeout", 300000)
                                .setParam("http.connection.timeout", 300000)
                                .dontReuseHttpClientInstance())
                        .objectMapperConfig(new ObjectMapperConfig()
                                .jackson2ObjectMapperFactory(new Jackson2ObjectMapperFactory() {
                                    @Override
                                    public ObjectMapper create(Type type, String s) {
                                        ObjectMapper om = new ObjectMapper().findAndRegisterModules();
                                        om.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                                        om.configure(SerializationFeature.FAIL_ON_EMPTY_BEANS, true);
                                        return om;
                                    }
                                })
                        )));
        // addAuthorization and addBody store back the spec that their helpers return, while addLog
        // changes the current spec in place; all three need the spec built just above.
        addAuthorization();
        addLog();
        addBody();

        return getRequestSpecification();
    }

    /**
     * Needs a non-null body; subclasses may override it to supply another type.
     */
    protected String getContentType() {
        return getBody().getContentType();
    }

    /**
     * Get Authorization of request
     * @return Authorization that is added to the request
     */
    public Authorization getAuthorization() {
        return authorization;
    }

    public void setAuthorization(Authorization authorization) {
        this.authorization = authorization;
    }

    /**
     * Get Url of request
     * @return Url
     */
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
     * Autoflush is on, so logged bytes are decoded as UTF-8 into the StringWriter as they are
     * written.
     */
    public void setRequestCapture() {
        setRequestWriter(new StringWriter());
        requestCapture = new PrintStream(new WriterOutputStream(getRequestWriter(), StandardCharsets.UTF_8), true);
    }

    /**
     * Each call replaces the writer and the stream, so afterwards getRequestWriter returns the
     * new, empty writer.
     */
    public PrintStream getRequestCapture() {
        this.setRequestCapture();
        return requestCapture;
    }

    public void setResponseCapture() {
        setResponseWriter(new StringWriter());
        responseCapture = new PrintStream(new WriterOutputStream(getResponseWriter(), StandardCharsets.UTF_8), true);
    }

    public PrintStream getResponseCapture() {
        this.setResponseCapture();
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
     * Returns null before any log was captured; for an AbsEncryptBody, the body's own text is
     * appended after the logged request.
     */
    private String getBodyInfo() {
        if (this.getRequestWriter() != null) {
            if (this.getBody() instanceof AbsEncryptBody)
                return this.getRequestWriter().toString() + this.getBody().toString();
            else
                return this.getRequestWriter().toString();
        }

        return null;
    }

    /***
     *
     * @return information of request (startTime, timeZone, Logging)
     */
    public String getInfo() {
        // The template receives the start time, the time-zone label and the body info, in that
        // order; the body info may be null.
        return String.format(Constants.templateRequestInfo,
                this.startTime,
                this.timeZone,
                this.getBodyInfo());
    }

    /**
     * Left-justifies the label in 17 columns so values line up; for example, Headers has seven
     * characters and gets ten trailing spaces.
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
        builder.append(rightPadding("Start time") + String.format("%s (%s)", this.getStartTime(), this.getTimeZone()));
        builder.append("\n");
        builder.append(rightPadding("Request method") + this.getClass().getSimpleName());
        builder.append("\n");
        // A ParamsBody is detected by its simple class name, ignoring case, and its map is added
        // to the URL: {a=1, b=2} builds ?a=1&b=2&, and the last character is cut to give ?a=1&b=2.
        // An empty map leaves only ?, which is cut, so the URL is unchanged.
        if (this.getBody().getClass().getSimpleName().equalsIgnoreCase("ParamsBody")) {
            String queryParams = "?";
            // Unchecked cast: a ParamsBody's content must be a Map with String keys.
            Map<String, Object> map = (Map<String, Object>) this.getBody().getBodyRequest();
            for (Map.Entry<String, Object> entry : map.entrySet()) {
                queryParams += entry.getKey() + "=" + entry.getValue() + "&";
            }
            url = url + queryParams.substring(0, queryParams.length() - 1);
        }
        builder.append(rightPadding("Request") + url);
        builder.append("\n");
        builder.append(rightPadding("Authorization") + this.getAuthorization());
        builder.append("\n");
        builder.append(rightPadding("Headers") + "Content-Type=" + this.getBody().getContentType());
        builder.append("\n");
        builder.append(this.getBody());
        builder.append("\n");

        return builder.toString();
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getTimeZone() {
        return timeZone;
    }

    public void setTimeZone(String timeZone) {
        this.timeZone = timeZone;
    }

    /**
     * Creates a new SimpleDateFormat on each call, so no formatter instance is shared between
     * threads.
     */
    protected String format(Date date, String format){
        DateFormat dateFormat = new SimpleDateFormat(format);
        return dateFormat.format(date);
    }

    /**
     *
     * @return current time zone of computer as an offset from UTC in hours, with minutes when it has them
     */
    protected String getCurrentTimeZoneUTC() {
        // Splits the current offset, daylight saving included, into whole hours truncated toward
        // zero plus leftover minutes: 19800000 ms gives UTC+5:30, and -12600000 gives -3 hours and
        // 30 minutes, so UTC-3:30. -1800000 gives 0 hours, and the sign test on the offset yields
        // UTC-0:30. Whole-hour offsets drop the minutes, as in UTC+0.
        int oneHour = 3600000;
        TimeZone tz = TimeZone.getDefault();
        int offset = tz.getOffset(System.currentTimeMillis());
        int utc = offset / oneHour;
        int minutes = Math.abs(offset % oneHour) / 60000;
        String label = offset >= 0 ? "UTC+" + utc : "UTC-" + (-utc);
        return minutes == 0 ? label : label + String.format(":%02d", minutes);
    }

    /**
     * A Date is an instant, so the chosen zone does not change the moment returned.
     */
    protected Date today(TimeZone timeZone) {
        return Calendar.getInstance(timeZone).getTime();
    }
}
