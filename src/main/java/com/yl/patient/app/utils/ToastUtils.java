/*
 * Shows text as a short Toast on the given Context.
 */
package com.yl.patient.app.utils;

import android.content.Context;
import android.widget.Toast;

public class ToastUtils {

	public static void ToastShort(Context context, String text) {
		Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
	}
}
