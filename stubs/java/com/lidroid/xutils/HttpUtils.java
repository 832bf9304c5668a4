// Stand-in for xUtils 2 (com.lidroid.xutils): HttpUtils, GET and form POST over HttpURLConnection on a
// background thread (callbacks on the main looper), a synchronous GET, and file download.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.ResponseStream;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest.HttpMethod;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpRetryException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class HttpUtils {
	private static final int TIMEOUT = 15000;

	public <T> void send(HttpMethod method, String url, RequestCallBack<T> callBack) {
		send(method, url, null, callBack);
	}

	@SuppressWarnings("unchecked")
	public <T> void send(final HttpMethod method, final String url, final RequestParams params, final RequestCallBack<T> callBack) {
		background(() -> {
			try {
				final T text = (T) request(method, url, params).readString();
				onMain(() -> callBack.onSuccess(new ResponseInfo<T>(text)));
			} catch (IOException e) {
				fail(callBack, new HttpException(e));
			} catch (HttpException e) {
				fail(callBack, e);
			}
		});
	}

	public ResponseStream sendSync(HttpMethod method, String url) throws HttpException {
		return request(method, url, null);
	}

	/** Downloads url into target; autoResume asks for the rest of a partial file, autoRename takes the server's file name. */
	public void download(final String url, final String target, final boolean autoResume, final boolean autoRename,
			final RequestCallBack<File> callBack) {
		background(() -> {
			try {
				final File file = fetchFile(url, target, autoResume, autoRename);
				onMain(() -> callBack.onSuccess(new ResponseInfo<File>(file)));
			} catch (HttpException e) {
				fail(callBack, e);
			}
		});
	}

	private static ResponseStream request(HttpMethod method, String url, RequestParams params) throws HttpException {
		HttpURLConnection conn = null;
		try {
			conn = open(method, url, params, null);
			check(conn, conn.getResponseCode());
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			copy(conn.getInputStream(), out);
			return new ResponseStream(out.toByteArray());
		} catch (HttpRetryException e) {
			throw new HttpException(e.responseCode(), e.getMessage());
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static File fetchFile(String url, String target, boolean autoResume, boolean autoRename) throws HttpException {
		File file = new File(target);
		long have = autoResume && file.isFile() ? file.length() : 0;
		HttpURLConnection conn = null;
		try {
			conn = open(HttpMethod.GET, url, null, have > 0 ? "bytes=" + have + "-" : null);
			int code = conn.getResponseCode();
			if (code == 416 && have > 0) return file; // already complete
			check(conn, code);
			String disposition = conn.getHeaderField("Content-Disposition");
			Matcher m = disposition == null ? null : Pattern.compile("filename=\"?([^\";/\\\\]+)").matcher(disposition);
			if (autoRename && m != null && m.find()) file = new File(file.getParentFile(), m.group(1).trim());
			File dir = file.getParentFile();
			if (dir != null) dir.mkdirs();
			OutputStream out = new FileOutputStream(file, code == 206);
			try {
				copy(conn.getInputStream(), out);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			throw new HttpException(e);
		} finally {
			if (conn != null) conn.disconnect();
		}
	}

	private static HttpURLConnection open(HttpMethod method, String url, RequestParams params, String range) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(encodeUrl(url)).openConnection();
		conn.setConnectTimeout(TIMEOUT);
		conn.setReadTimeout(TIMEOUT);
		conn.setRequestMethod(method.name());
		if (range != null) conn.setRequestProperty("Range", range);
		if (method == HttpMethod.POST) {
			byte[] body = (params == null ? "" : params.formBody()).getBytes("UTF-8");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			OutputStream out = conn.getOutputStream();
			out.write(body);
			out.close();
		}
		return conn;
	}

	private static void check(HttpURLConnection conn, int code) throws IOException, HttpException {
		if (code < 200 || code >= 300) throw new HttpException(code, code + " " + conn.getResponseMessage());
	}

	/** Percent-encodes (UTF-8) what a browser would: spaces, controls, non-ASCII and "<>\^`{|}; existing %XX stay. */
	static String encodeUrl(String url) throws IOException {
		StringBuilder sb = new StringBuilder();
		for (byte b : url.trim().getBytes("UTF-8")) {
			int c = b & 0xff;
			if (c <= 0x20 || c >= 0x7f || "\"<>\\^`{|}".indexOf(c) >= 0) {
				sb.append('%').append(Character.toUpperCase(Character.forDigit(c >> 4, 16)))
						.append(Character.toUpperCase(Character.forDigit(c & 15, 16)));
			} else {
				sb.append((char) c);
			}
		}
		return sb.toString();
	}

	private static void copy(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
		} finally {
			in.close();
		}
	}

	private static void fail(final RequestCallBack<?> callBack, final HttpException e) {
		onMain(() -> callBack.onFailure(e, e.getMessage()));
	}

	private static void onMain(Runnable r) {
		new Handler(Looper.getMainLooper()).post(r);
	}

	private static void background(Runnable r) {
		Thread t = new Thread(r, "xutils-http");
		t.setDaemon(true);
		t.start();
	}
}
