/*
 * Binds each Article to a recycled row through a ViewHolder stored as the row's tag. The list is
 * held by reference, so its owner edits it and then calls notifyDataSetChanged.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.Article;

import java.util.List;

/**
 * 专家文章: one row per Article with its title and description.
 */
public class ArticleAdapter extends BaseAdapter {
	private Context context;
	private List<Article> list;

	public ArticleAdapter(Context context, List<Article> list) {
		this.context = context;
		this.list = list;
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
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			// Inflated without a parent, so the root layout params from the row XML are not
			// applied.
			convertView = LayoutInflater.from(context).inflate(R.layout.adapter_article, null);
			holder.title_text = (TextView) convertView.findViewById(R.id.title_text);
			holder.desc_text = (TextView) convertView.findViewById(R.id.desc_text);
			convertView.setTag(holder);
		} else {
			// A recycled row already carries its holder, so findViewById runs only once for each
			// row view.
			holder = (ViewHolder) convertView.getTag();
		}
		Article article = list.get(position);
		holder.title_text.setText(article.getTile());
		holder.desc_text.setText(article.getDesc());
		return convertView;
	}

	static class ViewHolder {
		TextView title_text;
		TextView desc_text;
	}
}
