/*
 * Wraps the list of loan items for an investment listing. Each InvestItem is a non-static inner
 * class whose fields are plain strings, except the online time, which is a long. No field is
 * derived or checked; values are stored and returned as given.
 */
package bean;

import java.util.List;

public class InvestRes {

	/**
	 * Null until setLoanList is called; the getter returns the stored list reference itself, not a
	 * copy.
	 */
	private List<InvestItem> loanList;
	
	public List<InvestItem> getLoanList() {
		return loanList;
	}

	public void setLoanList(List<InvestItem> loanList) {
		this.loanList = loanList;
	}

	/**
	 * Because InvestItem is a non-static inner class, Java code can only create it from an
	 * InvestRes instance, as in res.new InvestItem().
	 */
	public class InvestItem{
		
		
		private String status;
		private String companyName;
		private String titleFull;
		/**
		 * Amounts and rates are strings here, so they must be parsed before any comparison or sum.
		 */
		private String amount;
		private String biddingAmount;
		private String aunualInterestRate;
		private String prjLoad;//项目期限
		private String repayType;
		private String qfqDays;
		/**
		 * loanid is written in lower case here, so its accessors are getLoanid and setLoanid.
		 */
		private String loanid;
		/**
		 * Kept as a string rather than a boolean, so callers have to compare its text.
		 */
		private String isRookiePrij;//是否新手标
		private String platAddInterest;//平台加息
		private String borrowerInterest;//借款期加息
		private String indexCpFullName;
		private String loanlistComapanyLog;
		/**
		 * The only numeric field of the item; it holds 0 until set.
		 */
		private long prjOnlineTime;
		
		public long getPrjOnlineTime() {
			return prjOnlineTime;
		}
		public void setPrjOnlineTime(long prjOnlineTime) {
			this.prjOnlineTime = prjOnlineTime;
		}
		public String getIndexCpFullName() {
			return indexCpFullName;
		}
		public void setIndexCpFullName(String indexCpFullName) {
			this.indexCpFullName = indexCpFullName;
		}
		public String getLoanlistComapanyLog() {
			return loanlistComapanyLog;
		}
		public void setLoanlistComapanyLog(String loanlistComapanyLog) {
			this.loanlistComapanyLog = loanlistComapanyLog;
		}
		public String getBorrowerInterest() {
			return borrowerInterest;
		}
		public void setBorrowerInterest(String borrowerInterest) {
			this.borrowerInterest = borrowerInterest;
		}
		public String getPlatAddInterest() {
			return platAddInterest;
		}
		public void setPlatAddInterest(String platAddInterest) {
			this.platAddInterest = platAddInterest;
		}
		public String getIsRookiePrij() {
			return isRookiePrij;
		}
		public void setIsRookiePrij(String isRookiePrij) {
			this.isRookiePrij = isRookiePrij;
		}
		public String getLoanid() {
			return loanid;
		}
		public void setLoanid(String loanid) {
			this.loanid = loanid;
		}
		public String getQfqDays() {
			return qfqDays;
		}
		public void setQfqDays(String qfqDays) {
			this.qfqDays = qfqDays;
		}
		public String getRepayType() {
			return repayType;
		}
		public void setRepayType(String repayType) {
			this.repayType = repayType;
		}
		public String getPrjLoad() {
			return prjLoad;
		}
		public void setPrjLoad(String prjLoad) {
			this.prjLoad = prjLoad;
		}
		public String getAunualInterestRate() {
			return aunualInterestRate;
		}
		public void setAunualInterestRate(String aunualInterestRate) {
			this.aunualInterestRate = aunualInterestRate;
		}
		public String getAmount() {
			return amount;
		}
		public void setAmount(String amount) {
			this.amount = amount;
		}
		public String getTitleFull() {
			return titleFull;
		}
		public void setTitleFull(String titleFull) {
			this.titleFull = titleFull;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}
		public String getBiddingAmount() {
			return biddingAmount;
		}
		public void setBiddingAmount(String biddingAmount) {
			this.biddingAmount = biddingAmount;
		}
		public String getCompanyName() {
			return companyName;
		}
		public void setCompanyName(String companyName) {
			this.companyName = companyName;
		}
		
		
	}
}
