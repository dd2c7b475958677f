// Stand-in for the vendored android-async-http PersistentCookieStore (the served one, renamed).
package http;

import android.content.Context;

public class PersistentCookieStore extends com.loopj.android.http.PersistentCookieStore {

	public PersistentCookieStore(Context context) {
		super(context);
	}
}
