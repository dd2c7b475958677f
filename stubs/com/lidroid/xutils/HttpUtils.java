// Stand-in for xUtils 2's HttpUtils: sends through HttpURLConnection off the main thread, keeps
// cookies in the configured CookieStore and calls back on the main thread.
package com.lidroid.xutils;

import android.os.Handler;
import android.os.Looper;

import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.client.CookieStore;
import org.apache.http.cookie.Cookie;
import org.apache.http.cookie.CookieOrigin;
import org.apache.http.cookie.MalformedCookieException;
import org.apache.http.impl.cookie.RFC6265LaxSpec;
import org.apache.http.message.BasicHeader;

public class HttpUtils {
	private int timeout = 15 * 1000;
	private CookieStore cookieStore;

	public HttpUtils configTimeout(int timeout) {
		this.timeout = timeout;
		return this;
	}

	public HttpUtils configCookieStore(CookieStore cookieStore) {
		this.cookieStore = cookieStore;
		return this;
	}

	/**
	 * This returns nothing, while xUtils 2's send returns an HttpHandler that can cancel the
	 * request. Each call here also starts its own thread.
	 */
	public <T> void send(final HttpRequest.HttpMethod method, final String url,
			final RequestParams params, final RequestCallBack<T> callBack) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					@SuppressWarnings("unchecked")
					final ResponseInfo<T> info = new ResponseInfo<T>((T) execute(method, url, params));
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onSuccess(info);
						}
					});
				} catch (Exception e) {
					final HttpException error = e instanceof HttpException ? (HttpException) e : new HttpException(e);
					main.post(new Runnable() {
						@Override
						public void run() {
							callBack.onFailure(error, error.getMessage());
						}
					});
				}
			}
		}.start();
	}

	private String execute(HttpRequest.HttpMethod method, String url, RequestParams params) throws Exception {
		URL u = new URL(url);
		String path = u.getPath().length() == 0 ? "/" : u.getPath();
		boolean secure = "https".equals(u.getProtocol());
		CookieOrigin origin = new CookieOrigin(u.getHost(), u.getPort() < 0 ? u.getDefaultPort() : u.getPort(), path, secure);
		RFC6265LaxSpec spec = new RFC6265LaxSpec();
		HttpURLConnection conn = (HttpURLConnection) u.openConnection();
		try {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
			conn.setRequestMethod(method.name());
			if (cookieStore != null) {
				StringBuilder cookies = new StringBuilder();
				for (Cookie c : cookieStore.getCookies()) {
					if (spec.match(c, origin) && !c.isExpired(new Date())) {
						cookies.append(cookies.length() == 0 ? "" : "; ").append(c.getName()).append('=').append(c.getValue());
					}
				}
				if (cookies.length() > 0) {
					conn.setRequestProperty("Cookie", cookies.toString());
				}
			}
			HttpEntity entity = params == null ? null : params.getEntity();
			if (entity != null) {
				conn.setDoOutput(true);
				if (entity.getContentType() != null) {
					conn.setRequestProperty("Content-Type", entity.getContentType().getValue());
				}
				OutputStream out = conn.getOutputStream();
				entity.writeTo(out);
				out.close();
			}
			int code = conn.getResponseCode();
			if (cookieStore != null) {
				for (Map.Entry<String, List<String>> header : conn.getHeaderFields().entrySet()) {
					if ("Set-Cookie".equalsIgnoreCase(header.getKey())) {
						for (String value : header.getValue()) {
							try {
								for (Cookie c : spec.parse(new BasicHeader("Set-Cookie", value), origin)) {
									cookieStore.addCookie(c);
								}
							} catch (MalformedCookieException ignored) {
							}
						}
					}
				}
			}
			if (code < 200 || code >= 300) {
				throw new HttpException(code + " " + conn.getResponseMessage());
			}
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			byte[] buf = new byte[8192];
			for (int n; (n = in.read(buf)) > 0; ) {
				body.write(buf, 0, n);
			}
			in.close();
			return body.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
