/*
 * Shows one topic article as a card: a large thumbnail with an optional GIF overlay, a title, a
 * viewer or author line, and a comment-count or time line. setItemValue fills the views and ends
 * in initGesture, which repaints the card and text for night or day. resume, reached through
 * refreshReadState, recolours the text when the article pk is marked read. onItemRecycled empties
 * the layout and setItemValue re-inflates it, while onItemHidden clears the thumbnail and its tag
 * so the next load is not skipped. The thumbnail loads through Universal Image Loader and the icon
 * through Glide.
 */
package com.zalrito.SYLATO_Phone.view.channelintegration;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.data.ItemCoordinateInfo;
import com.zalrito.SYLATO_Phone.view.article.tools.ArticleImageProcessor;
import com.zalrito.SYLATO_Phone.view.article.tools.ImageSelectUtil;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.CircularCoverView;
import com.zalrito.SYLATO_Phone.view.components.gif.LoadGifTask;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.ReadStateTextColorizer;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

import java.util.List;

public class TopicReadItemView extends ConstraintLayout implements ArticleListCallback, Resumable {

    private ShadowCardView cardView;
    private ConstraintLayout bigLayout;
    private ImageView bigImage;
    private TextView titleView; //主标题
    private TextView joinCountView;
    private TextView commentCountView;
    private ImageView commentIcon;
    /**
     * Created on each GIF load and kept, so the next load can remove it from bigLayout.
     */
    private CircularCoverView coverView;

    public TopicReadItemView(@NonNull Context context) {
        super(context);
        initViews(context);
    }

    public TopicReadItemView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public TopicReadItemView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    private void initViews(@NonNull Context context) {
        // Attaches the layout's children to this view; runs from every constructor and again after
        // onItemRecycled empties the view.
        inflate(context, R.layout.topic_read__view_item_layout, this);
        cardView = findViewById(R.id.topic_read_item_layout);
        bigLayout = findViewById(R.id.topic_big_layout);
        bigImage = findViewById(R.id.topic_big_image);
        titleView = findViewById(R.id.topic_item_title);
        joinCountView = findViewById(R.id.join_count_tv);
        commentCountView = findViewById(R.id.comment_count_tv);
        commentIcon = findViewById(R.id.comment_count_iv);
    }

    /**
     * The last bound article; resume reads its pk.
     */
    private ArticleModel article;

    public void setItemValue(ArticleModel article) {
        if (article == null) {
            return;
        }
        // A recycled view has no children, so the layout is inflated again and the view fields
        // point to the new children.
        if (getChildCount() == 0) {
            initViews(getContext());
        }
        this.article = article;
        titleView.setText(article.getTitle());

        List<ArticleMediaModel> mediaModels = article.getThumbnail_medias();
        String thumbnailUrl = "";
        // Without medias the url stays empty, and the loader then shows content_loading through
        // showImageForEmptyUri.
        if (mediaModels != null && mediaModels.size() > 0) {
            thumbnailUrl = mediaModels.get(0).getUrl();
        }


        String gifUrl = null;
        if (article.isGifImage()) {
            // A GIF url is chosen only for GIF articles; otherwise it stays null and no overlay is
            // built.
            gifUrl = ImageSelectUtil.findShowImageUrl(article.getThumbnail_gif_pic(), article.getThumbnail_gif_mpic(), getContext());
        }
        loadThumbnail(bigImage, thumbnailUrl, gifUrl);

        String joinCount = article.getViewerText();
        int mCommentCountInt = article.getComment_counts();
        // Built as the count followed by the comment title string, e.g. 12 plus that text.
        String commentCount = article.getComment_counts() + getResources().getString(R.string.article_comment_title);
        commentCountView.setVisibility(View.VISIBLE);

        // With no viewer text, the first line shows the author, and the second shows the comment
        // count at 10 or more, else the list time, else it is hidden. With viewer text, the count
        // shows only at 10 or more; for example, 3 comments hides the line.
        if (TextUtils.isEmpty(joinCount)) {
            joinCountView.setText(article.getAuther_name());
            if (mCommentCountInt >= 10) {
                commentCountView.setText(commentCount);
            } else if (TextUtils.isEmpty(article.getListDTime())) {
                commentCountView.setText("");
                commentCountView.setVisibility(View.GONE);
            } else {
                commentCountView.setText(article.getListDTime());
            }
        } else {
            joinCountView.setText(joinCount);
            if (mCommentCountInt < 10) {
                commentCountView.setText("");
                commentCountView.setVisibility(View.GONE);
            } else {
                commentCountView.setText(commentCount);
            }
        }
        // Day colours first; initGesture at the end sets colours again according to night mode.
        titleView.setTextColor(this.getResources().getColor(R.color.article_item_title));
        joinCountView.setTextColor(this.getResources().getColor(R.color.sns_comment_text_color));
        commentCountView.setTextColor(this.getResources().getColor(R.color.sns_comment_text_color));

        SpecialInfoModel specialInfoModel = article.getSpecial_info();
        // INVISIBLE keeps the icon's space in the layout when there is no url.
        setImageOrHide(commentIcon, specialInfoModel.getIcon_url());
        initGesture();
    }

    private void loadThumbnail(ImageView imageView, String thumbnailUrl, final String gifUrl) {
        // The tag holds the last url that loaded successfully, so binding the same url again skips
        // the reload.
        if (thumbnailUrl.equals(imageView.getTag())) {
            return;
        }

        ImageLoaderHelper.displayImage(thumbnailUrl, imageView, buildDisplayOptions(new ArticleImageProcessor(imageView, ItemCoordinateInfo.ViewType.ImageText, false, true)), getContext(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                if (view instanceof ImageView) {
                    // The tag is recorded only on completion, so a failed or unfinished load does
                    // not block a retry.
                    imageView.setTag(thumbnailUrl);
                    if (!TextUtils.isEmpty(gifUrl)) {
                        // The previous cover is removed first so overlays do not stack.
                        if (coverView != null) {
                            bigLayout.removeView(coverView);
                        }
                        coverView = new CircularCoverView(getContext());
                        LoadGifTask loadGifTask = new LoadGifTask(imageView, gifUrl, getContext());
                        loadGifTask.execute();
                        // The cover copies the thumbnail's layout params so it sits over it, with
                        // corner radii of 15dp, 15dp, 0 and 0.
                        coverView.setLayoutParams(imageView.getLayoutParams());
                        coverView.setCoverTopColor(getCoverTopColor());
                        coverView.setCoverBottomColor(getCoverBottomColor());
                        coverView.setCornerRadius(BitmapUtils.dpToPx(getContext(), 15.0F),
                                BitmapUtils.dpToPx(getContext(), 15.0F), 0, 0);
                        coverView.setIsNeedRoundRect(false);
                        bigLayout.addView(coverView);
                    } else if (coverView != null) {
                        bigLayout.removeView(coverView);
                    }
                }
            }

        });
    }

    private int getCoverTopColor() {
        // At night the top and bottom cover colours are the same shadow colour.
        if (PersonalizeSettings.isNightMode(getContext())) {
            return resolveColor(R.color.card_shadow_night_color);
        } else {
            return resolveColor(R.color.topic_read_item_cover_color);
        }
    }

    private int getCoverBottomColor() {
        if (PersonalizeSettings.isNightMode(getContext())) {
            return resolveColor(R.color.card_shadow_night_color);
        } else {
            return resolveColor(R.color.white);
        }
    }

    private int resolveColor(int resId) {
        return getContext().getResources().getColor(resId);
    }

    private DisplayImageOptions buildDisplayOptions(BitmapProcessor preProcessor) {
        return ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading)
                .imageDecoderListener(ImageOptionsFactory.createDecodingListener())
                .preProcessor(preProcessor)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();
    }

    private void setImageOrHide(ImageView imageView, String url) {
        if (TextUtils.isEmpty(url)) {
            imageView.setVisibility(View.INVISIBLE);
        } else {
            imageView.setVisibility(View.VISIBLE);
            GlideProvider.with(getContext()).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        }
    }

    public void refreshReadState() {
        resume();
    }

    @Override
    public void resume() {
        if (article == null) {
            return;
        }
        // Only read articles are recoloured; unread ones keep the colours from initGesture.
        if (ReadStateRecoder.getInstance().isRead(article.getPk())) {
            setReadColor(article.getPk());
        }
    }

    private ReadStateTextColorizer readColorHelper;

    private void setReadColor(@NonNull String pk) {
        // Created on first use and reused for later binds.
        if (readColorHelper == null) {
            readColorHelper = new ReadStateTextColorizer();
        }
        readColorHelper.setTitleView(titleView);
        readColorHelper.setAuthorView(joinCountView);
        readColorHelper.setSourceView(commentCountView);
        readColorHelper.applyReadStateIfRead(getContext(), pk);
    }

    @Override
    public void initGesture() {
        // Repaints the card background, shadow and all three text colours, choosing night or day
        // resources.
        if (PersonalizeSettings.isNightMode(getContext())) {
            if (cardView != null) {
                cardView.setCardBackgroundColor(getColorValue(R.color.card_shadow_night_color));
                cardView.setShadowColor(getColorValue(R.color.card_shadow_night_color));
            }
            setTextColorRes(titleView, R.color.list_title_unread_night_color);
            setTextColorRes(joinCountView, R.color.list_subtitle_unread_night_color);
            setTextColorRes(commentCountView, R.color.list_subtitle_unread_night_color);
        } else {
            if (cardView != null) {
                cardView.setCardBackgroundColor(getColorValue(R.color.white));
                cardView.setShadowColor(getColorValue(R.color.topic_read_item_card_shadow_color));
            }
            setTextColorRes(titleView, R.color.article_item_title);
            setTextColorRes(joinCountView, R.color.sns_comment_text_color);
            setTextColorRes(commentCountView, R.color.sns_comment_text_color);
        }
    }

    private void setTextColorRes(TextView textView, int colorResId) {
        // Skips a TextView that was never found.
        if (textView == null) {
            return;
        }
        textView.setTextColor(getColorValue(colorResId));
    }

    private int getColorValue(int colorResId) {
        return getResources().getColor(colorResId);
    }

    @Override
    public void onItemHidden() {
        if (bigImage != null) {
            // Clearing the tag stops loadThumbnail's same-url check from skipping the next load.
            bigImage.setImageDrawable(null);
            bigImage.setTag(null);
        }
    }

    @Override
    public void onItemRecycled() {
        // The view fields still point to the removed children until setItemValue sees no children
        // and inflates again.
        removeAllViews();
    }
}
