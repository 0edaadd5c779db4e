/*
 * Groups activities into three static stacks, book, order and main, so a whole flow can be closed
 * at once: each add method registers an activity, and the matching finish method calls finish on
 * every registered one, then empties that stack.
 */
package com.yl.patient.app;

import android.app.Activity;

import java.util.Stack;

public class ActivityUtils {
	
	private static Stack<Activity> bookActivityList = new Stack<Activity>();
	private static Stack<Activity> orderActivityList = new Stack<Activity>();
	private static Stack<Activity> mainActivityList = new Stack<Activity>();
	
	
	public static void addBookActivity(Activity activity){
		bookActivityList.add(activity);
	}
	
	public static void finshBookActivitys(){
		for (Activity activity: bookActivityList) {
			activity.finish();
		}
		// Emptying drops the references, so a later call does not finish these activities again.
		bookActivityList.clear();
	}
	
	public static void addOrderActivity(Activity activity){
		orderActivityList.add(activity);
	}
	
	public static void finshOrderActivitys(){
		for (Activity activity: orderActivityList) {
			activity.finish();
		}
		orderActivityList.clear();
	}
	
	
	public static void addMainActivity(Activity activity){
		mainActivityList.add(activity);
	}
	
	public static void finshMainActivitys(){
		for (Activity activity: mainActivityList) {
			activity.finish();
		}
		mainActivityList.clear();
	}
	

}
