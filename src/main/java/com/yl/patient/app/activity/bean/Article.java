/*
 * Serializable record of one article with title, description, body or body URL, click count and
 * creation time. DictorInfoBean keeps a list of them.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

public class Article implements Serializable {
	private Integer articeId;
	private Integer dicId;
	private String tile;
	private String desc;
	
	private String content;//内容
	private String contentUrl;//内容地址
	private Integer clickCount;//点击数量
	/**
	 * A primitive long, so an unset creation time reads as 0 rather than null.
	 */
	private long createTime;//创建时间
	public Article() {
	}
	




	/**
	 * Sets only the foreign key, title, description and URL. articeId, content and clickCount stay
	 * null, and createTime stays 0.
	 */
	public Article(Integer dicId, String tile, String desc, String contentUrl) {
		this.dicId = dicId;
		this.tile = tile;
		this.desc = desc;
		this.contentUrl = contentUrl;
	}




	/**
	 * Works like the shorter constructor but also fills content and clickCount; articeId and
	 * createTime remain unset.
	 */
	public Article(Integer dicId, String tile, String desc, String content,
			String contentUrl, Integer clickCount) {
		this.dicId = dicId;
		this.tile = tile;
		this.desc = desc;
		this.content = content;
		this.contentUrl = contentUrl;
		this.clickCount = clickCount;
	}




	public Integer getArticeId() {
		return articeId;
	}
	public void setArticeId(Integer articeId) {
		this.articeId = articeId;
	}
	public Integer getDicId() {
		return dicId;
	}
	public void setDicId(Integer dicId) {
		this.dicId = dicId;
	}
	public String getTile() {
		return tile;
	}
	public void setTile(String tile) {
		this.tile = tile;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	public String getContentUrl() {
		return contentUrl;
	}
	public void setContentUrl(String contentUrl) {
		this.contentUrl = contentUrl;
	}
	/**
	 * Boxed, so it returns null when no count was set, and unboxing it into an int would then
	 * throw.
	 */
	public Integer getClickCount() {
		return clickCount;
	}
	public void setClickCount(Integer clickCount) {
		this.clickCount = clickCount;
	}
	public long getCreateTime() {
		return createTime;
	}
	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}
	

}
