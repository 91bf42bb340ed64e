/*
 * List item for a feature topic's live or video entry. It shows a video preview with an optional
 * label, a title, and either live details (host name and avatar, join count, type text, tag icon)
 * or a plain author name. bindArticle picks between the two paths with its isLive flag and skips
 * the work when it is given an article equal to the one already bound. The list drives the rest
 * through ArticleListCallback and Resumable. initGesture applies the theme colors and then resume,
 * which switches to read colors when ReadStateRecoder marks the article's pk as read. onItemHidden
 * and onItemRecycled clear image drawables, and recycling also forgets the bound article.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.recommend.Resumable;
import com.zalrito.SYLATO_Phone.view.recommend.VideoPreviewLayout;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.List;

/**
 * Feature专题 直播/视频 item
 */

public class FeatureLiveAndVideoItemView extends LinearLayout implements ArticleListCallback, Resumable {

    private VideoPreviewLayout videoPreview;
    private TextView titleView;
    private TextView authorNameView;
    private TextView joinsView;
    private TextView typeView;
    private ImageView liveIconView;
    private ImageView authorIcon;
    private TextView authorView;
    private View authorArea;
    /**
     * Last bound article: bindArticle compares it by equals to skip repeated binds, and resume
     * uses it for the read check; onItemRecycled resets it to null.
     */
    private ArticleModel article;
    private View dividerView;
    private DisplayImageOptions imageOptions;
    private DisplayImageOptions iconOptions;
    /**
     * Shared by every avatar load from this item; on cancel or failure it puts the default circle
     * avatar, in its night or day form, into the target view.
     */
    private SimpleImageLoadingListener iconListener;

    public FeatureLiveAndVideoItemView(Context context) {
        super(context);
        initViews();
    }

    public FeatureLiveAndVideoItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public FeatureLiveAndVideoItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews();
    }

    private void initViews(){
        inflate(getContext(), R.layout.feature_live_item,this);
        videoPreview = (VideoPreviewLayout) findViewById(R.id.feature_video_preview_layout);
        titleView = (TextView) findViewById(R.id.feature_title);
        authorNameView = (TextView) findViewById(R.id.feature_video_author);
        joinsView = (TextView) findViewById(R.id.feature_live_joins);
        typeView = (TextView) findViewById(R.id.feature_live_type);
        liveIconView = (ImageView) findViewById(R.id.feature_live_icon);
        authorIcon = (ImageView) findViewById(R.id.feature_live_author_icon);
        authorView = (TextView) findViewById(R.id.feature_live_author);
        authorArea = findViewById(R.id.feature_live_author_area);
        dividerView = findViewById(R.id.feature_live_divider);
        iconOptions = ImageOptionsFactory.createAvatarOptions(getContext());
        iconListener = new SimpleImageLoadingListener() {
            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // The placeholder is chosen when the callback runs, so it follows the night
                // setting at the time the load ends.
                boolean isNight = PersonalizeSettings.isNightMode(FeatureLiveAndVideoItemView.this.getContext());
                if(isNight){
                    ((ImageView) view).setImageResource(R.drawable.ic_circle_avatar_night);
                }else{
                    ((ImageView) view).setImageResource(R.drawable.ic_circle_avatar);
                }
                super.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                boolean isNight = PersonalizeSettings.isNightMode(FeatureLiveAndVideoItemView.this.getContext());
                if(isNight){
                    ((ImageView) view).setImageResource(R.drawable.ic_circle_avatar_night);
                }else{
                    ((ImageView) view).setImageResource(R.drawable.ic_circle_avatar);
                }
                super.onLoadingFailed(imageUri, view, failReason);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                super.onLoadingComplete(imageUri, view, loadedImage);
            }
        };
        imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                .showImageForEmptyUri(R.drawable.content_loading).build();
    }

    protected void loadTagIcon(final ImageView imageView, String iconUri) {
        if (TextUtils.isEmpty(iconUri)) {
            imageView.setVisibility(GONE);
            return;
        }

        imageView.setVisibility(VISIBLE);

        // Clearing the bitmap and cancelling any pending load on this view keeps a reused item
        // from showing or receiving the previous entry's icon.
        imageView.setImageBitmap(null);
        ImageLoaderHelper.cancelLoading(imageView);
        ImageLoaderHelper.cancelLoading(imageView);
        ImageLoaderHelper.displayImage(iconUri,imageView,imageOptions, getContext());
    }

    public void bindArticle(ArticleModel articleModel,boolean isLive){

        // An article equal to the current one ends the bind early and leaves all views untouched;
        // only onItemRecycled clears this guard.
        if(article != null && article.equals(articleModel)) return;

        article = articleModel;

        // Live items prefer the title over the thumbnail title and fill the live details; other
        // items prefer the thumbnail title and show only the author name.
        if(isLive){
            bindTitleFallback(articleModel);
            bindLiveInfo(articleModel.getSpecial_info());
        }else{
            bindTitle(articleModel);
            bindAuthorInfo(articleModel);
        }

        // The preview uses the first thumbnail media's URL, or null when the list is null or
        // empty; the label is the special info's video label, or null when there is no special
        // info.
        List<ArticleMediaModel> medias = articleModel.getThumbnail_medias();
        String image = null;
        if (medias != null && medias.size() > 0) {
            image = medias.get(0).getUrl();
        }
        videoPreview.setPreviewImage(image);
        SpecialInfoModel specialInfo = articleModel.getSpecial_info();
        videoPreview.setLabel(specialInfo != null ? specialInfo.getVideo_label() : null);
    }

    private void bindTitle(ArticleModel articleModel){
        titleView.setText(articleModel.getTitle());
        // A non-empty thumbnail title overwrites the plain title set just above.
        if (!TextUtils.isEmpty(articleModel.getThumbnail_title())) {
            titleView.setText(articleModel.getThumbnail_title());
        }
        // Video items never show the host area, so the title gets its top margin back.
        authorArea.setVisibility(GONE);
        setTitleTopMargin(true);
    }

    private void setTitleTopMargin(boolean hasTopMargin){
        // The cast is to LinearLayout.LayoutParams, so the title's parent in the layout must be a
        // LinearLayout; setting the params again applies the new margin.
        LayoutParams params = (LayoutParams) titleView.getLayoutParams();
        if(hasTopMargin){
            params.topMargin = getResources().getDimensionPixelSize(R.dimen.feature_live_title_top_margin);
        }else{
            params.topMargin = 0;
        }
        titleView.setLayoutParams(params);
    }

    private void bindTitleFallback(ArticleModel articleModel){
        if(articleModel==null)
            return;
        String title = articleModel.getTitle();
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }else{
            titleView.setText(articleModel.getThumbnail_title());
        }
    }

    private void bindAuthorInfo(ArticleModel articleModel){
        // Turns off every live-only view before it decides on the author name, so a reused live
        // item does not keep its live details.
        joinsView.setVisibility(GONE);
        typeView.setVisibility(GONE);
        liveIconView.setVisibility(GONE);
        if(articleModel!=null && !TextUtils.isEmpty(article.getAuther_name())){
            authorNameView.setVisibility(VISIBLE);
            authorNameView.setText(articleModel.getAuther_name());
        }else{
            authorNameView.setVisibility(GONE);
        }
    }

    private void bindLiveInfo(SpecialInfoModel special_info){

        // With no special info the method returns before touching any view, so the live details,
        // host area and icons keep whatever the previous bind set.
        if(special_info==null)
            return;

        joinsView.setVisibility(VISIBLE);
        typeView.setVisibility(VISIBLE);

        authorNameView.setVisibility(GONE);

        String liveAuthor = special_info.getLiveAuthor();
        String liveJoins = special_info.getLiveJoins();
        String liveType = special_info.getLiveType();

        String liveTag = special_info.getLiveTag();
        String liveAuthorIcon = special_info.getLiveAuthorIcon();

        if(!TextUtils.isEmpty(liveAuthor)){//是否需要展示作者信息
            authorView.setText(liveAuthor);
            authorView.setVisibility(VISIBLE);
            authorArea.setVisibility(VISIBLE);
            // The host row sits above the title, so the title loses its top margin while the row
            // is shown and gets it back when the row is hidden.
            setTitleTopMargin(false);
        }else{
            authorArea.setVisibility(GONE);
            authorView.setVisibility(GONE);
            setTitleTopMargin(true);
        }

        if(!TextUtils.isEmpty(liveJoins)){
            String format = getResources().getString(R.string.feature_live_joins);
            // The count must be a decimal integer: Long.parseLong throws NumberFormatException for
            // anything else, and nothing here catches it.
            long joins = Long.parseLong(liveJoins);
            // Counts above 10000 are shown in units of ten thousand, with one decimal and the unit
            // suffix, and then placed into the join format; 10000 or less is placed in as given.
            // Example: "25300" gives 2.53, shown as "2.5" plus the suffix, while "10000" stays
            // "10000". The decimal mark follows the default locale.
            if(joins>10000){
                String joinsStr = String.format("%.1f",joins/10000f);
                String joinsFormat = getResources().getString(R.string.feature_live_joins_format);
                joinsStr = joinsStr + joinsFormat;
                String joinsText = String.format(format,joinsStr);
                joinsView.setText(joinsText);
            }else{
                liveJoins = String.format(format,liveJoins);
                joinsView.setText(liveJoins);
            }
        }

        if(!TextUtils.isEmpty(liveType)){
            // Only "promote" and "video" set any text; any other type leaves the previous text in
            // the type view, which stays visible.
            switch (liveType){
                case "promote":
                    String typePromote = getResources().getString(R.string.feature_live_type_promote);
                    typeView.setText(typePromote);
                    break;
                case "video":
                    String typeVideo = getResources().getString(R.string.feature_live_type_video);
                    typeView.setText(typeVideo);
                    break;
                default:
                    break;
            }
        }

        // A missing tag URI hides the tag icon; the avatar is requested even when the host row is
        // hidden.
        loadTagIcon(liveIconView,liveTag);
        loadAuthorIcon(liveAuthorIcon,authorIcon);
    }

    private void loadAuthorIcon(String pic, ImageView picView) {
        ImageLoaderHelper.displayImage(pic,picView,iconOptions, getContext(),iconListener);
    }

    private void applyReadTextColor() {
        // Read colors: at night all four texts share one read color, while by day the title has
        // its own and the other texts share the author read color.
        if(PersonalizeSettings.isNightMode(getContext())){//night
            titleView.setTextColor(getContext().getResources().getColor(R.color.hotdaily_list_title_read_text_night));
            authorNameView.setTextColor(getContext()
                    .getResources().getColor(R.color.hotdaily_list_title_read_text_night));
            joinsView.setTextColor(getContext()
                    .getResources().getColor(R.color.hotdaily_list_title_read_text_night));
            typeView.setTextColor(getContext()
                    .getResources().getColor(R.color.hotdaily_list_title_read_text_night));
        }else{
            titleView.setTextColor(getContext()
                    .getResources().getColor(R.color.hotdaily_list_title_read_text));
            authorNameView.setTextColor(getContext()
                    .getResources().getColor(R.color.hotdaily_list_author_read_text));
            joinsView.setTextColor(getContext()
                    .getResources().getColor(R.color.hotdaily_list_author_read_text));
            typeView.setTextColor(getContext()
                    .getResources().getColor(R.color.hotdaily_list_author_read_text));
        }
    }

    @Override
    public void resume() {
        // resume never puts back unread colors; when the article is unbound or unread, the base
        // colors from initGesture stay.
        if (article == null || !ReadStateRecoder.getInstance().isRead(article.getPk())) {
            return;
        }
        applyReadTextColor();
    }

    @Override
    public void initGesture() {
        // Sets the base theme colors first and then calls resume, so the read colors overwrite
        // them when they apply; in the reverse order the read state would be lost.
        if(PersonalizeSettings.isNightMode(getContext())){
            titleView.setTextColor(getResources().getColor(R.color.sylato_title_color_night));
            authorNameView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            typeView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            joinsView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color_night));
            dividerView.setBackgroundResource(R.color.divider_color_night);
        }else{
            titleView.setTextColor(getResources().getColor(R.color.feature_pro_title_color));
            authorNameView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            typeView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            joinsView.setTextColor(getResources().getColor(R.color.sylato_subtitle_color));
            dividerView.setBackgroundResource(R.color.feature_pro_divider_color);
        }
        resume();
    }

    @Override
    public void onItemHidden() {
        // Only icons that are not visible lose their drawable here; visible ones keep their image.
        if(liveIconView != null && liveIconView.getVisibility() != VISIBLE) {
            liveIconView.setImageDrawable(null);
        }
        if(authorIcon != null && authorIcon.getVisibility() != VISIBLE) {
            authorIcon.setImageDrawable(null);
        }
    }

    @Override
    public void onItemRecycled() {
        if(liveIconView != null) {
            liveIconView.setImageDrawable(null);
        }
        if(authorIcon != null) {
            authorIcon.setImageDrawable(null);
        }
        // Clearing the article lets the next bindArticle run even for an equal model, since the
        // skip check needs a non-null article.
        article = null;
    }
}
