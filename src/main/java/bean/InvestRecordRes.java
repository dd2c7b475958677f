/*
 * Holds one row of an investment record list: a numeric id next to a text loan id, a title and
 * invest time as text, and the running amounts as doubles. Every field has only a plain getter and
 * setter.
 */
package bean;

public class InvestRecordRes {

	private int id;
	/**
	 * The record id is an int while the loan id is text, so the two cannot stand in for each other
	 * as keys.
	 */
	private String loanId;
	private String title;
	private String investTime;
	private double sumIncome;//累计收益
	private double toBeCollectedPrincipal;//待收本金
	/**
	 * Unlike the amounts around it, the next repayment date is kept as text.
	 */
	private String nextRepayDate;//下次还款
	private double toBeCollectedInterest;//待收利息
	private double repayMoney;//下期待还
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	
	public String getLoanId() {
		return loanId;
	}
	public void setLoanId(String loanId) {
		this.loanId = loanId;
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
	public String getNextRepayDate() {
		return nextRepayDate;
	}
	public void setNextRepayDate(String nextRepayDate) {
		this.nextRepayDate = nextRepayDate;
	}
	public double getRepayMoney() {
		return repayMoney;
	}
	public void setRepayMoney(double repayMoney) {
		this.repayMoney = repayMoney;
	}
	
	
	
}
