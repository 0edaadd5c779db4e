/*
 * Serializable holder of the signed-in user, with a getter and setter for each field; nothing here
 * checks the values, so an unset uid or ukey stays null.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

/**
 * 登录用户: uid and ukey go with every keyed request.
 */
public class UserBean implements Serializable {
	private String uid;
	private String name;
	private String ukey;

	public String getUid() {
		return uid;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getUkey() {
		return ukey;
	}
	public void setUkey(String ukey) {
		this.ukey = ukey;
	}
}
