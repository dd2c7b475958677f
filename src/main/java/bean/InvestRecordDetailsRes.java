/*
 * Holds the detail view of one investment record as a tree of plain data holders. The outer object
 * carries two totals as text, one investor entry, one loan, one company and a list of unpaid
 * phases. Each nested type is a non-static inner class with its own getters and setters. Nothing
 * is computed here: every value is stored and returned exactly as it was set.
 */
package bean;

import java.util.List;

public class InvestRecordDetailsRes {

	/**
	 * Both totals are kept as strings, so the caller must parse them before doing any arithmetic.
	 */
	private String totalCol;
	private String collctedAmount;
	private LoanInvestor loanInvestor;
	private Loan loan;
	private Company company;
	/**
	 * Null until the setter is called; the getter hands back the same list reference that was
	 * stored, so a change made through one holder is seen by every other holder.
	 */
	private List<UnpaidLoanPhases> unpaidLoanPhases;
	public String getTotalCol() {
		return totalCol;
	}
	public void setTotalCol(String totalCol) {
		this.totalCol = totalCol;
	}
	public String getCollctedAmount() {
		return collctedAmount;
	}
	public void setCollctedAmount(String collctedAmount) {
		this.collctedAmount = collctedAmount;
	}
	
	public LoanInvestor getLoanInvestor() {
		return loanInvestor;
	}
	public void setLoanInvestor(LoanInvestor loanInvestor) {
		this.loanInvestor = loanInvestor;
	}
	public Loan getLoan() {
		return loan;
	}
	public void setLoan(Loan loan) {
		this.loan = loan;
	}
	public Company getCompany() {
		return company;
	}
	public void setCompany(Company company) {
		this.company = company;
	}
	public List<UnpaidLoanPhases> getUnpaidLoanPhases() {
		return unpaidLoanPhases;
	}
	public void setUnpaidLoanPhases(List<UnpaidLoanPhases> unpaidLoanPhases) {
		this.unpaidLoanPhases = unpaidLoanPhases;
	}
	//内部类
	public class LoanInvestor{
		/**
		 * LoanInvestor is a non-static inner class, so Java code can only create it from an outer
		 * instance, as in details.new LoanInvestor(); both the amount and the time stay text.
		 */
		private String investAmount;
		private String investTime;
		public String getInvestAmount() {
			return investAmount;
		}
		public void setInvestAmount(String investAmount) {
			this.investAmount = investAmount;
		}
		public String getInvestTime() {
			return investTime;
		}
		public void setInvestTime(String investTime) {
			this.investTime = investTime;
		}
		
	}
	/**
	 * Loan keeps the rate, repayment type, term count and term unit as separate strings, so a term
	 * has to be read as the pair termCount plus termUnit.
	 */
	public class Loan{
		private String title;
		private String aunualInterestRate;
		private String repayType;
		private String termCount;
		private String termUnit;
		private String endTime;
		public String getTitle() {
			return title;
		}
		public void setTitle(String title) {
			this.title = title;
		}
		public String getAunualInterestRate() {
			return aunualInterestRate;
		}
		public void setAunualInterestRate(String aunualInterestRate) {
			this.aunualInterestRate = aunualInterestRate;
		}
		public String getRepayType() {
			return repayType;
		}
		public void setRepayType(String repayType) {
			this.repayType = repayType;
		}
		public String getTermCount() {
			return termCount;
		}
		public void setTermCount(String termCount) {
			this.termCount = termCount;
		}
		public String getTermUnit() {
			return termUnit;
		}
		public void setTermUnit(String termUnit) {
			this.termUnit = termUnit;
		}
		public String getEndTime() {
			return endTime;
		}
		public void setEndTime(String endTime) {
			this.endTime = endTime;
		}
		
	}
	public class Company{
		private String companyFullName;
		public String getCompanyFullName() {
			return companyFullName;
		}
		public void setCompanyFullName(String companyFullName) {
			this.companyFullName = companyFullName;
		}
		
	}
	/**
	 * Each phase keeps its planned amount, principal and interest as separate strings; nothing
	 * here checks that principal plus interest equals the amount.
	 */
	public class UnpaidLoanPhases{
		private String phaseNumber;
		private String dueDate;
		private String plannedTermAmount;
		private String plannedTermPrincipal;
		private String plannedTermInterest;
		/**
		 * The only non-text field in a phase; it is false until setRepaid is called.
		 */
		private boolean isRepaid;
		
		public String getPhaseNumber() {
			return phaseNumber;
		}
		public void setPhaseNumber(String phaseNumber) {
			this.phaseNumber = phaseNumber;
		}
		
		public String getDueDate() {
			return dueDate;
		}
		public void setDueDate(String dueDate) {
			this.dueDate = dueDate;
		}
		public String getPlannedTermAmount() {
			return plannedTermAmount;
		}
		public void setPlannedTermAmount(String plannedTermAmount) {
			this.plannedTermAmount = plannedTermAmount;
		}
		public String getPlannedTermPrincipal() {
			return plannedTermPrincipal;
		}
		public void setPlannedTermPrincipal(String plannedTermPrincipal) {
			this.plannedTermPrincipal = plannedTermPrincipal;
		}
		public String getPlannedTermInterest() {
			return plannedTermInterest;
		}
		public void setPlannedTermInterest(String plannedTermInterest) {
			this.plannedTermInterest = plannedTermInterest;
		}
		public boolean isRepaid() {
			return isRepaid;
		}
		public void setRepaid(boolean isRepaid) {
			this.isRepaid = isRepaid;
		}
		
	}
}
