/*
 * Rows for user entries, taken from the AdapterProvider handed to WeiboAdapter. getView inflates
 * the shared list item once with time, original, counts and image hidden, then fills in the name,
 * bio and avatar on every call. PeopleAdapter extends this class with a provider backed by its own
 * list.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;

/**
 * 用户列表（粉丝）：头像、名字和简介，认证用户名字后加认证标记。条目来自加载器。
 */
public class FansAdapter extends WeiboAdapter {

    public FansAdapter(Context context, AdapterProvider provider) {
        super(context, provider);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_list_item, parent, false);
            // Hidden only on inflation; rows recycled from this adapter already have these parts
            // hidden.
            convertView.findViewById(R.id.weibo_item_time).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_original).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_counts).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_image).setVisibility(View.GONE);
        }
        // Provider items must be ArticleWriterModel, or this cast throws.
        ArticleWriterModel writer = (ArticleWriterModel) getItem(position);
        TextView name = convertView.findViewById(R.id.weibo_item_name);
        TextView content = convertView.findViewById(R.id.weibo_item_content);
        name.setTextColor(style.nameTextColor);
        content.setTextColor(style.secondaryTextColor);
        // A verified writer gets " V" appended, so "name" becomes "name V".
        name.setText(writer.isPassVerified() ? writer.getAuther_name() + " V" : writer.getAuther_name());
        content.setText(plainText(writer.getContent()));
        // Uses the two-argument displayImage, so WeiboAdapter's own image options apply.
        // AppRecommendAdapter passes its own options instead.
        displayImage(writer.getAuther_icon(), (ImageView) convertView.findViewById(R.id.weibo_item_head));
        return convertView;
    }
}
