/*
 * Holds one fund record entry: a business title and trade time kept as text, plus a double amount,
 * each reachable only through its plain getter and setter.
 */
package bean;

public class FundRecordListRes {
	private String businessTitle;
	private String tradeTime;
	private double amount;

	public String getBusinessTitle() {
		return businessTitle;
	}

	public void setBusinessTitle(String businessTitle) {
		this.businessTitle = businessTitle;
	}

	public String getTradeTime() {
		return tradeTime;
	}

	public void setTradeTime(String tradeTime) {
		this.tradeTime = tradeTime;
	}

	public double getAmount() {
		return amount;
	}

	public void setAmount(double amount) {
		this.amount = amount;
	}
	
}
