package com.rest.core.request.body;

import io.restassured.mapper.ObjectMapperType;

import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.json.JSONObject;

/**
 * A body that travels encrypted as {"data":"<Base64 of the body>"}
 */
public abstract class AbsEncryptBody extends AbsBody {

	public AbsEncryptBody(String body){
		super(body);
	}
	public AbsEncryptBody(String body, ObjectMapperType objectMapperType){
		super(body, objectMapperType);
	}

	public String encryptBody(String body){
		String data = Base64.getEncoder().encodeToString(body.getBytes(StandardCharsets.UTF_8));
		return new JSONObject().put("data", data).toString();
	}
}
