/*
 * Takes one photo with the system camera and hands the saved file's path back to the caller.
 * onCreate launches the capture intent once. onActivityResult takes the Bitmap from the "data"
 * extra and passes it to save. Every path that produces no file ends in RESULT_CANCELED.
 */
package com.yl.patient.app.camera;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * 拍照: 调用系统相机, 保存照片, 返回 RESULT_OK 和 path
 */
public class CameraAty extends Activity {
	private static final int TAKE_PICTURE = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Launch only on first creation: a recreated activity is already waiting for the camera
		// result and would otherwise start a second capture.
		if (savedInstanceState == null) {
			try {
				startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), TAKE_PICTURE);
			} catch (RuntimeException e) {
				// 没有相机应用
				setResult(RESULT_CANCELED);
				finish();
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == TAKE_PICTURE && resultCode == RESULT_OK && data != null
				&& data.getExtras() != null && data.getExtras().get("data") instanceof Bitmap) {
			String path = save((Bitmap) data.getExtras().get("data"));
			if (path != null) {
				Intent intent = new Intent();
				intent.putExtra("path", path);
				setResult(RESULT_OK, intent);
				finish();
				return;
			}
		}
		setResult(RESULT_CANCELED);
		finish();
	}

	private String save(Bitmap bitmap) {
		// External app storage can be null when unavailable, so internal storage is the fallback.
		File dir = getExternalFilesDir(null);
		if (dir == null) {
			dir = getFilesDir();
		}
		if (!dir.exists() && !dir.mkdirs()) {
			return null;
		}
		// The .jpg suffix makes UploadFileUtils send the file as image/jpeg.
		File file = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
		OutputStream out = null;
		try {
			out = new FileOutputStream(file);
			if (!bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
				return null;
			}
			return file.getAbsolutePath();
		} catch (IOException e) {
			return null;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
					// ignore
				}
			}
		}
	}
}
