/*
 * Resolves the comment module's colours once, at construction, choosing night or day resource
 * colours from PersonalizeSettings.isNightMode. Callers read the public int fields directly.
 * Because the values are copied when the object is constructed, a theme change needs a new
 * instance.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.res.Resources;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;

/**
 * 文章评论模块皮肤类
 */
public class CommentSkinUtil {
    /**
     * 文章页面背景色
     */
    public int mainBg;
    /**
     * 文章页面头部和底部工具栏背景色
     */
    public int toolBg;
    /**
     * 文章页面footbar颜色
     */
    public int footBarColor;
    /**
     * 文章页面标题颜色
     */
    public int titleColor;
    /**
     * 微博默认字体颜色
     */
    public int nameColor;

    /**
     * 微博内容字体颜色
     */
    public int contentColor;

    /**
     * 微博时间字体颜色
     */
    public int timeColor;

    /**
     * 下拉刷新字体颜色
     */
    public int mRefreshColor;

    public CommentSkinUtil(Context context){
        // Colours are stored as resolved colour ints, not resource ids.
        Resources resources = context.getResources();
        if(PersonalizeSettings.isNightMode(context)){
            /*文章评论模块夜间字体颜色设置*/
            this.toolBg = resources.getColor(R.color.weibo_bg_night);
            this.titleColor = resources.getColor(R.color.weibo_title_night);
            // footBarColor uses the same resource in both modes.
            this.footBarColor = resources.getColor(R.color.article_send_comment);
            this.contentColor = resources.getColor(R.color.weibo_content_night);
            this.nameColor = resources.getColor(R.color.weibo_name_night);
            // At night the refresh text reuses the name colour; the day branch uses secondary_text
            // instead.
            this.mRefreshColor = resources.getColor(R.color.weibo_name_night);
            this.timeColor = resources.getColor(R.color.weibo_time_night);
            this.mainBg = resources.getColor(R.color.article_item_bg_night);
        }else{ //日间模式
            /*文章评论模块日间字体颜色设置*/
            this.toolBg = resources.getColor(R.color.weibo_bg);
            this.titleColor = resources.getColor(R.color.weibo_title);
            this.footBarColor = resources.getColor(R.color.article_send_comment);
            this.contentColor = resources.getColor(R.color.weibo_content);
            this.nameColor = resources.getColor(R.color.weibo_name);
            this.mRefreshColor = resources.getColor(R.color.secondary_text);
            this.timeColor = resources.getColor(R.color.weibo_time);
            this.mainBg = resources.getColor(R.color.article_item_bg);
        }
    }
}
