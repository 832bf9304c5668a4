// Stand-in for xUtils 2 (com.lidroid.xutils): RequestParams, body parameters sent form-encoded (UTF-8).
package com.lidroid.xutils.http;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class RequestParams {
	private final StringBuilder body = new StringBuilder();

	public void addBodyParameter(String name, String value) {
		try {
			if (body.length() > 0) body.append('&');
			body.append(URLEncoder.encode(name, "UTF-8")).append('=')
					.append(value == null ? "" : URLEncoder.encode(value, "UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	/** The body as application/x-www-form-urlencoded text (used by HttpUtils). */
	public String formBody() {
		return body.toString();
	}
}
