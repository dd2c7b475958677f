// Stand-in for the vendored android-async-http AsyncHttpResponseHandler: adds the older
// onFailure(int, Header[], Throwable, String) form.
package http;

import java.nio.charset.Charset;

import org.apache.http.Header;

public abstract class AsyncHttpResponseHandler extends com.loopj.android.http.AsyncHttpResponseHandler {

	@Override
	public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
		onFailure(statusCode, headers, error,
				responseBody == null ? null : new String(responseBody, Charset.forName(getCharset())));
	}

	public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
	}
}
