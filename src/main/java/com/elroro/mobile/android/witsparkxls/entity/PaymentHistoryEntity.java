/*
 * Holds one payment record as plain fields. Every String getter returns an empty string instead of
 * null. The setters for reply, orgnization, status and payStatus ignore both null and the literal
 * text "null", while topUpId, topUpNo and type are stored as given. Numeric fields have no checks
 * and default to zero.
 */
package com.elroro.mobile.android.witsparkxls.entity;

public class PaymentHistoryEntity {
	private String orgnization;
	private String topUpId;
	private String topUpNo;//交易编码
	private String type;//服务类型
	private long date;//交易时间
	private float money;//交易金额
	private String status;//订单状态
	private String reply;
	/**
	 * Integer code for the payment method; it is 0 until set.
	 */
	private int paymenthod;//交易支付方式
	private String payStatus;//支付状态

	public String getReply() {
		return reply == null? "" : reply;
	}

	public void setReply(String reply) {
		// For example, if reply already holds "ok", then setReply("null") or setReply(null)
		// returns early and "ok" is kept. A stored value cannot be cleared through this setter.
		if (reply == null || reply.equals("null")) return;
		this.reply = reply;
	}

	public String getOrgnization() {
		return orgnization == null? "" : orgnization;
	}

	public void setOrgnization(String orgnization) {
		if (orgnization == null || orgnization.equals("null")) return;
		this.orgnization = orgnization;
	}

	public String getTopUpId() {
		return topUpId == null? "":topUpId;
	}

	public void setTopUpId(String topUpId) {
		// Unlike the filtered setters, this one accepts null, and the getter then turns that null
		// into "".
		this.topUpId = topUpId;
	}

	public String getTopUpNo() {
		return topUpNo == null? "":topUpNo;
	}

	public void setTopUpNo(String topUpNo) {
		this.topUpNo = topUpNo;
	}

	public String getType() {
		return type == null? "" : type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public long getDate() {
		return date;
	}

	public void setDate(long date) {
		this.date = date;
	}

	public float getMoney() {
		return money;
	}

	public void setMoney(float money) {
		this.money = money;
	}

	public String getStatus() {
		return status == null? "" : status;
	}

	public void setStatus(String status) {
		if (status == null || status.equals("null")) return;
		this.status = status;
	}

	public int getPaymenthod() {
		return paymenthod;
	}

	public void setPaymenthod(int paymenthod) {
		this.paymenthod = paymenthod;
	}

	public String getPayStatus() {
		return payStatus == null? "" : payStatus;
	}

	public void setPayStatus(String payStatus) {
		if (payStatus == null || payStatus.equals("null")) return;
		this.payStatus = payStatus;
	}
}
