/*
 * Routes a tapped recommendation item to the screen or handler that matches its kind.
 * dispatchItemWithStats first sends the item's click statistics and then calls dispatchItem, which
 * tests the item's type predicates in a fixed order and hands the item to one open helper. Most
 * helpers take one sub-model off the item, return silently when it is null, and then either pass
 * it to a new AdLinkRouter or start an activity directly with a push-left transition. Article
 * items carry a BaseArticleContentResult whose comment and like URLs come from the common API
 * result held by the SnsApiService singleton. Show-animation items recurse into dispatchItem with
 * their nested open info, while openShake and openArTarget are separate entry points for shake and
 * AR models.
 */
package com.zalrito.SYLATO_Phone.view.components.adtools;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.ADLiveInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ADWebModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AppOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelListInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GalleryModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebUrlModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.preload.ChannelRouter;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.view.ar.ArTargetStats;
import com.zalrito.SYLATO_Phone.view.article.base.BaseArticleContentResult;
import com.zalrito.SYLATO_Phone.view.article.content.sns.SnsArticleContentActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.weather.CityInfoStore;
import com.zalrito.SYLATO_Phone.view.channellist.ad_channellist.AdChannelListActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.photoaritcle.PicNewsDetailActivity;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.skincenter.SkinDetailActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.snspro.HomepageActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RecommendItemRouter {
    /**
     * Opens the article screen for the item's article with the result from buildArticleResult and
     * the position and widget id as extras, returning when there is no article. The screen is
     * started for a result with request code 1, and only when the context is an Activity; for any
     * other context the intent is built but nothing is started.
     */
    public static final void openArticle(Context context, RecommendItemModel item, ChannelUrlModel channelUrlModel, String position, String widgetID) {
        ArticleModel article = item.getArticle();
        if (null == article) {
            return;
        }

        Intent intent = new Intent(context, SnsArticleContentActivity.class);
        // The item's page-view channel pk becomes the result pk; when it is empty,
        // buildArticleResult falls back to the article's app ids.
        String bundlePK = item.getChannelPkOfPvStat();
        BaseArticleContentResult result = buildArticleResult(article, channelUrlModel, bundlePK);

        // With FLAG_ACTIVITY_SINGLE_TOP, an article screen already at the top of the task receives
        // the intent instead of a second copy being stacked on it.
        intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        intent.putExtra("SnsArticleResult", result);
        intent.putExtra("pos", position);
        intent.putExtra("pos_id", widgetID);
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            activity.startActivityForResult(intent, 1);
            ActivityTransitions.applyPushLeftIn(activity);
        }
    }

    /**
     * Turns the gallery's media list into PhotoScanBaseData entries for the photo viewer. It
     * returns without opening anything when the item, its gallery or the media list is null, or
     * when the list is empty.
     */
    private static void openGallery(Context context, RecommendItemModel item, ChannelUrlModel channelUrlModel) {
        if (item == null) {
            return;
        }
        GalleryModel galleryModel = item.getGallery();
        if (galleryModel == null) {
            return;
        }
        // The cast requires getMedias to return an ArrayList; any other List type would throw
        // ClassCastException here.
        ArrayList<ArticleMediaModel> galleryMedias = (ArrayList<ArticleMediaModel>) galleryModel.getMedias();
        if (galleryMedias == null || galleryMedias.size() == 0) {
            return;
        }
        ArrayList<PhotoScanBaseData> photoScanBaseDataList = new ArrayList<>();
        // Each entry carries its 1-based index and the total count, so for three medias the second
        // entry gets index 2 and size 3. The title is the gallery's own and is the same on every
        // entry, while the description comes from each media's comment.
        for (int i = 0, size = galleryMedias.size(); i < size; i++) {
            ArticleMediaModel mediaModel = galleryMedias.get(i);
            PhotoScanBaseData data = new PhotoScanBaseData();
            data.setUrl(mediaModel.getUrl());
            data.setLabel(mediaModel.getM_url());
            data.setOriginal(mediaModel.getRaw_url());
            data.setMediaId(mediaModel.getId());
            data.setSize(galleryMedias.size());
            data.setIndex(i + 1);
            data.setTitle(galleryModel.getTitle());
            data.setDescription(mediaModel.getComment());
            photoScanBaseDataList.add(data);
        }
        Intent intent = new Intent(context, PicNewsDetailActivity.class);
        intent.putParcelableArrayListExtra("PICNEWSMODEL", photoScanBaseDataList);
        context.startActivity(intent);
        // The cast requires the context to be an Activity.
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    /**
     * 打开频道列表
     */
    private static void openChannelList(Context context, RecommendItemModel item) {
        // The channel list opens only when the item has a block_topic model. Its API URL and the
        // item's title are passed as extras.
        if (item == null) {
            return;
        }
        ChannelListInfoModel channelListInfoModel = item.getBlock_topic();
        if (channelListInfoModel == null) {
            return;
        }
        Intent intent = new Intent(context, AdChannelListActivity.class);
        intent.putExtra("title", item.getTitle());
        intent.putExtra("url", channelListInfoModel.getApi_url());
        context.startActivity(intent);
        ActivityTransitions.applyPushLeftIn((Activity) context);
    }

    /**
     * Wraps a single article in a result with a pk and a channel URL model. A given
     * channelUrlModel is changed in place through its setters, so the caller's object ends up
     * holding the common URLs too.
     */
    static BaseArticleContentResult buildArticleResult(ArticleModel article, ChannelUrlModel channelUrlModel, String bundlePK) {
        BaseArticleContentResult result = new BaseArticleContentResult();
        // set pk
        if (article != null && TextUtils.isEmpty(bundlePK)) {
            // Falls back to the article's app ids only when no pk was passed, for example when
            // getChannelPkOfPvStat returned an empty string.
            bundlePK = article.getApp_ids();
        }
        result.setmPk(bundlePK);

        List<ArticleModel> allContent = new ArrayList<>();
        // The content list always holds exactly one element, the article as passed.
        allContent.add(article);
        result.setAllContent(allContent);

        // set urls
        AppCommonApiResult commonResult = SnsApiService.getInstance().getCommonApiResult();
        if (channelUrlModel == null) {
            channelUrlModel = new ChannelUrlModel();
        }
        // All seven comment, like and local save/remove URLs are overwritten from the common
        // result, whereas readstat is kept whenever the model already has one.
        channelUrlModel.setComment_reply_url(commonResult.getInfo().getComment_reply_url());
        channelUrlModel.setComment_list_url(commonResult.getInfo().getComment_list_url());
        channelUrlModel.setComment_count_url(commonResult.getInfo().getComment_count_url());
        channelUrlModel.setComment_url(commonResult.getInfo().getComment_url());
        channelUrlModel.setLike_count_url(commonResult.getInfo().getLike_url());
        channelUrlModel.setLocalremove_url(commonResult.getInfo().getLocalremove_url());
        //兼容，api 中readstat为空时给一个默认的值
        if (channelUrlModel.getReadstat() == null) {
            channelUrlModel.setReadstat("http://stat.newsapp.example/stat.php");
        }
        channelUrlModel.setLocalsave_url(commonResult.getInfo().getLocalsave_url());
        result.setmChannelUrlModel(channelUrlModel);
        return result;
    }

    //open block
    public static final void openBlock(RecommendItemModel item, Context context, OpenBlockType openBlockType) {
        // Converts the item's block info into a ChannelModel, copies the item's in-open info onto
        // it when present, and opens it through AdLinkRouter in the given mode.
        AdLinkRouter router = new AdLinkRouter(context);
        BlockInfoModel blockInfo = item.getBlock_info();
        if (null == blockInfo) {
            return;
        }
        ChannelModel channelModel = AdLinkRouter.toChannelModel(blockInfo);
        if (item.getInOpenInfo() != null) {
            channelModel.setInOpenInfo(item.getInOpenInfo());
        }
        router.openChannelWithMode(channelModel, openBlockType);
    }

    /**
     * Does the same conversion as openBlock, but opens through ChannelRouter and always in
     * OpenDefault mode, whatever mode the caller dispatched with.
     */
    public static final void openFlock(RecommendItemModel item, Context context, String postion) {
        BlockInfoModel blockInfo = item.getBlock_info();
        if (null == blockInfo) {
            return;
        }
        ChannelModel channelModel = AdLinkRouter.toChannelModel(blockInfo);
        if (item.getInOpenInfo() != null) {
            channelModel.setInOpenInfo(item.getInOpenInfo());
        }
        ChannelRouter.openChannelWithType(context, channelModel, OpenBlockType.OpenDefault);
    }

    public static final void openWeb(RecommendItemModel item, Context context) {
        AdLinkRouter router = new AdLinkRouter(context);
        WebUrlModel web = item.getWeb();
        if (null == web) {
            return;
        }
        // When the web model reports isBlank, only the URL and the user-info flag go to openUrl;
        // otherwise openWebPage also receives the show arguments and the layout style.
        if (web.isBlank()) {
            router.openUrl(web.getUrl(), web.isNeedUserInfo());
        } else {
            router.openWebPage(web.getUrl(), web.isNeedUserInfo(), web.getWeb_show_arg(), web.getLayoutStyle());
        }
    }

    public static final void openAdWeb(RecommendItemModel item, Context context) {
        if (item == null) {
            return;
        }
        AdLinkRouter router = new AdLinkRouter(context);
        ADWebModel adWebModel = item.getAdWebModel();
        if (adWebModel == null) {
            return;
        }
        // The item's title is used as the page title, and the whole ad web model is passed along.
        router.openAdWebPage(item.getTitle(), adWebModel.isNeedUserInfo(), adWebModel);
    }

    public static final void openTopic(RecommendItemModel item, Context context) {
        AdLinkRouter router = new AdLinkRouter(context);
        BlockInfoModel topic = item.getTopic();
        if (null == topic) {
            return;
        }
        String layoutStyle = topic.getLayoutStyle();
        // The topic block opens with the item's pk and the layout style taken from the topic
        // itself.
        router.openBlockPage(topic, item.getPk(), layoutStyle);
    }

    public static final void openVideo(RecommendItemModel item, Context context) {
        if (item == null) {
            return;
        }
        WebUrlModel video = item.getVideo();
        if (null == video) {
            return;
        }
        AdLinkRouter router = new AdLinkRouter(context);
        // Builds the play request from the item's id and the video model's stat infos and URL.
        router.playVideo(new PlayVideoModel.Builder()
                .setId(item.getId())
                .setStatInfos(video.getStatInfos())
                .setUrl(video.getUrl())
                .build());
    }

    /**
     * 打开直播
     */
    public static final void openLive(RecommendItemModel item, Context context, String position, String widgetID) {
        if (item == null) {
            return;
        }
        ADLiveInfoModel live = item.getLive();
        if (live != null) {
            new AdLinkRouter(context).openLiveWithSource(live, position, widgetID);
        } else {
            WebUrlModel video = item.getWeb();
            if (null == video) {
                return;
            }
            AdLinkRouter router = new AdLinkRouter(context);
            router.playVideo(new PlayVideoModel.Builder()
                    .setId(item.getId())
                    .setStatInfos(video.getStatInfos())
                    .setUrl(video.getUrl())
                    .build());
        }
    }

    public static final void openDiscussion(RecommendItemModel item, Context context) {
        if (item == null) {
            return;
        }
        AdLinkRouter router = new AdLinkRouter(context);
        TopicModel topic = item.getTopicModel();
        if (null == topic) {
            return;
        }
        // Opens only when the item carries a topic model.
        router.openTopic(topic);
    }

    public static final void openPostLabel(RecommendItemModel item, Context context) {
        if (item == null) {
            return;
        }
        AdLinkRouter router = new AdLinkRouter(context);
        TopicModel topic = item.getPostLabel();
        if (null == topic) {
            return;
        }
        // The post label is a TopicModel and opens through openTopicLabel rather than openTopic.
        router.openTopicLabel(topic);
    }

    public static final void openPost(RecommendItemModel item, Context context, String position, String widgetID) {
        if (item == null) {
            return;
        }
        AdLinkRouter router = new AdLinkRouter(context);
        GroupPostModel groupPostModel = item.getGroupPostModel();
        if (null == groupPostModel) {
            return;
        }
        // Forwards the position and widget id with the group post, so the source of the tap
        // travels on to the post screen.
        router.openGroupPostWithSource(groupPostModel, position, widgetID);
    }

    public static final void openWeekend(RecommendItemModel item, Context context) {
        if (item == null) {
            return;
        }
        // The weekend model is passed as is, with no null check in this method.
        new AdLinkRouter(context).openWeekend(item.getWeekend());
    }

    public static final void openWeekendBlock(Context context, RecommendItemModel item) {
        if (item == null) {
            return;
        }
        // Passes the item's title and weekend block model to openLifePage, with no null check on
        // the block.
        new AdLinkRouter(context).openLifePage(item.getTitle(), item.getWeekend_block());
    }

    /**
     * 打开皮肤包
     */
    private static void openSkin(Context context, RecommendItemModel item) {
        if (item == null) {
            return;
        }
        Intent intent = new Intent(context, SkinDetailActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin_model", item.getSkinModel());
        intent.putExtras(bundle);
        context.startActivity(intent);
    }

    /**
     * Tests the type predicates in this order, and the first one that matches decides the route,
     * so an item matching several types follows the earliest. An item matching none opens nothing.
     * The position and widget are forwarded only on the article, special-info, flock, live, post
     * and show-animation routes.
     */
    public static void dispatchItem(RecommendItemModel item, Context context, ChannelUrlModel channelUrlModel, OpenBlockType openBlockType, String position, String widget) {
        if (null == item) {
            return;
        }
        if (item.isArticle()) {
            ArticleModel article = item.getArticle();
            // An article item opens nothing unless the article is present. Without special_info it
            // goes to the article screen.
            if (article == null) {
                return;
            }
            SpecialInfoModel specialInfoModel = article.getSpecial_info();
            if (specialInfoModel == null) {
                RecommendItemRouter.openArticle(context, item, channelUrlModel, position, widget);
                return;
            }
            String openType = specialInfoModel.getOpen_type();
            AdLinkRouter router = new AdLinkRouter(context);
            // An article whose type is "web2", or whose open_type is one of the special values,
            // goes to AdOpenHelper. For example, open_type "live" takes this branch, while an
            // empty open_type on a non-"web2" article falls through to the article screen.
            if ("web2".equals(article.getType()) || isSpecialOpenType(openType)) {
                AdOpenHelper.openSpecialInfo(router, specialInfoModel, article, null, null, null, position);
            } else {
                RecommendItemRouter.openArticle(context, item, channelUrlModel, position, widget);
            }
        } else if (item.isDspVideo()) {
            // DSP video items end here without opening anything.
            return;
        } else if (item.isBlock()) {
            RecommendItemRouter.openBlock(item, context, openBlockType);
        } else if (item.isWeb()) {
            RecommendItemRouter.openWeb(item, context);
        } else if (item.isTopic()) {
            RecommendItemRouter.openTopic(item, context);
        } else if (item.isVideo()) {
            RecommendItemRouter.openVideo(item, context);
        } else if ("app".equals(item.getType())) {
            AdLinkRouter router = new AdLinkRouter(context);
            AppOpenModel app = item.getApp();
            if (app != null) {
                // The app model supplies the web URL, package name and download URL; when there is
                // no app model, nothing happens.
                router.openAppOrUrl(app.getWeb_url(), app.getPack_name(), app.getDown_url());
            }
        } else if (item.isFlock()) {//flock
            openFlock(item, context, position);
        } else if (item.isDeepLink()) {
            //deep_link
            AdLinkRouter router = new AdLinkRouter(context);
            // A deep link opens from the item's special info model, not from its article.
            router.tryOpenDeepLink(item.getSpecialInfoModel());
        } else if (item.isArticleLabel()) {
            // An article label opens as a tag channel built from the item's article tag model.
            ChannelModel model = AdLinkRouter.toChannelModel(item.getArticleTagModel());
            AdLinkRouter router = new AdLinkRouter(context);
            router.openArticleTag(model);
        } else if (item.isGallery()) {
            openGallery(context, item, channelUrlModel);
        } else if (item.isChannelList()) {
            openChannelList(context, item);
        } else if (item.isADWeb()) {
            openAdWeb(item, context);
        } else if (item.isLive()) {
            openLive(item, context, position, widget);
        } else if (item.isDiscussion()) {
            openDiscussion(item, context);
        } else if (item.isPost()) {
            openPost(item, context, position, widget);
        } else if (item.isWeekend()) {
            openWeekend(item, context);
        } else if (item.isWeekendBlock()) {
            openWeekendBlock(context, item);
        } else if (item.isZsa()) {
            ShowAnimationModel zsa = item.getShowAnimationModel();
            if (zsa != null) {
                // The nested open info goes through dispatchItem rather than
                // dispatchItemWithStats, so no click statistics are sent for it. It keeps the same
                // context, URLs, mode, position and widget.
                dispatchItem(zsa.getOpenInfo(), context, channelUrlModel, openBlockType, position, widget);
            }
        } else if (item.isSkin()) {
            openSkin(context, item);
        } else if (item.isSnsFeed()) {
            // The cast requires an Activity; openSnsHomepage itself returns when the user model is
            // null.
            RecommendItemRouter.openSnsHomepage((Activity) context, item.getSnsUserModel());
        }
    }

    //open Item according type
    public static void openItem(RecommendItemModel item, Context context, ChannelUrlModel channelUrlModel) {
        // Opens in the default block mode, with no position or widget id.
        RecommendItemRouter.openItemWithMode(item, context, channelUrlModel, OpenBlockType.OpenDefault);
    }

    /**
     * Sends the item's statistics and then dispatches it with a null position and widget.
     */
    public static void openItemWithMode(RecommendItemModel item, Context context, ChannelUrlModel channelUrlModel, OpenBlockType openBlockType) {
        dispatchItemWithStats(item, context, channelUrlModel, openBlockType, null, null);
    }

    /**
     * 点击时将 item 的统计地址上报
     */
    public static void dispatchItemWithStats(RecommendItemModel item, Context context, ChannelUrlModel channelUrlModel, OpenBlockType openBlockType, String position, String widget) {
        if (item != null) {
            if (item.needStatistics()) {
                HashMap<String, String> params = ApiParamsUtils.getSubscribeParams(context);
                CityInfoStore store = new CityInfoStore(context);
                // Adds the global city name under "city" to the subscribe parameters sent with the
                // ads stat URL.
                params.put("city", store.getCityName(CityInfoStore.CityType.isGlobal));
                EventStatManager.getInstance(context).sendLongDelayedWithParams(item.getAds_stat_url(), params);
            }
            List<String> array = item.getStatClickUrlArray();
            if ((array != null) && (!array.isEmpty())) {
                for (String url : array) {
                    EventStatManager.getInstance(context).sendLongDelayed(url);
                }
            }
        }
        dispatchItem(item, context, channelUrlModel, openBlockType, position, widget);
    }

    public static void openSnsHomepage(Activity activity, SnsUserModel userModel) {
        // Only users flagged as SYLATO users open a homepage.
        if (activity == null || userModel == null || !userModel.isSYLATOUser()) {
            return;
        }
        // The homepage opens on its dynamic fragment page for the given user.
        activity.startActivity(HomepageActivity.createIntent(activity, SnsFriendActivity.PageType.isDynamicFragment, userModel));
        ActivityTransitions.applyPushLeftIn(activity);
    }

    /**
     * Only shake models of type "web" open anything. They use the same isBlank choice between
     * openUrl and openWebPage as openWeb.
     */
    public static void openShake(Context context, ShakeInfoModel item) {
        if (item == null) {
            return;
        }
        if ("web".equals(item.getType())) {
            WebUrlModel web = item.getWeb();
            if (null == web) {
                return;
            }
            AdLinkRouter router = new AdLinkRouter(context);
            if (web.isBlank()) {
                router.openUrl(web.getUrl(), web.isNeedUserInfo());
            } else {
                router.openWebPage(web.getUrl(), web.isNeedUserInfo(), web.getWeb_show_arg(), web.getLayoutStyle());
            }
        }
    }

    public static void openArTarget(Context context, ARTargetModel arTarget, int position) {
        if (arTarget == null) {
            return;
        }
        // Position 0 reports a click and position 1 reports a jump; any other position reports
        // nothing.
        switch (position) {
            case 0:
                new ArTargetStats(context, arTarget).reportClick();
                break;
            case 1:
                new ArTargetStats(context, arTarget).reportJump();
                break;
            default:
                break;
        }
        // Position 0 always opens the page, and other positions open it only when the target
        // auto-jumps. Position 1 with autoJump false only reports the jump, while position 2 with
        // autoJump true opens the page without any report.
        boolean jump = arTarget.isAutoJump() || position == 0;
        if (jump) {
            AdLinkRouter router = new AdLinkRouter(context);
            // Opens with no title, show info or animation style.
            router.openWebPageWithTitle(arTarget.getOpenUrl(), null, null, null);
        }
    }

    /**
     * appOpenType是deep_link、 live 、ar、topic、post、block、flock、web 属于特殊逻辑，交由AdOpenHelper处理
     */
    private static boolean isSpecialOpenType(String appOpenType) {
        // A null or empty type is never special. Otherwise only the eight exact, case-sensitive
        // values listed in the method's comment match.
        if (TextUtils.isEmpty(appOpenType)) return false;
        return "deep_link".equals(appOpenType) || "live".equals(appOpenType) || "ar".equals(appOpenType)
                ||"topic".equals(appOpenType) || "post".equals(appOpenType) || "block".equals(appOpenType) || "flock".equals(appOpenType) || "web".equals(appOpenType);
    }
}
