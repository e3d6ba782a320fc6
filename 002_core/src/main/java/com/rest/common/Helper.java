/*
 * Serializes any object to JSON with Jackson, reading its fields directly whatever their access
 * modifiers. A serialization failure is printed and yields null.
 */
package com.rest.common;

import com.fasterxml.jackson.annotation.JsonAutoDetect;
import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.ObjectMapper;

public class Helper {

	/**
	 * @return the object as JSON, serializing all fields directly and ignoring getters, setters and creators
	 */
	public static String convertToJsonString(Object object) {
		// A new mapper is built on every call, so the visibility change never touches any other
		// mapper.
		ObjectMapper mapper = new ObjectMapper();
		try {
			mapper.setVisibility(mapper.getSerializationConfig().getDefaultVisibilityChecker()
					.withFieldVisibility(JsonAutoDetect.Visibility.ANY)
					.withGetterVisibility(JsonAutoDetect.Visibility.NONE)
					.withSetterVisibility(JsonAutoDetect.Visibility.NONE)
					.withCreatorVisibility(JsonAutoDetect.Visibility.NONE));
			return mapper.writeValueAsString(object);
		} catch (JsonProcessingException e) {
			// The failing object and the stack trace go to standard output and standard error, and
			// the caller receives null, not an exception.
			System.out.println(object);
			e.printStackTrace();
			return null;
		}
	}
}
