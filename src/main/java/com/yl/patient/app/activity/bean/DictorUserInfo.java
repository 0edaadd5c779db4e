/*
 * Serializable holder with a getter and setter for each field; both fields are plain strings and
 * stay null until set.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

/**
 * A doctor's personal data: full name and avatar URL.
 */
public class DictorUserInfo implements Serializable {
	private String fullName;
	private String userIcon;

	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getUserIcon() {
		return userIcon;
	}
	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}
}
