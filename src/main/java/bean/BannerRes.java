/*
 * Holds banner entries read from the server's JSON, each a mongoFile value and a url, exposed
 * through getters only.
 */
package bean;

/**
 * Home banners.
 */
public class BannerRes {

	public static class Banner {
		private String mongoFile;
		private String url;

		public String getMongoFile() {
			return mongoFile;
		}

		public String getUrl() {
			return url;
		}
	}
}
