/*
 * Adapter over a list of Album items owned by the caller and held by reference, so the caller
 * edits the list and calls notifyDataSetChanged to refresh. Cells are recycled through a
 * ViewHolder kept as the view's tag. All pictures go through one FinalBitmap created in the
 * constructor.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.Album;
import com.zuoyi.afinal.FinalBitmap;

import java.util.List;

/**
 * 专家风采: one grid cell per Album with its picture and description. no_pic shows while a
 * picture loads and when it can't be loaded.
 */
public class AlbumAdapter extends BaseAdapter {
	private Context context;
	private List<Album> list;
	private FinalBitmap finalBitmap;

	public AlbumAdapter(Context context, List<Album> list) {
		this.context = context;
		this.list = list;
		// One loader is set up once and shared by every cell, so each display call uses the same
		// fail and loading images.
		finalBitmap = FinalBitmap.create(context);
		finalBitmap.configLoadfailImage(R.drawable.no_pic);
		finalBitmap.configLoadingImage(R.drawable.no_pic);
	}

	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids change whenever items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_album, null);
			holder.image_img = (ImageView) convertView.findViewById(R.id.image_img);
			holder.desc_text = (TextView) convertView.findViewById(R.id.desc_text);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Album album = list.get(position);
		// Called on every bind, recycled cells included, so a reused ImageView is pointed at the
		// new album's picture instead of keeping the old one.
		finalBitmap.display(holder.image_img, album.getImageUrl());
		holder.desc_text.setText(album.getDesc());
		return convertView;
	}

	static class ViewHolder {
		ImageView image_img;
		TextView desc_text;
	}
}
