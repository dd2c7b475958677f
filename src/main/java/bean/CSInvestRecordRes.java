package bean;

import java.util.Date;

/**
 * Investment records of the record tabs; nextRepayDate may be null.
 */
public class CSInvestRecordRes {

	public static class RecordList {
		private String title;
		private String investTime;
		private double toBeCollectedPrincipal;
		private double sumIncome;
		private double toBeCollectedInterest;
		private double repayMoney;
		private Date nextRepayDate;

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public String getInvestTime() {
			return investTime;
		}

		public void setInvestTime(String investTime) {
			this.investTime = investTime;
		}

		public double getToBeCollectedPrincipal() {
			return toBeCollectedPrincipal;
		}

		public void setToBeCollectedPrincipal(double toBeCollectedPrincipal) {
			this.toBeCollectedPrincipal = toBeCollectedPrincipal;
		}

		public double getSumIncome() {
			return sumIncome;
		}

		public void setSumIncome(double sumIncome) {
			this.sumIncome = sumIncome;
		}

		public double getToBeCollectedInterest() {
			return toBeCollectedInterest;
		}

		public void setToBeCollectedInterest(double toBeCollectedInterest) {
			this.toBeCollectedInterest = toBeCollectedInterest;
		}

		public double getRepayMoney() {
			return repayMoney;
		}

		public void setRepayMoney(double repayMoney) {
			this.repayMoney = repayMoney;
		}

		public Date getNextRepayDate() {
			return nextRepayDate;
		}

		public void setNextRepayDate(Date nextRepayDate) {
			this.nextRepayDate = nextRepayDate;
		}
	}
}
