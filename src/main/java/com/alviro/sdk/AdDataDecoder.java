/*
 * Turns an HTTP response body into an AdData. It reads the whole stream as text, parses it as a
 * JSON object and hands that to AdData.createFromJsonObj, returning null when the body reads as
 * null. JSON errors are rethrown as the decoder exception, with the original as the cause.
 */
package com.alviro.sdk;

import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

class AdDataDecoder implements HTTPRequest.ResponseDecoder {

	@Override
	public Object decode(URL url, int responseCode, Map<String, List<String>> headerFields, InputStream in)
			throws HTTPRequest.ResponseDecoder.Exception {

		AdData ad = null;
		String jsonString = Utils.readInputStream(in);

		// Log level 2: verbose.
		if (Logger.isLoggable(2)) {
			Logger.v(this, "Received JSON: " + jsonString);
		}

		if (null != jsonString) {
			try {
				JSONObject jsonObj = new JSONObject(jsonString);
				ad = AdData.createFromJsonObj(jsonObj);
			} catch (JSONException e) {
				throw new HTTPRequest.ResponseDecoder.Exception("Failed to parse json.", e);
			}
		}

		return ad;
	}

}
