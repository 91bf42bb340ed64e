/*
 * Carries the parameters of one reply between screens as a Bundle. build writes every persisted
 * field under fixed keys on top of the ShareParamsBase bundle, and parse reads the same keys back.
 * Setters return this, so calls chain. getReplyContent falls back to text kept in CommentRestorer,
 * and buildNewestCommentData combines the current user's stored profile with the typed text into a
 * result Intent describing the just-posted comment. Whether a named reply author is present
 * decides the hint text, the "reply to" prefix and whether text is passed back.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.StatEventNames;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserFlagModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SylatoInfoModel;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.util.ArrayList;

/**
 * Class description :
 * 回复评论参数的builder，负责与Bundle之间的读写。
 */
public final class ReplyCommentDataBuilder extends ShareParamsBase {

    /**
     * Source retention only, with no members, so it has no effect at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    public @interface ComeFromType{}
    public static final String ARG_REPLY_CONTENT_KEY = "replyContent";
    public static final String ARG_ARTICLE_PK_KEY = "articlePk";
    public final static String ARG_COMMENT_PK_KEY = "commentPk";//回复的评论pk，
    public final static String ReplyFromArticle ="ReplyFromArticle";//回复来自文章页
    public final static String ReplyFromDetails ="ReplyFromDetails";//回复来自详情页

    /**
     * The user being replied to; when it is null or has an empty name, the reply counts as a
     * top-level comment.
     */
    private SnsUserModel replyAuthor; // 回复的用户
    private boolean replyFloorHost;//是否是楼主
    private String articlePk;//文章pk
    private String replyContent;
    private String commentPk; // 评论的内容id
    private String mainCommentPk; // 主评论pk
    private String replyCommentPk; // 回复评论的内容id
    private String replyUrl;//接口路径
    private boolean isWeekend = false;//是否是双休日
    private String compatOldReplyContent;//兼容旧版格式的回复内容（带回复对象前缀）
    private String blockPk;// 分组id
    /**
     * Stored as a Serializable, so parse has to cast it back.
     */
    private StatEventNames.CommentEvent actionType;
    private boolean isChecked;
    /**
     * Used only by buildNewestCommentData; build and parse leave it out.
     */
    private String newestTitle;
    private String replyComeFrom;   //回复来源，取值 ReplyFromArticle / ReplyFromDetails
    private int readProgress;//阅读进度
    private String mDraftComment;//草稿评论，
    /**
     * 判定当前是否没有回复对象
     */
    boolean isNotReplyAuthor(){
        return   replyAuthor==null || TextUtils.isEmpty(replyAuthor.getName());
    }
    public ReplyCommentDataBuilder() {
        // Fixes the type to isReplyBuilder, the value ReplyCommentActivity switches on to create
        // ReplyCommentFragment.
        super(BuilderType.isReplyBuilder);
    }

    @Override
    public void parse(Bundle savedInstanceState) {
        // A null bundle leaves every field at its current value.
        if (savedInstanceState == null) {
            return;
        }
        // Keys must match those in build exactly; a missing key yields null, false or 0 according
        // to the Bundle getter defaults.
        this.replyAuthor = savedInstanceState.getParcelable("replyAuthor");
        this.replyFloorHost = savedInstanceState.getBoolean("replyFloorHost");
        this.replyCommentPk = savedInstanceState.getString("replyCommentPk");
        this.commentPk = savedInstanceState.getString("commentPk");
        // Read under the same key that buildNewestCommentData uses for the main comment pk in its
        // result Intent.
        this.mainCommentPk = savedInstanceState.getString("args_main_comment_pk_key");
        this.replyUrl = savedInstanceState.getString("replyUrl");
        this.isWeekend = savedInstanceState.getBoolean("isWeekend");
        this.articlePk = savedInstanceState.getString(ARG_ARTICLE_PK_KEY);
        this.replyContent = savedInstanceState.getString(ARG_REPLY_CONTENT_KEY);
        this.compatOldReplyContent = savedInstanceState.getString("compatOldReplyContent");
        this.blockPk = savedInstanceState.getString("blockPk");
        // A missing key gives null here, which the cast lets through.
        this.actionType =  (StatEventNames.CommentEvent)savedInstanceState.getSerializable("actionType");
        this.isChecked = savedInstanceState.getBoolean("isChecked");
        this.replyComeFrom = savedInstanceState.getString("replyComeFrom");
        this.readProgress = savedInstanceState.getInt("readProgress");
        this.mDraftComment = savedInstanceState.getString("draftcomment");
    }

    /**
     * <p>获取评论区域的提示文案：</p>
     * <li>如果有回复对象，则返回 comment_tip 文案</li>
     * <li>如果没有回复对象，只有仿真输入框时返回【说点什么...】， 否则返回 comment_tip 文案。</li>
     * @param style 是否只有仿真输入框
     * */
    public String getCommentEtHint(boolean style,Context context) {
        // A null context gives "". Only the case with no reply target and style true gives
        // article_comment_saymore; every other combination gives comment_tip.
        if (context == null){
            return "";
        }
        String result = context.getString(R.string.comment_tip);
        if (this.isNotReplyAuthor()) {
            if (style) {
                result = context.getString(R.string.article_comment_saymore);
            }else{
                result = context.getString(R.string.comment_tip);
            }
        }
        return result;
    }

    /**
     * 创建最新评论数据
     * @param content 当前编辑区域所见字符串
     * @param context context
     * @return 携带回复评论pk、主评论pk和评论模型的Intent
     */
    public Intent buildNewestCommentData(String content, Context context) {
        // The Intent is created first so that a null context still yields an empty, non-null
        // result.
        Intent result = new Intent();
       if (context==null){
           return result;
       }

        SylatoInfoModel sylatoInfoModel =  SnsUserStore.readSylatoInfo(context);
        SnsUserModel snsUserModel =  SnsUserStore.getShowSnsUser(context);
        String autherName = null;
        String autherIcon = null;
        String autherPk = null;
        UserFlagInfoModel userFlagInfoModel = null;
        // Name, icon, uid and flag info come from the stored SylatoInfoModel; without it they stay
        // null, and only the name gets a fallback below.
        if (sylatoInfoModel!=null){
            autherName = sylatoInfoModel.getUsername();
            autherIcon = sylatoInfoModel.getIcon();
            autherPk = sylatoInfoModel.getUid();
            userFlagInfoModel = sylatoInfoModel.getUserFlagInfoModel();
            //根据老版本数据补充snsUserStore这份内存数据中的uid
            if(snsUserModel !=null && TextUtils.isEmpty(snsUserModel.getUid())){
                snsUserModel.setUid(autherPk);
            }
        }

        ArrayList<UserFlagModel> localUserFlag = null;
        // The SNS user's flags are attached only when its uid equals the stored uid, so another
        // account's flags are not shown. TextUtils.equals also treats two null uids as equal.
        if (snsUserModel !=null&& TextUtils.equals(autherPk,snsUserModel.getUid())) {
            localUserFlag = snsUserModel.getUserFlag();
        }

        if (TextUtils.isEmpty(autherName)){
            autherName = context.getString(R.string.comment_curuser_name);
        }

        final ArticleWriterProModel model = new ArticleWriterProModel();
        // The extras hold commentPk and mainCommentPk, while the model's own pk is replyCommentPk.
        result.putExtra("args_reply_content_pk_key",this.commentPk);//回复评论的pk
        result.putExtra("args_main_comment_pk_key",this.mainCommentPk);//返回主评论的pk
        model.setUserFlag(localUserFlag);
        model.setPk(this.replyCommentPk);
        // Only a named target who is not the floor host is attached as the reply target; in both
        // branches the content is the text exactly as passed in.
        if (this.replyAuthor!=null && !TextUtils.isEmpty(this.replyAuthor.getName())
                && !this.replyFloorHost){ //回复用户 但不是楼主
            model.setReplyAutherInfoObj(this.replyAuthor);
            model.setContent(content);
        } else {
            model.setContent(content);
        }
        model.setAutherName(autherName);
        model.setAutherIcon(autherIcon);
        model.setAutherPk(autherPk);
        // The new comment starts unliked.
        model.setLiked(false, KolUserHelper.getUserLevelFlag(context));
        model.setArticlePk(this.articlePk);

        model.setPublishTimeDescri(context.getString(R.string.comment_now_time));
        String headTitle = this.newestTitle;
        if (TextUtils.isEmpty(headTitle)) {
            headTitle =context.getString(R.string.comment_newest_title);
        }
        model.setHeaderTitle(headTitle);
        //处理userFlag
        if (snsUserModel!=null){
            // The SNS user's flag info is overwritten with the one from the stored info, which may
            // be null, before that user becomes the author info.
            snsUserModel.setUserFlagInfoModel(userFlagInfoModel);
            model.setAutherInfoObj(snsUserModel);
        }

        model.setHeader(true);
        // The cast picks the Parcelable overload of putExtra.
        result.putExtra("comment_model_args_key", (Parcelable) model);
        return result;
    }

    @Override
    public Bundle build() {
        // Starts from the base class bundle, then adds this builder's keys, mirroring parse;
        // newestTitle is not written.
        final Bundle out = super.build();

        out.putParcelable("replyAuthor", this.replyAuthor);
        out.putBoolean("replyFloorHost", this.replyFloorHost);
        out.putString("replyCommentPk", this.replyCommentPk);
        out.putString("commentPk", this.commentPk);
        out.putString("args_main_comment_pk_key", this.mainCommentPk);
        out.putString("replyUrl", this.replyUrl);
        out.putBoolean("isWeekend", this.isWeekend);
        out.putString(ARG_REPLY_CONTENT_KEY, this.replyContent);
        out.putString("compatOldReplyContent", this.compatOldReplyContent);
        out.putString(ARG_ARTICLE_PK_KEY, this.articlePk);
        out.putString("blockPk",this.blockPk);
        out.putSerializable("actionType",this.actionType);
        out.putBoolean("isChecked",this.isChecked);
        out.putString("replyComeFrom",this.replyComeFrom);
        out.putInt("readProgress",this.readProgress);
        out.putString("draftcomment",this.mDraftComment);
        return out;
    }

    public final String getBlockPk() {
        return blockPk;
    }

    public final ReplyCommentDataBuilder setBlockPk(String blockPk) {
        this.blockPk = blockPk;
        return this;
    }

    public final StatEventNames.CommentEvent getActionType() {
        return actionType;
    }

    public final ReplyCommentDataBuilder setActionType(StatEventNames.CommentEvent actionType) {
        this.actionType = actionType;
        return this;
    }
    public final ReplyCommentDataBuilder setReplyAuthor(SnsUserModel replyAuthor) {
        this.replyAuthor = replyAuthor;
        return this;
    }

    public final ReplyCommentDataBuilder setReplyFloorHost(boolean replyFloorHost){
        this.replyFloorHost = replyFloorHost;
        return this;
    }

    public final ReplyCommentDataBuilder setReplyContent(String replyContent){
        this.replyContent = replyContent;
        return this;
    }

    public final ReplyCommentDataBuilder setReplyUrl(String replyUrl) {
        this.replyUrl = replyUrl;
        return this;
    }

    public final ReplyCommentDataBuilder setReplyCommentPk(String replyCommentPk) {
        this.replyCommentPk = replyCommentPk;
        return this;
    }

    public final ReplyCommentDataBuilder setCommentPk(String commentPk){
        this.commentPk = commentPk;
        return this;
    }

    public final String getCommentPk() {
        return commentPk;
    }
    public String getMainCommentPk() {
        return mainCommentPk;
    }

    public ReplyCommentDataBuilder setMainCommentPk(String mainCommentPk) {
        this.mainCommentPk = mainCommentPk;
        return this;
    }
    public final ReplyCommentDataBuilder setArticlePk(String articlePk){
        this.articlePk = articlePk;
        return this;
    }

    /**
     * Returns null rather than "" when there is no usable name.
     */
    public final String getReplyAuthorName(){
        if (this.replyAuthor!=null && !TextUtils.isEmpty(this.replyAuthor.getName())) {
            return this.replyAuthor.getName();
        }
       return null;
    }

    public final String getReplyUrl() {
        return replyUrl;
    }

    public final String getReplyCommentPk() {
        return replyCommentPk;
    }

    public final String getArticlePk() {
        return articlePk;
    }

    public final String getReplyContent() {
           // Runs only while the field is empty. It looks up CommentRestorer by replyCommentPk if
           // that is non-empty, otherwise by articlePk, and stores what pop returns in the field.
           // For example, with an empty replyCommentPk and articlePk "a1", the lookup uses "a1".
           // Because the field changes, a later build includes the restored text.
           if (TextUtils.isEmpty(this.replyContent)) {
               if (!TextUtils.isEmpty(this.replyCommentPk)) {
                   this.replyContent = CommentRestorer.getInstance().pop(this.replyCommentPk);
               } else if (!TextUtils.isEmpty(this.articlePk)) {
                   this.replyContent = CommentRestorer.getInstance().pop(this.articlePk);
               }
           }
        return this.replyContent;
    }

    public final String getNewestTitle() {
        return newestTitle;
    }

    public boolean isWeekend() {
        return isWeekend;
    }

    public ReplyCommentDataBuilder setIsWeekend(boolean isWeekend) {
        this.isWeekend = isWeekend;
        return this;
    }

    public final ReplyCommentDataBuilder setNewestTitle(String newestTitle) {
        this.newestTitle = newestTitle;
        return this;
    }

    public final boolean isChecked() {
        return isChecked;
    }

    public final ReplyCommentDataBuilder setChecked(boolean checked) {
        isChecked = checked;
        return this;
    }

    /**
     * Getter without the get prefix; it returns ReplyFromArticle, ReplyFromDetails or whatever was
     * set.
     */
    public final String replyComeFrom() {
        return replyComeFrom;
    }

    public final ReplyCommentDataBuilder setReplyComeFrom(String replyComeFrom) {
        this.replyComeFrom = replyComeFrom;
        return this;
    }

    public String getCompatOldReplyContent() {
        return compatOldReplyContent;
    }

    public ReplyCommentDataBuilder setCompatOldReplyContent(String compatOldReplyContent) {
        this.compatOldReplyContent = compatOldReplyContent;
        return this;
    }

    public int getReadProgress() {
        return readProgress;
    }

    public ReplyCommentDataBuilder setReadProgress(int readProgress) {
        this.readProgress = readProgress;
        return this;
    }

    public String getDraftComment() {
        return mDraftComment;
    }

    public ReplyCommentDataBuilder setDraftComment(String draftComment) {
        mDraftComment = draftComment;
        return this;
    }
}
