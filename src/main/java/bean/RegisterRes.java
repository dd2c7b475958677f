package bean;

/**
 * Answer of the login, register and code requests: status and message at the top, token, userId
 * and sign inside "data" (read with GsonUtils.parseData).
 */
public class RegisterRes {
	private String statusCode;
	private String message;
	private String token;
	private String userId;
	private String sign;

	public String getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public String getToken() {
		return token;
	}

	public String getUserId() {
		return userId;
	}

	public String getSign() {
		return sign;
	}
}
