/*
 * Builds a plain-text share message and hands it to the system chooser. The one-argument
 * constructor uses a fixed app message, and the doctor constructor joins the name and hospital.
 * `openShare` tells the listener `onStart` before starting the chooser and `onComplete` with
 * `GENERIC` and code 200 straight after. Since `startActivity` returns at once, completion is
 * reported when the chooser opens, whatever the user then picks.
 */
package com.yl.patient.share;

import android.app.Activity;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners.SnsPostListener;

/**
 * 分享: 通过系统的分享选择器发送文字
 */
public class ShareUtils {
	private Activity activity;
	private String text;
	private SnsPostListener listener;

	/**
	 * 分享应用
	 */
	public ShareUtils(Activity activity) {
		this.activity = activity;
		this.text = "我正在使用专家预约,找专家、约名医,快来试试吧!";
	}

	/**
	 * 分享医生
	 */
	public ShareUtils(Activity activity, String icon, String name, String hospital) {
		this.activity = activity;
		// A null name or hospital becomes an empty string, so the text never holds the word null.
		this.text = "推荐专家: " + (name == null ? "" : name) + " " + (hospital == null ? "" : hospital);
	}

	public void setSnsPostListener(SnsPostListener listener) {
		this.listener = listener;
	}

	public void openShare() {
		if (listener != null) {
			listener.onStart();
		}
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		intent.putExtra(Intent.EXTRA_TEXT, text);
		activity.startActivity(Intent.createChooser(intent, "分享到"));
		if (listener != null) {
			listener.onComplete(SHARE_MEDIA.GENERIC, 200, new SocializeEntity());
		}
	}
}
