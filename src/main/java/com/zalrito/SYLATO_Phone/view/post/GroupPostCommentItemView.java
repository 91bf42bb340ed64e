/*
 * Renders one comment of a group post: author avatar and name, floor info, linkified text, an
 * optional first image sized to the row width, up to three inline replies and a link for further
 * replies. A host binds data with bindComment, updates only the replies with refreshComment, and
 * supplies a CommentActionListener, a CommentReplyListener and an image loader through setters.
 * Clicks and long clicks on the row, the reply slots and the more link are forwarded to those
 * listeners with the comment and its list position. Image sizing relies on a width measured once
 * and kept in static fields that every instance shares. Deleted comments and replies are drawn in
 * one deleted colour, and taps on them are ignored, while long clicks still fire.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.util.Linkify;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostCommentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.ArticleImageHelper;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.ImageProgressBar;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.photo.content.PhotoScanModerateActivity;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoScanBaseData;
import com.zalrito.SYLATO_Phone.view.snspro.SnsAvatarIcon;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import in.srain.cube.image.ImageLoader;
import in.srain.cube.image.ImageReuseInfo;
import in.srain.cube.image.ImageReuseInfoManger;

import java.util.ArrayList;
import java.util.regex.Matcher;

public class GroupPostCommentItemView extends RelativeLayout {

    private Context context;
    private View divider;
    private View dividerLine;
    private TextView dividerText;
    private SnsAvatarIcon avatarIcon;
    private TextView authorNameText;
    private TextView subInfoText;
    private TextView contentText;
    private View floorDividerLine;
    private View replyClickView;
    /**
     * Three parallel arrays, index i holding reply slot i's container, text and time; their length
     * of 3 caps how many replies appear inline and is the threshold for the more link.
     */
    private View[] replyViews;
    private TextView[] replyContentTexts;
    private TextView[] replyTimeTexts;
    private TextView moreRepliesText;
    /**
     * Receives taps; when null, taps are dropped.
     */
    private CommentActionListener replyPostListener;
    /**
     * Receives long presses; when null, long presses are still consumed but go nowhere.
     */
    private CommentReplyListener longClickListener;
    /**
     * The comment last bound; bindComment skips a comment equal to it, and refreshComment only
     * acts on an equal one.
     */
    private GroupPostCommentModel comment;
    private RichTextBuilder textFormatter;
    private PostCommentTheme themeColors;
    /**
     * The list position handed back to both listeners with every event.
     */
    private int position;
    private String floorText;
    private ImageProgressBar imageProgressBar;
    private RoundedImageView commentImage;
    private String commentImgUrl;
    /**
     * Shared by all instances: -1 until the first ImageResizeTask measures replyClickView, after
     * which every row sizes its image against that same width, with maxHeight derived from it.
     */
    private static int maxWidth = -1;
    private static int maxHeight = -1;
    private ImageLoader imageLoader;
    private static final ImageReuseInfo defaultReuseInfo;
    private String urlRedirect;
    /**
     * Read once in the constructor and used for deleted comments and replies.
     */
    private int deletedColor = 0;

    static {
        ImageReuseInfoManger reuseInfoManager = new ImageReuseInfoManger(new String[]{"small_180", "big_360", "big_720"});
        defaultReuseInfo = reuseInfoManager.create("big_720");
    }

    public GroupPostCommentItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        deletedColor = getResources().getColor(R.color.invaild_color);
        // Adds the layout's children to this view; onFinishInflate then looks them up.
        inflate(context, R.layout.group_post_comment_layout, this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Releases the loader given through setmImageLoader, so the host must set one before this
        // view is detached.
        imageLoader.destroy();
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        divider = findViewById(R.id.comment_divider);
        dividerLine = findViewById(R.id.comment_divider_linev);
        dividerText = (TextView) findViewById(R.id.comment_divider_tv);
        avatarIcon = (SnsAvatarIcon) findViewById(R.id.comment_avatar_iv);
        authorNameText = (TextView) findViewById(R.id.comment_authorname_tv);
        subInfoText = (TextView) findViewById(R.id.comment_subinfo_tv);
        contentText = (TextView) findViewById(R.id.comment_content_tv);
        floorDividerLine = findViewById(R.id.floor_divider_linev);
        commentImage = (RoundedImageView) findViewById(R.id.comment_image);
        imageProgressBar = (ImageProgressBar) findViewById(R.id.comment_image_progress);
        // The three reply slots reuse the same child ids, so each text is found inside its own
        // slot view rather than from this view.
        replyViews = new View[3];
        replyContentTexts = new TextView[3];
        replyTimeTexts = new TextView[3];
        replyViews[0] = findViewById(R.id.child_comment_conent_item1);
        replyContentTexts[0] = (TextView) replyViews[0].findViewById(R.id.child_reply_content_tv);
        replyTimeTexts[0] = (TextView) replyViews[0].findViewById(R.id.child_reply_content_tv_time);
        replyViews[1] = findViewById(R.id.child_comment_conent_item2);
        replyContentTexts[1] = (TextView) replyViews[1].findViewById(R.id.child_reply_content_tv);
        replyTimeTexts[1] = (TextView) replyViews[1].findViewById(R.id.child_reply_content_tv_time);
        replyViews[2] = findViewById(R.id.child_comment_conent_item3);
        replyContentTexts[2] = (TextView) replyViews[2].findViewById(R.id.child_reply_content_tv);
        replyTimeTexts[2] = (TextView) replyViews[2].findViewById(R.id.child_reply_content_tv_time);
        replyClickView = findViewById(R.id.reply_clickv);
        dividerText.setVisibility(GONE);//隐藏楼层标签
        moreRepliesText = (TextView) findViewById(R.id.reply_content_moretv);
        themeColors = new PostCommentTheme(this.getContext());
        textFormatter = RichTextBuilder.getInstance();
        // Theme colours must exist before applyTheme and every child view before bindListeners,
        // hence this order.
        this.applyTheme();
        this.bindListeners();
    }

    /**
     * Listeners are attached once and read comment and position when the event happens, so they
     * always act on whatever was bound last.
     */
    private void bindListeners() {
        this.setOnClickListener(null);
        divider.setOnClickListener(null);
        replyClickView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // A tap on the comment body goes to onCommentDelete, only for a bound comment that
                // is not deleted.
                if (comment != null && replyPostListener != null && !comment.hasDeleting()) {
                    replyPostListener.onCommentDelete(comment, position);
                }
            }
        });
        replyClickView.setOnLongClickListener(new OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (longClickListener != null) {
                    // A long press on the body passes null and -1 for the reply and its index,
                    // standing for the comment itself.
                    longClickListener.onCommentReplied(comment, position, null, -1);
                }
                return true;
            }
        });

        for (int i = 0; i < replyViews.length; i++) {
            // Copied into a final local so each slot's listener keeps its own index.
            final int index = i;
            View replyItemView = replyViews[index];
            replyItemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (replyPostListener == null) {
                        return;
                    }
                    ArrayList<GroupPostCommentModel> replyComments = comment.getReplyPosts();
                    boolean isVaildReplyComments = null != replyComments && !replyComments.isEmpty();
                    if (isVaildReplyComments) {
                        // The index is checked against the current reply list, which may hold
                        // fewer than three entries.
                        if (replyComments.size() > index) {
                            GroupPostCommentModel reply = replyComments.get(index);
                            // Ignored when either the parent comment or this reply is deleted.
                            if (!comment.hasDeleting() && !reply.hasDeleting()) {
                                replyPostListener.onCommentReply(comment, position, reply, index);
                            }
                        }
                    }
                }
            });
            replyItemView.setOnLongClickListener(new OnLongClickListener() {
                @Override
                public boolean onLongClick(View v) {
                    if (longClickListener != null) {
                        ArrayList<GroupPostCommentModel> replyComments = comment.getReplyPosts();
                        boolean hasReplies = replyComments != null && !replyComments.isEmpty();
                        if (hasReplies) {
                            if (replyComments.size() > index) {
                                GroupPostCommentModel reply = replyComments.get(index);
                                // Unlike the tap, the long press is forwarded even for deleted
                                // replies.
                                longClickListener.onCommentReplied(comment, position, reply, index);
                            }
                        }
                    }
                    return true;
                }
            });
        }
        moreRepliesText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (replyPostListener == null) {
                    return;
                }
                // The more link opens the comment through onCommentClick unless it is deleted.
                if (comment != null && !comment.hasDeleting()) {
                    replyPostListener.onCommentClick(comment, position);
                }
            }
        });
    }

    /**
     * Resets the divider, sub-info, content and more-link colours; bindComment calls it for
     * non-deleted comments so a reused view drops colours left by setDeletedColors on those views.
     */
    public void applyTheme() {
        dividerText.setBackgroundColor(this.context.getResources().getColor(R.color.weibo_item_normal));
        divider.setBackgroundColor(this.context.getResources().getColor(R.color.weibo_item_normal));
        dividerText.setTextColor(themeColors.dividerTextColor);
        subInfoText.setTextColor(themeColors.subinfoColor);
        contentText.setTextColor(this.context.getResources().getColor(R.color.comment_content_color));
        replyClickView.setBackgroundResource(R.drawable.sylato_item_selector);
        moreRepliesText.setTextColor(themeColors.moreTextColor);
    }

    /**
     * Passed to PostLinkHelper when the content is linkified, so it has to be set before
     * bindComment to affect the links.
     */
    public void setUrlRedirect(String urlRedirect) {
        this.urlRedirect = urlRedirect;
    }

    public void bindComment(GroupPostCommentModel comment, int position, String floorDesc) {
        // Binding null or a comment equal to the current one does nothing, so rebinding the same
        // data skips the whole rebuild; refreshComment is the way to update that comment's
        // replies.
        if (comment == null || comment.equals(this.comment)) {
            return;
        }
        this.comment = comment;
        this.position = position;
        this.floorText = floorDesc;
        this.bindFloorTitle(position, floorDesc);
        this.bindAvatar(comment);
        subInfoText.setText(textFormatter.buildFloorInfo(this.comment, this.getContext()));
        contentText.setVisibility(View.VISIBLE);
        // With no text, the content view is removed and the image gets new wrap-content params
        // with a 10 px top margin.
        if (TextUtils.isEmpty(comment.getContent())) {
            contentText.setText(null);
            contentText.setVisibility(View.GONE);
            RelativeLayout.LayoutParams commentImageLp = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            commentImageLp.setMargins(0, 10, 0, 0);
            commentImage.setLayoutParams(commentImageLp);
        } else {
            String content = comment.getContent();
            contentText.setText(content);
            // Keeps each matched link exactly as the matched text.
            Linkify.TransformFilter linkrr = new Linkify.TransformFilter() {
                public final String transformUrl(final Matcher match, String url) {
                    return match.group();
                }
            };
            String pkg = null;
            PostLinkHelper.linkifyText(contentText, null, pkg, linkrr, getContext(), urlRedirect);
        }
        commentImage.setPadding(1, 1, 1, 1);
        // 清理progressbar
        imageProgressBar.resetProgress();
        imageProgressBar.setVisibility(GONE);
        // 清理之前的图片，替换为默认图片
        ImageLoaderHelper.clearImage(commentImage);
        // Only the first media item is shown inline, and only when it is non-null; tapping it
        // opens the viewer with the whole list.
        ArrayList<ArticleMediaModel> item_image = this.comment.getMedias();
        if (item_image != null && item_image.size() > 0 && item_image.get(0) != null) {
            final ArticleMediaModel articleMediaModel = item_image.get(0);
            commentImgUrl = ArticleImageHelper.getInstance(this.context).getImageUrl(articleMediaModel, true);
            ImageResizeTask imageResizeTask = new ImageResizeTask(this.comment, articleMediaModel.getW(), articleMediaModel.getH());
            // Before any row has been measured, loading waits for ImageResizeTask, which is posted
            // to replyClickView's queue and reads its width later on the UI thread; afterwards
            // images load immediately at the shared size.
            if (maxWidth == -1) {
                this.replyClickView.post(imageResizeTask);
            } else {
                loadImage(commentImage, commentImgUrl, articleMediaModel.getW(), articleMediaModel.getH());
            }
            commentImage.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Maps every media item's url, m_url and raw_url to the viewer's url, label
                    // and original, then opens at index 0 with request code 777; context must be
                    // an Activity for the casts.
                    ArrayList<PhotoScanBaseData> images = new ArrayList<>();
                    for (int i = 0; i < item_image.size(); i++) {
                        ArticleMediaModel articleMediaModel = item_image.get(i);
                        PhotoScanBaseData scanBaseData = new PhotoScanBaseData();
                        scanBaseData.setUrl(articleMediaModel.getUrl());
                        scanBaseData.setLabel(articleMediaModel.getM_url());
                        scanBaseData.setOriginal(articleMediaModel.getRaw_url());
                        images.add(scanBaseData);
                    }
                    Intent intent = PhotoScanModerateActivity.createIntent(context, images, 0);
                    intent.putExtra("type", 2);
                    ((Activity) context).startActivityForResult(intent, 777);
                    ActivityTransitions.applyPushLeftIn((Activity) context);
                }
            });
        } else {
            // Hidden here; loadImage makes it visible again when a later comment has an image.
            commentImage.setVisibility(GONE);
        }
        this.bindReplies(comment);
        SnsUserModel autherInfoObj = comment.getAutherInfoObj();
        // A deleted comment gets its author name built with the deleted flag and all texts
        // recoloured; otherwise the normal name and theme colours are used.
        if (comment.hasDeleting()) {
            this.setDeletedColors();
            SpannableStringBuilder userNameBuilder = this.textFormatter.buildUserNameWithTag(autherInfoObj, true, this.getContext(), authorNameText);
            authorNameText.setText(userNameBuilder);
        } else {
            SpannableStringBuilder userNameBuilder = this.textFormatter.buildUserNameWithTag(autherInfoObj, false, this.getContext(), authorNameText);
            authorNameText.setText(userNameBuilder);
            this.applyTheme();
        }
    }

    /**
     * Updates only the reply slots and the more link, and only when the given comment equals the
     * one already bound.
     */
    public void refreshComment(GroupPostCommentModel comment) {
        if (comment == null || !comment.equals(this.comment)) {
            return;
        }
        this.bindReplies(comment);
    }

    private void setDeletedColors() {
        for (TextView replyTimeText : replyTimeTexts) {
            replyTimeText.setTextColor(deletedColor);
        }
        for (TextView replyText : replyContentTexts) {
            replyText.setTextColor(deletedColor);
        }
        authorNameText.setTextColor(deletedColor);
        subInfoText.setTextColor(deletedColor);
        contentText.setTextColor(deletedColor);
        moreRepliesText.setTextColor(deletedColor);
    }

    /**
     * Fills slots 0 to 2 from the first three replies and hides the rest; the more link uses
     * getReplyCount, not the list size. Example: a count of "5" with three slots shows the tip
     * with 2, while "3" hides it.
     */
    private void bindReplies(final GroupPostCommentModel comment) {
        ArrayList<GroupPostCommentModel> replyComments = comment.getReplyPosts();
        boolean hasReplies = null != replyComments && !replyComments.isEmpty();
        if (hasReplies) {
            floorDividerLine.setVisibility(View.VISIBLE);
        } else {
            floorDividerLine.setVisibility(View.INVISIBLE);
        }
        for (int i = 0; i < replyContentTexts.length; i++) {
            if (hasReplies && i < replyComments.size()) {
                GroupPostCommentModel reply = replyComments.get(i);
                // Deleted replies are not clickable; a deleted parent or reply uses the deleted
                // header, colour and flat background, any other reply the normal header, colour
                // and selector.
                if (reply.hasDeleting()) {
                    replyViews[i].setClickable(false);
                } else {
                    replyViews[i].setClickable(true);
                }
                if (comment.hasDeleting() || reply.hasDeleting()) {
                    SpannableStringBuilder replyHeader = this.textFormatter.buildCommentHeader(reply, this.getContext(), true, replyContentTexts[i]);
                    replyContentTexts[i].setText(replyHeader);
                    replyContentTexts[i].setTextColor(deletedColor);
                    replyViews[i].setBackgroundResource(R.color.sylato_item_color);

                } else {
                    SpannableStringBuilder replyHeader = this.textFormatter.buildCommentHeader(reply, this.getContext(), false, replyContentTexts[i]);
                    replyContentTexts[i].setText(replyHeader);
                    replyContentTexts[i].setTextColor(this.context.getResources().getColor(R.color.comment_content_color));
                    replyViews[i].setBackgroundResource(R.drawable.sylato_item_selector);
                }
                replyViews[i].setVisibility(View.VISIBLE);
                replyContentTexts[i].setVisibility(View.VISIBLE);
                String timeDescri = replyComments.get(i).getPublishTimeDscri();
                replyTimeTexts[i].setText(timeDescri);
                replyTimeTexts[i].setVisibility(View.VISIBLE);
            } else {
                replyViews[i].setVisibility(View.GONE);
                replyContentTexts[i].setVisibility(View.GONE);
                replyTimeTexts[i].setVisibility(View.GONE);
            }
        }
        int replyCount = 0;
        try {
            // Integer.valueOf throws NumberFormatException for null or non-numeric text; the count
            // then stays 0 and the more link is hidden.
            replyCount = Integer.valueOf(comment.getReplyCount());
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        if (replyCount > replyContentTexts.length) {
            moreRepliesText.setText(this.getContext().getString(R.string.post_more_comment_tip, replyCount - replyContentTexts.length));
            moreRepliesText.setVisibility(View.VISIBLE);
        } else {
            moreRepliesText.setVisibility(View.GONE);
        }
    }

    private void bindAvatar(GroupPostCommentModel comment) {
        SnsUserModel authorInfo = comment.getAutherInfoObj();
        this.avatarIcon.setValue(authorInfo);
    }

    private void bindFloorTitle(int position, String floorDesc) {
        // Only position 0 shows the floor label, as floorDesc followed by the post_count_postfix
        // string.
        if (position == 0) {
            dividerText.setVisibility(View.VISIBLE);
            StringBuilder sb = (new StringBuilder(String.valueOf(floorDesc)));
            sb.append(this.getContext().getString(R.string.post_count_postfix));
            dividerText.setText(sb.toString());
        } else {
            dividerText.setVisibility(View.GONE);
        }

    }

    public void setOnReplyPostListener(CommentActionListener onReplyPostListener) {
        this.replyPostListener = onReplyPostListener;
    }

    public CommentActionListener getOnReplyPostListener() {
        return replyPostListener;
    }

    public CommentReplyListener getOnGroupPostLongClickListener() {
        return longClickListener;
    }

    public void setOnGroupPostLongClickListener(CommentReplyListener groupPostLongClickListener) {
        this.longClickListener = groupPostLongClickListener;
    }

    /**
     * Posted to the UI queue so replyClickView has been measured by the time it runs; it fills the
     * shared size only while unset, then loads commentImgUrl with the stored image dimensions.
     */
    class ImageResizeTask implements Runnable {
        GroupPostCommentModel post;
        int width;
        int height;

        ImageResizeTask(GroupPostCommentModel post, int width, int height) {
            this.post = post;
            this.width = width;
            this.height = height;
        }

        @Override
        public void run() {
            if (maxWidth <= 0) {
                maxWidth = replyClickView.getMeasuredWidth();
                // Integer division comes first: a width of 1000 gives 333 × 4 = 1332, so maxHeight
                // is about 4/3 of the width.
                maxHeight = maxWidth / 3 * 4;
            }
            loadImage(commentImage, commentImgUrl, width, height);
        }
    }

    public void setCommentImgUrl(String commentImgUrl) {
        this.commentImgUrl = commentImgUrl;
    }

    public void setmImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
    }

    /**
     * An empty URL hides the image; otherwise sizes the view, clears the old bitmap and starts an
     * RGB_565 load, which uses less memory per pixel than ARGB_8888.
     */
    protected void loadImage(ImageView mImageView, String picUrl, int imgWidth, int imgHeight) {
        if (TextUtils.isEmpty(picUrl)) {
            mImageView.setVisibility(View.GONE);
            return;
        }
        this.resizeImage(imgWidth, imgHeight);

        mImageView.setVisibility(View.VISIBLE);
        mImageView.setImageBitmap(null);
        // 清理之前的图片，替换为默认图片
        ImageLoaderHelper.clearImage(mImageView);
        
        DisplayImageOptions options = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                .build();
        // 清理progressbar
        imageProgressBar.resetProgress();
        ImageLoaderHelper.displayImage(picUrl, mImageView, options, this.getContext(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUrl, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUrl, view, loadedImage);
                imageProgressBar.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {
                // The bar appears on the first progress update and is hidden again in
                // onLoadingComplete.
                if(imageProgressBar.getVisibility() != View.VISIBLE){
                    imageProgressBar.setVisibility(View.VISIBLE);
                }
                imageProgressBar.updateProgress(current, total);
            }
        });
    }

    /**
     * Fits the image to maxWidth with its aspect kept, then caps the height at maxHeight and
     * rescales the width. With maxWidth 600 and maxHeight 800, 300×200 becomes 600×400, while
     * 200×600 first gives 1800 tall, so it becomes 800 tall and 800×200/600 = 266 wide. Zero or
     * negative dimensions leave the layout unchanged.
     */
    private void resizeImage(int imgWidth, int imgHeight) {
        if (commentImage == null || imgWidth <= 0 || imgHeight <= 0) {
            return;
        }
        int width = maxWidth;
        int height = width * imgHeight / imgWidth;
        if (height > maxHeight) {
            height = maxHeight;
            width = height * imgWidth / imgHeight;
            if (width > maxWidth) {
                width = maxWidth;
            }
        }
        RelativeLayout.LayoutParams imageLp = (RelativeLayout.LayoutParams) commentImage.getLayoutParams();
        imageLp.width = width;
        imageLp.height = height;
        commentImage.setNeedFixedHeightWidthRadio(false);
        commentImage.setLayoutParams(imageLp);

        RelativeLayout.LayoutParams progressLp = (RelativeLayout.LayoutParams) imageProgressBar.getLayoutParams();
        // The progress bar spans the full shared width and matches the image height.
        progressLp.width = maxWidth;
        progressLp.height = height;
        imageProgressBar.setLayoutParams(progressLp);
    }
}
