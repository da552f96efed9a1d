/*
 * Holds the values for a withdrawal: certification state, settling and submitted amounts, a fee, a
 * settlement cycle, bank card details, a partner name, a total amount and a bank image link. The
 * fields have no access modifier, so code in the same package can set them without the setters.
 * Nothing here checks a value or derives one.
 */
package com.norlatro.app.model;

public class WithdrawModel extends BaseModel{


    /**
     * settlingTb, submissionMoney and totalMoney are strings, so any arithmetic on them needs
     * parsing first, and parsing fails on null or on non-numeric text.
     */
    String certify;//是否认证
    String settlingTb;//结算中的逐物币
    String submissionMoney;//提交提现申请金额
    String bankAccount;//银行卡尾号
	/**
	 * fee is a double that reads 0.0 when never set, and settleCycle is an int that reads 0.
	 */
	double fee;//费率
    int settleCycle;//结算周期
    String bankCard;//提现银行卡
    String bankCardTail;//提现银行尾号
    String bankName;//银行名称
    String partnerName;//到账合作公司
    String totalMoney;//到账金额
    String bankImageUrl;//记录列表显示银行图标

    public String getCertify() {
        return certify;
    }

    public void setCertify(String certify) {
        this.certify = certify;
    }

    public String getSettlingTb() {
        return settlingTb;
    }

    public void setSettlingTb(String settlingTb) {
        this.settlingTb = settlingTb;
    }

    public String getSubmissionMoney() {
        return submissionMoney;
    }

    public void setSubmissionMoney(String submissionMoney) {
        this.submissionMoney = submissionMoney;
    }


    public String getBankAccount() {
		return bankAccount;
	}

	public void setBankAccount(String bankAccount) {
		this.bankAccount = bankAccount;
	}

	public double getFee() {
		return fee;
	}

	public void setFee(double fee) {
		this.fee = fee;
	}

	public int getSettleCycle() {
        return settleCycle;
    }

    public void setSettleCycle(int settleCycle) {
        this.settleCycle = settleCycle;
    }

    public String getBankCard() {
        return bankCard;
    }

    public void setBankCard(String bankCard) {
        this.bankCard = bankCard;
    }

    public String getBankCardTail() {
        return bankCardTail;
    }

    public void setBankCardTail(String bankCardTail) {
        this.bankCardTail = bankCardTail;
    }

    public String getBankName() {
        return bankName;
    }

    public void setBankName(String bankName) {
        this.bankName = bankName;
    }

    public String getPartnerName() {
        return partnerName;
    }

    public void setPartnerName(String partnerName) {
        this.partnerName = partnerName;
    }

    public String getTotalMoney() {
        return totalMoney;
    }

    public void setTotalMoney(String totalMoney) {
        this.totalMoney = totalMoney;
    }

    public String getBankImageUrl() {
        return bankImageUrl;
    }

    public void setBankImageUrl(String bankImageUrl) {
        this.bankImageUrl = bankImageUrl;
    }
}
