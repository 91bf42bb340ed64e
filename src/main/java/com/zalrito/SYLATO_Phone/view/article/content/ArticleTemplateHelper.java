/*
 * Chooses one of three HTML templates for an article and loads it from the app assets into a
 * WebView. The article, channel, screen size and context are stored by the five-argument
 * constructor or by updateValue. loadTemplate then calls selectTemplate, which writes
 * mTemplateType, and builds the asset URL from that type's directory name, adding a night suffix
 * when night mode is on. getArticleTemplate reports the last selection.
 */
package com.zalrito.SYLATO_Phone.view.article.content;

import android.content.Context;
import android.webkit.WebView;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

/**
 * 处理 微NewsShow中的不同模板之间切换和模板加载
 */
public class ArticleTemplateHelper {

    private ArticleModel mArticleModel;
    private ChannelModel mChannelModel;
    private Context mContext;
    private int mScreenHeight;
    private int mScreenWidth;
    /**
     * Stays Normal until selectTemplate picks another type, so getArticleTemplate returns Normal
     * before any template is loaded.
     */
    private ArticleTemplateType mTemplateType = ArticleTemplateType.ArticleTemplateTypeNormal;

    public enum ArticleTemplateType {

        /**
         * The id is what valueOfByType matches on, and the directory name becomes the folder
         * segment of the asset URL in loadTemplate.
         */
        ArticleTemplateTypeNormal(1,"news_template_normal"),ArticleTemplateTypeTitleLines(2,"news_template_title_lines"), ArticleTemplateVideo1(1002,"video");

        public int mTypeId;
        public String mTypeFileDirectName;

        ArticleTemplateType(int typeId, String typeFileType) {
            this.mTypeId = typeId;
            this.mTypeFileDirectName = typeFileType;
        }

        /**
         * 由类型Id 获取相应的enum对象
         *
         * @param type 类型Id
         */
        public static ArticleTemplateType valueOfByType(int type) {
            // Linear scan over all constants; an unknown id falls back to Normal, so
            // valueOfByType(7) returns ArticleTemplateTypeNormal, as does valueOfByType(1).
            for (int i = 0; i < values().length; i++) {
                if (values()[i].mTypeId == type) {
                    return values()[i];
                }
            }
            return ArticleTemplateTypeNormal;
        }
    }

    public ArticleTemplateHelper(ArticleModel m, ChannelModel c, int w, int h,Context context) {
        updateValue(m, c, w, h,context);
    }

    /**
     * Leaves the article and channel null, so loadTemplate does nothing until updateValue supplies
     * them.
     */
    public ArticleTemplateHelper(Context context){
        mContext = context;
    }

    public void updateValue(ArticleModel m, ChannelModel c, int w, int h,Context context) {
        this.mArticleModel = m;
        this.mChannelModel = c;
        this.mScreenWidth = w;
        this.mScreenHeight = h;
        this.mContext = context;
    }

    /**
     * 功能：根据模板类型，选择相应的模板加载
     *
     * @param webView webView
     */
    public void loadTemplate(WebView webView) {
        // Needs the WebView and both models; if any is null, nothing is selected or loaded.
        if (webView != null && mArticleModel != null && mChannelModel != null) {
            //根据ArticleModel和ChannelModel，确认模板
            selectTemplate(mArticleModel, mChannelModel);
            //根据 mTemplateType ，加载相应的html
            String templateUrl = "file:///android_asset/html/news_template_list/" + mTemplateType.mTypeFileDirectName + "/news_template" + (ThemeManager.NightModeHelper.isNightMode() ? "_night" : "") + ".html";
            webView.loadUrl(templateUrl);
        }
    }

    /**
     * 功能：返回articleTemplate
     */
    public ArticleTemplateType getArticleTemplate() {
        return mTemplateType;
    }

    /**
     * 功能：选择模板
     *
     * @param articleModel articleModel
     * @param channelModel channelModel
     */
    public void selectTemplate(ArticleModel articleModel, ChannelModel channelModel) {
        if(articleModel != null || channelModel != null){
            // Video takes precedence over the title-lines flag, and Normal is the fallback when
            // neither applies.
            if(isVideo(mArticleModel)){
                mTemplateType = ArticleTemplateType.ArticleTemplateVideo1;
            }else if(articleModel.isTitleLinesTpl()){
                mTemplateType = ArticleTemplateType.ArticleTemplateTypeTitleLines;
            }else{
                mTemplateType = ArticleTemplateType.ArticleTemplateTypeNormal;
            }
        }
    }

    /**
     * 功能：判断是否是视频文章
     *
     * @param articleModel articleModel
     */
    private boolean isVideo(ArticleModel articleModel){
        // The constant is compared first, so a null open type yields false rather than an
        // exception.
        return articleModel != null && articleModel.getSpecial_info() != null
                && "article_video".equals(articleModel.getSpecial_info().getOpen_type());
    }
}
