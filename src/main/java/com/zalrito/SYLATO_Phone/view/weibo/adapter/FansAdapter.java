package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterModel;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

/**
 * 用户列表（粉丝）：头像、名字和简介，认证用户名字后加认证标记。条目来自加载器。
 */
public class FansAdapter extends BaseAdapter {
    protected final Context context;
    private AdapterProvider provider;
    private final ChannelStyle style;
    private final DisplayImageOptions headOptions;

    public FansAdapter(Context context, AdapterProvider provider) {
        this.context = context;
        this.provider = provider;
        this.style = new ChannelStyle(context);
        this.headOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .displayer(new WeiboImageDisplayer()).showImageForEmptyUri(R.drawable.weibo_head)
                .showImageOnFail(R.drawable.weibo_head).showStubImage(R.drawable.weibo_head).build();
    }

    @Override
    public int getCount() {
        return provider == null ? 0 : provider.getCount();
    }

    @Override
    public Object getItem(int position) {
        return provider == null ? null : provider.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_list_item, parent, false);
            convertView.findViewById(R.id.weibo_item_time).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_original).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_counts).setVisibility(View.GONE);
            convertView.findViewById(R.id.weibo_item_image).setVisibility(View.GONE);
        }
        ArticleWriterModel writer = (ArticleWriterModel) getItem(position);
        TextView name = convertView.findViewById(R.id.weibo_item_name);
        TextView content = convertView.findViewById(R.id.weibo_item_content);
        name.setTextColor(style.nameTextColor);
        content.setTextColor(style.secondaryTextColor);
        name.setText(writer.isPassVerified() ? writer.getAuther_name() + " V" : writer.getAuther_name());
        content.setText(WeiboAdapter.plainText(writer.getContent()));
        ImageLoader loader = ImageLoader.getInstance();
        if (loader.isInited()) {
            loader.displayImage(writer.getAuther_icon(), (ImageView) convertView.findViewById(R.id.weibo_item_head), headOptions);
        }
        return convertView;
    }

    public void release() {
        provider = null;
    }
}
