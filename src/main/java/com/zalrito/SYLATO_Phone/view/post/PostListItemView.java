/*
 * Binds one group post into a list row and forwards the row's taps. bindPost stores a clone of the
 * model and fills the row from top to bottom: avatar and author name, topic flag icon, thumbnails
 * with the image-count badge, optional discussion tag, content text, hot/post/like counters, like
 * state, time and the shared-topic card. refreshStats redraws only the counters, like state and
 * time from the stored clone. bindSendStatus switches the footer between the normal bottom bar and
 * an upload status view. Taps on the like button, send status, tag and shared-topic card reach the
 * listener together with the row position.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareTopicModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostContentTipInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostSpecialModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostTagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.post.write.PostUploadTask;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;
import java.util.List;

public class PostListItemView extends BasePostListItemView {

    /**
     * Clone of the last bound post. Every binder reads it and normalizeLikeNum writes to it, so
     * the caller's model is not modified here.
     */
    private GroupPostModel post;
    private boolean isFromCache;

    public PostListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        bindButton3Click();
    }

    public void bindPost(GroupPostModel post, int position, boolean isOnCurrentPage) {
        if (post == null) {
            return;
        }
        // When the incoming post equals the bound one, only the stored clone is swapped and no
        // view is redrawn. Callers that need new counters shown follow up with refreshStats.
        if (this.post != null && this.post.equals(post)) {
            this.post = (GroupPostModel) post.clone();
            return;
        }
        isFromCache = isOnCurrentPage;
        cancelImageTasks();
        clearUnloadedImages();

        this.post = (GroupPostModel) post.clone();
        this.position = position;

        // header
        onFooterBound();

        SnsUserModel user = post.getUserModel();
        ArrayList<GroupPostContentTipInfoModel> lableList = post.getContentTipInfoModel();

        SpannableStringBuilder spb = RichTextBuilder.getInstance().buildUserName(user, getContext(), authorNameView);
        authorNameView.setText(spb);

        resetContentViews();
        onContentBound();

        // tag
        if (post.getSpecialInfoModel() == null) {
            // Without special info the badge threshold is fixed at 4, so the count shows only for
            // four or more thumbnails. The full thumbnail count is then passed as the layout
            // limit.
            onItemTypeChanged(4);

            contentProgressBar.setVisibility(GONE);

            bindThumbnails(this.post.getThumbnailMedias() == null ? 0 : this.post.getThumbnailMedias().size());
        } else {
            GroupPostSpecialModel specialModel = post.getSpecialInfoModel();

            bindThumbnails(specialModel.getItem_type());

            // The badge threshold is one more than the number of images actually shown. Example:
            // item_type 3 with 5 thumbnails gives count 3 and threshold 4, so the badge reads 5;
            // with 2 thumbnails the count is 2 and the threshold 3, so the badge stays hidden.
            int count = Math.min(this.post.getThumbnailMedias() == null ? 0 : this.post.getThumbnailMedias().size(), specialModel.getItem_type());
            onItemTypeChanged(count + 1);

            if (!TextUtils.isEmpty(specialModel.getDiscussion_title())) {
                tagView.setVisibility(View.VISIBLE);
                // The tag text gets a '#' prefix, and taps on it reach onClick, which reports them
                // as the tertiary action.
                tagView.setText("#" + specialModel.getDiscussion_title());
                tagView.setOnClickListener(this);
            } else {
                tagView.setVisibility(View.GONE);
            }
        }

        setContentText(this.post.getContent(), lableList);

        bindPostCount();

        bindHotNum();

        // footer
        refreshLike();
        placeholder();
        onExtraBound()
;       bindShareTopic();
    }

    /**
     * Does nothing until bindPost has stored a post. Like state is normalized again before the
     * counter is redrawn.
     */
    public void refreshStats() {
        if (post == null) {
            return;
        }
        bindPostCount();
        bindHotNum();
        refreshLike();
        onExtraBound();
    }

    /**
     * With no shared topic the card is hidden and its click listener removed, so a reused row
     * cannot report a quaternary action for a post without a topic. The author label shows only
     * when it is non-empty, and an empty picture falls back to the default icon.
     */
    private void bindShareTopic() {
        ArticleShareTopicModel shareTopicModel = post.getArticleShareTopicModel();
        if (shareTopicModel == null) {
            shareTopicContainer.setOnClickListener(null);
            shareTopicContainer.setVisibility(GONE);
            return;
        } else {
            shareTopicContainer.setVisibility(VISIBLE);
            shareTopicContainer.setOnClickListener(this);
        }

        shareTopicTitle.setText(shareTopicModel.getTitle());

        if (TextUtils.isEmpty(shareTopicModel.getAuthor())) {
            shareTopicLabel.setVisibility(GONE);
        } else {
            shareTopicLabel.setVisibility(VISIBLE);
            shareTopicLabel.setText(shareTopicModel.getAuthor());
        }

        if (TextUtils.isEmpty(shareTopicModel.getPic())) {
            shareTopicIcon.setImageResource(R.drawable.ic_shareto_topic_default);
        } else {
            ImageLoaderHelper.load(shareTopicModel.getPic(), shareTopicIcon, imageOptions, getContext());
        }

    }

    /**
     * imageCount is only a threshold. The badge appears when the list holds at least that many
     * thumbnails and the first URL is non-blank, and it then shows the full list size, not
     * imageCount.
     */
    @Override
    protected void onItemTypeChanged(int imageCount) {
        ArrayList<ArticleMediaModel> imgs = post.getThumbnailMedias();
        if (imgs == null || imgs.size() < imageCount ||
            imgs.get(0).getUrl() == null || imgs.get(0).getUrl().trim().equals("")) {
            imageCountView.setVisibility(GONE);
            return;
        }

        imageCountView.setText(String.valueOf(imgs.size()));
        imageCountView.setVisibility(VISIBLE);
    }

    /**
     * imageLayout caps how many image views are filled. A null or empty thumbnail list returns
     * before any view is touched.
     */
    private void bindThumbnails(int imageLayout) {
        List<ArticleMediaModel> imgs = post.getThumbnailMedias();
        if (imgs == null || imgs.isEmpty()) {
            return;
        }
        int imageCount = imgs.size();
        if (imageCount > 3) {
            // more than three images fall back to the single-image layout
            imageCount = 1;
        }
        // Example: 5 thumbnails with imageLayout 3 become count 1 and use the single large layout,
        // while 2 thumbnails with imageLayout 3 give count 2 and the square grid; imageLayout 0
        // gives count 0 and fills no cell.
        final int count = Math.min(imageCount, imageLayout);
        // 画上多张图片
        contentImageView.setHeightWidthRatio(-1f);
        // Both ratios are reset to -1 first. Only the single-image branch sets a real ratio, so
        // the grid keeps -1.
        contentProgressBar.setHeightWidthRatio(-1f);
        contentImageView.setVisibility(VISIBLE);
        imageView1.setVisibility(VISIBLE);
        if (count == 1) {
            final ArticleMediaModel media = imgs.get(0);
            // The same clamped ratio goes to both the image and its progress bar, so the two take
            // the same height.
            final float heightRatio = BitmapUtils.getClampedAspectRatio(media, 0.75f, true);
            contentImageView.setHeightWidthRatio(heightRatio);
            contentProgressBar.setHeightWidthRatio(heightRatio);
            contentImageView.setRequest(PostItemImageView.AspectRatio.B4to3);

            imageView1.setVideo(media.isVideo());
            // Ready media loads at once: the full URL by default, or the m_url variant when an SNS
            // account is linked and hasBigImage is false. Media that is not ready shows a download
            // view instead, and a tap on it shows the loading view and loads m_url.
            if (isMediaReady(media)) {
                contentImageView.getDownloadIV().setVisibility(View.INVISIBLE);
                String url = media.getUrl();
                if (postImageHelper.isSnsAccountLinked() && !hasBigImage) {
                    url = media.getM_url();
                }
                loadImage(imageView1, url, count);
            } else {
                imageView1.setVisibility(View.INVISIBLE);
                contentImageView.showDownloadView();
                contentImageView.getDownloadIV().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        contentImageView.showLoadingView();
                        loadImage(imageView1, media.getM_url(), count);
                    }
                });
            }
        } else {
            contentImageView.setRequest(PostItemImageView.AspectRatio.A1to1);

            for (int i = 0; i < count; i++) {
                ArticleMediaModel media = imgs.get(i);
                // Grid cells use m_url, or getMinUrl when an SNS account is linked. Cells 2 and 3
                // are made visible only when count reaches them.
                String url = media.getM_url();
                if (postImageHelper.isSnsAccountLinked()) {
                    url = media.getMinUrl();
                }

                if (i == 0) {
                    imageView1.setRequest(PostItemImageView.AspectRatio.A1to1);
                    imageView1.setVideo(media.isVideo());
                    loadImage(imageView1, url, count);
                } else if (i == 1) {
                    imgDivider1.setVisibility(View.INVISIBLE);
                    imageView2.setVisibility(View.VISIBLE);
                    imageView2.setVideo(media.isVideo());
                    loadImage(imageView2, url, count);
                } else if (i == 2) {
                    imgDivider2.setVisibility(View.INVISIBLE);
                    imageView3.setVisibility(VISIBLE);
                    imageView3.setVideo(media.isVideo());
                    loadImage(imageView3, url, count);
                    break;
                }
            }
        }
    }

    /**
     * Without a linked SNS account, media is always ready. With one, media is ready when
     * AppService has a local path for its m_url or when hasBigImage is set.
     */
    private boolean isMediaReady(ArticleMediaModel media) {
        if (!postImageHelper.isSnsAccountLinked()) {
            return true;
        }

        boolean isMediaDownloaded = !TextUtils.isEmpty(AppService.getInstance().getPicPath(media.getM_url()));

        return isMediaDownloaded || hasBigImage;
    }

    /**
     * 获取当前Item展示所用到的图片
     * @return 图片
     */
    private ArticleMediaModel getItemMedia() {
        ArticleMediaModel nullableMedia = null;
        ArrayList<ArticleMediaModel> thumbnailMedias = post.getThumbnailMedias();
        if (thumbnailMedias != null && !thumbnailMedias.isEmpty()) {
            return thumbnailMedias.get(0);
        }
        return nullableMedia;
    }

    /**
     * The flag icon shows the first topic tag's icon. Its view tag holds the URI of the last
     * completed load, so rebinding with the same URL returns early. The tag is cleared before each
     * new load so that an unfinished load never counts as a match.
     */
    @Override
    protected void onContentBound() {
        ArrayList<GroupPostTagModel> topicTags = post.getTopicTags();
        String url = null;
        if (topicTags != null && !topicTags.isEmpty()) {
            url = topicTags.get(0).getIcon();
        }

        Object tag = flagIcon.getTag();
        if (tag != null && tag.equals(url)) {
            return;
        }

        if (!TextUtils.isEmpty(url)) {
            flagIcon.setTag(null);
            flagIcon.setVisibility(View.VISIBLE);
            ImageLoaderHelper.load(url, flagIcon, null, getContext(), new SimpleImageLoadingListener(){
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    super.onLoadingComplete(imageUri, view, loadedImage);
                    if (null != flagIcon) {
                        flagIcon.setTag(imageUri);
                    }
                }
            } );
        } else {
            flagIcon.setTag(null);
            flagIcon.setVisibility(View.GONE);
        }

    }

    @Override
    protected void onFooterBound() {
        SnsUserModel user = post.getUserModel();
        authorAvatar.setValue(user);
    }

    /**
     * 绑定热度数
     */
    private void bindHotNum() {
        String content = post.getHotNum();
        setCountText(button1Text, content);
    }

    /**
     * 绑定发表数
     */
    private void bindPostCount() {
        String content = post.getPostCount();
        setCountText(button2Text, content);
    }

    /**
     * 绑定赞数
     */
    private void bindLikeNum() {
        String content = post.getLikeNum();
        setCountText(button3Text, content);
    }

    @Override
    protected void onExtraBound() {
        // time
        timeView.setText(post.getListDateDiscribe());
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.post_list_item_button3_rl: {
                onLikeClicked();
                break;
            }
            case R.id.post_list_send_status_v: {
                onSendStatusClicked();
                break;
            }
            case R.id.post_list_tag_tv: {
                if (listener != null) {
                    listener.onTertiaryAction(this, position);
                }
                break;
            }
            case R.id.shareto_topic_item_parent: {
                if (listener != null) {
                    listener.onQuaternaryAction(this, position);
                }
                break;
            }
        }
    }

    private void refreshLike() {
        normalizeLikeNum();
        bindLikeNum();
        updateLikeIcon();
        updateLikeColor();
    }

    /**
     * A like count that is missing, non-numeric or not above zero forces isLike to "0" on the
     * clone, so the icon and color never show a liked state next to a zero count. Example: "abc"
     * throws during parsing, likeNum stays 0 and isLike becomes "0".
     */
    private void normalizeLikeNum() {
        int likeNum = 0;
        try {
            likeNum = Integer.parseInt(post.getLikeNum());
        } catch (Exception ignored) {
        }
        if (likeNum <= 0) {
            post.setIsLike("0");
        }
    }

    private void updateLikeIcon() {
        // "1" is the only value treated as liked. Any other value, null included, shows the normal
        // icon.
        if ("1".equals(post.getIsLike())) {
            button3Icon.setImageResource(R.drawable.ic_post_list_like_pressed);
        } else {
            button3Icon.setImageResource(R.drawable.ic_post_list_like_normal);
        }
    }

    private void updateLikeColor() {
        if ("1".equals(post.getIsLike())) {
            button3Text.setTextColor(getResources().getColor(R.color.post_list_text_select_color));
        } else {
            button3Text.setTextColor(getResources().getColor(R.color.post_list_item_count_text_color));
        }
    }

    /**
     * The listener gets the tap first, and the animation plays even when no listener is set.
     */
    private void onLikeClicked() {
        if (listener != null) {
            listener.onPrimaryAction(this, position);
        }
        playLikeAnimation();
    }

    private void playLikeAnimation() {
        if (null != button3Icon) {
            Animation likeAnim = AnimationUtils.loadAnimation(getContext(), R.anim.scale_post_list_item_like);
            button3Icon.startAnimation(likeAnim);
        }
    }

    private void onSendStatusClicked() {
        if (listener != null) {
            listener.onSecondaryAction(this, position);
        }
    }

    private void placeholder() {
    }

    /**
     * isSendFinish true shows the status view with the given state, text and progress. False
     * restores the bottom bar and resets the status view to STATE_DONE before hiding it.
     */
    public void bindSendStatus(boolean isSendFinish, final PostUploadTask.TaskState state,
                               final String statusInfo, final int progress) {
        adjustTitleWidth(isSendFinish, statusInfo);
        if (isSendFinish) {
            showSendStatus(state, statusInfo, progress);
        } else {
            showSendDone();
        }
    }


    private void showSendDone() {
        bottomBar.setVisibility(VISIBLE);

        flagContainer.setVisibility(View.VISIBLE);
        divider2.setVisibility(View.VISIBLE);
        divider3.setVisibility(View.GONE);

        sendStatusView.updateSendState(PostUploadTask.TaskState.STATE_DONE, "", -1);
        sendStatusView.setVisibility(View.GONE);
    }

    /**
     * This also hides the tag view, which stays hidden until a later bindPost with a discussion
     * title makes it visible again.
     */
    private void showSendStatus(PostUploadTask.TaskState state,
                                String statusInfo, int progress) {
        bottomBar.setVisibility(GONE);

        flagContainer.setVisibility(View.GONE);
        divider2.setVisibility(View.GONE);
        divider3.setVisibility(View.INVISIBLE);

        sendStatusView.setVisibility(View.VISIBLE);
        sendStatusView.updateSendState(state, statusInfo, progress);
        tagView.setVisibility(View.GONE);
    }

    private void adjustTitleWidth (final boolean isSendFinish, final String statusInfo) {
        // Posted so that getWidth and the time view's width are read after layout. Before layout
        // both widths are 0, and setMaxWidth is skipped.
        authorNameView.post(new Runnable() {
            @Override
            public void run() {
                int maxWidth = getWidth();
                // time width
                int timeWidth = timeView.getWidth();
                // 默认作者占用3/5，状态占用剩余的2/5
                int titleWidth = maxWidth * 3 / 5;

                // Example with a 1000 px row and a 100 px time view showing 5 characters: the
                // default limit is 600, and with isSendFinish it drops to 400. A 40-character
                // status gives 100*(40/5+1)=900, which is above 800, so the name is limited to
                // 100. A 20-character status gives 500 and keeps the limit at 400.
                if (isSendFinish) {
                    titleWidth = maxWidth * 2 / 5;
                    CharSequence content = timeView.getText();
                    if (statusInfo != null && content != null && content.length() > 0) {
                        int total = timeWidth * (statusInfo.length() / content.length() + 1);
                        if (total > maxWidth * 4 / 5) {
                            titleWidth = timeWidth;
                        }
                    }
                }

                // Once the time view has a width, the name is never limited below that width.
                if (titleWidth < timeWidth && timeWidth > 0) {
                    titleWidth = timeWidth;
                }
                if (titleWidth > 0) {
                    authorNameView.setMaxWidth(titleWidth);
                }
            }
        });
    }

}
