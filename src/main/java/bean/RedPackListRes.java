package bean;

/**
 * One red packet of a list, also the answer of the exchange request (status and message).
 */
public class RedPackListRes {
	private String id;
	private String packageMoney;
	private String packageType;
	private String packageMemo;
	private String sourceName;
	private String endTime;
	private String statusCode;
	private String message;

	public String getId() {
		return id;
	}

	public String getPackageMoney() {
		return packageMoney;
	}

	public String getPackageType() {
		return packageType;
	}

	public String getPackageMemo() {
		return packageMemo;
	}

	public String getSourceName() {
		return sourceName;
	}

	public String getEndTime() {
		return endTime;
	}

	public String getStatusCode() {
		return statusCode;
	}

	public String getMessage() {
		return message;
	}
}
