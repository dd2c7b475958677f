// Stand-in for Google Play services' AppIndex: a token for GoogleApiClient.Builder.addApi.
package com.google.android.gms.appindexing;

public final class AppIndex {
	public static final Object API = new Object();
}
