/*
 * Binds each article from an AdapterProvider into the weibo_list_item layout: author avatar, name,
 * date, HTML-stripped body, a quoted original for forwarded posts, forward and comment counts, and
 * the first attached picture. Colors come from a ChannelStyle built from the context. Images go
 * through the shared Universal Image Loader with memory and disk caching, the fade-in displayer,
 * and the default head drawable for empty or failed URLs. getView calls bindClicks last for each
 * row so subclasses can add tap handling, and release drops the provider so the list then reports
 * no rows.
 */
package com.zalrito.SYLATO_Phone.view.weibo.adapter;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.view.weibo.callback.AdapterProvider;
import com.zalrito.SYLATO_Phone.view.weibo.util.ChannelStyle;

/**
 * 微博列表：每行作者头像、名字、时间、正文、第一张配图，转发的微博带原文和转发评论数。条目来自 AdapterProvider。
 */
public class WeiboAdapter extends BaseAdapter {
    protected Context context;
    /**
     * Read on every getCount and getItem; release sets it to null.
     */
    protected AdapterProvider provider;
    protected final ChannelStyle style;
    protected final DisplayImageOptions imageOptions;

    public WeiboAdapter(Context context, AdapterProvider provider) {
        this.context = context;
        this.provider = provider;
        this.style = new ChannelStyle(context);
        // Built once per adapter, so every row shares the same caching and fallback settings.
        this.imageOptions = new DisplayImageOptions.Builder().cacheInMemory().cacheOnDisc()
                .displayer(new WeiboImageDisplayer()).showImageForEmptyUri(R.drawable.weibo_head)
                .showImageOnFail(R.drawable.weibo_head).build();
    }

    @Override
    public int getCount() {
        // A null provider, as after release, gives an empty list.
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
            // Views are looked up again on every bind; no holder caches them.
            convertView = LayoutInflater.from(context).inflate(R.layout.weibo_list_item, parent, false);
        }
        // Assumes the provider holds an ArticleModel at every position; any other type fails this
        // cast.
        ArticleModel article = (ArticleModel) getItem(position);
        TextView name = convertView.findViewById(R.id.weibo_item_name);
        TextView time = convertView.findViewById(R.id.weibo_item_time);
        TextView content = convertView.findViewById(R.id.weibo_item_content);
        TextView original = convertView.findViewById(R.id.weibo_item_original);
        TextView counts = convertView.findViewById(R.id.weibo_item_counts);
        ImageView head = convertView.findViewById(R.id.weibo_item_head);
        ImageView picture = convertView.findViewById(R.id.weibo_item_image);
        // Colors are set again on every bind, so recycled views always match the current style.
        name.setTextColor(style.nameTextColor);
        time.setTextColor(style.timeTextColor);
        content.setTextColor(style.contentTextColor);
        original.setTextColor(style.secondaryTextColor);
        counts.setTextColor(style.countTextColor);
        name.setText(article.getAuther_name());
        time.setText(article.getDate());
        content.setText(plainText(article.getContent()));
        // A post counts as forwarded only when its original content is non-empty. The quoted line
        // is hidden otherwise, so a recycled row does not keep the previous post's text.
        boolean forwarded = !TextUtils.isEmpty(article.getOriginal_content());
        original.setVisibility(forwarded ? View.VISIBLE : View.GONE);
        if (forwarded) {
            // Example: original author "a" with original content "<b>hi</b>" shows "@a:hi".
            original.setText("@" + article.getOriginal_auther_name() + ":" + plainText(article.getOriginal_content()));
        }
        // Counts appear only when the forward count is non-empty, and the comment count is
        // formatted next to it. The text is cleared to "" otherwise so a recycled row does not
        // keep old counts.
        counts.setText(TextUtils.isEmpty(article.getRt_num()) ? "" : context.getString(R.string.weibo_detail_translate_commond, article.getRt_num(), article.getCm_num()));
        displayImage(article.getAuther_icon(), head);
        String pictureUrl = pictureUrl(article);
        // Hidden when there is no media, so a recycled row does not show the previous post's
        // picture.
        picture.setVisibility(pictureUrl == null ? View.GONE : View.VISIBLE);
        if (pictureUrl != null) {
            displayImage(pictureUrl, picture);
        }
        // Runs after every view is filled, with this row's article.
        bindClicks(article, head, picture);
        return convertView;
    }

    /** 子类给头像和配图加上点击。 */
    protected void bindClicks(ArticleModel article, ImageView head, ImageView picture) {
    }

    /** 第一张配图：动图用 gif 地址，否则缩略图。 */
    protected final String pictureUrl(ArticleModel article) {
        // A null or empty media list means the row has no picture.
        if (article.getMedia_list() == null || article.getMedia_list().isEmpty()) {
            return null;
        }
        ArticleMediaModel media = article.getMedia_list().get(0);
        // A GIF URL comes first so animations play; otherwise the thumbnail s_url is used, then
        // the full url as a fallback.
        if (media.getGif_url() != null) {
            return media.getGif_url();
        }
        return media.getS_url() != null ? media.getS_url() : media.getUrl();
    }

    protected final void displayImage(String url, ImageView view) {
        displayImage(url, view, imageOptions);
    }

    protected final void displayImage(String url, ImageView view, DisplayImageOptions options) {
        ImageLoader loader = ImageLoader.getInstance();
        // If the image loader has not been initialised, loading is skipped and the view keeps its
        // current image.
        if (loader.isInited()) {
            loader.displayImage(url, view, options);
        }
    }

    /**
     * Turns HTML into plain text; null becomes "" so setText never receives null.
     */
    static CharSequence plainText(String html) {
        return html == null ? "" : Html.fromHtml(html).toString();
    }

    public void release() {
        // After this, getCount returns 0 and getItem returns null; the adapter does not notify its
        // observers itself.
        provider = null;
    }
}
