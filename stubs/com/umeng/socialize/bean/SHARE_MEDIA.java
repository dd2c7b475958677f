// Stand-in for the share SDK's SHARE_MEDIA: the platforms the app lists, with their panel names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
	SINA("新浪微博"), QQ("QQ"), QZONE("QQ空间"), WEIXIN("微信"), WEIXIN_CIRCLE("微信朋友圈");

	public final String label;

	SHARE_MEDIA(String label) {
		this.label = label;
	}
}
