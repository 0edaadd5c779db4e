/*
 * Serializable holder with a getter and setter for each field. sorce is a primitive, so a missing
 * score reads 0, while the icon and name stay null until set.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

/**
 * Personal info shown on the mine screen; sorce is the score.
 */
public class UserInfoBean implements Serializable {
	private String userIcon;//头像
	private String name;
	private int sorce;//积分

	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public int getSorce() {
		return sorce;
	}
	public void setSorce(int sorce) {
		this.sorce = sorce;
	}
}
