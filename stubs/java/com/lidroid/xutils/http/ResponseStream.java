// Stand-in for xUtils 2 (com.lidroid.xutils): ResponseStream, the body of a reply from HttpUtils.sendSync.
package com.lidroid.xutils.http;

import java.io.IOException;

public class ResponseStream {
	private final byte[] body;

	public ResponseStream(byte[] body) {
		this.body = body;
	}

	public String readString() throws IOException {
		return new String(body, "UTF-8");
	}
}
