/*
 * Serializable record of one order that ties a PatientBean and a DictorInfoBean together with
 * times, addresses, invoice and status ids, messages, and payment and coupon amounts. The nested
 * patient, dictorInfo and orderPay objects may each be null. The order list adapters check for
 * null before reading the doctor name from dictorInfo and the amount and pay time from orderPay.
 * The history list turns orderStatusId into text through MidHander and formats createTime through
 * DateUtils.
 */
package com.yl.patient.app.activity.bean;

import java.io.Serializable;
import java.util.Date;

public class OrderInfoBean implements Serializable {
	/**
	 * A fixed id keeps earlier serialized orders readable while the class changes compatibly.
	 */
	private static final long serialVersionUID = 5237082421704800698L;
	private String oderNo;//订单号
	private Integer pid;//病人id
	private Integer dicId;//医生id
	/**
	 * Stored as a String, while arrangementTime and createTime below are Date objects.
	 */
	private String orderTime;//就诊时间
	private String orderAddress;//就诊地址
	private Date arrangementTime;//安排就诊的时间
	private String arrangementAddress;//安排就诊的地址
	private Integer needInvoice;//是否需要发票
	private Integer invoiceTypeId;//发票类型id
	/**
	 * Boxed, so a missing status is null, and it is passed to MidHander.getOrderStatus as it is.
	 */
	private Integer orderStatusId;//订单状态id
	
	private Integer withDiagnosisId;
	
	private String companyName;//单位名称
	
	private Date createTime;//生成时间
	private String patientMessage;//病人留言
	private String dictorMessage;//医生留言
	private Integer uid;
	private PatientBean patient;
	private DictorInfoBean dictorInfo;
	private OrderPayBean orderPay;
	
	
	/**
	 * These four are primitives: when unset they read 0 or 0.0 and cannot tell an absent value
	 * from zero, unlike the boxed fields above.
	 */
	private float areaMoney;
	/**
	 * Stored as an int flag rather than a boolean.
	 */
	private int isUseCoupon;
	private int couponId;
	private float couponMoney;



	/**
	 * Leaves every reference field null and the four numeric primitives at zero.
	 */
	public OrderInfoBean() {
	}

	public String getOderNo() {
		return oderNo;
	}

	public void setOderNo(String oderNo) {
		this.oderNo = oderNo;
	}

	public Integer getPid() {
		return pid;
	}

	public void setPid(Integer pid) {
		this.pid = pid;
	}

	public Integer getDicId() {
		return dicId;
	}

	public void setDicId(Integer dicId) {
		this.dicId = dicId;
	}

	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getOrderAddress() {
		return orderAddress;
	}

	public void setOrderAddress(String orderAddress) {
		this.orderAddress = orderAddress;
	}

	public Date getArrangementTime() {
		return arrangementTime;
	}

	public void setArrangementTime(Date arrangementTime) {
		this.arrangementTime = arrangementTime;
	}

	public String getArrangementAddress() {
		return arrangementAddress;
	}

	public void setArrangementAddress(String arrangementAddress) {
		this.arrangementAddress = arrangementAddress;
	}

	public Integer getNeedInvoice() {
		return needInvoice;
	}

	public void setNeedInvoice(Integer needInvoice) {
		this.needInvoice = needInvoice;
	}

	public Integer getInvoiceTypeId() {
		return invoiceTypeId;
	}

	public void setInvoiceTypeId(Integer invoiceTypeId) {
		this.invoiceTypeId = invoiceTypeId;
	}

	public Integer getOrderStatusId() {
		return orderStatusId;
	}

	public void setOrderStatusId(Integer orderStatusId) {
		this.orderStatusId = orderStatusId;
	}

	public Integer getWithDiagnosisId() {
		return withDiagnosisId;
	}

	public void setWithDiagnosisId(Integer withDiagnosisId) {
		this.withDiagnosisId = withDiagnosisId;
	}

	public String getCompanyName() {
		return companyName;
	}

	public void setCompanyName(String companyName) {
		this.companyName = companyName;
	}

	/**
	 * Returns the stored Date itself, not a copy.
	 */
	public Date getCreateTime() {
		return createTime;
	}

	public void setCreateTime(Date createTime) {
		this.createTime = createTime;
	}

	public String getPatientMessage() {
		return patientMessage;
	}

	public void setPatientMessage(String patientMessage) {
		this.patientMessage = patientMessage;
	}

	public String getDictorMessage() {
		return dictorMessage;
	}

	public void setDictorMessage(String dictorMessage) {
		this.dictorMessage = dictorMessage;
	}

	public Integer getUid() {
		return uid;
	}

	public void setUid(Integer uid) {
		this.uid = uid;
	}

	public PatientBean getPatient() {
		return patient;
	}

	public void setPatient(PatientBean patient) {
		this.patient = patient;
	}

	/**
	 * May be null; both order list adapters also require its dictorUserInfo before showing a name.
	 */
	public DictorInfoBean getDictorInfo() {
		return dictorInfo;
	}

	public void setDictorInfo(DictorInfoBean dictorInfo) {
		this.dictorInfo = dictorInfo;
	}

	/**
	 * May be null; XiaoFeiListAdapter checks it before each read.
	 */
	public OrderPayBean getOrderPay() {
		return orderPay;
	}

	public void setOrderPay(OrderPayBean orderPay) {
		this.orderPay = orderPay;
	}

	public float getAreaMoney() {
		return areaMoney;
	}

	public void setAreaMoney(float areaMoney) {
		this.areaMoney = areaMoney;
	}

	public int getIsUseCoupon() {
		return isUseCoupon;
	}

	public void setIsUseCoupon(int isUseCoupon) {
		this.isUseCoupon = isUseCoupon;
	}

	public int getCouponId() {
		return couponId;
	}

	public void setCouponId(int couponId) {
		this.couponId = couponId;
	}

	public float getCouponMoney() {
		return couponMoney;
	}

	public void setCouponMoney(float couponMoney) {
		this.couponMoney = couponMoney;
	}

}
