/*
 * Opens the URL, copies the whole body into memory and decodes it as UTF-8; the connection is
 * closed on every path.
 */
package com.dralenix.livefootball.services;

import android.util.Log;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Reads a URL's answer as text. A network failure is logged and gives an empty answer, which the
 * callers read as an unreadable reply.
 */
public class HttpHelper {

	public String performGet(String url) {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
			// getInputStream throws on an error status such as 404, so those replies also end in
			// the catch.
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					out.write(buffer, 0, n);
				}
				return out.toString("UTF-8");
			} finally {
				connection.disconnect();
			}
		} catch (IOException e) {
			Log.e("HttpHelper", url, e);
			return "";
		}
	}
}
