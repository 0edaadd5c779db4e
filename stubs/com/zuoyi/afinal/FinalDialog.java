// Stand-in for the maker's framework library: the app's alert, list, view and load dialogs.
package com.zuoyi.afinal;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public class FinalDialog {
	private final Context context;
	private Dialog dialog;
	private ProgressDialog progressDialog;

	private FinalDialog(Context context) {
		this.context = context;
	}

	public static FinalDialog getInstance(Context context) {
		return new FinalDialog(context);
	}

	public void showDialog(String title, String message, String okText, String cancelText,
			DialogInterface.OnClickListener onOk) {
		dialog = new AlertDialog.Builder(context).setTitle(title).setMessage(message)
				.setPositiveButton(okText, onOk)
				.setNegativeButton(cancelText, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface d, int which) {
						d.dismiss();
					}
				}).show();
	}

	public void showListItemDialog(String[] items, DialogInterface.OnClickListener listener) {
		dialog = new AlertDialog.Builder(context).setItems(items, listener).show();
	}

	public void showViewDialog(View view) {
		dialog = new AlertDialog.Builder(context).setView(view).show();
	}

	public void closeDialog() {
		if (dialog != null && dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	public void showloadDialog(String message) {
		progressDialog = new ProgressDialog(context);
		progressDialog.setMessage(message);
		progressDialog.show();
	}

	public void cannelProgressDialog() {
		if (progressDialog != null && progressDialog.isShowing()) {
			progressDialog.dismiss();
		}
	}
}
