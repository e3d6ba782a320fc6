/*
 * Picks the Response implementation for a raw RestAssured response. Status 500 or above gives
 * CoreResponse even with no body. A non-empty body gives DecryptResponse when the Encryption
 * header is exactly "true", otherwise CoreResponse. Anything else, including null, gives
 * NullResponse.
 */
package com.rest.core.response;

public class ResponseFactory {
	// check the encryption header
	private static boolean isEncrypted(io.restassured.response.Response response) {
		String encryption = response.getHeader("Encryption");
		// Exact, case-sensitive match: "TRUE" or a missing header means not encrypted.
		return encryption != null && encryption.equals("true");
	}

	public static Response init(io.restassured.response.Response response) {
		// check service error
		if (response != null && response.getStatusCode() >= 500) {
			return new CoreResponse(response);
		}

		if (response != null && response.getBody() != null && !response.getBody().asString().isEmpty()) {
			if (isEncrypted(response)) {
				return new DecryptResponse(response);
			}
			return new CoreResponse(response);

		}

		return new NullResponse(response);
	}

}
