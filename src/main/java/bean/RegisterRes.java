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

	public void setStatusCode(String statusCode) {
		this.statusCode = statusCode;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getSign() {
		return sign;
	}

	public void setSign(String sign) {
		this.sign = sign;
	}
}
