/*
 * Asks ConnectivityManager for the active network and returns 1 only when one exists and is
 * connected, otherwise 0.
 */
package tools;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Network state: 0 when no network is connected, else 1.
 */
public class CommonNetUtil {
    public static int getNetworkState(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected() ? 1 : 0;
    }
}
