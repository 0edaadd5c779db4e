/*
 * Serializable value bean with a getter and setter for each field. id and amount are boxed and may
 * be null. usedStatus is a primitive, so when it is never set it reads 0, not 1.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;
import java.util.Date;

/**
 * 优惠劵. usedStatus 1 means used; endTime is the last day it can be used.
 */
public class Coupon implements Serializable {
	private Integer id;
	private String name;
	private Float amount;//金额
	private Date endTime;//截止时间
	private int usedStatus;//1已使用

	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public Float getAmount() {
		return amount;
	}
	public void setAmount(Float amount) {
		this.amount = amount;
	}
	public Date getEndTime() {
		return endTime;
	}
	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}
	public int getUsedStatus() {
		return usedStatus;
	}
	public void setUsedStatus(int usedStatus) {
		this.usedStatus = usedStatus;
	}
}
