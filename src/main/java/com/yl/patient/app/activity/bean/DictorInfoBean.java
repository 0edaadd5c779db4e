/*
 * Serializable profile record holding hospital, department, three title fields, specialty and its
 * code, introduction, achievements, a license URL, two area fields, two UI flags and a position.
 * It also holds nested objects: a DictorUserInfo, a DictorOther with two counts, and lists of
 * albums, articles and comments. OrderInfoBean carries one in its dictorInfo field. The order list
 * adapters read getDictorUserInfo().getFullName() from it after checking both levels for null.
 * Every getter returns the stored reference itself, so the lists and nested objects handed out are
 * the instances the bean holds.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;
import java.util.List;

public class DictorInfoBean implements Serializable {
	/**
	 * A fixed serialVersionUID keeps previously serialized instances readable after compatible
	 * changes to the class. Altering it makes those instances fail to deserialize with
	 * InvalidClassException.
	 */
	private static final long serialVersionUID = 7886528666360288671L;
	private Integer dictorinfoId; //个人信息编号
	private Integer uid;
	private String hospital; //所属医院
	private String department;//科室
	private String title1; //职务
	private String title2; //职称
	private String title3; //级别1
	private String goodAt; //擅长
	
	private String goodAtCode; //擅长code
	
	private String introduction; //简介
	private String achievement; //业绩
	private String licenseUrl;	//资质认证
	private String areaCode;//区域
	
	private String area;//区域
	/**
	 * False until setAttentioned is called.
	 */
	private boolean attentioned;//是否关注
	
	/**
	 * Starts true on every new instance, unlike attentioned, so a fresh bean reads as selected.
	 */
	private boolean isChecked = true;//是否选中
	private DictorUserInfo dictorUserInfo; //个人基本信息
	private DictorOther dictorOther; //推荐数与成功数
	/**
	 * Java serialization writes these lists together with their elements; Album, Article and
	 * Comment each implement Serializable for that.
	 */
	private List<Album> albums;
	private List<Article> articles;
	private List<Comment> comments;
	
	/**
	 * Set only through setPosition; no constructor fills it.
	 */
	private String position;
	
	public DictorInfoBean() {
	}
	
	/**
	 * Leaves licenseUrl, title3, goodAtCode, area, position, the nested objects and the lists
	 * null.
	 */
	public DictorInfoBean(Integer dictorinfoId, Integer uid, String hospital,
			String department, String title1, String title2, String goodAt,
			String introduction, String achievement, String areaCode) {
		this.dictorinfoId = dictorinfoId;
		this.uid = uid;
		this.hospital = hospital;
		this.department = department;
		this.title1 = title1;
		this.title2 = title2;
		this.goodAt = goodAt;
		this.introduction = introduction;
		this.achievement = achievement;
		this.areaCode = areaCode;
	}

	/**
	 * Same as the shorter constructor plus licenseUrl, which sits just before areaCode in the
	 * parameter order.
	 */
	public DictorInfoBean(Integer dictorinfoId, Integer uid, String hospital,
						  String department, String title1, String title2, String goodAt,
						  String introduction, String achievement, String licenseUrl, String areaCode) {
		this.dictorinfoId = dictorinfoId;
		this.uid = uid;
		this.hospital = hospital;
		this.department = department;
		this.title1 = title1;
		this.title2 = title2;
		this.goodAt = goodAt;
		this.introduction = introduction;
		this.achievement = achievement;
		this.licenseUrl = licenseUrl;
		this.areaCode = areaCode;
	}

	public Integer getDictorinfoId() {
		return dictorinfoId;
	}
	public void setDictorinfoId(Integer dictorinfoId) {
		this.dictorinfoId = dictorinfoId;
	}
	public Integer getUid() {
		return uid;
	}
	public void setUid(Integer uid) {
		this.uid = uid;
	}
	public String getHospital() {
		return hospital;
	}
	public void setHospital(String hospital) {
		this.hospital = hospital;
	}
	public String getDepartment() {
		return department;
	}
	public void setDepartment(String department) {
		this.department = department;
	}
	public String getTitle1() {
		return title1;
	}
	public void setTitle1(String title1) {
		this.title1 = title1;
	}
	public String getTitle2() {
		return title2;
	}
	public void setTitle2(String title2) {
		this.title2 = title2;
	}
	public String getGoodAt() {
		return goodAt;
	}
	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}
	public String getIntroduction() {
		return introduction;
	}
	public void setIntroduction(String introduction) {
		this.introduction = introduction;
	}
	public String getAchievement() {
		return achievement;
	}
	public void setAchievement(String achievement) {
		this.achievement = achievement;
	}

	public String getLicenseUrl() {
		return licenseUrl;
	}

	public void setLicenseUrl(String licenseUrl) {
		this.licenseUrl = licenseUrl;
	}

	public String getAreaCode() {
		return areaCode;
	}
	public void setAreaCode(String areaCode) {
		this.areaCode = areaCode;
	}
	/**
	 * May return null; the order list adapters check it before reading the name.
	 */
	public DictorUserInfo getDictorUserInfo() {
		return dictorUserInfo;
	}
	public void setDictorUserInfo(DictorUserInfo dictorUserInfo) {
		this.dictorUserInfo = dictorUserInfo;
	}
	public DictorOther getDictorOther() {
		return dictorOther;
	}
	public void setDictorOther(DictorOther dictorOther) {
		this.dictorOther = dictorOther;
	}
	public List<Album> getAlbums() {
		return albums;
	}
	public void setAlbums(List<Album> albums) {
		this.albums = albums;
	}
	public List<Article> getArticles() {
		return articles;
	}
	public void setArticles(List<Article> articles) {
		this.articles = articles;
	}
	public List<Comment> getComments() {
		return comments;
	}
	public void setComments(List<Comment> comments) {
		this.comments = comments;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getGoodAtCode() {
		return goodAtCode;
	}

	public void setGoodAtCode(String goodAtCode) {
		this.goodAtCode = goodAtCode;
	}

	public boolean isAttentioned() {
		return attentioned;
	}

	public void setAttentioned(boolean attentioned) {
		this.attentioned = attentioned;
	}

	public boolean isChecked() {
		return isChecked;
	}

	/**
	 * The parameter shadows the field, so this. is needed to assign it.
	 */
	public void setChecked(boolean isChecked) {
		this.isChecked = isChecked;
	}

	public String getTitle3() {
		return title3;
	}

	public void setTitle3(String title3) {
		this.title3 = title3;
	}

	public String getPosition() {
		return position;
	}

	public void setPosition(String position) {
		this.position = position;
	}

}
