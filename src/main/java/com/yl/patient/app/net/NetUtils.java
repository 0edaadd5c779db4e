/*
 * Sends form-encoded POST requests and turns the JSON reply into AjaxCallBack calls. getResult
 * encodes the params on the calling thread and optionally shows a loading dialog. It then runs
 * post on a new thread and posts back to the main looper, where the dialog is closed and deliver
 * interprets the answer. getResultWithKey only adds the stored uid and ukey before delegating.
 * read is shared with UploadFileUtils.
 */
package com.yl.patient.app.net;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.yl.patient.app.UserInfoConfig;
import com.yl.patient.app.activity.bean.UserBean;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.http.AjaxCallBack;
import com.zuoyi.afinal.http.AjaxParams;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * 网络请求: 表单POST, 在子线程请求, 结果在主线程回调
 * 服务器返回 {"code":0,"msg":"","data":...}
 */
public class NetUtils {
	public static final String NET_ERROR = "网络连接失败";

	private Context context;
	private boolean showDialog = false;

	private NetUtils(Context context) {
		this.context = context;
	}

	public static NetUtils getIntence(Context context) {
		return new NetUtils(context);
	}

	public void setShowDialog(boolean showDialog) {
		this.showDialog = showDialog;
	}

	/**
	 * 带uid和ukey的请求
	 */
	public void getResultWithKey(String url, AjaxParams params, AjaxCallBack<String> callBack) {
		if (params == null) {
			params = new AjaxParams();
		}
		// The cast requires context to be an Activity here, unlike getResult, which accepts any
		// Context.
		UserBean user = UserInfoConfig.getUserBean((Activity) context);
		params.put("uid", user.getUid());
		params.put("ukey", user.getUkey());
		getResult(url, params, callBack);
	}

	public void getResult(final String url, AjaxParams params, final AjaxCallBack<String> callBack) {
		final String body = encode(params);
		final FinalDialog dialog = showDialog ? FinalDialog.getInstance(context) : null;
		if (dialog != null) {
			dialog.showloadDialog("正在加载...");
		}
		// Bound to the main looper, so the dialog is closed and every callback runs on the UI
		// thread, whatever thread called getResult.
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String text = null;
				IOException error = null;
				try {
					text = post(url, body);
				} catch (IOException e) {
					error = e;
				}
				final String answer = text;
				final IOException failure = error;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (dialog != null) {
							dialog.cannelProgressDialog();
						}
						deliver(answer, failure, callBack);
					}
				});
			}
		}).start();
	}

	private void deliver(String answer, Throwable failure, AjaxCallBack<String> callBack) {
		JSONObject json = null;
		// Transport errors skip parsing. A parse exception or a null parse result is handled the
		// same as a network failure: NET_ERROR is shown and passed to onFailure with code -1.
		if (failure == null) {
			try {
				json = JSON.parseObject(answer);
			} catch (RuntimeException e) {
				failure = e;
			}
		}
		if (json == null) {
			ToastUtils.ToastShort(context, NET_ERROR);
			if (callBack != null) {
				callBack.onFailure(failure, -1, NET_ERROR);
			}
			return;
		}
		// getIntValue gives 0 for a missing code, so an object without a code is passed on as
		// success.
		int code = json.getIntValue("code");
		if (code == 0) {
			Object data = json.get("data");
			String t;
			// Objects and arrays are turned back into JSON text. Scalars become their string form,
			// e.g. data 12 gives "12", and a missing data gives null.
			if (data instanceof JSON) {
				t = ((JSON) data).toJSONString();
			} else {
				t = data == null ? null : String.valueOf(data);
			}
			if (callBack != null) {
				callBack.onSuccess(t);
			}
		} else {
			String msg = json.getString("msg");
			// A server error shows msg only when it is non-empty, then passes the server code and
			// msg to onFailure with no exception.
			if (msg != null && msg.length() > 0) {
				ToastUtils.ToastShort(context, msg);
			}
			if (callBack != null) {
				callBack.onFailure(null, code, msg);
			}
		}
	}

	private static String encode(AjaxParams params) {
		StringBuilder sb = new StringBuilder();
		if (params == null) {
			return "";
		}
		try {
			for (Map.Entry<String, String> entry : params.getParams().entrySet()) {
				if (sb.length() > 0) {
					sb.append('&');
				}
				// Example: uid=7 and name "a b" encode to uid=7&name=a+b. Pairs come in the order
				// getParams iterates them.
				sb.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
		return sb.toString();
	}

	private static String post(String url, String body) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(20000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
			byte[] bytes = body.getBytes("UTF-8");
			// The fixed length is the UTF-8 byte count, which is larger than the character count
			// for Chinese text.
			conn.setFixedLengthStreamingMode(bytes.length);
			OutputStream out = conn.getOutputStream();
			try {
				out.write(bytes);
			} finally {
				out.close();
			}
			int status = conn.getResponseCode();
			if (status != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + status + " " + url);
			}
			return read(conn.getInputStream());
		} finally {
			conn.disconnect();
		}
	}

	static String read(InputStream in) throws IOException {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
			// Decoding only after all bytes are collected avoids splitting a multi-byte character
			// across 4096-byte reads.
			return new String(out.toByteArray(), "UTF-8");
		} finally {
			in.close();
		}
	}
}
