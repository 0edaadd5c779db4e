/*
 * Serializable holder with a getter and setter for each field. It travels inside PatientBean's
 * report list, so it must stay Serializable for a patient to fit in an Intent extra.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

/**
 * One report picture of a patient: name, description and the stored image URL.
 */
public class CheckItemsBean implements Serializable {
	private String name;
	private String des;//描述
	private String report_url;//图片地址

	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	public String getDes() {
		return des;
	}
	public void setDes(String des) {
		this.des = des;
	}
	public String getReport_url() {
		return report_url;
	}
	public void setReport_url(String report_url) {
		this.report_url = report_url;
	}
}
