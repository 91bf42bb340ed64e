/*
 * Shows one SNS message-center entry: the view inflates its own layout, caches the child views in
 * onFinishInflate, and bind fills them from an SnsMessageModel. bind applies the day or night
 * theme, derives a CommentType from the object type and a MessageType from the action type, and
 * passes both to helpers that set the name and avatar, the main text, an optional quoted comment,
 * a referenced item summary with thumbnail, a media image and a topic source line. The optional
 * views are hidden before those helpers run, so each helper only switches on what it fills. Taps
 * are forwarded to the SnsMessageCallback given to setOnFeedMessageClickListener, and recycle
 * releases images and view references once the row is discarded.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleWriterProModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsActionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsItemInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsMessageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsObjectModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SuperTopicModel;
import com.zalrito.SYLATO_Phone.utils.CommentType;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.MessageType;
import com.zalrito.SYLATO_Phone.utils.StringUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;
import com.zalrito.SYLATO_Phone.view.persionalcenter.PersonalCenterTheme;
import com.zalrito.SYLATO_Phone.view.post.SpanClickTouchListener;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.snspro.FeedModel;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.util.ArrayList;

public class FeedMessageItemView extends RelativeLayout {

    private SnsAvatarIcon avatarIcon;
    private TextView nameView;
    private TextView contentView;
    private TextView timeView;
    private FlagImageView imageInfoView;
    private TextView commentView;
    private TextView summaryView;
    private View infoDivider;
    private LinearLayout referContainer;
    private View dividerView;
    private FlagImageView referImageView;
    private TextView comeFromView;
    /**
     * Last bound message, kept so that the topic-source click listener can pass it to the
     * callback.
     */
    private SnsMessageModel messageModel;

    private SnsMessageCallback clickListener;
    private PersonalCenterTheme themeColors;
    /**
     * Stays -1 until the first bind, then holds 0 for day or 1 for night, so applyTheme can skip
     * recolouring when the mode has not changed.
     */
    private int lastNightMode = -1;
    /**
     * Text size of the content view as inflated, read once and passed to the rich-text span
     * builder so that spans match the base text size.
     */
    private float contentTextSize;
    /**
     * Adapter position of the bound message; click listeners read it at tap time.
     */
    private int position;
    private View otherInfoLayout;
    /**
     * Eight values, an x/y radius pair for each of the four corners, all equal to
     * img_round_radius; applyTheme uses them for the rounded background of otherInfoLayout.
     */
    private float[] cornerRadii;

    public FeedMessageItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only the XML constructor exists, so the view comes from layout inflation, which calls
        // onFinishInflate after this to look up the children inflated here.
        inflate(context, R.layout.feed_message_item_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarIcon = (SnsAvatarIcon) findViewById(R.id.message_item_avatar_iv);
        nameView = (TextView) findViewById(R.id.message_item_name_tv);
        timeView = (TextView) findViewById(R.id.message_item_time_tv);
        contentView = (TextView) findViewById(R.id.message_item_content_tv);
        commentView = (TextView) findViewById(R.id.message_item_comment_tv);
        summaryView = (TextView) findViewById(R.id.message_item_summary_tv);
        comeFromView = (TextView) findViewById(R.id.message_come_from_content_tv);
        imageInfoView = (FlagImageView) findViewById(R.id.message_item_img_info_iv);
        infoDivider = findViewById(R.id.message_item_info_dividerv);
        dividerView = findViewById(R.id.message_item_divider);
        otherInfoLayout = findViewById(R.id.message_item_other_info_layout);
        referImageView = (FlagImageView) findViewById(R.id.refer_post_img);
        referContainer = (LinearLayout) findViewById(R.id.refer_post_container);

        contentTextSize = contentView.getTextSize();

        int radius = getResources().getDimensionPixelOffset(R.dimen.img_round_radius);
        cornerRadii = new float[] { radius, radius,
                radius, radius,
                radius, radius,
                radius, radius
        };
        // Runs while lastNightMode is still -1, so colours are applied once before the first bind.
        applyTheme();
    }

    /**
     * Returns false without touching any view when a mode is already recorded and equals the
     * current one; otherwise it rebuilds PersonalCenterTheme, recolours the fixed views and
     * returns true. It never updates lastNightMode itself; bind records the mode after calling it.
     */
    private boolean applyTheme() {
        int mode = PersonalizeSettings.isNightMode(getContext()) ? 1 : 0;
        if (lastNightMode != -1 && mode == lastNightMode) {
            return false;
        }
        themeColors = new PersonalCenterTheme(getContext());
        dividerView.setBackgroundColor(themeColors.dividerColor);
        contentView.setTextColor(themeColors.subtextColor);

        commentView.setTextColor(themeColors.subtitleColor);
        summaryView.setTextColor(themeColors.subtitleColor);
        comeFromView.setTextColor(themeColors.primaryTextColor);
        if (cornerRadii != null) {
            Drawable background = DrawableFactory.createRoundRectDrawable(
                    cornerRadii,
                    themeColors.backgroundColor,
                    Paint.Style.FILL);
            otherInfoLayout.setBackgroundDrawable(background);
        }
        timeView.setTextColor(themeColors.primaryTextColor);
        infoDivider.setBackgroundResource(themeColors.dividerDrawable);
        setBackgroundResource(themeColors.itemSelectorDrawable);

        return true;
    }


    public void bind(final SnsMessageModel message, int position) {
        if (message == null) {
            return;
        }
        // Called before lastNightMode is updated, so a switch between day and night since the
        // previous bind is detected and the reused row is recoloured.
        applyTheme();
        lastNightMode = PersonalizeSettings.isNightMode(getContext()) ? 1 : 0;
        this.messageModel = message;
        this.position = position;
        CommentType type = CommentType.fromValue(message.getObjectType());
        MessageType messageType = MessageType.fromValue(message.getActionType());

        SnsUserModel user = message.getMessageUser();
        timeView.setText(message.getTimeDescribe());

        // bindAvatarName returns 1 when a user name was shown, 0 when no user was available or for
        // a stick or selection notice on a post, and -1 for a close notice on a post. This value
        // decides both the avatar listener and whether the row itself is clickable.
        int type_clickable = bindAvatarName(type, messageType, user);
        bindAvatarClick(type, messageType, user, type_clickable);

        SnsActionModel action = message.getAction();
        SnsObjectModel object = message.getObject();
        bindMessageText(type, messageType, action, object);

        // Must run before the comment, refer and media helpers, because they only switch views on;
        // otherwise a reused row would keep the optional views of its previous message.
        hideOptionalViews();
        // The result tells the refer and media helpers that a comment line is already in the info
        // block, in which case they also show infoDivider to separate their content from it.
        boolean isCommentVisible = bindCommentText(object, type, messageType);
        bindReferContent(object, type, messageType, isCommentVisible);
        bindMediaByType(object, type, isCommentVisible);
        // comeFromView is not reset by hideOptionalViews, so it is hidden here and bindComeFrom
        // shows it again only when a topic applies.
        comeFromView.setVisibility(View.GONE);
        bindComeFrom(object, type);

        // Only a close notice on a post (-1) leaves the row without a click listener; every other
        // result makes a tap report the message with the position stored at that moment.
        if (type_clickable != -1) {
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (FeedMessageItemView.this.clickListener != null) {
                        FeedMessageItemView.this.clickListener.shouldHandleMessage(message, FeedMessageItemView.this.position);
                    }
                }
            });
        } else {
            setOnClickListener(null);
        }
    }

    /**
     * 设置评论贴子后的消息内容 : 我 + comment
     */
    private boolean bindCommentText(SnsObjectModel objectModel, CommentType type, MessageType messageType) {
        if (objectModel == null) {
            return false;
        }
        String myString = getResources().getString(R.string.sns_message_mine);
        StringBuilder commentBuilder = new StringBuilder();

        String comment_text = null;
        // Chooses by the ordinal position of CommentType rather than by constant: ordinal 4 takes
        // the reply inside a post comment, and ordinals 0, 2 and 5 take the reply for a reply
        // message or the article comment itself for a like message. Every other case leaves
        // comment_text null, so nothing is shown.
        switch (type.ordinal()) {
            case 4:
                {
                    GroupPostCommentModel postComments = objectModel.getPostCommentModel();
                    if (postComments != null && messageType == MessageType.isReplyComment) {
                        GroupPostCommentModel postCommentModel = postComments.getReplyPost();
                        if (postCommentModel != null) {
                            comment_text = postCommentModel.getContent();
                        }
                    }
                }
                break;
            case 0:
            case 2:
            case 5:
                {
                    ArticleWriterProModel articleComments = objectModel.getArticleComment();
                    if (articleComments != null) {
                        if (messageType == MessageType.isReplyComment) {
                            ArticleWriterProModel replyComment = articleComments.getReplyComment();
                            if (replyComment != null) {
                                comment_text = replyComment.getContent();
                            }
                        } else if (messageType == MessageType.isLikeComment) {
                            comment_text = articleComments.getContent();
                        }
                    }
                }
                break;
            default:
                break;
        }

        // Null or empty text shows nothing and returns false. Otherwise the sns_message_mine
        // string is prepended with no separator, emoticons are rendered, and the info block is
        // made visible.
        if (!TextUtils.isEmpty(comment_text)) {
            otherInfoLayout.setVisibility(View.VISIBLE);
            commentView.setVisibility(View.VISIBLE);

            commentBuilder.append(myString).append(comment_text);
            commentView.setText(CommentBuilder.setEmotionContent(contentView, commentBuilder.toString()));
            return true;
        } else {
            return false;
        }
    }

    private void hideOptionalViews() {
        // hide all optional views, the ones currently used are shown again later
        commentView.setVisibility(GONE);
        referContainer.setVisibility(GONE);
        referImageView.setVisibility(GONE);
        imageInfoView.setVisibility(GONE);
        infoDivider.setVisibility(GONE);
        otherInfoLayout.setVisibility(GONE);
    }

    /**
     * 绑定
     */
    private void bindReferContent(SnsObjectModel objModel, CommentType type, MessageType messageType, boolean hasCommentVisible) {
        if (objModel == null) {
            return;
        }
        String item_title = null;
        // Each case looks for a title for the summary line and, for posts, feeds and web items, a
        // thumbnail in referImageView. Post or feed content that is empty returns at once, so the
        // refer block stays hidden even when media exists. The article and super-topic cases set
        // only a title, so referImageView stays hidden from hideOptionalViews; types without a
        // case leave the title null.
        switch (type) {
            case isPost:
            case isPostComment:
            {
                    //贴子评论
                GroupPostModel postModel = objModel.getPostModel();
                if (postModel != null) {
                    item_title = postModel.getContent();
                    if (TextUtils.isEmpty(item_title)) {
                        return;
                    }

                    // Only the first media item is used, loaded from its m_url, and its video flag
                    // makes FlagImageView paint the play icon over it.
                    if (postModel.getMedias() != null && postModel.getMedias().size() > 0) {
                        ArticleMediaModel articleMediaModel = postModel.getMedias().get(0);
                        referImageView.setVideo(articleMediaModel.isVideo());
                        loadImage(articleMediaModel.getM_url(), referImageView);
                    } else {
                        referImageView.setVisibility(GONE);
                    }
                }
            }
            break;
            case isFeedDetail:
            case isFeedDetailComment: {
                FeedModel feedModel = objModel.getNew_feed();
                if (feedModel != null) {
                    item_title = feedModel.getContent();
                    if (TextUtils.isEmpty(item_title)) {
                        return;
                    }
                    ArticleMediaModel firstMedia = feedModel.getFirstMedia();
                    // Feed media is loaded from getUrl rather than m_url and is shown only when
                    // that URL is non-empty.
                    if (firstMedia != null && !TextUtils.isEmpty(firstMedia.getUrl())) {
                        referImageView.setVideo(firstMedia.isVideo());
                        loadImage(firstMedia.getUrl(), referImageView);
                    } else {
                        referImageView.setVisibility(GONE);
                    }
                }
            }
            break;
            case isArticleComment: {
                //文章评论
                ArticleModel articleModel = objModel.getArticle();
                if (articleModel != null) {
                    item_title = articleModel.getTitle();
                }
                break;

            }
            case isSuperTopic: {
                SuperTopicModel superTopicModel = objModel.getSuperTopicModel();
                if (superTopicModel != null) {
                    item_title = superTopicModel.getTitle();
                }

            }
            break;
            case isWeb: {
                SnsItemInfoModel snsItemInfoModel = objModel.getSnsItemInfoModel();
                if (snsItemInfoModel != null) {
                    item_title = snsItemInfoModel.getSubTitle();
                    String pic = snsItemInfoModel.getPic();
                    if (TextUtils.isEmpty(pic)) {
                        referImageView.setVisibility(GONE);
                    } else {
                        loadImage(pic, referImageView);
                    }

                } else {
                    return;
                }
            }
            break;
        }
        // Nothing becomes visible without a title; infoDivider is switched on only when the
        // comment line is already showing above.
        if (!TextUtils.isEmpty(item_title)) {
            referContainer.setVisibility(View.VISIBLE);
            summaryView.setText(item_title);

            otherInfoLayout.setVisibility(View.VISIBLE);
            if (hasCommentVisible) {
                infoDivider.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Makes the view visible before the load starts, so callers need not do it themselves.
     */
    private void loadImage(String url, ImageView imageView) {
        imageView.setVisibility(View.VISIBLE);
        DisplayImageOptions options = getDisplayImageOptions();
        ImageLoaderHelper.displayImage(url, imageView, options, getContext());
    }

    /**
     * 绑定照片地址
     */
    private void bindMediaByType(SnsObjectModel objectModel, CommentType type, boolean hasVisible) {
        if (objectModel == null) {
            return;
        }
        // Posts and post comments take their image from the post; every other type, including
        // those without a case, goes through the feed path.
        switch (type) {
            default:
                bindFeedImage(objectModel, hasVisible);
                break;
            case isPostComment:
            case isPost:
                bindPostImage(objectModel, hasVisible);
                break;
        }

    }


    /**
     * 绑定 feed 图片地址
     */
    private void bindFeedImage(SnsObjectModel con, boolean hasVisible) {
        if (con == null) {
            return;
        }
        SnsFeedModel feed = con.getFeed();
        // Only image-type feeds with a non-empty item URL put an image in the info block.
        if (feed == null || !feed.isImageType()) {
            return;
        }

        String imgurl = feed.getItemImgUrl();
        if (TextUtils.isEmpty(imgurl)) {
            imageInfoView.setVisibility(GONE);
        } else {
            imageInfoView.setVisibility(View.VISIBLE);
            otherInfoLayout.setVisibility(View.VISIBLE);
            if (hasVisible) {
                infoDivider.setVisibility(View.VISIBLE);
            }
            DisplayImageOptions options = getDisplayImageOptions();
            ImageLoaderHelper.displayImage(imgurl, imageInfoView, options, getContext());
        }
    }


    /**
     * 绑定贴子图片地址
     */
    private void bindPostImage(SnsObjectModel con, boolean hasVisible) {
        if (con == null) {
            return;
        }
        GroupPostModel postModel = con.getPostModel();
        if (postModel == null) {
            return;
        }
        //如果有帖子内容，则不能显示图片
        if (!TextUtils.isEmpty(postModel.getContent())) {
            return;
        }

        // Reaching this point means the post has no text, which is exactly when bindReferContent
        // returned early without a thumbnail, so the first media shown here never duplicates the
        // refer thumbnail.
        ArrayList<ArticleMediaModel> medias = postModel.getMedias();
        if (medias == null || medias.size() <= 0) {
            return;
        }
        ArticleMediaModel firstMedia = medias.get(0);

        String imgurl = firstMedia.getM_url();
        if (TextUtils.isEmpty(imgurl)) {
            imageInfoView.setVisibility(GONE);
        } else {
            imageInfoView.setVideo(firstMedia.isVideo());
            imageInfoView.setVisibility(View.VISIBLE);
            otherInfoLayout.setVisibility(View.VISIBLE);
            if (hasVisible) {
                infoDivider.setVisibility(View.VISIBLE);
            }
            DisplayImageOptions options = getDisplayImageOptions();
            ImageLoaderHelper.displayImage(imgurl, imageInfoView, options, getContext());
        }
    }

    private DisplayImageOptions getDisplayImageOptions() {
        // Built anew on each call: the default options plus the message placeholder shown both
        // while loading and for an empty URL.
        return ImageOptionsFactory.createDefaultOptionsBuilder()
                .showStubImage(R.drawable.sns_message_image_default)
                .showImageForEmptyUri(R.drawable.sns_message_image_default)
                .build();
    }

    /**
     * 绑定消息
     */
    private void bindMessageText(CommentType type, MessageType messageType, SnsActionModel action, SnsObjectModel object) {
        if (action == null) {
            return;
        }
        // Starts from the action message. For comments and replies on post comments, article
        // comments and super topics, ": " and the comment text are appended, and the separator is
        // dropped when the action message is empty; for example, a message "replied" and a comment
        // "nice" give "replied: nice".
        StringBuilder builder = new StringBuilder(action.getMsg());
        switch (messageType) {
            case isComment:
            case isReplyComment: {
                if (object != null) {
                    if (type == CommentType.isPostComment) {
                        if (!TextUtils.isEmpty(action.getMsg())) {
                            builder.append(": ");
                        }
                        builder.append(object.getPostCommentModel().getContent());
                    } else if (type == CommentType.isArticleComment) {
                        if (!TextUtils.isEmpty(action.getMsg())) {
                            builder.append(": ");
                        }
                        builder.append(object.getArticleComment().getContent());
                    } else if (type == CommentType.isSuperTopic) {
                        if (!TextUtils.isEmpty(action.getMsg())) {
                            builder.append(": ");
                        }
                        builder.append(object.getContent());
                    }
                }
            }
            break;
            // A web message appends the item title, with no separator, when the title is non-empty
            // and the object type is isWeb; when the title is missing, ": " is appended instead.
            case isWeb:
                //网页消息 比较特殊，因为要显示title
                if (object == null) {
                    break;
                }
                SnsItemInfoModel snsItemInfoModel = object.getSnsItemInfoModel();
                if (snsItemInfoModel != null && !TextUtils.isEmpty(snsItemInfoModel.getTitle())) {
                    if (type.equals(CommentType.isWeb)) {
                        builder.append(snsItemInfoModel.getTitle());
                    }
                } else {
                    builder.append(": ");
                }
                break;

            case isSystemMessage:
                // A system message removes the line limit so its whole text is shown.
                contentView.setMaxLines(Integer.MAX_VALUE);
                break;
        }

        setContentText(builder.toString());
    }

    private void setContentText(String messageContent) {
        // Non-empty text becomes rich text: the link pattern is handled first, filling
        // findMatches, then #topic# ranges are searched, and both sets are turned into spans
        // before emoticons are rendered.
        if (!TextUtils.isEmpty(messageContent)) {
            ArrayList<Point> findMatches = new ArrayList<>();
            String weblinkText = StringUtils2.insertEnSpaceAtMatches("((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)", messageContent, findMatches, 2);
            // Topics are searched in the text returned by the link step, not in messageContent, so
            // their positions match the string the spans are built from.
            ArrayList<Point> topicMatches = StringUtils2.findMatches("(#[^\\n#]+?#)", weblinkText, null);
            SpannableStringBuilder builder = RichTextBuilder.getInstance().buildContentSpans(topicMatches, findMatches, weblinkText, getContext(),
                    false, null, contentTextSize);
            contentView.setText(CommentBuilder.setEmotionContent(contentView, builder, 1.25f));
            // A transparent highlight keeps tapped spans from being tinted, and
            // SpanClickTouchListener delivers the taps on those spans.
            contentView.setHighlightColor(Color.TRANSPARENT);
            contentView.setOnTouchListener(new SpanClickTouchListener());
        } else {
            contentView.setText(CommentBuilder.setEmotionContent(contentView, messageContent));
        }
    }

    /**
     * 绑定头像点击链接
     */
    private void bindAvatarClick(CommentType type, MessageType messageType, SnsUserModel user, int type_clickable) {
        avatarIcon.setValue(user);
        //删贴、精选、致顶不显示头像链接
        if (type == CommentType.isPost) {
            switch (messageType) {
                case isClose:
                    avatarIcon.setOnClickListener(null);
                case isSelection:
                case isStick:
                    avatarIcon.setOnClickListener(null);
                    break;
            }
        }
        // Any name result other than 1, that is no user shown or a post notice, leaves the avatar
        // without a click listener.
        if (type_clickable != 1) {
            avatarIcon.setOnClickListener(null);
        }
    }

    /**
     * 绑定名称
     */
    private int bindAvatarName(CommentType type, MessageType messageType, SnsUserModel user) {
        // A post notice without a user is shown under a user built here, named by the
        // discussion_manager string and marked official with "Y".
        if (type == CommentType.isPost) {
            if (user == null) {
                user = new SnsUserModel();
                String mz_group = getResources().getString(R.string.discussion_manager);
                user.setName(mz_group);
                user.setIsOfficial("Y");
            }
            SpannableStringBuilder userName = RichTextBuilder.getInstance().buildUserName(user, getContext(), nameView);
            nameView.setText(userName);

            setBackgroundResource(themeColors.itemSelectorDrawable);
            //设置精选、置顶、删除贴
            switch (messageType) {
                case isClose:
                    nameView.setVisibility(VISIBLE);
                    return -1;
                case isStick:
                case isSelection:
                    nameView.setVisibility(VISIBLE);
                    return 0;
            }
        }
        // Reached by non-post types and by post messages other than close, stick and selection;
        // for such a post without a user, the official user built above makes this return 1, so
        // the row stays clickable.
        nameView.setVisibility(VISIBLE);
        if (user != null) {
            SpannableStringBuilder userName = RichTextBuilder.getInstance().buildUserName(user, getContext(), nameView);
            nameView.setText(userName);
            return 1;
        }
        return 0;
    }

    public void setOnFeedMessageClickListener(SnsMessageCallback listener) {
        this.clickListener = listener;
    }

    private void bindComeFrom(SnsObjectModel objModel, CommentType type) {
        if (objModel == null) {
            return;
        }
        // Again selects by ordinal: 5 shows the super-topic label, 3 and 4 show the post's topic,
        // and any other ordinal leaves comeFromView hidden, as bind left it.
        switch (type.ordinal()) {
            case 5:
                bindSuperTopic(objModel);
                break;
            case 4:
            case 3:
                bindTopicSource(objModel);
                break;
            default:
                break;
        }
    }

    /**
     * 绑定超级话题评论/回复
     */
    private void bindSuperTopic(SnsObjectModel objModel) {
        if (objModel == null || objModel.getSuperTopicModel() == null || comeFromView == null) {
            return;
        }

        String toPicTitleStr = objModel.getSuperTopicModel().getTitle();
        if (TextUtils.isEmpty(toPicTitleStr)) {
            return;
        }

        // The topic title is only checked for being non-empty; the text shown is the fixed
        // message_center_super_topic_text string, not the title.
        toPicTitleStr = getResources().getString(R.string.message_center_super_topic_text);
        comeFromView.setText(toPicTitleStr);
        comeFromView.setVisibility(VISIBLE);
    }

    private void bindTopicSource(SnsObjectModel objModel) {
        if (objModel == null || objModel.getPostModel() == null || objModel.getPostModel().getTopicModel() == null) {
            return;
        }
        TopicModel topicModel = objModel.getPostModel().getTopicModel();
        // Label string, two spaces, then the topic title; for example, a label "From" and a title
        // "Cars" give "From  Cars".
        String toPicTitleStr = getResources().getString(R.string.topic_message_comefrom_title) + "  " + topicModel.getTitle();

        comeFromView.setVisibility(VISIBLE);
        comeFromView.setText(toPicTitleStr);
        //话题
        if (topicModel.getCanOpenDiscussion()) {
            // Only topics that can open a discussion make the line tappable and report the last
            // bound message and position through shouldDismissMessage; otherwise the listener is
            // removed and clicks are turned off, so a listener from the row's previous message
            // does not remain.
            comeFromView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    if (clickListener != null) {
                        clickListener.shouldDismissMessage(messageModel, position);
                    }
                }
            });
        } else {
            comeFromView.setOnClickListener(null);
            comeFromView.setClickable(false);
        }
    }

    public void recycle() {

        // Call only when the row is discarded: image drawables and child views are released and
        // the cached references are nulled, so a later bind or applyTheme would reach null views.
        comeFromView = null;
        EmoticonUtils.clearText(contentView);
        timeView = null;
        messageModel = null;
        if (imageInfoView != null) {
            imageInfoView.setImageDrawable(null);
            imageInfoView = null;
        }
        commentView = null;
        comeFromView = null;
        summaryView = null;

        if (referImageView != null) {
            referImageView.setImageDrawable(null);
            referImageView = null;
        }
        if (referContainer != null) {
            referContainer.removeAllViews();
            referContainer = null;
        }
        removeAllViews();
    }

}
