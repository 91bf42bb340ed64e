/*
 * Shows one item of a user's personal activity list. The item has a date and action line and rich
 * text content with links and an optional image icon. Below that it shows one of three areas: a
 * post with up to three media thumbnails, a deleted-item notice, or a link card. bindFeed is the
 * entry point: it records the list id and position, returns early when the feed equals the one
 * already shown, and otherwise clears the old images and binds each part from a clone of the feed.
 * onClick routes taps by view id to a delete dialog, the full content screen, or
 * RecommendItemOpener with the tracking values from setTrackingParams.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Point;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsDeleteTipsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsPersonalCardModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.StringUtils2;
import com.zalrito.SYLATO_Phone.view.article.content.commentpro.CommentBuilder;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.DrawableClickSpan;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.SylatoBoldTextView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.helper.EmoticonUtils;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.post.PostItemImageView;

import java.util.ArrayList;
import java.util.List;

public class SnsPersonalListItemView extends ConstraintLayout implements View.OnClickListener {

    private View divider;
    private SylatoBoldTextView dateView;
    private SylatoTextView actionView;
    private EllipsizingTextView contentView;
    private ImageView deleteView;
    /**
     * Passed to the delete dialog. showDeleteDialog does nothing while this is empty.
     */
    private String listId;

    //posts
    private View postImageArea;
    private SylatoTextView postImageCountView;
    private PostItemImageView mediaImageView1;
    private ImageView mediaImageView2;
    private ImageView mediaImageView3;
    private SylatoTextView postPositionView;
    private View dividerView1;
    private View dividerView2;

    //card
    private View cardArea;
    private SylatoBoldTextView cardTitleView;
    private SylatoTextView cardSubtitleView;
    private RoundedImageView cardImageView;
    private SylatoTextView cardPositionView;
    private ImageView cardIconView;

    //删除带
    private View deleteCardArea;
    private SylatoTextView deletedTextView;
    /**
     * The layout's own text for the deleted notice, captured once so a deleted item without card
     * content can fall back to it after the row showed other text.
     */
    private CharSequence deletedDefaultText;
    private View mediasArea;
    private SylatoTextView yearHeaderView;

    /**
     * The clone made in bindFeed. isFeedChanged compares incoming feeds with it, and the content
     * click listeners read it at click time.
     */
    private FeedModel feed;
    /**
     * The list position given to the delete dialog together with listId.
     */
    private int position;

    /**
     * Forwarded to RecommendItemOpener.open on card and category taps. It stays null until
     * setTrackingParams is called.
     */
    private String trackingFrom;

    private String trackingTo;

    public SnsPersonalListItemView(@NonNull Context context) {
        super(context);
        initView(context);
    }

    public void setTrackingParams(String trackingFrom, String trackingTo) {
        this.trackingFrom = trackingFrom;
        this.trackingTo = trackingTo;
    }

    public SnsPersonalListItemView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public SnsPersonalListItemView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(@NonNull Context context) {
        // Attaches the item layout as children of this view. The child lookups happen later, in
        // onFinishInflate.
        inflate(context, R.layout.sns_peronal_list_item_layout, this);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        dateView = findViewById(R.id.sns_item_date_tv);
        actionView = findViewById(R.id.sns_item_action_tv);
        contentView = findViewById(R.id.sns_item_content_tv);

        postImageArea = findViewById(R.id.sns_item_post_image_area);
        postImageCountView = findViewById(R.id.sns_item_post_iv_count_tv);
        postPositionView = findViewById(R.id.sns_item_post_position_tv);

        cardArea = findViewById(R.id.sns_item_card_area);
        cardTitleView = findViewById(R.id.sns_item_card_title_tv);
        cardSubtitleView = findViewById(R.id.sns_item_card_subtitle_tv);
        cardImageView = findViewById(R.id.sns_item_card_iv);
        cardImageView.setNeedDrawBorder(true);
        cardImageView.setNeedFixedHeightWidthRadio(true);
        // The card image keeps a fixed height-to-width scale of about two thirds, so a 300 px wide
        // cover is about 200 px tall.
        cardImageView.setHeightWidthScale(0.66666667F);
        cardIconView = findViewById(R.id.sns_item_card_icon);
        cardPositionView = findViewById(R.id.sns_item_card_position_tv);
        deleteView = findViewById(R.id.sns_item_delete_v);

        deleteCardArea = findViewById(R.id.sns_item_delete_card_area);
        deletedTextView = findViewById(R.id.sns_item_deleted_tv);
        deletedDefaultText = deletedTextView != null ? deletedTextView.getText() : null;

        mediasArea = findViewById(R.id.sns_item_medias_area);
        mediaImageView1 = findViewById(R.id.sns_list_content_iv_01);
        mediaImageView2 = findViewById(R.id.sns_list_content_iv_02);
        mediaImageView3 = findViewById(R.id.sns_list_content_iv_03);

        dividerView1 = findViewById(R.id.img_vertical_divider1);
        dividerView2 = findViewById(R.id.img_vertical_divider2);
        divider = findViewById(R.id.sns_item_divider);
        yearHeaderView = findViewById(R.id.list_item_year_header_tv);

        // This movement method lets the clickable spans set in bindContent, meaning the links, the
        // image icon and the ellipsis, receive taps inside the text.
        contentView.setMovementMethod(EllipsizingTextView.EllipsizeLinkMovementMethod.getInstance());
        contentView.setOnClickListener(this);
        postPositionView.setOnClickListener(this);
        cardPositionView.setOnClickListener(this);
        cardArea.setOnClickListener(this);
        deleteView.setOnClickListener(this);
    }

    public void setDividerHidden(boolean isHidden) {
        if (divider != null) {
            divider.setVisibility(isHidden ? View.GONE : View.VISIBLE);
        }
    }

    /**
     * 删除弹窗
     */
    private void showDeleteDialog() {
        // The dialog needs a list id, a bound feed and its tips model. If any is missing the tap
        // is ignored and no analytics event is sent.
        if (TextUtils.isEmpty(listId) || feed == null || feed.getTipsModel() == null) {
            return;
        }

        AnalyticsManager.getInstance().trackEvent(getContext(), "DeletePerPageClick", "");
        SnsDeleteTipsModel tipsModel = feed.getTipsModel();
        String sns_delete_dialog_title = getResources().getString(R.string.sns_delete_dialog_title);
        // Uses the server message when present and otherwise the default title string. The operate
        // message gets a leading space so it can follow other text directly.
        String msg = !TextUtils.isEmpty(tipsModel.getMsg()) ? tipsModel.getMsg() : sns_delete_dialog_title;
        String back_msg = "";
        if (!TextUtils.isEmpty(tipsModel.getOperateMsg())) {
            back_msg = " " + tipsModel.getOperateMsg();
        }

        SnsDeleteDialogFragment fragment = SnsDeleteDialogFragment.newInstance(feed.getFeed_id(), msg, back_msg, listId, position);
        // The dialog is shown only when the context is a FragmentActivity. Any other host silently
        // gets nothing.
        if (getContext() instanceof FragmentActivity) {
            fragment.show(((FragmentActivity) getContext()).getSupportFragmentManager(), "SnsPersonalListItemView");
        }
    }

    /**
     * listId and position are updated before the change check, so a rebind with an equal feed
     * still refreshes the list id and position but keeps the old views and images.
     */
    public void bindFeed(int position, @NonNull FeedModel feed, String listId) {
        this.listId = listId;
        this.position = position;
        if (!isFeedChanged(feed)) {
            return;
        }

        // The old images and emoticon text are cleared before rebinding so the new feed never
        // shows pictures from the previous one.
        releaseImages();

        SnsUserModel userModel = feed.getUserModel();
        if (this.deleteView != null) {
            // The delete icon appears only on the signed-in user's own items.
            this.deleteView.setVisibility(userModel != null && isCurrentUser(userModel)?VISIBLE:GONE);
        }
        this.feed = (FeedModel) feed.clone();
        // All three media slots start hidden and cleared. bindMedias shows only the slots it
        // fills.
        if (mediaImageView1 != null && mediaImageView2 != null && mediaImageView3 != null) {
            mediaImageView1.setVisibility(View.GONE);
            mediaImageView2.setVisibility(View.GONE);
            mediaImageView3.setVisibility(View.GONE);
            ImageLoaderHelper.clearImage(mediaImageView1);
            ImageLoaderHelper.clearImage(mediaImageView2);
            ImageLoaderHelper.clearImage(mediaImageView3);
        }

        bindDateAndAction();
        bindContent();
        bindCardState();
    }

    public void setYearHeader(boolean showYearHeader, String year) {
        if (yearHeaderView == null) {
            return;
        }
        if (!showYearHeader || TextUtils.isEmpty(year)) {
            yearHeaderView.setVisibility(GONE);
            return;
        }
        if (!TextUtils.isEmpty(year)) {
            yearHeaderView.setText(year);
            yearHeaderView.setVisibility(VISIBLE);
        }
    }

    private boolean isCurrentUser(@NonNull SnsUserModel userModel) {
        String snsUserId = userModel.getUid();
        // An empty or missing uid never counts as the current user.
        return !TextUtils.isEmpty(snsUserId) && snsUserId.equals(AppSettings.getInstance(getContext()).getUid());
    }

    private void bindDateAndAction() {
        if (feed == null || dateView == null || actionView == null) {
            return;
        }
        setTextOrHide(dateView, feed.getDate());
        setTextOrHide(actionView, feed.getAction_text());
    }

    private void bindMedias() {
        if (mediasArea == null || mediaImageView1 == null || mediaImageView2 == null || mediaImageView3 == null || feed == null || dividerView1 == null || dividerView2 == null || postImageCountView == null) {
            return;
        }
        List<ArticleMediaModel> medias = feed.getMedias();

        if (medias == null || medias.isEmpty()) {
            mediasArea.setVisibility(GONE);
            return;
        } else {
            mediasArea.setVisibility(VISIBLE);
        }
        // With more than three media, the badge shows the total and only the first image is drawn.
        // For example, 5 media give badge "5" and length 1.
        int length = medias.size();

        if (length > 3) {
            postImageCountView.setVisibility(VISIBLE);
            setTextOrHide(postImageCountView, String.valueOf(length));
            length = 1;
        } else {
            postImageCountView.setVisibility(GONE);
        }

        // A single image gets an aspect ratio clamped around 0.75 and the B4to3 request. Two or
        // three images reset the ratio to -1 and use A1to1 for the first slot.
        if (length == 1) {
            ArticleMediaModel mediaModel = medias.get(0);
            float aspect = BitmapUtils.getClampedAspectRatio(mediaModel, 0.75F, true);
            mediaImageView1.setHeightWidthRatio(aspect);
            mediaImageView1.setRequest(PostItemImageView.AspectRatio.B4to3);
        } else {
            mediaImageView1.setHeightWidthRatio(-1);
            mediaImageView1.setRequest(PostItemImageView.AspectRatio.A1to1);
        }

        // The loop stops at the first null model or null URL, so the remaining slots stay hidden.
        for (int i = 0; i < length; i++) {
            ArticleMediaModel mediaModel = medias.get(i);
            if (mediaModel == null) {
                return;
            }
            String mediaUrl = mediaModel.getM_url();
            if (mediaUrl == null) {
                return;
            }
            if (i == 0) {
                mediaImageView1.setVisibility(VISIBLE);
                mediaImageView1.setVideo(mediaModel.isVideo());
                loadImage(mediaImageView1, mediaUrl);
            } else if (i == 1) {
                mediaImageView2.setVisibility(VISIBLE);
                dividerView1.setVisibility(INVISIBLE);
                loadImage(mediaImageView2, mediaUrl);
            } else if (i == 2) {
                mediaImageView3.setVisibility(VISIBLE);
                dividerView2.setVisibility(INVISIBLE);
                loadImage(mediaImageView3, mediaUrl);
            }
        }

    }

    private void loadImage(@NonNull ImageView imageView, @NonNull String mediaUrl) {
        //减少图片的重复加载
        Object tag = imageView.getTag();
        if (tag != null && tag.equals(mediaUrl)) {
            return;
        }

        // An empty URL shows the loading placeholder instead of starting a request.
        if (!TextUtils.isEmpty(mediaUrl)) {
            loadUrlIntoView(mediaUrl, imageView);
        } else {
            imageView.setImageResource(R.drawable.content_loading);
        }
    }

    /**
     * 加载图片到 View
     *
     * @param mediaUrl  请求Url
     * @param imageView 需要加载进去的View
     */
    private void loadUrlIntoView(@NonNull String mediaUrl, @NonNull ImageView imageView) {
        // Loads with center crop, an error drawable and no animation. The same helper serves the
        // media, cover and icon views.
        ImageLoaderHelper.prepare(getContext(), GlideProvider.with(getContext()).load(mediaUrl))
                .centerCrop()
                .error(R.drawable.sns_load_pic_err)
                .dontAnimate()
                .into(imageView);
    }

    private void bindCardState() {
        if (feed == null || cardArea == null || postImageArea == null || deleteCardArea == null) {
            return;
        }
        // A discussion_post action wins over the deleted flag: a deleted discussion post still
        // shows the post area.
        if (("discussion_post").equals(feed.getAction_type())) {
            postImageArea.setVisibility(VISIBLE);
            cardArea.setVisibility(View.GONE);
            deleteCardArea.setVisibility(View.GONE);
            bindDiscussionPost();
        } else if (feed.isDeleted()) {
            postImageArea.setVisibility(GONE);
            cardArea.setVisibility(GONE);
            deleteCardArea.setVisibility(VISIBLE);
            bindDeletedState();
        } else {
            postImageArea.setVisibility(View.GONE);
            cardArea.setVisibility(VISIBLE);
            deleteCardArea.setVisibility(View.GONE);
            bindCardContent();
        }
    }

    private void bindDeletedState() {
        if (feed == null || deletedTextView == null) {
            return;
        }
        SnsPersonalCardModel cardModel = feed.getCardModel();
        // Card content replaces the notice text when present. Otherwise the layout text captured
        // in onFinishInflate is restored.
        if (cardModel != null && !TextUtils.isEmpty(cardModel.getContent())) {
            deletedTextView.setText(cardModel.getContent());
        } else {
            deletedTextView.setText(deletedDefaultText);
        }
    }

    private void bindCardContent() {
        if (feed == null || feed.getCardModel() == null || cardImageView == null || cardPositionView == null
                || cardTitleView == null || cardSubtitleView == null || cardIconView == null) {
            return;
        }
        SnsPersonalCardModel cardModel = feed.getCardModel();

        MarginLayoutParams paramsTitle = (MarginLayoutParams) cardTitleView.getLayoutParams();
        MarginLayoutParams paramsSubtitle = (MarginLayoutParams) cardSubtitleView.getLayoutParams();
        // When a cover exists, the title and subtitle get a right margin to leave room for the
        // cover image. Without a cover, the margins drop to 0.
        if (!TextUtils.isEmpty(cardModel.getCover())) {
            paramsTitle.rightMargin = getResources().getDimensionPixelOffset(R.dimen.sns_list_item_title_right_margin);
            paramsSubtitle.rightMargin = getResources().getDimensionPixelOffset(R.dimen.sns_list_item_title_right_margin);
            cardImageView.setVisibility(View.VISIBLE);
            loadUrlIntoView(cardModel.getCover(), cardImageView);
        } else {
            cardImageView.setVisibility(View.GONE);
            paramsTitle.rightMargin = 0;
            paramsSubtitle.rightMargin = 0;
        }

        if (!TextUtils.isEmpty(cardModel.getIconUrl())) {
            cardIconView.setVisibility(VISIBLE);
            loadUrlIntoView(cardModel.getIconUrl(), cardIconView);
        } else {
            cardIconView.setVisibility(GONE);
        }

        setTextOrHide(cardTitleView, cardModel.getTitle());
        setTextOrHide(cardSubtitleView, cardModel.getContent());

        // The category text is never set empty: an empty category becomes a single space.
        String category = !TextUtils.isEmpty(cardModel.getCategory()) ? cardModel.getCategory() : " ";
        cardPositionView.setText(category);
        // A title without content is centered vertically. When both are present, the title sits at
        // the top and the subtitle at the bottom.
        if (TextUtils.isEmpty(cardModel.getContent()) && !TextUtils.isEmpty(cardModel.getTitle())) {
            cardTitleView.setGravity(Gravity.CENTER_VERTICAL);
        }

        if (!TextUtils.isEmpty(cardModel.getContent()) && !TextUtils.isEmpty(cardModel.getTitle())) {
            cardTitleView.setGravity(Gravity.TOP);
            cardSubtitleView.setGravity(Gravity.BOTTOM);
        }
    }

    /**
     * Both empty and null text hide the view rather than showing a blank line.
     */
    private void setTextOrHide(@NonNull TextView textView, String text) {
        if (!TextUtils.isEmpty(text)) {
            textView.setText(text);
            textView.setVisibility(VISIBLE);
        } else {
            textView.setVisibility(GONE);
        }
    }

    private void bindDiscussionPost() {
        // With a null media list, nothing in the post area is bound, including the category text.
        if (feed == null || feed.getMedias() == null || postPositionView == null) {
            return;
        }
        bindMedias();
        CategoryModel categoryModel = feed.getCategoryModel();
        if (categoryModel != null) {
            setTextOrHide(postPositionView, categoryModel.getContent());
        } else {
            postPositionView.setVisibility(GONE);
        }
    }

    private void bindContent() {
        if (feed == null || contentView == null) {
            return;
        }
        String dataContent = feed.getContent();
        // Empty content becomes a single space so the span builder always gets text. Visibility is
        // decided at the end of this method.
        if (TextUtils.isEmpty(dataContent)) {
            dataContent = " ";
        }

        // Finds http, https and www links in the text so buildContentSpans can turn them into link
        // spans.
        ArrayList<Point> topicMatches = StringUtils2.findMatches("((https|http)://|www.)([a-zA-Z0-9~!@#%&_={}:;?,\\$\\^\\*\\+\\-\\|\\[\\]\\.\\/\\\\]+)", dataContent, null, 2);
        SpannableStringBuilder mContentSpanBuilder =
                RichTextBuilder.getInstance().buildContentSpans(null, topicMatches, dataContent, getContext(), false, null);

        // With a content image, a clickable icon is appended after the text at the content text
        // size, and tapping it opens the photo viewer.
        if (!TextUtils.isEmpty(feed.getContentImageUrl())) {
            DrawableClickSpan.ClickListener clickListener = new DrawableClickSpan.ClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener reads the feed field when tapped, so it uses whichever feed is
                    // bound at that moment.
                    if (!TextUtils.isEmpty(feed.getContentImageUrl())) {
                        openPhotoScan(getContext(), feed.getContentImageUrl());
                    }
                }
            };
            mContentSpanBuilder.append(RichTextBuilder.getInstance().createDrawableSpan(getContext(), getResources().getDimensionPixelSize(R.dimen.sns_homepage_content_text_size), clickListener, R.drawable.show_image_icon));
        }

        contentView.setVisibility(View.VISIBLE);
        contentView.setText(CommentBuilder.setEmotionContent(contentView, mContentSpanBuilder));
        contentView.setHighlightColor(Color.TRANSPARENT);

        String defaultEllipsisString = getResources().getString(R.string.ellipsizing_text_ellipsis);
        SpannableString ellipsisSpan = new SpannableString(defaultEllipsisString);
        // Only the last four characters of the ellipsis string are colored and clickable. For
        // example, a 7-character string gets spans over 3 to 7, so the string must have at least
        // four characters.
        int end = defaultEllipsisString.length();
        int start = end - 4;
        ellipsisSpan.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_blue_color)), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        ellipsisSpan.setSpan(new ClickableSpan() {
            // The empty override keeps ClickableSpan from applying its default link color and
            // underline, so only the blue ForegroundColorSpan shows.
            @Override
            public void updateDrawState(@NonNull TextPaint ds) {
            }

            @Override
            public void onClick(@NonNull View widget) {
                // Casts the context to Activity, so this item must be hosted directly in an
                // Activity.
                SnsNavigator.openFullContent((Activity) getContext(), feed);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        contentView.setSpannableEllipsize(ellipsisSpan);
        // Text beyond five lines is cut and ends with the clickable ellipsis span.
        contentView.setMaxLines(5);
        // The view is hidden only when both the text and the image URL are empty. In that case the
        // single-space placeholder was bound but stays hidden.
        if (TextUtils.isEmpty(feed.getContent()) && TextUtils.isEmpty(feed.getContentImageUrl())) {
            contentView.setVisibility(GONE);
        }
    }

    /**
     * Builds a one-entry photo list with the URL as its description, caption and label, and opens
     * it at index 0 with the viewer's extras.
     */
    private void openPhotoScan(@NonNull Context context, @NonNull String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ArrayList<PhotoScanBaseData> scanBaseDatas = new ArrayList<>();
        PhotoScanBaseData photoScanBaseData = new PhotoScanBaseData();
        photoScanBaseData.setDescription(url);
        photoScanBaseData.setCaption(url);
        photoScanBaseData.setLabel(url);
        scanBaseDatas.add(photoScanBaseData);
        Intent intent = PhotoScanModerateActivity.createIntent(context, scanBaseDatas, 0);
        intent.putExtra("type", 2);
        intent.putExtra("is_hide_all_toolbar_v", true);
        context.startActivity(intent);
        // The push-left transition is applied only when the context is an Activity, because it
        // needs one.
        if (context instanceof Activity) {
            ActivityTransitions.applyPushLeftIn(((Activity) context));
        }
    }

    /**
     * Clears every image view this item loads and the emoticon text in the content. bindFeed calls
     * it only when the feed has changed.
     */
    void releaseImages() {
        if (cardImageView != null) {
            ImageLoaderHelper.clearImage(cardImageView);
        }
        if (mediaImageView1 != null) {
            ImageLoaderHelper.clearImage(mediaImageView1);

        }
        if (mediaImageView2 != null) {
            ImageLoaderHelper.clearImage(mediaImageView2);
        }
        if (mediaImageView3 != null) {
            ImageLoaderHelper.clearImage(mediaImageView3);
        }
        if (cardIconView != null) {
            ImageLoaderHelper.clearImage(cardIconView);
        }
        if (contentView != null) {
            EmoticonUtils.clearText(contentView);
        }
    }

    boolean isFeedChanged(FeedModel feed) {
        // Returns true when nothing is bound yet or when equals reports a difference from the
        // stored clone.
        return this.feed == null || !this.feed.equals(feed);
    }

    @Override
    public void onClick(View v) {
        if (this.feed == null) {
            return;
        }
        // An opener is created for every tap, although only the card and category branches use it.
        RecommendItemOpener opener = new RecommendItemOpener(getContext());
        int id = v.getId();
        if (id == R.id.sns_item_delete_v) {
            showDeleteDialog();
        } else if (id == R.id.sns_item_content_tv) {
            Context context = getContext();
            // Casts to Activity like the ellipsis span does, so content taps also require an
            // Activity host.
            Activity activity = (Activity) context;
            SnsNavigator.openFullContent(activity, this.feed);
        } else if (id == R.id.sns_item_card_area) {
            SnsPersonalCardModel cardModel = this.feed.getCardModel();
            if (cardModel != null) {
                opener.open(cardModel.getOpenInfoProModel(), trackingFrom, trackingTo);
            }

        } else if (id == R.id.sns_item_post_position_tv || id == R.id.sns_item_card_position_tv) {
            CategoryModel categoryModel = this.feed.getCategoryModel();
            if (categoryModel != null) {
                opener.open(categoryModel.getOpenInfoProModel(), trackingFrom, trackingTo);
            }
        }
    }

}
