/*
 * Lets the user pick an image and a date, then returns an image path, the date text and the
 * caller's "potion" value to the caller. The image comes either from the media store picker or
 * from CameraAty, and onActivityResult stores its local path in path and shows it in img_text.
 * Tapping des_edit opens a date picker that writes the date into it. The upload button returns an
 * http path as it is, or uploads a local file with UploadFileUtils and returns the server's reply.
 * setResult(String) builds the result and finishes.
 */
package com.yl.patient.app.activity.patient;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.yl.patient.app.HttpConfig;
import com.yl.patient.app.activity.R;
import com.yl.patient.app.camera.CameraAty;
import com.yl.patient.app.net.CallBack;
import com.yl.patient.app.net.UploadFileUtils;
import com.yl.patient.app.utils.ToastUtils;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalBitmap;
import com.zuoyi.afinal.FinalDialog;
import com.zuoyi.afinal.annotation.view.ViewInject;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class UploadImgActivity extends FinalActivity {
	@ViewInject(click="titlleOnClick",id = R.id.left_text)
	TextView left_text;
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(click="onClick",id = R.id.upload_btn)
	Button upload_btn;
	@ViewInject(click="onClick",id = R.id.img_text)
	TextView img_text;
	@ViewInject(click="onClick",id = R.id.des_edit)
	EditText des_edit;
	/**
	 * Request codes that onActivityResult uses to tell the two image sources apart.
	 */
	private static final int RESULT_LOAD_IMAGE = 1;
	private static final int TAKEPHONE = 2;
	/**
	 * path is what gets uploaded or returned; img_path only keeps the path given at launch for the
	 * first preview.
	 */
	private String path,img_path;
	private String desc;
	/**
	 * Echoed back unchanged in the result; getIntExtra replaces the -1 with 0 when the caller
	 * sends no "potion".
	 */
	private int potion = -1;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_upload_img);
		potion = getIntent().getIntExtra("potion", 0);
		// The given path is shown and is also the path to return: an http one is sent back as is,
		// a local one is uploaded, and a new pick replaces it.
		path = img_path = getIntent().getStringExtra("path");
		desc = getIntent().getStringExtra("desc");
		des_edit.setText(desc);
		// Without a given path, img_text keeps its layout look; the load-fail image is set only on
		// this first display.
		if(img_path!=null){
			FinalBitmap finalBitmap = FinalBitmap.create(this);
			finalBitmap.configLoadfailImage(R.drawable.icon_add_photo_normal);
			finalBitmap.display(img_text, img_path);
		}
		
	}
	@Override
	public void initTitleView() {
		
	}
	
	public void onClick(View v){
		switch (v.getId()) {
		// Shows the list dialog whose two entries are the type array, in order.
		case R.id.img_text:
			uploadUserIcon();
			break;
		// Tapping the description field opens a date picker, and the chosen date overwrites
		// whatever the field held.
		case R.id.des_edit:
			showDateDialog();
			break;
		case R.id.upload_btn:
			// No path shows a toast; a path starting with "http" is returned directly (this break
			// leaves the switch); any other path is uploaded first.
			if(path!=null){
				if(path.startsWith("http")){
					setResult(path);
					break;
				}
				upload();
			}else{
				ToastUtils.ToastShort(this, "请选择文件");
			}
			break;
		}
	}
	private DatePickerDialog.OnDateSetListener Datelistener = new DatePickerDialog.OnDateSetListener() {
		

		
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			// monthOfYear counts from 0, so it is shifted by one: month index 0 with day 5 gives
			// "<year>.1.5", with no zero padding.
			String date = myyear+"."+(monthOfYear+1)+"."+dayOfMonth;
			des_edit.setText(date);
		}
	};
	private void showDateDialog(){
		// The picker opens on the current date.
		Calendar mycalendar = Calendar.getInstance(Locale.CHINA);
		Date mydate = new Date();
		mycalendar.setTime(mydate);
		int year = mycalendar.get(Calendar.YEAR);
		int month = mycalendar.get(Calendar.MONTH);
		int day = mycalendar.get(Calendar.DAY_OF_MONTH);
		DatePickerDialog dpd = new DatePickerDialog(UploadImgActivity.this, Datelistener, year, month, day);
		dpd.show();
	}
	/**
	 * Index 0 opens the gallery and index 1 the camera, matching the which cases in
	 * uploadUserIcon.
	 */
	private String[] type = new String[] { "本地上传", "拍照上传" };

	private void uploadUserIcon() {
		FinalDialog dialog = FinalDialog.getInstance(this);
		dialog.showListItemDialog(type, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
				case 0:
					loadNativePhote();
					break;
				case 1:
					takePhone();
					break;

				}
			}

		});
	}

	// 加载本地相册
	private void loadNativePhote() {
		Intent i = new Intent(Intent.ACTION_PICK,
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		

		startActivityForResult(i, RESULT_LOAD_IMAGE);
	}

	// 拍照
	private void takePhone() {
		Intent intent = new Intent(this,CameraAty.class);
		startActivityForResult(intent, TAKEPHONE);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A null data intent, such as from a cancelled pick, leaves path and the preview as they
		// were.
		if (data != null) {
			if (requestCode == RESULT_LOAD_IMAGE) {
				if (resultCode == RESULT_OK) {
					Uri selectedImage = data.getData();
					// Asks the media store for the DATA column, which holds the file path the
					// upload needs.
					String[] filePathColumn = { MediaStore.Images.Media.DATA };

					// Get the cursor
					Cursor cursor = getContentResolver().query(selectedImage,
							filePathColumn, null, null, null);
					// No cursor, no row or no DATA column leaves path and the preview unchanged.
					if (cursor == null) {
						return;
					}
					try {
						int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
						// Move to first row
						if (!cursor.moveToFirst() || columnIndex < 0) {
							return;
						}
						path = cursor.getString(columnIndex);
					} finally {
						cursor.close();
					}
					// The preview changes only after path was read, and the cursor is already
					// closed by then.
					FinalBitmap finalBitmap = FinalBitmap.create(this);
					finalBitmap.display(img_text, path);
				}
			} else if (requestCode == TAKEPHONE) {
				// This branch does not check resultCode; any returned intent sets path, and a
				// missing "path" extra sets it to null.
				path = data.getStringExtra("path");
				FinalBitmap finalBitmap = FinalBitmap.create(this);
				finalBitmap.display(img_text, path);
			}

		}
	}
	/**
	 * Shows a loading dialog that both callbacks close. The form carries one field, key "type"
	 * with value "report", and sends the file at path.
	 */
	private void upload() {
		final FinalDialog dialog = FinalDialog.getInstance(this);
		dialog.showloadDialog("正在上传中,请稍后...");
		List<Map<String, String>> params = new ArrayList<>();
		Map<String, String> map = new HashMap<>();
		map.put("key", "type");
		map.put("value", "report");
		params.add(map);
		System.out.println(HttpConfig.getinstance().UPLOADFILE);
		UploadFileUtils utils = new UploadFileUtils(HttpConfig.getinstance().UPLOADFILE,
				params, path, new CallBack() {

					@Override
					public void scuess(String result) {
						dialog.cannelProgressDialog();
						ToastUtils.ToastShort(UploadImgActivity.this, "上传成功");
						// The server's reply string becomes the returned "path".
						setResult(result);
					}

					@Override
					public void faile() {
						dialog.cannelProgressDialog();
						ToastUtils.ToastShort(UploadImgActivity.this, "上传失败");
					}
				});
		utils.upload();
	}
	
	/**
	 * Reads the description from des_edit when returning, so a date picked after launch replaces
	 * the incoming desc, then finishes with RESULT_OK.
	 */
	private void setResult(String netPath){
		Intent intent = new Intent();
		intent.putExtra("path", netPath);
		intent.putExtra("desc", des_edit.getText().toString());
		intent.putExtra("potion", potion);
		setResult(RESULT_OK, intent);
		finish();
	}
	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}
}
