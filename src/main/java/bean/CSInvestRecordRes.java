/*
 * Carries investment records as RecordList entries filled from JSON: a title, an invest time and
 * the principal, interest, income and repayment amounts. Only getters exist, so the values come
 * solely from deserialization.
 */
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
		/**
		 * Held as a Date while investTime stays a String.
		 */
		private Date nextRepayDate;

		public String getTitle() {
			return title;
		}

		public String getInvestTime() {
			return investTime;
		}

		public double getToBeCollectedPrincipal() {
			return toBeCollectedPrincipal;
		}

		public double getSumIncome() {
			return sumIncome;
		}

		public double getToBeCollectedInterest() {
			return toBeCollectedInterest;
		}

		public double getRepayMoney() {
			return repayMoney;
		}

		public Date getNextRepayDate() {
			return nextRepayDate;
		}
	}
}
