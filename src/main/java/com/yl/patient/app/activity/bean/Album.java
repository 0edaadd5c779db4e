/*
 * Serializable record of one album image: its id, a foreign key, an image URL and a description.
 * DictorInfoBean holds a list of them.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

public class Album implements Serializable {
	
	private Integer albumId;
	private Integer  dicId;//外键id
	private String imageUrl;
	private String desc;//描述
	
	public Album() {
	}
	/**
	 * Leaves albumId null until setAlbumId fills it.
	 */
	public Album(Integer dicId, String imageUrl, String desc) {
		this.dicId = dicId;
		this.imageUrl = imageUrl;
		this.desc = desc;
	}
	public Integer getAlbumId() {
		return albumId;
	}
	public void setAlbumId(Integer albumId) {
		this.albumId = albumId;
	}
	public Integer getDicId() {
		return dicId;
	}
	public void setDicId(Integer dicId) {
		this.dicId = dicId;
	}
	public String getImageUrl() {
		return imageUrl;
	}
	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
	public String getDesc() {
		return desc;
	}
	public void setDesc(String desc) {
		this.desc = desc;
	}
	
	
	
}
