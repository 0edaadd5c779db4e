/*
 * Shows comments in a list. Each row has a rating bar, the comment text, the commenter's avatar
 * loaded by FinalBitmap and the commenter's name. Rows are recycled through a ViewHolder stored in
 * the view tag, so getView writes every field on each call.
 */
package com.yl.patient.app.activity.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RatingBar;
import android.widget.TextView;

import com.yl.patient.app.activity.R;
import com.yl.patient.app.activity.bean.Comment;
import com.zuoyi.afinal.FinalBitmap;

import java.util.List;

public class CommentAdapter extends BaseAdapter {
    private Context context;
    private List<Comment> list;
    private FinalBitmap bitMap;
    public CommentAdapter(Context context, List<Comment> list){
        this.context = context;
        this.list = list;
        bitMap = FinalBitmap.create(context);
        bitMap.configLoadfailImage(R.drawable.user_default_icon);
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
        ViewHolder viewHolder = null;
        // A recycled row is used as is. Only new rows are inflated, and their child views are
        // looked up once and kept in the holder.
        if(convertView == null){
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_dictor_patient_share, null);
            viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.ratingBar);
            viewHolder.content_text = (TextView) convertView.findViewById(R.id.content_text);
            viewHolder.user_icon_img = (TextView) convertView.findViewById(R.id.user_icon_img);
            viewHolder.comment_name_text = (TextView) convertView.findViewById(R.id.comment_name_text);
            convertView.setTag(viewHolder);
        }else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        Comment comment = list.get(position);
        // The value from getSocre goes straight to setRating. The bar's star count and step, set
        // in the layout, decide how it is drawn.
        viewHolder.ratingBar.setRating(comment.getSocre());
        // The content is written on every call, so a reused row never shows the previous comment's
        // text.
        viewHolder.content_text.setText(comment.getContent());

        // Avatar and name are set every time, so a recycled row never keeps the previous ones: no
        // icon URL shows user_default_icon (the load-fail image, which also drops the previous
        // row's pending load), a null name shows "".
        bitMap.display(viewHolder.user_icon_img,comment.getUserIcon());
        viewHolder.comment_name_text.setText(comment.getUserName() == null ? "" : comment.getUserName());
        return convertView;
    }


    static class ViewHolder{
        RatingBar ratingBar;
        TextView content_text;
        TextView comment_name_text;
        TextView user_icon_img;
    }
}
