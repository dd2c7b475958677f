/*
 * Downloads an image over HTTP with the Apache client, decodes it into a Bitmap and can save a
 * JPEG copy to external storage. getHttpDrawableAndSave wraps that Bitmap in a Drawable, and both
 * methods return null when the download or decoding yields nothing.
 */
package tools;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.entity.BufferedHttpEntity;
import org.apache.http.impl.client.DefaultHttpClient;

public class AppTools {

	/**
	 * Absolute path of the primary external storage root, used as the base of the cache folder.
	 */
	public static String getSDPath() {
		return Environment.getExternalStorageDirectory().getAbsolutePath();// 获取根目录
	}
	
	public static Drawable getHttpDrawableAndSave(String url,String name,boolean issave) throws IOException {
		Drawable drawable = null;
        Bitmap bitmap = getHttpBitmapAndSave(url,name,issave);
        if (bitmap != null) {
        	// Wraps the bitmap only when decoding succeeded, so a null result passes straight
        	// through.
        	drawable = new BitmapDrawable(bitmap);
        }
		return drawable;
	}
	
	public static Bitmap getHttpBitmapAndSave(String url, String name,
			boolean issave) throws IOException {
		HttpGet httpRequest = null;
		InputStream is = null;
		boolean flag = false;
		try {
			httpRequest = new HttpGet(url);
			HttpClient httpclient = new DefaultHttpClient();
			HttpResponse response = httpclient.execute(httpRequest);
			// The buffered entity holds the whole body in memory, which lets the connection
			// manager shut down before the stream is read.
			BufferedHttpEntity bufHttpEntity = new BufferedHttpEntity(
					response.getEntity());
			is = bufHttpEntity.getContent();
			httpclient.getConnectionManager().shutdown();
		}catch (Exception e) {
			if (flag) {
				try {
					is.close();
				} catch (Exception ee) {
				}
			}
		}
		// If the request threw before the content stream was obtained, is is still null and the
		// method returns null without passing the exception on.
		Bitmap bitmap = null;
		if (is != null) {
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inPurgeable = true;
			o.inInputShareable = true;
			bitmap = BitmapFactory.decodeStream(is, new Rect(), o);
			// Saves only when asked and when decoding worked: the cache folder is created first,
			// then the bitmap is written as JPEG at quality 50 to the path given in name.
			if (issave && bitmap != null) {
				File fullFile = new File(getSDPath() + "/app/lendapp"
						+ "/cache/icon/");
				if (!fullFile.exists()) {
					fullFile.mkdirs();
				}
				FileOutputStream fos = new FileOutputStream(name);
				
				bitmap.compress(Bitmap.CompressFormat.JPEG, 50, fos);
				fos.flush();
				fos.close();    
			}
			is.close();
		}
		return bitmap;
	}
}
