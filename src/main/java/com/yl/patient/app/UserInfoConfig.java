/*
 * Stores and reads the signed-in user's uid, name and ukey in a private shared preferences file
 * named userInfo, moving them in and out through a UserBean.
 */
package com.yl.patient.app;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.yl.patient.app.activity.bean.UserBean;

public class UserInfoConfig {
	public static final String USERINFO = "userInfo";
	public static final String UID = "uid";
	public static final String UKEY = "ukey";
	public static final String NAME = "name";
	
	public static boolean isLogined = false;
	
	/**
	 * Created lazily from whichever activity first calls a method, then reused by all later calls.
	 */
	private static SharedPreferences sharhPreferences;
	
	private static void initSharhPreferences(Activity activity){
		sharhPreferences = activity.getSharedPreferences(USERINFO, Context.MODE_PRIVATE);
	}
	
	public static UserBean getUserBean(Activity activity){
		if (sharhPreferences == null) {
			initSharhPreferences(activity);
		}
		UserBean userInfo = new UserBean();
		// Missing keys read as null, so a user that was never saved gives a bean with all three
		// fields null.
		userInfo.setUid(sharhPreferences.getString(UID, null));
		userInfo.setName(sharhPreferences.getString(NAME, null));
		userInfo.setUkey(sharhPreferences.getString(UKEY, null));
		return userInfo;
	}
	
	public static void commitUserInfo(UserBean user,Activity activity){
		if (sharhPreferences == null) {
			initSharhPreferences(activity);
		}
		// Each field is committed separately and synchronously, so three writes happen one after
		// another, in this order.
		sharhPreferences.edit().putString(UID, user.getUid()).commit();
		sharhPreferences.edit().putString(NAME, user.getName()).commit();
		sharhPreferences.edit().putString(UKEY, user.getUkey()).commit();
	}
	
	public static void clearUserInfo(Activity activity){
		if (sharhPreferences == null) {
			initSharhPreferences(activity);
		}
		// Writes null for each key rather than deleting the file, so getUserBean afterwards
		// returns null fields.
		sharhPreferences.edit().putString(UID,null).commit();
		sharhPreferences.edit().putString(NAME, null).commit();
		sharhPreferences.edit().putString(UKEY, null).commit();
	} 
}
