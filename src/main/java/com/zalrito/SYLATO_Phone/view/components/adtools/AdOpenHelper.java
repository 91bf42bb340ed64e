/*
 * Routes a tapped ad or special item to the right screen or action. It reads the item's open_type
 * string and calls the matching AdLinkRouter method with fields taken from the model. Each public
 * method handles one model type and its own set of open types; an open type that a method does not
 * list makes no call. The caller supplies the router, except in openArticleAd, which builds its
 * own from the given Context. The special-info path also works out which channel to pass, using
 * the caller's channel first and otherwise one built from the item's block info.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.flock.FlockFragment;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.IpadConfigDiyModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.article.tools.AudioTypeArticleUtils;

import java.util.List;

/**
 * 广告 AD 打开方式
 */
public class AdOpenHelper {
    /**
     * 打开 自定义配置 广告.
     */
    public static void openIpadDiy(AdLinkRouter linkRouter, IpadConfigDiyModel ipadConfigDiyModel) {
        // A null model or a null open_type ends the call with no routing. Only "web" and "safari"
        // are handled here, so any other value does nothing.
        if(ipadConfigDiyModel==null) {
            return;
        }
        String open_type = ipadConfigDiyModel.getOpen_type();
        if (open_type == null) {
            return;
        }
        if ("web".equals(open_type)) {
            linkRouter.openWebPageDefault(ipadConfigDiyModel.getWeb_url(), ipadConfigDiyModel.isNeedUserInfo(), ipadConfigDiyModel.getWeb_show_arg());
        } else if ("safari".equals(open_type)) {
            linkRouter.openUrl(ipadConfigDiyModel.getWeb_url(), ipadConfigDiyModel.isNeedUserInfo());
        }
    }


    /**
     * 自定义配置广告
     */
    public static void openIpadDiyWithChannel(AdLinkRouter linkRouter, IpadConfigDiyModel ipadConfigModel, ChannelUrlModel channelUrlModel, ChannelModel channelModel) {
        // This method has the same null guards as openIpadDiy but covers more open types. The
        // channel arguments are used only by the "a" article branch.
        if(ipadConfigModel==null) {
            return;
        }
        String open_type = ipadConfigModel.getOpen_type();
        if (open_type == null) {
            return;
        }
        if ("web".equals(open_type)) {
            linkRouter.openWebPageDefault(ipadConfigModel.getWeb_url(), ipadConfigModel.isNeedUserInfo(), ipadConfigModel.getWeb_show_arg());
        } else if ("safari".equals(open_type)) {
            linkRouter.openUrl(ipadConfigModel.getWeb_url(), ipadConfigModel.isNeedUserInfo());
        } else if ("app".equals(open_type)) {
            // "app" and "new_app" make the same call, giving openAppOrUrl the Android open URL,
            // the web URL and the download URL together.
            linkRouter.openAppOrUrl(ipadConfigModel.getAndroid_open_url(),ipadConfigModel.getWeb_url(),ipadConfigModel.getDown_url());
        } else if ("new_app".equals(open_type)) {
            linkRouter.openAppOrUrl(ipadConfigModel.getAndroid_open_url(),ipadConfigModel.getWeb_url(),ipadConfigModel.getDown_url());
        } else if ("topic".equals(open_type)) {
            // The topic info model serves three open types. "topic" passes it unchanged with a
            // null article pk, while "block" and "new_block" first convert it to a ChannelModel.
            linkRouter.openBlockWithLayout(ipadConfigModel.getmADTopicInfoModel(), null);
        } else if ("block".equals(open_type)) {
            linkRouter.openChannel(AdLinkRouter.toChannelModel(ipadConfigModel.getmADTopicInfoModel()));
        } else if ("new_block".equals(open_type)) {
            linkRouter.addChannelShortcutDefault(AdLinkRouter.toChannelModel(ipadConfigModel.getmADTopicInfoModel()));
        } else if ("a".equals(open_type)) {
            //是文章
            linkRouter.openRelativeArticle(channelUrlModel, ipadConfigModel.getArticle(), channelModel,null,null);
        } else if("discussion".equals(open_type)) {
            linkRouter.openTopic(ipadConfigModel.getTopicModel());
        } else if ("post".equals(open_type)) {
            linkRouter.openGroupPost(ipadConfigModel.getGroupPostModel());
        } else if ("weekend".equals(open_type)) {
            linkRouter.openWeekend(ipadConfigModel.getWeekend());
        }
    }

    /**
     * 特殊AD
     */
    public static void openSpecialInfo(AdLinkRouter linkRouter, SpecialInfoModel sylatoSpecialInfoModel, @Nullable ArticleModel articleModel, @Nullable ChannelModel channelModel, @Nullable ChannelUrlModel channelUrlModel, List<ChannelShareModel> shareArray,@Nullable String sourceAction){
        // Delegates with sourceTags set to null. Call openSpecialInfoWithTags when tags must reach
        // the live, post or article screens.
        openSpecialInfoWithTags(linkRouter, sylatoSpecialInfoModel, articleModel, channelModel, channelUrlModel, shareArray, sourceAction,null);
    }

    public static void openSpecialInfoWithTags(AdLinkRouter linkRouter, SpecialInfoModel sylatoSpecialInfoModel, @Nullable ArticleModel articleModel, @Nullable ChannelModel channelModel, @Nullable ChannelUrlModel channelUrlModel, List<ChannelShareModel> shareArray,@Nullable String sourceAction, @Nullable String sourceTags){
        // open_type is read with no guard, so sylatoSpecialInfoModel must not be null. A null
        // open_type matches none of the named types.
        String open_type = sylatoSpecialInfoModel.getOpen_type();
        // The caller's channel wins; only when it is null is one built from the item's block info.
        // The resolved channel is what the web3, block, new_block and article branches receive.
        ChannelModel localChannelModel = channelModel;
        if(localChannelModel==null){
            BlockInfoModel blockInfoModel = sylatoSpecialInfoModel.getBlock_info();
            localChannelModel = AdLinkRouter.toChannelModel(blockInfoModel);
        }

        if ("web".equals(open_type)) {
            linkRouter.openWebPageDefault(sylatoSpecialInfoModel.getWeb_url(), sylatoSpecialInfoModel.isNeedUserInfo(), sylatoSpecialInfoModel.getWeb_show_arg());
        } else if ("safari".equals(open_type)) {
            linkRouter.openUrl(sylatoSpecialInfoModel.getWeb_url(), sylatoSpecialInfoModel.isNeedUserInfo());
        } else if ("app".equals(open_type)) {
            linkRouter.openAppOrUrl(sylatoSpecialInfoModel.getAndroid_open_url(),sylatoSpecialInfoModel.getWeb_url(),sylatoSpecialInfoModel.getDown_url());
        } else if ("new_app".equals(open_type)) {
            linkRouter.openAppOrUrl(sylatoSpecialInfoModel.getAndroid_open_url(),sylatoSpecialInfoModel.getWeb_url(),sylatoSpecialInfoModel.getDown_url());
        } else if ("block".equals(open_type)) {
            // For block links the channel can be replaced again by getBlockInfoLinkType, depending
            // on the source action.
            localChannelModel = getBlockInfoLinkType(sourceAction, localChannelModel, sylatoSpecialInfoModel.getBlock_info());
            linkRouter.openChannel(localChannelModel);
        } else if ("new_block".equals(open_type)) {
            localChannelModel = getBlockInfoLinkType(sourceAction, localChannelModel, sylatoSpecialInfoModel.getBlock_info());
            linkRouter.addChannelShortcutDefault(localChannelModel);
        } else if ("video".equals(open_type)) {
            String video_url = sylatoSpecialInfoModel.getVideo_url();
            String video_size = sylatoSpecialInfoModel.getVideo_size();
            PlayVideoModel model = new PlayVideoModel.Builder()
                    .setVideoSize(video_size).setVideoUrl(video_url)
                    .setStatInfos(sylatoSpecialInfoModel.getStatInfos()).build();
            linkRouter.playVideo(model);
        } else if("web3".equals(open_type)&& !AudioTypeArticleUtils.isForbidSlide(articleModel)){
            linkRouter.openSimpleWebView(articleModel,localChannelModel,channelUrlModel,shareArray);
        } else if("live".equals(open_type)){
            linkRouter.openLiveFromArticle(articleModel,sourceAction,sourceTags);
        } else if ("discussion".equals(open_type)) {
            linkRouter.openTopic(sylatoSpecialInfoModel.getTopicModel());
        } else if ("post".equals(open_type)) {
            linkRouter.openGroupPostWithSource(sylatoSpecialInfoModel.getGroupPostModel(),sourceAction,sourceTags);
        } else if ("weekend".equals(open_type)) {
            linkRouter.openWeekend(sylatoSpecialInfoModel.getWeekend());
        } else if ("article_video".equals(open_type) || AudioTypeArticleUtils.isForbidSlide(articleModel)) {
            linkRouter.openRelativeArticle(channelUrlModel, articleModel, localChannelModel, sourceAction,sourceTags);
        } else if ("article_short_video".equals(open_type)) {
            linkRouter.openRelativeArticleWithVideo(channelUrlModel, articleModel, localChannelModel, sourceAction,sourceTags,null);
        } else if ("zsa".equals(open_type)) {
            linkRouter.openSpecialInfo(sylatoSpecialInfoModel,channelUrlModel);
        } else if("ar".equals(open_type)) {
            linkRouter.openArPage(sylatoSpecialInfoModel.getARModel().getApiUrl(), sylatoSpecialInfoModel.isNeedUserInfo(), sylatoSpecialInfoModel.getWeb_show_arg());
        } else if ("deep_link".equalsIgnoreCase(open_type)) {
            linkRouter.tryOpenDeepLink(sylatoSpecialInfoModel);
        } else if("topic".equals(open_type)) {
            // The pk falls back to an empty string when there is no article or the article has no
            // pk, so openBlockWithLayout gets a non-null string here. The iPad and article-ad
            // topic paths pass null instead.
            String articlePk = "";
            if (articleModel != null && articleModel.getPk() != null) {
                articlePk = articleModel.getPk();
            }
            linkRouter.openBlockWithLayout(sylatoSpecialInfoModel.getBlock_info(), articlePk);
        } else if("flock".equals(open_type)){
            // flock ignores the resolved channel and always builds a fresh one from the block
            // info.
            linkRouter.openFlockChannel(AdLinkRouter.toChannelModel(sylatoSpecialInfoModel.getBlock_info()),sourceAction);
        }
    }

    /**
     * Returns a channel built from blockInfoModel only when sourceAction is non-empty and equals
     * FlockFragment.flockListKey or "Block"; otherwise the given channel comes back unchanged.
     * Example: with caller channel C, sourceAction "Home" keeps C, while "Block" replaces C with
     * the block-info channel.
     */
    private static ChannelModel getBlockInfoLinkType(@Nullable String sourceAction, ChannelModel localChannelModel, BlockInfoModel blockInfoModel) {
        if(!TextUtils.isEmpty(sourceAction) && (sourceAction.equals(FlockFragment.flockListKey) || sourceAction.equals("Block"))){
            localChannelModel =  AdLinkRouter.toChannelModel(blockInfoModel);
        }
        return localChannelModel;
    }

    /**
     * 打开 文章 广告
     */
    public static void openArticleAd(@NonNull ArticleAdInfoModel adInfoModel, Context context){
        // A new router is made from the context on each call, where the other helpers use the
        // caller's router.
        AdLinkRouter linkRouter = new AdLinkRouter(context);
        String open_type = adInfoModel.getOpen_type();
        String webUrl = adInfoModel.getWeb_url();

        String downUrl = adInfoModel.getDown_url();
        String openUrl = adInfoModel.getAndroid_open_url();
        if ("app".equals(open_type)) {
            linkRouter.openAppOrUrl(openUrl,webUrl,downUrl);
        } else if ("new_app".equals(open_type)) {
            linkRouter.openAppOrUrl(openUrl,webUrl,downUrl);
        } else if ("web".equals(open_type)) {
            linkRouter.openWebPageDefault(adInfoModel.getWeb_url(), adInfoModel.isNeedUserInfo(), adInfoModel.getWeb_show_arg());
        } else if ("safari".equals(open_type)) {
            linkRouter.openUrl(adInfoModel.getWeb_url(), adInfoModel.isNeedUserInfo());
        } else if ("block".equals(open_type)) {
            // The open info is turned into a channel for "block" and "new_block", but is passed
            // unchanged to openBlockWithLayout for "topic".
            linkRouter.openChannel(AdLinkRouter.toChannelModel(adInfoModel.getOpen_info()));
        } else if ("new_block".equals(open_type)) {
            linkRouter.addChannelShortcutDefault(AdLinkRouter.toChannelModel(adInfoModel.getOpen_info()));
        } else if ("topic".equals(open_type)) {
            linkRouter.openBlockWithLayout(adInfoModel.getOpen_info(), null);
        } else if ("weekend".equals(open_type)) {
            linkRouter.openWeekend(adInfoModel.getWeekend());
        } else if ("discussion".equals(open_type)) {
            linkRouter.openTopic(adInfoModel.getTopic());
        } else if ("post".equals(open_type)) {
            linkRouter.openGroupPost(adInfoModel.getPost());
        } else if("a".equals(open_type)){
            // An article ad is wrapped in a fresh ADOpenModel that holds only the article and goes
            // through openAdModel. The iPad helper's "a" branch instead opens the article
            // directly.
            ADOpenModel adOpenModel = new ADOpenModel();
            adOpenModel.setArticle(adInfoModel.getArticle());
            linkRouter.openAdModel(adOpenModel);
        } else if("live".equals(open_type)){
            linkRouter.openLive(adInfoModel.getLive());
        }
    }
}
