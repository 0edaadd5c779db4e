/*
 * Serializable record of one rating comment: a foreign key, the commenter's id, the text, a Float
 * score, and the commenter's name and icon. DictorInfoBean holds a list of them.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;

public class Comment implements Serializable {
	private Integer commentId;//评论编号
	private Integer  dicId;//外键id
	private Integer  commeId;//评论人id
	private String content;//评价内容
	private Float  socre;
	private String userIcon;

	private String userName;

	public Comment() {
	}
	
	/**
	 * Fills the four given values; commentId, userIcon and userName stay null until their setters
	 * run.
	 */
	public Comment(Integer dicId, Integer commeId, String content, Float socre) {
		this.dicId = dicId;
		this.commeId = commeId;
		this.content = content;
		this.socre = socre;
	}
	public Integer getCommentId() {
		return commentId;
	}

	public void setCommentId(Integer commentId) {
		this.commentId = commentId;
	}

	public Integer getDicId() {
		return dicId;
	}

	public void setDicId(Integer dicId) {
		this.dicId = dicId;
	}

	public Integer getCommeId() {
		return commeId;
	}
	public void setCommeId(Integer commeId) {
		this.commeId = commeId;
	}
	public String getContent() {
		return content;
	}
	public void setContent(String content) {
		this.content = content;
	}
	/**
	 * A boxed Float, so null means no score was set.
	 */
	public Float getSocre() {
		return socre;
	}
	public void setSocre(Float socre) {
		this.socre = socre;
	}

	public String getUserIcon() {
		return userIcon;
	}

	public void setUserIcon(String userIcon) {
		this.userIcon = userIcon;
	}

	/**
	 * No constructor fills this, so it may be null.
	 */
	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}
}
