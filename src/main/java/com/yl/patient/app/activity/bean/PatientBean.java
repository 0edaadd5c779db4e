/*
 * Serializable record of one patient, with a getter and setter for each field, so it can travel
 * whole in an Intent extra together with its reports. patienId is a primitive, so an unset id
 * reads 0. gender and age are strings, so gender is compared with "0" and "1" as text, and age
 * needs parsing before any arithmetic. patientReports stays null until set, which differs from an
 * empty list.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 就诊人. gender "0" is male, "1" female; age is text.
 */
public class PatientBean implements Serializable {
	private int patienId;
	private String fullName;
	private String gender;//0男 1女
	private String age;
	private String mobile;
	private String residenceAddress;//居住地址
	private String agentMoble;//代理人电话
	private String diseaseName;//疾病名称
	private String diseaseDes;//病情描述
	/**
	 * Every CheckItemsBean in the list must be Serializable too, or serializing the patient fails.
	 */
	private List<CheckItemsBean> patientReports;//检查报告

	public int getPatienId() {
		return patienId;
	}
	public void setPatienId(int patienId) {
		this.patienId = patienId;
	}
	public String getFullName() {
		return fullName;
	}
	public void setFullName(String fullName) {
		this.fullName = fullName;
	}
	public String getGender() {
		return gender;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public String getAge() {
		return age;
	}
	public void setAge(String age) {
		this.age = age;
	}
	public String getMobile() {
		return mobile;
	}
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
	public String getResidenceAddress() {
		return residenceAddress;
	}
	public void setResidenceAddress(String residenceAddress) {
		this.residenceAddress = residenceAddress;
	}
	public String getAgentMoble() {
		return agentMoble;
	}
	public void setAgentMoble(String agentMoble) {
		this.agentMoble = agentMoble;
	}
	public String getDiseaseName() {
		return diseaseName;
	}
	public void setDiseaseName(String diseaseName) {
		this.diseaseName = diseaseName;
	}
	public String getDiseaseDes() {
		return diseaseDes;
	}
	public void setDiseaseDes(String diseaseDes) {
		this.diseaseDes = diseaseDes;
	}
	public List<CheckItemsBean> getPatientReports() {
		return patientReports;
	}
	public void setPatientReports(List<CheckItemsBean> patientReports) {
		this.patientReports = patientReports;
	}
}
