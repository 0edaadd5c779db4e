/*
 * Plain bean that fastjson fills from the cached area JSON, matching the JSON keys to the getter
 * and setter names.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

/**
 * 省市区 entry: code and name.
 */
public class AreaBean implements Serializable {
	private String code;
	private String name;

	public String getCode() {
		return code;
	}
	public void setCode(String code) {
		this.code = code;
	}
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
}
