// Stand-in for xUtils 2 (com.lidroid.xutils): ResponseInfo, the result of a request (reply text or downloaded file).
package com.lidroid.xutils.http;

public class ResponseInfo<T> {
	public final T result;

	public ResponseInfo(T result) {
		this.result = result;
	}
}
