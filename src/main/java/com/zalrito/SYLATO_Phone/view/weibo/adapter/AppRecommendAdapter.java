/*
 * Lists recommended apps from a list passed in, not from a provider (the superclass gets null), so
 * getCount and getItem read that list directly. Each row reuses the shared weibo list item with
 * time, original, counts and image hidden. It shows the title, the content as plain text and an
 * icon drawn with this adapter's own image options. release drops the list, and the count becomes
 * 0.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BasicModel;

import java.util.ArrayList;
import java.util.List;

/**
 * 应用推荐列表：应用图标、名字和介绍（条目是 ArticleModel，点开去它的 weburl）。
 */
public class AppRecommendAdapter extends WeiboAdapter {
    /**
     * Entries must be ArticleModel, since getView casts each one to it.
     */
    private List<?> apps;
    private final DisplayImageOptions iconOptions;

    public AppRecommendAdapter(Context context, ArrayList<BasicModel> apps) {
        super(context, null);
        this.apps = apps;
        // Icons are cached in memory and on disk. The style's default image is shown for an empty
        // URI or a failed load.
        this.iconOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .displayer(new WeiboImageDisplayer()).showImageForEmptyUri(style.defaultImageResId)
                .showImageOnFail(style.defaultImageResId).build();
    }

    @Override
    public int getCount() {
        return apps == null ? 0 : apps.size();
    }

    @Override
    public Object getItem(int position) {
        // Positions out of range give null instead of throwing. getView reads fields from the
        // item, so it expects a position below getCount().
        return position >= 0 && position < getCount() ? apps.get(position) : null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_list_item, parent, false);
            // Parts are hidden only when a row is inflated. This adapter never shows them, so
            // recycled rows need no reset.
            convertView.findViewById(R.id.weibo_item_time).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_original).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_counts).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_image).setVisibility(View.GONE);
        }
        ArticleModel app = (ArticleModel) getItem(position);
        TextView name = convertView.findViewById(R.id.weibo_item_name);
        TextView content = convertView.findViewById(R.id.weibo_item_content);
        name.setTextColor(style.nameTextColor);
        content.setTextColor(style.secondaryTextColor);
        name.setText(app.getTitle());
        content.setText(plainText(app.getContent()));
        displayImage(app.getThumbnail_pic(), (ImageView) convertView.findViewById(R.id.weibo_item_head), iconOptions);
        return convertView;
    }

    @Override
    public void release() {
        // After release, getCount returns 0, so a list still attached shows no rows.
        apps = null;
    }
}
