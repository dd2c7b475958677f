// Stand-in for the share SDK's UMImage (an image to share; nothing is sent anywhere).
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

	public UMImage(Context context, int resId) {
	}
}
