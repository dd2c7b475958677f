package bean;

/**
 * Status and message of the account-opening check.
 */
public class OpenAccount {
	private String statusCode;
	private String message;

	public String getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}
}
