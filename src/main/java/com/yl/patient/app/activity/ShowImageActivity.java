/*
 * Hands the URL or path to a FinalBitmap loader, which fills the single ImageView in the
 * background. The rest is the usual title bar and analytics.
 */
package com.yl.patient.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.umeng.analytics.MobclickAgent;
import com.zuoyi.afinal.FinalActivity;
import com.zuoyi.afinal.FinalBitmap;
import com.zuoyi.afinal.annotation.view.ViewInject;

/**
 * 查看图片: shows the picture at the "url" extra (a URL or a local path); no_pic when it can't be
 * loaded.
 */
public class ShowImageActivity extends FinalActivity {
	@ViewInject(id = R.id.title_text)
	TextView title_text;
	@ViewInject(id = R.id.left_text, click = "titlleOnClick")
	TextView left_text;
	@ViewInject(id = R.id.image_img)
	ImageView image_img;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_image);
		// A new loader is made for each screen. configLoadfailImage is called before display, so a
		// failure already falls back to no_pic.
		FinalBitmap finalBitmap = FinalBitmap.create(this);
		finalBitmap.configLoadfailImage(R.drawable.no_pic);
		// No loading image is set, so the view keeps whatever the layout gives it until the
		// picture arrives.
		finalBitmap.display(image_img, getIntent().getStringExtra("url"));
	}

	@Override
	public void initTitleView() {
		title_text.setText("查看图片");
	}

	@Override
	public void titlleOnClick(View v) {
		switch (v.getId()) {
		case R.id.left_text:
			finish();
			break;
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onPageStart(getClass().getName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(getClass().getName());
		MobclickAgent.onPause(this);
	}
}
