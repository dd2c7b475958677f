// Stand-in for xUtils 2's BitmapUtils: downloads and decodes an image off the main thread and
// sets it on the view on the main thread (no caches).
package com.lidroid.xutils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class BitmapUtils {

	public BitmapUtils(Context context, String diskCachePath, int memoryCacheSize, int diskCacheSize) {
	}

	public void display(final ImageView view, final String url) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread() {
			@Override
			public void run() {
				try {
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(15 * 1000);
					conn.setReadTimeout(15 * 1000);
					InputStream in = conn.getInputStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					conn.disconnect();
					if (bitmap != null) {
						main.post(new Runnable() {
							@Override
							public void run() {
								view.setImageBitmap(bitmap);
							}
						});
					}
				} catch (Exception ignored) {
				}
			}
		}.start();
	}
}
