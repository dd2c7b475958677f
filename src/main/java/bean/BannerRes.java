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

		public void setMongoFile(String mongoFile) {
			this.mongoFile = mongoFile;
		}

		public String getUrl() {
			return url;
		}

		public void setUrl(String url) {
			this.url = url;
		}
	}
}
