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

	public void setId(String id) {
		this.id = id;
	}

	public String getPackageMoney() {
		return packageMoney;
	}

	public void setPackageMoney(String packageMoney) {
		this.packageMoney = packageMoney;
	}

	public String getPackageType() {
		return packageType;
	}

	public void setPackageType(String packageType) {
		this.packageType = packageType;
	}

	public String getPackageMemo() {
		return packageMemo;
	}

	public void setPackageMemo(String packageMemo) {
		this.packageMemo = packageMemo;
	}

	public String getSourceName() {
		return sourceName;
	}

	public void setSourceName(String sourceName) {
		this.sourceName = sourceName;
	}

	public String getEndTime() {
		return endTime;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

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
}
