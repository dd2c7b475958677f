package bean;

/**
 * Account summary: status and message at the top, the amounts inside "data".
 */
public class MyAccountRes {
	private String statusCode;
	private String message;
	private double cash;
	private double income;
	private double capital;
	private double totalCash;

	public String getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}

	public double getCash() {
		return cash;
	}

	public double getIncome() {
		return income;
	}

	public double getCapital() {
		return capital;
	}

	public double getTotalCash() {
		return totalCash;
	}
}
