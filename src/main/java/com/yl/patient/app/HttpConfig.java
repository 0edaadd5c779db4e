/*
 * Builds the full URL of each server endpoint from a base address chosen by MODE. The constructor
 * picks the base for the current MODE and appends the common api/ prefix into the shared static
 * CONN. It then calls init to rebuild every endpoint field from that value. getinstance caches one
 * instance so later callers reuse those strings, so MODE must be set before the first getinstance
 * call, because the cached instance never recomputes its URLs.
 */
package com.yl.patient.app;

public class HttpConfig {

	public static final int FORMAL = 0;// 正式服务器
	public static final int EXTRANET = 1; // 外网测试服务器
	public static final int LOCAL_NETWORK = 2;// 外网测试服务器
	public static final int LAN = 3; // 局域网在线服务器
	/**
	 * Mutable, but read only in the constructor, so changing it after the cached instance exists
	 * leaves that instance's URLs unchanged.
	 */
	public static int MODE = LOCAL_NETWORK; // 服务器访问地址状态
	
	
	private static HttpConfig httpConfig;
	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static HttpConfig getinstance(){
		if (httpConfig == null) {
			httpConfig = new HttpConfig();
		}
			
		return httpConfig;
	}

	private static final String ONLINE = "https://api.server.example/";// 访问服务器地址
	private static final String ONLINE1 = "https://test.api.server.example/";// 访问服务器地址
	/**
	 * The base can be replaced at launch through the patient.server system property; the literal
	 * is only the fallback when that property is absent.
	 */
	private static final String ONLINE2 = System.getProperty("patient.server", "https://203.0.113.33/remote_api/");
	private static final String HEADER = "api/";// 访问接口头部
	/**
	 * Static and shared by all instances; it stays empty until a constructor run assigns a base.
	 */
	private static String CONN = "";// 访问服务器地址+接口头部

	public HttpConfig() {
		// LAN matches no branch, so CONN keeps its previous value, which is empty if no instance
		// has been built yet.
		if (MODE == FORMAL) {
			CONN = ONLINE + HEADER;
		} else if (MODE == EXTRANET) {
			CONN = ONLINE1 + HEADER;
		} else if (MODE == LOCAL_NETWORK) {
			CONN = ONLINE2 + HEADER;
		}
		// Needed because field initializers run before this constructor body, so on the first
		// construction they saw an empty CONN; init redoes them with the chosen base.
		init();
	}

	/**
	 * Initial values only: on the first instance these are bare paths such as login, and init
	 * overwrites them. Example with LOCAL_NETWORK and no property set: LOGIN becomes ONLINE2 +
	 * api/ + login.
	 */
	public String LOGIN = CONN + "login";// 登录
	public String SYSLOGIN = CONN + "sys_login";// 第三方登录
	public String Register = CONN + "register";// 注册
	public String VERIFICATIONCODE = CONN + "verification_code";// 获取验证码
	public String CONTACTLIST = CONN + "contact_list";// 联系人列表
	public String MESSAGELIST = CONN + "message_list";// 聊天记录
	public String SENDMESSAGE = CONN + "send_message";// 发送消息
	public String UPLOADFILE = CONN + "upload";// 上传图片
	public String DISEASELIST = CONN + "disease_list";// 疾病选择
	public String AREALIST = CONN + "area_list";// 省市区
	public String DEPARTMENTLIST = CONN+"department_list";//科室
	public String HOSPITAL_LIST = CONN+"hospital_list";//医院
	public String DICTORLIST = CONN + "dictor_list";// 医生列表
	public String UPDATE_PATIENTUSERINFO = CONN+"update_patientuserinfo";//上传修改后的头像
	public String ATTENTION_DICTOR_LIST = CONN + "attention_dictor_list";//关注的医生列表
	public String UPDATE_PASSWORD = CONN+"update_password";				   //更改密码
	
	//就诊人模块
	public String PATIENT_LIST = CONN+"patient_list";//就诊人列表
	public String APPOINTMENT_REMINDER_LIST = CONN+"appointment_reminder_List";//待完善信息
	public String SAVE_PATIENT = CONN+"save_patient";						//添加就诊人
	public String UPDATE_PATIENT = CONN+"update_patient";					//修改就诊人信息
	public String DELETE_PATIENT = CONN+"delete_patient"; 					//删除就诊人
	public String CHECKITEM_LIST = CONN+"checkitem_list";					//检查项目列表
	public String ORDER_INFO_UPDATE = CONN+"order_Info_update";             //预约单修改
	public String MAKE_APPOINTMENT = CONN+"make_appointment";                //提交预约单
	public String PATIENTA_SURE = CONN+"patienta_sure";                         //预约确认
	public String  SUBMIT_COMMENT = CONN+"add_comment";						//提交评价
	/**
	 * Absolute page addresses that do not depend on CONN, so init leaves them untouched and MODE
	 * has no effect on them.
	 */
	public String ABOUT_URL  = "http://www.server.example/master_guide_01_guwm.html";
	public String HELP_URL  = CONN+"help.html";
	public String FUWUXIEYI = "http://www.server.example/master_guide_02_yhxy.html";
	public String RECORDS_OF_CONSUME_LIST = CONN+"records_of_consume_list";   //交易明细
	public String SAVE_ATTENTION_DICTOR = CONN+"save_attention_dictor";		 //关注医生
	public String DELETE_ATTENTION_DICTOR = CONN+"delete_attention_dictor";   //取消关注医生
	public String HISTORY_ORDER_LIST = CONN+"history_order_list";			//历史订单
	public String GET_USERINFO = CONN + "get_patient_userinfo";			//获取个人信息
	public String REGISTR_UNION_ORDER = CONN + "registr_union_order";
	public String SEARCH_DICTOR = CONN + "search_dictor";				//搜索医生   
	public String ADD_MYSCORE = CONN + "add_myscore";					//积分兑换
	public String FIND_PASSWORD = CONN + "find_password";			    //找回密码
	public String WITH_DIAGNOSIS_MONEY = CONN + "with_diagnosis_money"; //提现
	public String PATIENT_IGNORE = CONN + "patient_ignore";			//放弃就诊候补
	public String GET_COUPON_STATUS = CONN + "check_is_get_coupon"; //查看优惠劵领取状态
	public String GET_COUPON = CONN + "get_coupon";             //领取优惠劵
	public String GET_COUPON_LIST = CONN  + "get_coupon_list"; //优惠劵列表
	/**
	 * Every CONN-based field must be reassigned here as well; a field declared above but left out
	 * here would stay a bare path on the first instance.
	 */
	private void init() {
		LOGIN = CONN + "login";// 登录
		SYSLOGIN = CONN + "sys_login";// 第三方登录
		Register = CONN + "register";// 注册
		VERIFICATIONCODE = CONN + "verification_code";// 获取验证码
		CONTACTLIST = CONN + "contact_list";// 联系人列表
		MESSAGELIST = CONN + "message_list";// 聊天记录
		SENDMESSAGE = CONN + "send_message";// 发送消息
		UPLOADFILE = CONN + "upload";// 上传图片
		DISEASELIST = CONN + "disease_list";// 疾病选择
		AREALIST = CONN + "area_list";// 省市区
		DICTORLIST = CONN + "dictor_list";// 医生列表
		UPDATE_PATIENTUSERINFO = CONN+"update_patientuserinfo";//上传修改后的头像
		ATTENTION_DICTOR_LIST = CONN + "attention_dictor_list";//关注的医生列表
		UPDATE_PASSWORD = CONN+"update_password";//修改密码
		
		//就诊人模块
		PATIENT_LIST = CONN+"patient_list";//就诊人列表
		APPOINTMENT_REMINDER_LIST = CONN+"appointment_reminder_List";//待完善信息
		SAVE_PATIENT = CONN+"save_patient";						//添加就诊人
		UPDATE_PATIENT = CONN+"update_patient";					//修改就诊人信息
		DELETE_PATIENT = CONN+"delete_patient"; 					//删除就诊人
		
		CHECKITEM_LIST = CONN+"checkitem_list";
		ORDER_INFO_UPDATE = CONN+"order_Info_update";
		MAKE_APPOINTMENT = CONN+"make_appointment";
		PATIENTA_SURE = CONN+"patienta_sure"; 
		SUBMIT_COMMENT = CONN+"add_comment";
		HELP_URL  = CONN+"help.html";
		RECORDS_OF_CONSUME_LIST = CONN+"records_of_consume_list";
		SAVE_ATTENTION_DICTOR = CONN+"save_attention_dictor";
		DELETE_ATTENTION_DICTOR = CONN+"delete_attention_dictor";
		HISTORY_ORDER_LIST = CONN+"history_order_list";
		GET_USERINFO = CONN+"get_patient_userinfo";
		REGISTR_UNION_ORDER = CONN+"registr_union_order";
		SEARCH_DICTOR = CONN+"search_dictor";
		ADD_MYSCORE = CONN +"add_myscore";
		FIND_PASSWORD = CONN + "find_password";
		WITH_DIAGNOSIS_MONEY = CONN +"with_diagnosis_money";
		PATIENT_IGNORE = CONN+"patient_ignore";
		GET_COUPON_STATUS = CONN + "check_is_get_coupon";
		GET_COUPON = CONN+"get_coupon";
		GET_COUPON_LIST = CONN + "get_coupon_list";
		DEPARTMENTLIST = CONN + "department_list";// 科室
		HOSPITAL_LIST = CONN + "hospital_list";// 医院
	}

}
