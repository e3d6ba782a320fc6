/*
 * Sends a body as multipart form data, one part per map entry. Both constructors leave a Map
 * stored: an arbitrary object is turned into JSON text, parsed into a JSONObject, and the base
 * converts that to a Map.
 */
package com.rest.core.request.body;

import com.rest.common.Helper;

import io.restassured.specification.RequestSpecification;

import java.util.Map;

import org.json.JSONObject;

public class FormDataBody extends AbsBody {

    public FormDataBody(Map<String, Object> map) {
        super(map);
    }
    
    public FormDataBody(Object object) {
        super(new JSONObject(Helper.convertToJsonString(object)));
    }

    @Override
	@SuppressWarnings("unchecked")
    public RequestSpecification addBody(RequestSpecification request) {
    	Map<String, Object> body = (Map<String, Object>)getBodyRequest();
        for (Map.Entry<String, Object> kv : body.entrySet()){
            request.multiPart(kv.getKey(), kv.getValue());
        }        
        return request;
    }

    @Override
    public String getContentType() {
        return "multipart/form-data";
    }
    
    @Override
	@SuppressWarnings("unchecked")
    public String toString() {
    	
    	String content = "Multiparts\n";
    	Map<String, Object> body = (Map<String, Object>)getBodyRequest();
    	
        // Each entry gets a separator line, then key=value, both indented 17 spaces; for {a=1} the
        // text is "Multiparts", the dashes line and "a=1".
        for (Map.Entry<String, Object> kv : body.entrySet()){
        	content += rightPadding("") + "------------\n";
        	content += rightPadding("") + kv.getKey() + "=" + kv.getValue() + "\n";
        }
        return content;
    }
}
