/*
 * Serializable pair of counters, a recommendation count and a success count, tied to another
 * record through dicId.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

public class DictorOther implements Serializable {
	private Integer id;
	private Integer  dicId;//关联id
	private Integer recommendeCount;//推荐数
	private Integer sucessCount;//成功数
	
	public DictorOther() {
	}
	
	
	/**
	 * Only dicId is set; both counts stay null until assigned.
	 */
	public DictorOther(Integer dicId) {
		this.dicId = dicId;
	}


	/**
	 * id stays null in every constructor and is filled only through setId.
	 */
	public DictorOther(Integer dicId, Integer recommendeCount,
			Integer sucessCount) {
		this.dicId = dicId;
		this.recommendeCount = recommendeCount;
		this.sucessCount = sucessCount;
	}


	public Integer getId() {
		return id;
	}
	public void setId(Integer id) {
		this.id = id;
	}
	public Integer getDicId() {
		return dicId;
	}
	public void setDicId(Integer dicId) {
		this.dicId = dicId;
	}
	/**
	 * Boxed, so it is null when unset and needs a check before unboxing.
	 */
	public Integer getRecommendeCount() {
		return recommendeCount;
	}
	public void setRecommendeCount(Integer recommendeCount) {
		this.recommendeCount = recommendeCount;
	}
	public Integer getSucessCount() {
		return sucessCount;
	}
	public void setSucessCount(Integer sucessCount) {
		this.sucessCount = sucessCount;
	}
	
	
	
}
