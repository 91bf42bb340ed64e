/*
 * Shows one social feed post as a list row. The constructor inflates the row layout,
 * onFinishInflate looks up and wires the child views, and onClick sends each tap by view id to
 * navigation, deletion or like handling. Like, reply and follow taps check the login state first;
 * when logged out they pass the view and callbackTag to the ItemActionListener, which must be set
 * before such taps. toggleLike updates the post's like model, the saved like state and the
 * on-screen count together, then sends the change to the server and plays a scale animation on the
 * button.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.ImageProgressBar;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.RoundBubbleTextView;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.post.PostItemImageView;
import com.zalrito.SYLATO_Phone.view.post.PostLikeCache;
import com.zalrito.SYLATO_Phone.view.post.PostLikeStateStore;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class SnsListItemView extends RelativeLayout implements View.OnClickListener {
    public static final String TAG = "com.zalrito.SYLATO_Phone.view.snspro.SnsListItemView";
    private ImageView topicIconView;
    private TextView topicTitleView;
    private View quoteView;
    /**
     * Passed back unchanged in onLoginRequired so the listener can tell which row asked for login.
     */
    int callbackTag;
    private SnsAvatarIcon avatarIcon;

    private TextView authorNameView;
    private TextView timeView;
    private EllipsizingTextView contentView;
    private AttentionViewHolder attentionViewHolder;
    private PostItemImageView contentImageView1;
    private ImageView contentImageView2;
    private ImageView contentImageView3;
    private View contentImageArea;
    private RoundBubbleTextView imageCountView;
    private ImageProgressBar imageProgressBar;
    /**
     * The post shown by this row, read by the click handlers and by the "more" link in the content
     * text.
     */
    private FeedModel feedModel;
    private View divider1;
    private View divider2;
    private View divider3;
    private TextView categoryView;
    private TextView likeCountView;
    private TextView deleteView;
    private ImageView likeButton;
    private ImageView replyButton;
    private TextView commentLineOne;
    private TextView commentLineTwo;
    private TextView commentLineThree;
    private TextView commentLineFour;
    private TextView commentLineFive;
    private TextView commentLineSix;
    private TextView commentLineMore;
    private View commentListView;
    private ItemActionListener listener;
    private RichTextBuilder richTextBuilder;
    /**
     * Handed to FeedDeleteTask along with the post when delete is tapped.
     */
    private String deleteSource;
    private View imageDivider1;
    private View imageDivider2;
    /**
     * openFrom and openExtra are passed to RecommendItemOpener when the category label or the
     * quote is tapped.
     */
    private String openFrom;
    private String openExtra;
    private boolean isHomePage;
    private TextView articleTitleView;
    private View articleArea;
    private View articleFriendsArea;
    /**
     * Screen width in pixels, read once after inflation and passed to the quote image cropper.
     */
    private int screenWidth;

    /**
     * This two-argument constructor is the one the layout inflater calls, so onFinishInflate runs
     * afterwards and finds the children added here.
     */
    public SnsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        inflate(context, R.layout.sns_list_item_layout, this);
    }

    public void setSnsListItemViewListener(ItemActionListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onFinishInflate() {
        // Binds each child once and makes this view their click listener; the inflated layout must
        // contain every id cast here.
        super.onFinishInflate();

        avatarIcon = (SnsAvatarIcon) findViewById(R.id.sns_list_auther_avatar_iv);
        avatarIcon.setOnClickListener(this);

        authorNameView = (TextView) findViewById(R.id.sns_list_auther_name_tv);
        authorNameView.setOnClickListener(this);

        timeView = (TextView) findViewById(R.id.sns_list_time_tv);
        topicIconView = (ImageView) findViewById(R.id.shareto_topic_icon);
        topicTitleView = (TextView) findViewById(R.id.shareto_topic_title);

        quoteView = findViewById(R.id.sns_list_item_quote);
        quoteView.setOnClickListener(this);

        this.contentView = (EllipsizingTextView) findViewById(R.id.sns_list_content_tv);
        this.contentView.setMovementMethod(EllipsizingTextView.EllipsizeLinkMovementMethod.getInstance());
        likeCountView = (TextView) findViewById(R.id.sns_list_like_count_tv);
        // The holder makes this view the listener for its follow icon, so those taps arrive in
        // onClick as attention_iv.
        attentionViewHolder = new AttentionViewHolder(this, getContext());
        attentionViewHolder.setOnIconClickListener(this);
        // Builds the marker shown when the content is cut at five lines. The last four characters
        // of the ellipsis string get the theme color and open the full post, so the string must be
        // at least four characters long.
        String ellipsis = getResources().getString(R.string.ellipsizing_text_ellipsis);
        SpannableString spannableString = new SpannableString(ellipsis);
        int textLength = ellipsis.length();
        ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(getResources().getColor(R.color.theme_blue_color));
        spannableString.setSpan(foregroundColorSpan, textLength - 4, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        ClickableSpan clickableSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                SnsNavigator.openFullContent((Activity) getContext(), SnsListItemView.this.feedModel);
            }

            // Left empty so the link keeps the foreground span's color and does not get the
            // default link color and underline.
            @Override
            public void updateDrawState(TextPaint ds) {
            }
        };
        spannableString.setSpan(clickableSpan, textLength - 4, textLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        this.contentView.setSpannableEllipsize(spannableString);
        this.contentView.setMaxLines(5);

        contentImageView1 = (PostItemImageView) findViewById(R.id.sns_list_content_iv_01);
        contentImageView2 = (ImageView) findViewById(R.id.sns_list_content_iv_02);
        contentImageView3 = (ImageView) findViewById(R.id.sns_list_content_iv_03);
        contentImageArea = findViewById(R.id.sns_list_content_iv);

        divider1 = findViewById(R.id.divider1);
        divider2 = findViewById(R.id.divider2);
        divider3 = findViewById(R.id.divider3);
        categoryView = (TextView) findViewById(R.id.sns_list_category_iv);
        likeButton = (ImageView) findViewById(R.id.ic_sns_list_like);
        likeButton.setOnClickListener(this);
        replyButton = (ImageView) findViewById(R.id.ic_sns_list_reply);
        replyButton.setOnClickListener(this);
        imageProgressBar = (ImageProgressBar) findViewById(R.id.sns_list_content_iv_progress);
        likeCountView.setOnClickListener(this);
        commentLineOne = (TextView) findViewById(R.id.comment_list_line_one);
        commentLineTwo = (TextView) findViewById(R.id.comment_list_line_two);
        commentLineThree = (TextView) findViewById(R.id.comment_list_line_three);
        commentLineFour = (TextView) findViewById(R.id.comment_list_line_four);
        commentLineFive = (TextView) findViewById(R.id.comment_list_line_five);
        commentLineSix = (TextView) findViewById(R.id.comment_list_line_six);
        commentLineMore = (TextView) findViewById(R.id.comment_list_line_more);
        commentListView = findViewById(R.id.comment_list);
        commentListView.setOnClickListener(this);
        richTextBuilder = RichTextBuilder.getInstance();
        imageCountView = (RoundBubbleTextView) findViewById(R.id.sns_right_image_count_rtv);
        imageCountView.setNeedLayoutBottomMargin(false);
        imageCountView.setNeedCircle(true);
        deleteView = (TextView) findViewById(R.id.sns_delete_tv);
        deleteView.setOnClickListener(this);
        imageDivider1 = findViewById(R.id.img_vertical_divider1);
        imageDivider2 = findViewById(R.id.img_vertical_divider2);
        articleArea = findViewById(R.id.sns_article_area);
        articleFriendsArea = findViewById(R.id.sns_article_friends_area);
        articleTitleView = (TextView) findViewById(R.id.sns_list_article_title_tv);
        screenWidth = SystemUtils2.getScreenInfo(getContext())[0];
    }

    public void setHomePage(boolean homePage) {
        this.isHomePage = homePage;
    }

    /**
     * Builds options for the quote thumbnail. There is no placeholder while loading, and a default
     * topic icon is shown for a missing URI. Each bitmap is cropped to a square the size of the
     * sns_edit_icon_width dimension before display, and RGB_565 decoding stores two bytes per
     * pixel instead of four and drops alpha.
     */
    DisplayImageOptions getQuoteDisplayImageOptions() {
        final int size = getContext().getResources().getDimensionPixelSize(R.dimen.sns_edit_icon_width);
        return ImageOptionsFactory.createDefaultOptionsBuilder().showImageOnLoading(null)
                .showImageForEmptyUri(R.drawable.ic_shareto_topic_default)
                .preProcessor(new BitmapProcessor() {
                    @Override
                    public Bitmap process(Bitmap bitmap) {
                        return AdBitmapUtils.faceCropRecycling(bitmap, false, size, size, screenWidth);
                    }
                })
                .bitmapConfig(Bitmap.Config.RGB_565).build();

    }

    @Override
    public void onClick(View v) {
        // Branches on the clicked view's id; only the views registered in onFinishInflate or by
        // AttentionViewHolder reach here.
        switch (v.getId()) {

            case R.id.attention_iv:
                if (isLoggedIn(getContext())) {
                    attentionViewHolder.onAttentionClick();
                } else {
                    listener.onLoginRequired(v, callbackTag);
                }
                break;
            case R.id.sns_list_content_tv:
                //打开全文
                SnsNavigator.openFullContent((Activity) getContext(), feedModel);
                break;
            case R.id.ic_sns_list_like:
                if (isLoggedIn(getContext())) {
                    toggleLike();
                } else {
                    listener.onLoginRequired(v, callbackTag);
                }
                break;
            case R.id.ic_sns_list_reply:
                // 评论先判断登录，已登录打开评论
                if (isLoggedIn(getContext())) {
                    // The reply screen gets the post author's uid, the post id and the listener's
                    // source id.
                    SnsNavigator.openReplyCommentWithText((Activity) getContext(), feedModel.getUserModel().getUid(), feedModel.getFeed_id(), listener.getSourceId());
                } else {
                    listener.onLoginRequired(v, callbackTag);
                }
                break;
            case R.id.comment_list:
                SnsNavigator.openComments((Activity) getContext(), feedModel.getFeed_id(), feedModel.getUserModel().getUid());
                break;
            case R.id.sns_list_like_count_tv:
            case R.id.like_list:
                //进入点赞列表页面
                if (feedModel != null && feedModel.getDynamicLikeList() != null) {
                    // Passes the like count string straight from the model, so the list page gets
                    // the same value the label was built from.
                    SnsNavigator.openLikeList((Activity) getContext(), "", feedModel.getUserModel().getUid(), feedModel.getFeed_id(), feedModel.getDynamicLikeList().getLikeNum());
                }
                break;
            case R.id.sns_delete_tv:
                // Delete runs as a background task given the post and the deleteSource value.
                new FeedDeleteTask(getContext(), feedModel, deleteSource).execute();
                break;
            case R.id.sns_left_source_rtv:
            case R.id.sns_list_category_iv:
                RecommendItemOpener popularity;
                popularity = new RecommendItemOpener(getContext());

                CategoryModel categoryModel = feedModel.getCategoryModel();
                // A post without a category does nothing when tapped.
                if (categoryModel != null) {
                    popularity.open(categoryModel.getOpenInfoProModel(), openFrom, openExtra);
                }

                break;
            case R.id.sns_list_item_quote:
                RecommendItemOpener recommendItemOpener;
                recommendItemOpener = new RecommendItemOpener(getContext());
                QuoteModel quoteModel = feedModel.getQuoteModel();
                if (quoteModel != null) {
                    recommendItemOpener.open(quoteModel.getOpenInfoProModel(), openFrom, openExtra);
                }
                break;
        }
    }

    /**
     * Hides the label at zero or below; otherwise it shows the count, formatted by PostLikeCache,
     * inside the sns_like_count string.
     */
    private void setLikeCount(int likeCount) {
        if (likeCount <= 0) {
            likeCountView.setVisibility(GONE);
        } else {
            likeCountView.setVisibility(VISIBLE);
            likeCountView.setText(getResources().getString(R.string.sns_like_count, PostLikeCache.formatLikeNum(likeCount)));
        }
    }

    /**
     * Flips the like state before the server replies; any isLiked other than "1", null included,
     * counts as not liked and becomes "1". The new state is saved in PostLikeStateStore by feed
     * id. The model's list and count are then updated and the label and icon redrawn, and
     * SnsLikeTask starts with the button's tag and an add or delete action name. feedModel and its
     * like model must be non-null.
     */
    public void toggleLike() {
        SnsLikeListModel postDynamicLikeModel = feedModel.getDynamicLikeList();
        String likeState = "1".equals(postDynamicLikeModel.getIsLiked()) ? "0" : "1";
        Context context = getContext();

        PostLikeStateStore.getInstance(context).putLikeState(feedModel.getFeed_id(), likeState);
        if ("1".equals(likeState)) {
            // addAvatar changes the count only when a stored user exists, but the label is
            // refreshed from the model either way.
            postDynamicLikeModel.addAvatar(context);
            setLikeCount(postDynamicLikeModel.getLikeCount());
            likeButton.setImageResource(R.drawable.ic_post_list_like_pressed);
            new SnsLikeTask(getContext(), feedModel, likeButton.getTag()).execute("sns_add_like_post_type");
        } else if ("0".equals(likeState)) {
            postDynamicLikeModel.removeAvatar(context);
            setLikeCount(postDynamicLikeModel.getLikeCount());
            likeButton.setImageResource(R.drawable.ic_post_list_like_normal);
            new SnsLikeTask(getContext(), feedModel, likeButton.getTag()).execute("sns_delete_like_post_type");
        }
        animateLikeButton();
    }

    /**
     * startAnimation only schedules the animation, and its start is reported on a later drawing
     * pass, so the listener attached right after it still gets onAnimationStart. A disabled button
     * gets no clicks, so the state cannot be flipped again mid-animation.
     */
    private void animateLikeButton() {

        if (likeButton != null) {
            Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.scale_post_list_item_like);
            likeButton.startAnimation(animation);
            // The like button stays disabled while the animation runs
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    likeButton.setEnabled(false);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    likeButton.setEnabled(true);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
        }

    }

    /**
     * Implemented by the list host. onLoginRequired gets the tapped view and this row's
     * callbackTag when a logged-out user taps like, reply or follow, and getSourceId supplies the
     * source id for the reply screen.
     */
    public interface ItemActionListener {
        void onLoginRequired(View snsListItemView, int CallBackTag);

        String getSourceId();
    }

    /**
     * Protected so subclasses can change the login check; here it asks AppSettings whether a login
     * uid is stored.
     */
    protected boolean isLoggedIn(Context context) {
        return AppSettings.getInstance(context).hasLoginUid();
    }

}
