/*
 * Holds the endpoint addresses and two yes/no flags that the server supplies for a reading
 * channel, plus two nested button-info models, and gets them in or out in three ways. Gson can
 * bind it directly, using @SerializedName keys where given and the Java field names elsewhere.
 * fillWithJSONObject instead copies each key by hand from an org.json object. The Parcel
 * constructor and writeToParcel flatten it for Android Parcel transport. The no-argument
 * constructor creates both nested models so a later fill can write into them in place, and the
 * Parcel read and write sequences must keep the same field order.
 */
package com.zalrito.SYLATO_Phone.model.apimodel;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;

import java.lang.reflect.Type;

import org.json.JSONObject;

/**
 * description:阅读栏目url
 */
public class ChannelUrlModel  extends BasicProObject {

    /**
     * Fixed version stamp for Java serialization of this model. Changing it makes instances
     * serialized under the old value fail to load.
     */
    private static final long serialVersionUID = -2295202039639719781L;

    /**
     * 获取评论数的请求地址
     */
    private String comment_count_url;
    /**
     * 发布文章的异步请求地址
     */
    private String post_url;
    /**
     * 保存的异步请求地址
     */
    private String save_url;
    /**
     * 评论的请求地址
     */
    private String comment_url;
    /**
     * 评论列表的请求地址
     */
    private String comment_list_url;
    /**
     * 回复评论的url
     */
    private String comment_reply_url;
    /**
     * 删除自己评论的url
     */
    @SerializedName("comment_delete_url")
    private String commentDeleteUrl;
    /**
     * 下一文章请求地址
     */
    private String next_url;
    /**
     * 请求广告数据地址
     */
    private String ad_url;
    /**
     * 下一次刷新文章地址
     */
    private String next_refresh_url;

    /**
     * 上一篇文章url
     */
    private String pre_url;

    /**
     * 本地保存url
     */
    private String localsave_url;

    /**
     * 本地删除url
     */
    private String localremove_url;

    /**
     * 清空浏览历史 的 网络地址
     */
    @SerializedName("history_clear_url")
    private String history_clear_url;

    /**
     * 删除浏览历史中的某一条
     */
    @SerializedName("history_remove_url")
    private String history_remove_url;

    /**
     * 推荐列表地址
     */
    private String tuijian_list_url;

    /**
     * 搜索html url
     */
    private String search_url;

    /**
     * Read from the JSON key block_in_title. It is exposed only through its getter and setter, and
     * this model makes no other use of it.
     */
    private String block_in_title;

    /**
     * 分享按钮相关信息
     */
    private  ChannelUrlSpBtnModel sp_btn_info;

    /**
     * 目录按钮相关信息
     */
    private  ChannelUrlCatalogBtnModel catalog_btn_info;


    /**
     * 阅读统计网络地址
     */
    private  String readstat;

    /**
     * 专题目录网络地址
     */
    private String catalog_url;

    /**
     * 目录名称
     */
    private String catalog_title;

    /**
     * 获取专题导航地址
     */
    private String tabinfo_url;
    /**
     * 获取表情下载列表地址
     */
    private String emotions;

    /**
     *  获取@人地址
     */
    private String aturl;

    /**
     * 获取作者页地址
     */
    private String author_url;

    /**
     * 获取赞数据
     */
    private String like_count_url;

    /**
     * 提交赞数据
     */
    private String like_save_url;

    /**
     * 删除赞数据
     */
    private String like_remove_url;

    /**
     * 是否强制刷新，"Y" 表示是
     */
    private String force_refresh;

    /**
     * 热评列表
     */
    private String comment_hot_url;

    /**
     * 赞评论
     */

    private String comment_like_url;
    /**
     * 踩评论
     */
    private String comment_dislike_url;

    private String commentReportUrl;
    /**
     * 删除stream文章
     */
    @SerializedName("del_feed_url")
    private String deleteFeedUrl;
    /**
     * 刷新广告
     */
    @SerializedName("refresh_ad_url")
    private String refresh_ad_url;

    /**
     * 上报广告屏蔽时使用
     */
    @SerializedName("block_stat_url")
    private String blockStatUrl;
    /**
     * 顶部广告
     */
    @SerializedName("top_ad_url")
    private String topAdUrl;
    /**
     * 意见反馈链接
     */
    @SerializedName("entry_url")
    private String mFeedbackUrl;
    /**
     * 隐藏动态
     */
    @SerializedName("setting_dynamics_hide_url")
    private String dynamicsStateUrl;
    /**
     * 点同意数
     */
    @SerializedName("agree_url")
    private String agreeUrl;
    /**
     * 点反对数
     */
    @SerializedName("disagree_url")
    private String disagreeUrl;
    /**
     * 发布信息
     */
    @SerializedName("add_post_url")
    private String addPostUrl;
    /**
     * 关注/取消关注 聊天群
     */
    @SerializedName("subscribe_url")
    private String subscribeUrl;
    /**
     * 是否禁止发布，"Y" 表示禁止
     */
    @SerializedName("disable_post")
    private String disablePost;
    /**
     * 拉黑/取消拉黑
     */
    @SerializedName("pull_black_url")
    private String pullBlackUrl;
    /**
     * 快讯打开、曝光统计
     */
    @SerializedName("newsflash_stat_url")
    private String newsflashStatUrl;
    /**
     * 上传聊天群列表阅读统计
     */
    @SerializedName("stat_view_flock_list_url")
    private String flockReadStatUrl;
    /**
     * 上传评论统计
     */
    @SerializedName("stat_post_comment_url")
    private String flockCommentStatUrl;
    /**
     * 链接解析
     */
    @SerializedName("link_analyze_url")
    private String linkAnalysisUrl;
    /**
     * 发布链接
     */
    @SerializedName("link_publish_url")
    private String linkPublishUrl;
    /**
     * 带图文章统计
     */
    @SerializedName("stat_post_click_url")
    private String postClickUrl;
    /**
     * 纯文字文章统计
     */
    @SerializedName("stat_text_click_url")
    private String textClickUrl;
    /**
     * 链接名片文章统计
     */
    @SerializedName("stat_link_click_url")
    private String linkClickUrl;
    /**
     * 点击按钮统计
     */
    @SerializedName("stat_post_button_click_url")
    private String postBtnClickUrl;
    /**
     * 每日关注
     */
    @SerializedName("daily_focus_url")
    private String dailyFocusUrl;
    /**
     * 聊天群推荐
     */
    @SerializedName("flock_recommend_url")
    private String flockRecommendUrl;
    /**
     * 顶部自定义样式点击统计
     */
    @SerializedName("stat_top_custom_style_click_url")
    private String customStyleClickUrl;
    /**
     * Returns the value bound to stat_top_custom_style_click_url. Like every URL field here, it is
     * a plain string with no format check on read or write.
     */
    public String getCustomStyleClickUrl() {
        return customStyleClickUrl;
    }

    public void setCustomStyleClickUrl(String customStyleClickUrl) {
        this.customStyleClickUrl = customStyleClickUrl;
    }

    /**
     * Holds null before any fill. After fillWithJSONObject it holds the value of
     * flock_recommend_url, or StoragePaths.UNUSED_DIR when that key is absent.
     */
    public String getFlockRecommendUrl() {
        return flockRecommendUrl;
    }

    public void setFlockRecommendUrl(String flockRecommendUrl) {
        this.flockRecommendUrl = flockRecommendUrl;
    }

    public String getPullBlackUrl() {
        return pullBlackUrl;
    }

    public void setPullBlackUrl(String pullBlackUrl) {
        this.pullBlackUrl = pullBlackUrl;
    }

    /**
     * Returns the value bound to setting_dynamics_hide_url. The getter and setter are named after
     * the field, not the JSON key.
     */
    public String getDynamicsStateUrl() {
        return dynamicsStateUrl;
    }

    public void setDynamicsStateUrl(String dynamicsStateUrl) {
        this.dynamicsStateUrl = dynamicsStateUrl;
    }

    /**
     * The field and the JSON key share the name tuijian_list_url, so Gson and fillWithJSONObject
     * read the same key without an annotation.
     */
    public String getTuijian_list_url() {
        return tuijian_list_url;
    }

    public void setTuijian_list_url(String tuijian_list_url) {
        this.tuijian_list_url = tuijian_list_url;
    }

    public String getLinkAnalysisUrl() {
        return linkAnalysisUrl;
    }

    public void setLinkAnalysisUrl(String linkAnalysisUrl) {
        this.linkAnalysisUrl = linkAnalysisUrl;
    }

    public String getLinkPublishUrl() {
        return linkPublishUrl;
    }

    public void setLinkPublishUrl(String linkPublishUrl) {
        this.linkPublishUrl = linkPublishUrl;
    }

    /**
     * The three like addresses (count, save, remove) are filled one after another by
     * fillWithJSONObject and are also adjacent in the Parcel sequence.
     */
    public String getLike_count_url() {
        return like_count_url;
    }

    public void setLike_count_url(String like_count_url) {
        this.like_count_url = like_count_url;
    }

    public String getLike_save_url() {
        return like_save_url;
    }

    public void setLike_save_url(String like_save_url) {
        this.like_save_url = like_save_url;
    }

    public String getLike_remove_url() {
        return like_remove_url;
    }

    /**
     * There is no setter, so outside this class the value comes only from Gson, fillWithJSONObject
     * or a Parcel. It is the last string both written and read in the Parcel sequence.
     */
    public String getNewsflashStatUrl() {
        return newsflashStatUrl;
    }

    public void setLike_remove_url(String like_remove_url) {
        this.like_remove_url = like_remove_url;
    }

    public String getPost_url() {
        return post_url;
    }

    public void setPost_url(String post_url) {
        this.post_url = post_url;
    }

    public String getSave_url() {
        return save_url;
    }

    public void setSave_url(String save_url) {
        this.save_url = save_url;
    }

    /**
     * Returns the raw flag string, while isForceRefresh gives the boolean reading of the same
     * field. This getter and the three comment getters below are final, so subclasses cannot
     * override them.
     */
    public final String getForce_refresh() {
        return force_refresh;
    }

    public final String getComment_hot_url() {
        return comment_hot_url;
    }

    public final String getComment_like_url() {
        return comment_like_url;
    }

    public final String getComment_dislike_url() {
        return comment_dislike_url;
    }

    public String getComment_url() {
        return comment_url;
    }

    public void setComment_url(String comment_url) {
        this.comment_url = comment_url;
    }

    public String getComment_reply_url() {
        return comment_reply_url;
    }

    public void setComment_reply_url(String comment_reply_url) {
        this.comment_reply_url = comment_reply_url;
    }

    public String getCommentDeleteUrl() {
        return commentDeleteUrl;
    }

    public void setCommentDeleteUrl(String commentDeleteUrl) {
        this.commentDeleteUrl = commentDeleteUrl;
    }

    public String getComment_count_url() {
        return comment_count_url;
    }

    public void setComment_count_url(String comment_count_url) {
        this.comment_count_url = comment_count_url;
    }

    public String getNext_url() {
        return next_url;
    }

    public void setNext_url(String next_url) {
        this.next_url = next_url;
    }

    /**
     * Returns mFeedbackUrl, the field bound to the JSON key entry_url. The getter and setter are
     * named after the key rather than the field.
     */
    public String getEntryUrl() {
        return mFeedbackUrl;
    }

    public void setEntryUrl(String mFeedbackUrl) {
        this.mFeedbackUrl = mFeedbackUrl;
    }

    public String getNext_refresh_url() {
        return next_refresh_url;
    }

    public void setNext_refresh_url(String next_refresh_url) {
        this.next_refresh_url = next_refresh_url;
    }

    public String getReadstat() {
        return readstat;
    }

    public void setReadstat(String readstat) {
        this.readstat = readstat;
    }

    public String getAd_url() {
        return ad_url;
    }

    public void setAd_url(String ad_url) {
        this.ad_url = ad_url;
    }

    public String getLocalsave_url(){
        return this.localsave_url;
    }

    public void setLocalsave_url(String localsave_url){
        this.localsave_url = localsave_url;
    }

    public String getSearch_url() {
        return search_url;
    }

    public void setSearch_url(String search_url) {
        this.search_url = search_url;
    }

    public String getBlock_in_title() {
        return block_in_title;
    }

    public void setBlock_in_title(String block_in_title) {
        this.block_in_title = block_in_title;
    }

    /**
     * After the no-argument constructor this is a fresh instance. After a Parcel restore it is
     * whatever readParcelable produced for that slot.
     */
    public ChannelUrlSpBtnModel getSp_btn_info() {
        return sp_btn_info;
    }

    /**
     * Replacing this instance also changes which object fillWithJSONObject fills in place, so a
     * later fill writes into the object set here.
     */
    public void setSp_btn_info(ChannelUrlSpBtnModel sp_btn_info) {
        this.sp_btn_info = sp_btn_info;
    }

    /**
     * Same rules as the share-button model: the constructor creates it, fillWithJSONObject fills
     * it in place, and a Parcel restore replaces it.
     */
    public ChannelUrlCatalogBtnModel getCatalog_btn_info() {
        return catalog_btn_info;
    }

    public void setCatalog_btn_info(ChannelUrlCatalogBtnModel catalog_btn_info) {
        this.catalog_btn_info = catalog_btn_info;
    }

    public String getCatalog_url() {
        return catalog_url;
    }

    public void setCatalog_url(String catalog_url) {
        this.catalog_url = catalog_url;
    }

    public String getCatalog_title() {
        return catalog_title;
    }

    public void setCatalog_title(String catalog_title) {
        this.catalog_title = catalog_title;
    }

    public String getComment_list_url() {
        return comment_list_url;
    }

    public void setComment_list_url(String comment_list_url) {
        this.comment_list_url = comment_list_url;
    }

    public String getTabinfo_url() {
        return tabinfo_url;
    }

    public void setTabinfo_url(String tabinfo_url) {
        this.tabinfo_url = tabinfo_url;
    }

    public String getEmotions() {
        return emotions;
    }

    public void setEmotions(String emotions) {
        this.emotions = emotions;
    }

    public String getAturl() {
        return aturl;
    }

    public void setAturl(String aturl) {
        this.aturl = aturl;
    }

    public String getAuthor_url() {
        return author_url;
    }

    public void setAuthor_url(String author_url) {
        this.author_url = author_url;
    }

    public String getLocalremove_url() {
        return localremove_url;
    }

    public void setLocalremove_url(String localremove_url) {
        this.localremove_url = localremove_url;
    }

    /**
     * Bound to history_clear_url by the annotation, by the field name itself, and by
     * fillWithJSONObject, so all three agree.
     */
    public String getHistory_clear_url() {
        return history_clear_url;
    }

    public void setHistory_clear_url(String history_clear_url) {
        this.history_clear_url = history_clear_url;
    }

    public String getHistory_remove_url() {
        return history_remove_url;
    }

    public void setHistory_remove_url(String history_remove_url) {
        this.history_remove_url = history_remove_url;
    }

    public String getPre_url() {
        return pre_url;
    }

    public void setPre_url(String pre_url) {
        this.pre_url = pre_url;
    }

    /**
     * Returns true only for the exact string "Y". For example "y", "N", "yes" or a never-filled
     * null all give false, because equals is case-sensitive and "Y".equals(null) is false.
     */
    public boolean isForceRefresh(){
        return "Y".equals(this.force_refresh);
    }

    public void setComment_hot_url(String comment_hot_url) {
        this.comment_hot_url = comment_hot_url;
    }

    public void setComment_like_url(String comment_like_url) {
        this.comment_like_url = comment_like_url;
    }

    public void setComment_dislike_url(String comment_dislike_url) {
        this.comment_dislike_url = comment_dislike_url;
    }

    public String getCommentReportUrl() {
        return commentReportUrl;
    }

    public void setCommentReportUrl(String commentReportUrl) {
        this.commentReportUrl = commentReportUrl;
    }

    public String getDeleteFeedUrl() {
        return deleteFeedUrl;
    }

    public void setDeleteFeedUrl(String deleteFeedUrl) {
        this.deleteFeedUrl = deleteFeedUrl;
    }

    public String getRefresh_ad_url() {
        return refresh_ad_url;
    }

    public void setRefresh_ad_url(String refresh_ad_url) {
        this.refresh_ad_url = refresh_ad_url;
    }

    public String getBlockStatUrl() {
        return blockStatUrl;
    }

    public void setBlockStatUrl(String blockStatUrl) {
        this.blockStatUrl = blockStatUrl;
    }

    public String getTopAdUrl() {
        return topAdUrl;
    }

    public void setTopAdUrl(String topAdUrl) {
        this.topAdUrl = topAdUrl;
    }

    public String getAgreeUrl() {
        return agreeUrl;
    }

    public void setAgreeUrl(String agreeUrl) {
        this.agreeUrl = agreeUrl;
    }

    public String getDisagreeUrl() {
        return disagreeUrl;
    }

    public void setDisagreeUrl(String disagreeUrl) {
        this.disagreeUrl = disagreeUrl;
    }

    public String getAddPostUrl() {
        return addPostUrl;
    }

    public void setAddPostUrl(String addPostUrl) {
        this.addPostUrl = addPostUrl;
    }

    public String getSubscribeUrl() {
        return subscribeUrl;
    }

    public void setSubscribeUrl(String subscribeUrl) {
        this.subscribeUrl = subscribeUrl;
    }

    /**
     * Follows the same rule as isForceRefresh: only the exact string "Y" means posting is
     * disabled. There is no setter, so the flag changes only through Gson, fillWithJSONObject or a
     * Parcel.
     */
    public boolean isDisablePost() {
        return "Y".equals(disablePost);
    }

    /**
     * Backed by the key stat_view_flock_list_url, while the comment statistic uses
     * stat_post_comment_url. The field names do not follow the keys.
     */
    public String getFlockReadStatUrl() {
        return flockReadStatUrl;
    }

    public void setFlockReadStatUrl(String flockReadStatUrl) {
        this.flockReadStatUrl = flockReadStatUrl;
    }

    public String getFlockCommentStatUrl() {
        return flockCommentStatUrl;
    }

    public void setFlockCommentStatUrl(String flockCommentStatUrl) {
        this.flockCommentStatUrl = flockCommentStatUrl;
    }

    /**
     * Each of the four click-stat addresses comes from its own key. postClickUrl reads
     * stat_post_click_url and postBtnClickUrl reads stat_post_button_click_url.
     */
    public String getPostClickUrl() {
        return postClickUrl;
    }

    public void setPostClickUrl(String postClickUrl) {
        this.postClickUrl = postClickUrl;
    }

    public String getTextClickUrl() {
        return textClickUrl;
    }

    public void setTextClickUrl(String textClickUrl) {
        this.textClickUrl = textClickUrl;
    }

    public String getLinkClickUrl() {
        return linkClickUrl;
    }

    public void setLinkClickUrl(String linkClickUrl) {
        this.linkClickUrl = linkClickUrl;
    }

    public String getPostBtnClickUrl() {
        return postBtnClickUrl;
    }

    public void setPostBtnClickUrl(String postBtnClickUrl) {
        this.postBtnClickUrl = postBtnClickUrl;
    }

    /**
     * This getter has no matching setter. dailyFocusUrl is set from daily_focus_url by Gson or
     * fillWithJSONObject, or restored from a Parcel.
     */
    public String getDailyFocusUrl() {
        return dailyFocusUrl;
    }

    /**
     * Copies values key by key from an org.json object into this instance and overwrites each
     * field it lists. A null argument returns at once and leaves every field as it was. Each
     * optString call tolerates a missing key, so no key is required and absent data throws
     * nothing.
     */
    public void fillWithJSONObject(JSONObject jsonObject){
        if (jsonObject == null) {
            return;
        }
        // These three comment keys use the single-argument optString. A missing key therefore
        // yields the library's own fallback rather than StoragePaths.UNUSED_DIR.
        comment_like_url = jsonObject.optString("comment_like_url");
        comment_dislike_url = jsonObject.optString("comment_dislike_url");
        comment_hot_url = jsonObject.optString("comment_hot_url");
        // From here on, each optString call falls back to StoragePaths.UNUSED_DIR when its key is
        // absent. After a fill with a partial object, those fields hold that constant rather than
        // their earlier value.
        tabinfo_url = jsonObject.optString("tabinfo_url", StoragePaths.UNUSED_DIR);
        emotions = jsonObject.optString("emotions", StoragePaths.UNUSED_DIR);
        aturl = jsonObject.optString("aturl", StoragePaths.UNUSED_DIR);
        post_url = jsonObject.optString("post_url", StoragePaths.UNUSED_DIR);
        save_url = jsonObject.optString("save_url", StoragePaths.UNUSED_DIR);
        comment_url = jsonObject.optString("comment_url", StoragePaths.UNUSED_DIR);
        comment_list_url = jsonObject.optString("comment_list_url", StoragePaths.UNUSED_DIR);
        comment_reply_url = jsonObject.optString("comment_reply_url", StoragePaths.UNUSED_DIR);
        comment_count_url = jsonObject.optString("comment_count_url", StoragePaths.UNUSED_DIR);
        next_url = jsonObject.optString("next_url", StoragePaths.UNUSED_DIR);
        ad_url = jsonObject.optString("ad_url", StoragePaths.UNUSED_DIR);
        next_refresh_url = jsonObject.optString("next_refresh_url", StoragePaths.UNUSED_DIR);
        pre_url = jsonObject.optString("pre_url", StoragePaths.UNUSED_DIR);
        localremove_url = jsonObject.optString("localremove_url", StoragePaths.UNUSED_DIR);
        localsave_url = jsonObject.optString("localsave_url", StoragePaths.UNUSED_DIR);
        search_url = jsonObject.optString("search_url", StoragePaths.UNUSED_DIR);
        block_in_title = jsonObject.optString("block_in_title", StoragePaths.UNUSED_DIR);
        // optJSONObject returns null when sp_btn_info is absent or is not an object. The nested
        // model receives that value as given and fills itself in place, which depends on the
        // constructor having created it.
        JSONObject spBtnInfoJson = jsonObject.optJSONObject("sp_btn_info");
        sp_btn_info.fillWithJSONObject(spBtnInfoJson);

        // The catalog button model is filled the same way, in place on the existing
        // catalog_btn_info instance.
        JSONObject catalogBtnInfoJson = jsonObject.optJSONObject("catalog_btn_info");
        catalog_btn_info.fillWithJSONObject(catalogBtnInfoJson);
        readstat = jsonObject.optString("readstat", StoragePaths.UNUSED_DIR);
        catalog_url = jsonObject.optString("catalog_url", StoragePaths.UNUSED_DIR);
        catalog_title = jsonObject.optString("catalog_title", StoragePaths.UNUSED_DIR);
        author_url = jsonObject.optString("author_url", StoragePaths.UNUSED_DIR);
        like_count_url = jsonObject.optString("like_count_url", StoragePaths.UNUSED_DIR);
        like_save_url = jsonObject.optString("like_save_url", StoragePaths.UNUSED_DIR);
        like_remove_url = jsonObject.optString("like_remove_url", StoragePaths.UNUSED_DIR);
        tuijian_list_url = jsonObject.optString("tuijian_list_url", StoragePaths.UNUSED_DIR);
        // Stored as a string. isForceRefresh turns it into a boolean by comparing it with "Y".
        force_refresh = jsonObject.optString("force_refresh", StoragePaths.UNUSED_DIR);
        // From here on several keys differ from their field names: for example comment_report_url
        // goes into commentReportUrl and entry_url into mFeedbackUrl. Where an @SerializedName
        // exists, the key used here matches it.
        commentReportUrl = jsonObject.optString("comment_report_url", StoragePaths.UNUSED_DIR);
        commentDeleteUrl = jsonObject.optString("comment_delete_url", StoragePaths.UNUSED_DIR);
        deleteFeedUrl = jsonObject.optString("del_feed_url", StoragePaths.UNUSED_DIR);
        refresh_ad_url = jsonObject.optString("refresh_ad_url", StoragePaths.UNUSED_DIR);
        blockStatUrl = jsonObject.optString("block_stat_url", StoragePaths.UNUSED_DIR);
        topAdUrl = jsonObject.optString("top_ad_url", StoragePaths.UNUSED_DIR);
        mFeedbackUrl = jsonObject.optString("entry_url", StoragePaths.UNUSED_DIR);
        history_clear_url = jsonObject.optString("history_clear_url", StoragePaths.UNUSED_DIR);
        history_remove_url = jsonObject.optString("history_remove_url", StoragePaths.UNUSED_DIR);
        dynamicsStateUrl = jsonObject.optString("setting_dynamics_hide_url", StoragePaths.UNUSED_DIR);
        agreeUrl = jsonObject.optString("agree_url", StoragePaths.UNUSED_DIR);
        disagreeUrl = jsonObject.optString("disagree_url", StoragePaths.UNUSED_DIR);
        addPostUrl = jsonObject.optString("add_post_url", StoragePaths.UNUSED_DIR);
        subscribeUrl = jsonObject.optString("subscribe_url", StoragePaths.UNUSED_DIR);
        // Kept as a string. isDisablePost reads it as true only when it equals "Y".
        disablePost = jsonObject.optString("disable_post", StoragePaths.UNUSED_DIR);
        pullBlackUrl = jsonObject.optString("pull_black_url", StoragePaths.UNUSED_DIR);
        newsflashStatUrl = jsonObject.optString("newsflash_stat_url", StoragePaths.UNUSED_DIR);
        flockReadStatUrl = jsonObject.optString("stat_view_flock_list_url", StoragePaths.UNUSED_DIR);
        flockCommentStatUrl = jsonObject.optString("stat_post_comment_url", StoragePaths.UNUSED_DIR);
        linkAnalysisUrl = jsonObject.optString("link_analyze_url", StoragePaths.UNUSED_DIR);
        linkPublishUrl = jsonObject.optString("link_publish_url", StoragePaths.UNUSED_DIR);
        postClickUrl = jsonObject.optString("stat_post_click_url", StoragePaths.UNUSED_DIR);
        textClickUrl = jsonObject.optString("stat_text_click_url", StoragePaths.UNUSED_DIR);
        linkClickUrl = jsonObject.optString("stat_link_click_url", StoragePaths.UNUSED_DIR);
        postBtnClickUrl = jsonObject.optString("stat_post_button_click_url", StoragePaths.UNUSED_DIR);
        dailyFocusUrl = jsonObject.optString("daily_focus_url", StoragePaths.UNUSED_DIR);
        flockRecommendUrl = jsonObject.optString("flock_recommend_url", StoragePaths.UNUSED_DIR);
        customStyleClickUrl = jsonObject.optString("stat_top_custom_style_click_url", StoragePaths.UNUSED_DIR);
    }

    /**
     * Creates both nested button models up front so fillWithJSONObject can fill them in place. The
     * string fields stay null until a fill, Gson or a Parcel sets them.
     */
    public ChannelUrlModel() {
        sp_btn_info = new ChannelUrlSpBtnModel();
        catalog_btn_info = new ChannelUrlCatalogBtnModel();
    }

    /**
     * Rebuilds an instance for CREATOR. The base class reads its own part first, then each field
     * is read in exactly the order writeToParcel writes it. Parcel values carry no names, so
     * adding, removing or moving a line here without the same change in writeToParcel shifts every
     * later value into the wrong field.
     */
    protected ChannelUrlModel(Parcel in) {
        super(in);
        post_url = in.readString();
        save_url = in.readString();
        comment_url = in.readString();
        comment_list_url = in.readString();
        comment_reply_url = in.readString();
        commentDeleteUrl = in.readString();
        comment_count_url = in.readString();
        next_url = in.readString();
        ad_url = in.readString();
        next_refresh_url = in.readString();
        pre_url = in.readString();
        localsave_url = in.readString();
        localremove_url = in.readString();
        history_clear_url = in.readString();
        history_remove_url = in.readString();
        tuijian_list_url = in.readString();
        search_url = in.readString();
        block_in_title = in.readString();
        // On this path the nested models are rebuilt from the Parcel with their own class loaders,
        // not created by the no-argument constructor.
        sp_btn_info = in.readParcelable(ChannelUrlSpBtnModel.class.getClassLoader());
        catalog_btn_info = in.readParcelable(ChannelUrlCatalogBtnModel.class.getClassLoader());
        readstat = in.readString();
        catalog_url = in.readString();
        catalog_title = in.readString();
        tabinfo_url = in.readString();
        emotions = in.readString();
        aturl = in.readString();
        author_url = in.readString();
        like_count_url = in.readString();
        like_save_url = in.readString();
        like_remove_url = in.readString();
        force_refresh = in.readString();
        comment_hot_url = in.readString();
        comment_like_url = in.readString();
        comment_dislike_url = in.readString();
        commentReportUrl = in.readString();
        deleteFeedUrl = in.readString();
        refresh_ad_url = in.readString();
        blockStatUrl = in.readString();
        topAdUrl = in.readString();
        mFeedbackUrl = in.readString();
        dynamicsStateUrl = in.readString();
        agreeUrl = in.readString();
        disagreeUrl = in.readString();
        addPostUrl = in.readString();
        subscribeUrl = in.readString();
        disablePost = in.readString();
        pullBlackUrl = in.readString();
        flockReadStatUrl = in.readString();
        flockCommentStatUrl = in.readString();
        linkAnalysisUrl = in.readString();
        linkPublishUrl = in.readString();
        postClickUrl = in.readString();
        textClickUrl = in.readString();
        linkClickUrl = in.readString();
        postBtnClickUrl = in.readString();
        dailyFocusUrl = in.readString();
        flockRecommendUrl = in.readString();
        customStyleClickUrl = in.readString();
        // newsflashStatUrl is last here and last in writeToParcel, even though it is declared
        // earlier in the class. Keep the two ends in step when adding fields.
        newsflashStatUrl = in.readString();
    }

    /*Gson parse*/

    @Override
    public Type getGsonType() {
        // An anonymous TypeToken subclass captures ChannelUrlModel as a java.lang.reflect.Type,
        // which Gson needs to know the target class when parsing.
        return new TypeToken<ChannelUrlModel>() {
        }.getType();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The base class fields are written first, matching super(in) in the Parcel constructor;
        // every field then follows in the fixed sequence that constructor reads.
        super.writeToParcel(dest, flags);
        dest.writeString(post_url);
        dest.writeString(save_url);
        dest.writeString(comment_url);
        dest.writeString(comment_list_url);
        dest.writeString(comment_reply_url);
        dest.writeString(commentDeleteUrl);
        dest.writeString(comment_count_url);
        dest.writeString(next_url);
        dest.writeString(ad_url);
        dest.writeString(next_refresh_url);
        dest.writeString(pre_url);
        dest.writeString(localsave_url);
        dest.writeString(localremove_url);
        dest.writeString(history_clear_url);
        dest.writeString(history_remove_url);
        dest.writeString(tuijian_list_url);
        dest.writeString(search_url);
        dest.writeString(block_in_title);
        // flags is passed on so the nested models write with the same options. writeParcelable
        // also stores each model's class name, which readParcelable uses to rebuild it.
        dest.writeParcelable(sp_btn_info, flags);
        dest.writeParcelable(catalog_btn_info, flags);
        dest.writeString(readstat);
        dest.writeString(catalog_url);
        dest.writeString(catalog_title);
        dest.writeString(tabinfo_url);
        dest.writeString(emotions);
        dest.writeString(aturl);
        dest.writeString(author_url);
        dest.writeString(like_count_url);
        dest.writeString(like_save_url);
        dest.writeString(like_remove_url);
        dest.writeString(force_refresh);
        dest.writeString(comment_hot_url);
        dest.writeString(comment_like_url);
        dest.writeString(comment_dislike_url);
        dest.writeString(commentReportUrl);
        dest.writeString(deleteFeedUrl);
        dest.writeString(refresh_ad_url);
        dest.writeString(blockStatUrl);
        dest.writeString(topAdUrl);
        dest.writeString(mFeedbackUrl);
        dest.writeString(dynamicsStateUrl);
        dest.writeString(agreeUrl);
        dest.writeString(disagreeUrl);
        dest.writeString(addPostUrl);
        dest.writeString(subscribeUrl);
        dest.writeString(disablePost);
        dest.writeString(pullBlackUrl);
        dest.writeString(flockReadStatUrl);
        dest.writeString(flockCommentStatUrl);
        dest.writeString(linkAnalysisUrl);
        dest.writeString(linkPublishUrl);
        dest.writeString(postClickUrl);
        dest.writeString(textClickUrl);
        dest.writeString(linkClickUrl);
        dest.writeString(postBtnClickUrl);
        dest.writeString(dailyFocusUrl);
        dest.writeString(flockRecommendUrl);
        dest.writeString(customStyleClickUrl);
        // This is the final write, matching the final read in the Parcel constructor.
        dest.writeString(newsflashStatUrl);
    }

    @Override
    public int describeContents() {
        // Zero signals that the flattened contents contain no file descriptors.
        return 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild instances from a Parcel,
     * so it must stay public, static and final.
     */
    public static final Parcelable.Creator<ChannelUrlModel> CREATOR = new Parcelable.Creator<ChannelUrlModel>() {
        @Override
        public ChannelUrlModel createFromParcel(Parcel in) {
            // Delegates to the protected Parcel constructor, which reads fields in writeToParcel's
            // order.
            return new ChannelUrlModel(in);
        }

        @Override
        public ChannelUrlModel[] newArray(int size) {
            // Returns an array of nulls of the requested size, which the framework fills with
            // unparcelled elements.
            return new ChannelUrlModel[size];
        }
    };

}
