/*
 * Keeps the rows untyped as a fastjson JSONArray, so one bean can carry a list of any kind;
 * getResultList gives null until a list is set.
 */
package com.yl.patient.app.activity.bean;

import com.alibaba.fastjson.JSONArray;

import java.io.Serializable;

/**
 * One page of a list answer; resultList is kept as JSON and read again with toString().
 */
public class PageBean implements Serializable {
	private JSONArray resultList;

	public JSONArray getResultList() {
		return resultList;
	}
	public void setResultList(JSONArray resultList) {
		this.resultList = resultList;
	}
}
