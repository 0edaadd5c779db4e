/*
 * Serializable holder of an order's payment figures, with a getter and setter for each field.
 * Arithmetic on the Float fields needs a null check first, because unboxing null throws
 * NullPointerException. payStatus is a primitive, so an unset value reads 0, not 1.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * Payment part of an order. payStatus 1 means paid; the money fields are boxed and may be null.
 */
public class OrderPayBean implements Serializable {
	private Float amountMoney;//实付金额
	private Date payTime;//支付时间
	private Float diagnosisMoney;//陪诊费
	private int payStatus;//1已支付
	private Float appointmentMoney;//预约金

	public Float getAmountMoney() {
		return amountMoney;
	}
	public void setAmountMoney(Float amountMoney) {
		this.amountMoney = amountMoney;
	}
	public Date getPayTime() {
		return payTime;
	}
	public void setPayTime(Date payTime) {
		this.payTime = payTime;
	}
	public Float getDiagnosisMoney() {
		return diagnosisMoney;
	}
	public void setDiagnosisMoney(Float diagnosisMoney) {
		this.diagnosisMoney = diagnosisMoney;
	}
	public int getPayStatus() {
		return payStatus;
	}
	public void setPayStatus(int payStatus) {
		this.payStatus = payStatus;
	}
	public Float getAppointmentMoney() {
		return appointmentMoney;
	}
	public void setAppointmentMoney(Float appointmentMoney) {
		this.appointmentMoney = appointmentMoney;
	}
}
