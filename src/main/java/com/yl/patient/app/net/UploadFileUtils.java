/*
 * Uploads one file plus text fields as a multipart form on a background thread. upload runs post
 * off the main thread, turns any exception or unusable answer into null, and calls back on the
 * main looper. post writes a part for each usable param, then the file part streamed from disk,
 * then the closing boundary. It returns the data field of a code-0 JSON answer as the file
 * address.
 */
package com.yl.patient.app.net;

import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * 上传文件: multipart/form-data POST, 文件字段名 file, params 每项为 {key, value}
 * 成功回调 scuess(文件地址), 失败回调 faile(), 都在主线程
 */
public class UploadFileUtils {
	private static final String LINE_END = "\r\n";

	private String url;
	/**
	 * Each map gives one text part from its "key" and "value" entries; maps lacking either are
	 * skipped.
	 */
	private List<Map<String, String>> params;
	private String path;
	private CallBack callBack;

	public UploadFileUtils(String url, List<Map<String, String>> params, String path, CallBack callBack) {
		this.url = url;
		this.params = params;
		this.path = path;
		this.callBack = callBack;
	}

	public void upload() {
		final Handler handler = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				String result = null;
				try {
					// Any exception, a JSON parse failure included, leaves result null, so faile
					// is called.
					result = post();
				} catch (Exception e) {
					result = null;
				}
				final String fileUrl = result;
				handler.post(new Runnable() {
					@Override
					public void run() {
						if (callBack == null) {
							return;
						}
						if (fileUrl == null) {
							callBack.faile();
						} else {
							callBack.scuess(fileUrl);
						}
					}
				});
			}
		}).start();
	}

	private String post() throws IOException {
		File file = new File(path);
		// The timestamp makes it unlikely that the boundary string appears inside the uploaded
		// bytes.
		String boundary = "----PatientBoundary" + System.currentTimeMillis();
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		try {
			conn.setConnectTimeout(15000);
			conn.setReadTimeout(60000);
			conn.setRequestMethod("POST");
			conn.setDoOutput(true);
			// Chunked mode streams the body without knowing the file size in advance.
			conn.setChunkedStreamingMode(8192);
			conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
			DataOutputStream out = new DataOutputStream(conn.getOutputStream());
			try {
				if (params != null) {
					for (Map<String, String> map : params) {
						if (map.get("key") == null || map.get("value") == null) {
							continue;
						}
						out.write(("--" + boundary + LINE_END
								+ "Content-Disposition: form-data; name=\"" + map.get("key") + "\"" + LINE_END
								+ "Content-Type: text/plain; charset=UTF-8" + LINE_END + LINE_END
								+ map.get("value") + LINE_END).getBytes("UTF-8"));
					}
				}
				out.write(("--" + boundary + LINE_END
						+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
						+ "Content-Type: " + contentType(file.getName()) + LINE_END + LINE_END).getBytes("UTF-8"));
				InputStream in = new FileInputStream(file);
				try {
					byte[] buffer = new byte[8192];
					int n;
					while ((n = in.read(buffer)) != -1) {
						out.write(buffer, 0, n);
					}
				} finally {
					in.close();
				}
				// The leading CRLF ends the file bytes; the boundary followed by -- closes the
				// whole form.
				out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
			} finally {
				out.close();
			}
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			JSONObject json = JSON.parseObject(NetUtils.read(conn.getInputStream()));
			// A non-zero code or missing data counts as failure; getIntValue reads a missing code
			// as 0.
			if (json == null || json.getIntValue("code") != 0 || json.get("data") == null) {
				return null;
			}
			return String.valueOf(json.get("data"));
		} finally {
			conn.disconnect();
		}
	}

	private static String contentType(String name) {
		// Matching uses the lower-cased name, e.g. IMG_1.JPG gives image/jpeg. Unknown extensions
		// fall back to application/octet-stream.
		String lower = name.toLowerCase();
		if (lower.endsWith(".png")) {
			return "image/png";
		} else if (lower.endsWith(".jpg") || lower.endsWith(".jpeg")) {
			return "image/jpeg";
		} else if (lower.endsWith(".gif")) {
			return "image/gif";
		}
		return "application/octet-stream";
	}
}
