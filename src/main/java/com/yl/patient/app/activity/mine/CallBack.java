/*
 * Listener that hands a single int position to whatever implements it.
 */
package com.yl.patient.app.activity.mine;

public interface CallBack {
	public void onclick(int position);
}
