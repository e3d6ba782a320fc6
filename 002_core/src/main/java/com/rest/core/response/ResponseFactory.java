/*
 * Wraps a REST Assured response in one Response variant chosen once at construction: NullResponse
 * for a missing or empty body, DecryptResponse when the "Encryption" header says so, otherwise
 * CoreResponse; JSON path helpers re-parse the raw body on every call.
 */
package com.rest.core.response;

import com.jayway.jsonpath.JsonPath;
import com.jayway.jsonpath.PathNotFoundException;

/**
 * create response depend response decode
 *
 */
public class ResponseFactory {

  private Response response;

  public Boolean isHasPath(io.restassured.response.Response response, String path) {
    try {
      extract(response, path);
    } catch (PathNotFoundException e) {
      return false;
    }
    return true;
  }


  private boolean isEncrypted(io.restassured.response.Response response) {
    String encryption = response.getHeader("Encryption");
    // Case-sensitive, so a header of "TRUE" falls through to CoreResponse.
    return encryption != null && encryption.equals("true");
  }

  public <T> T extract(io.restassured.response.Response response, String path) {
    // T is inferred by the caller, so a mismatched type fails only where the value is used.
    return JsonPath.parse(response.asString()).read(path);
  }

  public ResponseFactory(io.restassured.response.Response response) {

    // Null and empty checks come first because isEncrypted dereferences the response.
    if (response == null
        || response.getBody() == null
        || response.getBody().asString().isEmpty()) {
      setResponse(new NullResponse(response));
    } else if (isEncrypted(response)) {
      setResponse(new DecryptResponse(response));
    } else {
      setResponse(new CoreResponse(response));
    }
  }




  public Response getResponse() {
    return response;
  }

  public void setResponse(Response response) {
    this.response = response;
  }
}
