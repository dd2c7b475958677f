// Stand-in for the vendored android-async-http RequestParams: adds getEntity() without arguments.
package http;

import java.io.UnsupportedEncodingException;

import org.apache.http.HttpEntity;
import org.apache.http.client.entity.UrlEncodedFormEntity;

public class RequestParams extends com.loopj.android.http.RequestParams {

	public HttpEntity getEntity() {
		try {
			return new UrlEncodedFormEntity(getParamsList(), contentEncoding);
		} catch (UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}
}
