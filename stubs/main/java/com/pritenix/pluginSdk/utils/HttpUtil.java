/*
 * Stand-in for the plug-in SDK's client of its click-log server, which can't be had here: posts
 * the parameters and the app key as a form to the server named by the system property
 * "pluginSdk.server" (nothing is sent while it is unset) and returns the reply.
 */
package com.pritenix.pluginSdk.utils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

public final class HttpUtil {
	private HttpUtil() {
	}

	public static String post(Map params, String charset, String key) {
		String server = System.getProperty("pluginSdk.server");
		if (server == null) {
			return null;
		}
		try {
			StringBuilder body = new StringBuilder("key=").append(URLEncoder.encode(key, charset));
			for (Object entry : params.entrySet()) {
				Map.Entry<?, ?> param = (Map.Entry<?, ?>) entry;
				body.append('&').append(URLEncoder.encode(String.valueOf(param.getKey()), charset)).append('=')
						.append(URLEncoder.encode(String.valueOf(param.getValue()), charset));
			}
			HttpURLConnection connection = (HttpURLConnection) new URL(server).openConnection();
			connection.setRequestMethod("POST");
			connection.setDoOutput(true);
			connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + charset);
			try (OutputStream out = connection.getOutputStream()) {
				out.write(body.toString().getBytes(charset));
			}
			try (InputStream in = connection.getInputStream()) {
				ByteArrayOutputStream reply = new ByteArrayOutputStream();
				in.transferTo(reply);
				return reply.toString(charset);
			}
		} catch (Exception e) {
			LogUtil.log("click log not sent: " + e);
			return null;
		}
	}
}
