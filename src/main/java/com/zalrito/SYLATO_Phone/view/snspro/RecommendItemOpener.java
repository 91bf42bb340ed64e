/*
 * Opens the screen for a recommended item, chosen by the item's type string. A non-empty detail
 * URL wins over every type and opens SnsOpenModelActivity. Otherwise each known type hands its
 * sub-model to an opener inherited from AdLinkRouter, and pos and posId are passed along where
 * that opener takes them. The result is false only for a null item or a web item without web info.
 * Every other path returns true, including the video type and unknown types that open nothing.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WeekendModel;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.sns.SnsOpenModelActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

/**
 * 按推荐项的类型打开对应页面
 */
public class RecommendItemOpener extends AdLinkRouter {
    public RecommendItemOpener(Context mContext) {
        super(mContext);
    }

    /**
     * Same as the three-argument form, with no position info.
     */
    public boolean open(RecommendItemModel item) {
        return open(item, null, null);
    }

    public boolean open(RecommendItemModel item, String pos, String posId) {

        if (item == null) {
            return false;
        }

        //如果详情页存在则优先使用详情打开 后续的就不判断了
        if (!TextUtils.isEmpty(item.getOpenDetailUrl())) {
            String openDetailUrl = item.getOpenDetailUrl();
            context.startActivity(SnsOpenModelActivity.createIntent(context, openDetailUrl, pos, posId));
            return true;
        }
        String type = item.getType();
        if ("block".equals(type)) {
            BlockInfoModel block_id = item.getBlock_info();
            openChannelWithMode(toChannelModel(block_id), OpenBlockType.OpenDefault);
        } else if ("new_block".equals(type)) {
            BlockInfoModel block_id = item.getBlock_info();
            openChannelWithMode(toChannelModel(block_id), OpenBlockType.OpenDefault);
        } else if ("video".equals(type)) {
            // video 类型不做处理
        } else if ("topic".equals(type)) {
            // The topic type reads getTopic instead of getBlock_info and passes the result to
            // openFlockChannel.
            BlockInfoModel topic = item.getTopic();
            openFlockChannel(toChannelModel(topic), null);
        } else if ("discussion".equals(type)) {
            openTopic(item.getTopicModel());
        } else if ("post".equals(type)) {
            openGroupPostWithSource(item.getGroupPostModel(), pos, posId);
        } else if ("weekend".equals(type)) {
            WeekendModel weekendPk = item.getWeekend();
            openWeekend(weekendPk);
        } else if ("a".equals(type)) {
            ArticleModel articleModel = item.getArticle();
            if (articleModel != null) {
                SpecialInfoModel special_info = articleModel.getSpecial_info();
                // An article whose special info has the open type "live" opens as a live page
                // instead of the article page.
                if (special_info != null && "live".equals(special_info.getOpen_type())) {
                    openLiveFromArticle(articleModel, pos, posId);
                    return true;
                }
                openArticle(articleModel, pos, posId);
            }
        } else if ("live".equals(type)) {
            ADLiveInfoModel livePk = item.getLive();
            openLiveWithSource(livePk, pos, posId);
            return true;
        } else if ("web".equals(type)) {
            WebUrlModel webinfo = item.getWeb();
            if (webinfo == null) {
                return false;
            }
            /*====webinfo 处理=====*/
            AdLinkRouter adRouter = new AdLinkRouter(context);
            // Web items with the blank flag go through openUrl; others open in a web page with the
            // item's display argument and layout style.
            if (webinfo.isBlank()) {
                adRouter.openUrl(webinfo.getUrl(), webinfo.isNeedUserInfo());
            } else {
                adRouter.openWebPage(webinfo.getUrl(), webinfo.isNeedUserInfo(), webinfo.getWeb_show_arg(), webinfo.getLayoutStyle());
            }
            return true;
        }

        return true;
    }

    /**
     * Sends the article content built by SnsUserStore, together with pos and pos_id, and starts
     * the activity with request code 1. context must be an Activity, because it is cast for
     * startActivityForResult and for the slide-in transition. A null article opens nothing.
     */
    public void openArticle(ArticleModel articlePk, String pos, String posId) {
        if (articlePk != null) {
            Intent intent = new Intent(this.context, SnsArticleContentActivity.class);
            intent.putExtra("SnsArticleResult", SnsUserStore.buildArticleContent(articlePk));
            intent.putExtra("pos", pos);
            intent.putExtra("pos_id", posId);
            ((Activity) context).startActivityForResult(intent, 1);
            ActivityTransitions.applyPushLeftIn((Activity) context);
        }
    }
}
