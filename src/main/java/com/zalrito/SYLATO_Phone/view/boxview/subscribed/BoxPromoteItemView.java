/*
 * Builds a promotional list item whose children stack in the order they are added: a content
 * image, a hidden video view, a hidden shade and a bottom-left title. Callers can later add a tag
 * image and a rounded-corner cover. updateThemeColors picks divider, title and cover colors from
 * the night-mode setting. playVideo shows the video view and records the playing id, and
 * hideAdsVideo and onItemHidden release the player and clear that id. The list calls onItemHidden
 * or onItemRecycled to drop images and player state.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleListCallback;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.AutoSplitTextView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsVideoPlayHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;
import com.zalrito.SYLATO_Phone.view.nativevideo.VideoPlayingListener;

import java.lang.ref.WeakReference;

public class BoxPromoteItemView extends RelativeLayout implements ArticleListCallback {
    private ImageView shadeView;
    protected AutoSplitTextView titleView;
    /**
     * Last laid-out size, used only by dispatchDraw for the divider. Both stay 0 until the first
     * onSizeChanged.
     */
    private int viewWidth,viewHeight;

    private LoadGifImageView contentImageView = null;
    private ImageView tagImageView =null;
    private boolean useAdsVideo = false;
    Paint dividerPaint = null;
    private boolean drawLine = true;
    /**
     * Holds one of the TagPosition labels "1" to "4". An empty or null value means the right-top
     * default in createTagLayoutParams.
     */
    private String tagPosition;
    private CircularCoverView circularCoverView;
    /**
     * Id passed to the last playVideo call. It is reset to null on hide, so a later call with the
     * same id plays again.
     */
    private String playingVideoId;
    private String pendingTagText = null;
    /**
     * Day-mode top color for the cover. showCover overwrites it, and updateThemeColors reuses it.
     */
    private int defaultCoverTopColor = Color.RED;
    private AdsNativeVideoView adsNativeVideoView;
    /**
     * Only read when initViews builds a StreamVideoView, so it must be set before initViews runs.
     */
    private boolean inStream;

    public BoxPromoteItemView(Context context) {
        super(context);
        initViews();
    }

    public BoxPromoteItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    public BoxPromoteItemView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews();
    }

    /**
     * The flags are assigned before initViews because initViews reads useAdsVideo, and inStream,
     * to choose the video view class.
     */
    public BoxPromoteItemView(Context context, AttributeSet attrs, int defStyle, boolean useAdsVideo) {
        super(context, attrs, defStyle);
        this.useAdsVideo = useAdsVideo;
        initViews();
    }

    public BoxPromoteItemView(Context context, AttributeSet attrs, boolean useAdsVideo) {
        super(context,attrs);
        this.useAdsVideo = useAdsVideo;
        initViews();
    }

    public BoxPromoteItemView(Context context,boolean useAdsVideo){
        super(context);
        this.useAdsVideo = useAdsVideo;
        initViews();
    }

    public BoxPromoteItemView(Context context, boolean useAdsVideo,boolean inStream) {
        super(context);
        this.useAdsVideo = useAdsVideo;
        this.inStream = inStream;
        initViews();
    }

    /**
     * Caches the new size for the divider. Children are laid out by RelativeLayout as usual.
     */
    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        viewWidth=w;
        viewHeight=h;
    }

    /**
     * The divider is drawn after super.dispatchDraw so it sits above every child. At y = height -
     * 0.5 with stroke width 1, it covers exactly the bottom pixel row: for a height of 200 the
     * line is centred at 199.5.
     */
    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        if(drawLine) {
            canvas.drawLine(0, viewHeight - 0.5f, viewWidth, viewHeight - 0.5f, dividerPaint);
        }
    }

    /**
     * 设置分割线
     */
    public void setDrawLine(boolean drawLine) {
        this.drawLine = drawLine;
    }

    public ImageView getTagImageView(){
        return tagImageView;
    }

    public void setTagImageView(ImageView tagView){
        this.tagImageView =tagView;
    }

    public LoadGifImageView getContentImageView() {
        return contentImageView;
    }

    public String getTagPosition() {
        return tagPosition;
    }

    public void setTagPosition(String tagPosition) {
        this.tagPosition = tagPosition;
    }

    public TextView getTitleTv() {
        return titleView;
    }
    public void setTitleTv(AutoSplitTextView titleView) {
        this.titleView = titleView;
    }

    public ImageView getShadeView() {
        return shadeView;
    }

    public void setShadeViewVisibility(int visibility){
        shadeView.setVisibility(visibility);
    }

    /**
     * Needs dividerPaint and titleView to exist already, which is why initViews calls it last. The
     * cover is recolored only while circularCoverView is non-null: night mode uses
     * ThemeManager.themeColor on top and square corners, and day mode uses defaultCoverTopColor
     * over white with the rounded stroke.
     */
    public void updateThemeColors() {
        Context context = getContext();
        if (PersonalizeSettings.isNightMode(context)) {
            dividerPaint.setColor(getResources().getColor(R.color.sylato_autoswitch_item_divider_night));
            titleView.setTextColor(getResources().getColor(R.color.sylato_white_title_color_night));
            if (circularCoverView != null) {
                circularCoverView.setCoverTopColor(ResourcesCompat.getColor(getResources(), ThemeManager.themeColor,null));
                circularCoverView.setCoverBottomColor(getResources().getColor(R.color.featurepro_content_bg_night_color));
                circularCoverView.setIsNeedRoundRect(false);
            }
        } else {
            dividerPaint.setColor(getResources().getColor(R.color.sylato_autoswitch_item_divider));
            titleView.setTextColor(getResources().getColor(R.color.sylato_white_title_color));
            if (circularCoverView != null){
                circularCoverView.setCoverTopColor(defaultCoverTopColor);
                circularCoverView.setCoverBottomColor(Color.WHITE);
                circularCoverView.setIsNeedRoundRect(true);
            }
        }
    }

    /**
     * The order of addView calls fixes the drawing order, so the title is drawn over the shade,
     * the shade over the video, and the video over the image.
     */
    private void initViews() {
        dividerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dividerPaint.setStrokeWidth(1);
        dividerPaint.setStyle(Paint.Style.FILL_AND_STROKE);

        contentImageView = new LoadGifImageView(getContext());
        contentImageView.setId(4);
        contentImageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        RelativeLayout.LayoutParams autoLoopImageviewParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        autoLoopImageviewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        addView(contentImageView, autoLoopImageviewParams);

        // Ads mode creates a plain AdsNativeVideoView. Otherwise a StreamVideoView gets the
        // inStream flag. It stays GONE until playVideo.
        if (useAdsVideo) {
            adsNativeVideoView = new AdsNativeVideoView(getContext());
        } else {
            adsNativeVideoView = new StreamVideoView(getContext(),inStream);
        }
        RelativeLayout.LayoutParams adsVideoViewParams = new RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        adsVideoViewParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        adsNativeVideoView.setVisibility(View.GONE);
        addView(adsNativeVideoView,adsVideoViewParams);

        //添加遮罩层
        shadeView = new ImageView(getContext());
        // The shade reuses the image's match-parent, centred params, so it covers the whole item.
        shadeView.setId(R.id.autoloopswitch_shade_id);
        shadeView.setBackgroundResource(R.drawable.article_list_shade1);
        shadeView.setVisibility(View.GONE);
        addView(shadeView,autoLoopImageviewParams);

        //添加显示文字的控件
        titleView = new AutoSplitTextView(getContext());
        titleView.setNeedBoldStyle(true);
        titleView.setId(R.id.autoloopswitch_title_textview_id);
        titleView.setMaxLines(2);
        // The text size is given in pixels because getDimensionPixelSize already converts the
        // dimension. Passing it as sp would scale it a second time.
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,getResources().getDimensionPixelSize(R.dimen.sylato_max_text_size));
        titleView.setShadowLayer(1,1,1, Color.BLACK);
        titleView.setGravity(Gravity.CENTER_VERTICAL);

        LayoutParams autoSwitchTextViewParams = new LayoutParams(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
        autoSwitchTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        autoSwitchTextViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        // The left and right margins both come from the same dimension. The bottom margin lifts
        // the title off the divider edge.
        autoSwitchTextViewParams.setMargins(getResources().getDimensionPixelOffset(R.dimen.box_weather_margin_left),0
                ,getResources().getDimensionPixelOffset(R.dimen.box_weather_margin_left)
                ,getResources().getDimensionPixelOffset(R.dimen.box_weather_margin_bottom));
        addView(titleView, autoSwitchTextViewParams);

        updateThemeColors();
    }

    /**
     * Turns off the divider and adds a full-size CircularCoverView on top of the children already
     * present. The passed color is stored first, so later day-mode theme updates keep it. The
     * colors chosen here match updateThemeColors for the current mode, and all four corners get
     * the same radius dimension.
     */
    public void showCover(String tagText , int defaultCoverTopColor) {
        this.defaultCoverTopColor = defaultCoverTopColor;
        setDrawLine(false);
        circularCoverView = new CircularCoverView(getContext());
        circularCoverView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        if (PersonalizeSettings.isNightMode(getContext())) {
            circularCoverView.setCoverTopColor(ResourcesCompat.getColor(getResources(), ThemeManager.themeColor,null));
            circularCoverView.setCoverBottomColor(getResources().getColor(R.color.featurepro_content_bg_night_color));
            circularCoverView.setIsNeedRoundRect(false);
        }else{
            circularCoverView.setCoverTopColor(defaultCoverTopColor);
            circularCoverView.setCoverBottomColor(Color.WHITE);
            circularCoverView.setIsNeedRoundRect(true);
        }
        circularCoverView.setCornerRadius(
                (int) getResources().getDimension(R.dimen.feature_pro_cover_radian),
                (int) getResources().getDimension(R.dimen.feature_pro_cover_radian),
                (int) getResources().getDimension(R.dimen.feature_pro_cover_radian),
                (int) getResources().getDimension(R.dimen.feature_pro_cover_radian)
        );
        addView(circularCoverView);
        pendingTagText = tagText;
    }

    public void removeTagImageView(){
        if (tagImageView!=null){
            removeView(tagImageView);
        }
    }

    /**
     * Creates the tag view lazily. If it already exists, it is detached from this layout first, so
     * the following addView does not add a view that already has this parent.
     */
    private void ensureTagImageView(){
        if (tagImageView ==null){
            tagImageView = new ImageView(getContext());
        }else {
            removeTagImageView();
        }
    }

    /**
     * Lays the tag out from the current tagPosition, so setTagPosition must come before this call
     * for a non-default corner.
     */
    public void addTagImageView(){
        Context context = getContext();
        ensureTagImageView();
        ViewGroup.LayoutParams layoutParams = BoxPromoteItemView.createTagLayoutParams(context, tagPosition,false);
        addView(tagImageView, layoutParams);
    }

    /**
     * Runs the same steps as addTagImageView: detach if present, then add again with params built
     * from tagPosition.
     */
    public void reattachTagImageView() {
        Context context = getContext();
        ensureTagImageView();
        ViewGroup.LayoutParams layoutParams = BoxPromoteItemView.createTagLayoutParams(context, tagPosition,false);
        addView(tagImageView, layoutParams);
    }

    /**
     * Returns RelativeLayout params when isFrame is false. When it is true, it returns FrameLayout
     * params carrying the same gravity and margins. An empty position or "1" gives right-top. A
     * non-empty label other than "1" to "4" sets no rules or margins. The side margin is the
     * negative of a padding dimension, so the tag overhangs the parent edge. For example, with
     * padding 6 px and RIGHT_BOTTOM, rightMargin is -6 and the frame margins are (0, 0, -6,
     * bottomMargin).
     */
    public static ViewGroup.LayoutParams createTagLayoutParams(Context context , String tagPosition , boolean isFrame){
        //标签的宽高
        int tagWidth = context.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageWidth);
        int tagHeight = context.getResources().getDimensionPixelSize(R.dimen.SpecialBigImageHeight);
        RelativeLayout.LayoutParams tagImageViewParams = new RelativeLayout.LayoutParams(tagWidth,tagHeight); //控制标签的位置和宽度，
        FrameLayout.LayoutParams tagFrameLayoutParams = null;
        FrameLayout.LayoutParams autoSwitchTopBigImageIconParams = null;
        if (isFrame) {
            tagFrameLayoutParams = new FrameLayout.LayoutParams(tagWidth,tagHeight);
            // Both frame variables refer to the same object, so setting gravity and margins on one
            // sets them on the returned params.
            autoSwitchTopBigImageIconParams = tagFrameLayoutParams;
        }

        if (!TextUtils.isEmpty(tagPosition) && !TagPosition.RIGHT_TOP.label.equals(tagPosition)) { //设置标签的位置 ，默认右上角
            if (TagPosition.RIGHT_BOTTOM.label.equals(tagPosition)) {
                tagImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                tagImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                tagImageViewParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
                tagImageViewParams.rightMargin = -context.getResources().getDimensionPixelSize(R.dimen.newboxview_tab_icon_top_padding);

                if (isFrame) {
                    autoSwitchTopBigImageIconParams.gravity = (Gravity.RIGHT | Gravity.BOTTOM);
                    autoSwitchTopBigImageIconParams.setMargins(0, 0, tagImageViewParams.rightMargin, tagImageViewParams.bottomMargin);
                }
            } else if (TagPosition.LEFT_BOTTOM.label.equals(tagPosition)) {
                tagImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tagImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

                tagImageViewParams.bottomMargin = context.getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
                tagImageViewParams.leftMargin = -context.getResources().getDimensionPixelSize(R.dimen.newboxview_tab_icon_top_padding);

                if (isFrame) {
                    autoSwitchTopBigImageIconParams.gravity = (Gravity.LEFT | Gravity.BOTTOM);
                    autoSwitchTopBigImageIconParams.setMargins(tagImageViewParams.leftMargin, 0, 0, tagImageViewParams.bottomMargin);
                }
            } else if (TagPosition.LEFT_TOP.label.equals(tagPosition)) {
                tagImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                tagImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

                tagImageViewParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
                tagImageViewParams.leftMargin = -context.getResources().getDimensionPixelSize(R.dimen.newboxview_tab_icon_top_padding);

                if (isFrame){
                    autoSwitchTopBigImageIconParams.gravity = (Gravity.LEFT|Gravity.TOP);
                    autoSwitchTopBigImageIconParams.setMargins(tagImageViewParams.leftMargin, tagImageViewParams.topMargin, 0, 0);
                }
            }
        } else {
            tagImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            tagImageViewParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);

            tagImageViewParams.topMargin = context.getResources().getDimensionPixelSize(R.dimen.hotdaily_promote_tag_top_padding);
            tagImageViewParams.rightMargin = -context.getResources().getDimensionPixelSize(R.dimen.newboxview_tab_icon_top_padding);

            if (isFrame){
                autoSwitchTopBigImageIconParams.gravity = (Gravity.RIGHT|Gravity.TOP);
                autoSwitchTopBigImageIconParams.setMargins(0 , tagImageViewParams.topMargin , tagImageViewParams.rightMargin , 0);
            }

        }
        return isFrame ? tagFrameLayoutParams : tagImageViewParams;
    }

    @Override
    public void onItemRecycled() {
        onItemHidden();
    }

    /**
     * Cancels any GIF load and clears both images. The player is reset and released only when a
     * presenter exists. Only the cover field is cleared: the cover stays a child view, and later
     * updateThemeColors calls no longer recolor it.
     */
    @Override
    public void onItemHidden() {
        if(contentImageView!=null){
            contentImageView.clear();
        }
        if(tagImageView !=null){
            tagImageView.setImageDrawable(null);
        }

        if (adsNativeVideoView != null) {
            if(adsNativeVideoView.getPresenter() != null) {
                adsNativeVideoView.getPresenter().resetPlayerToStart();
                adsNativeVideoView.releasePresenter();
            }
        }
        playingVideoId = null;
        if (circularCoverView != null){
            circularCoverView = null;
        }
    }

    /**
     * A call with the same non-empty id as the one playing returns at once. A null or empty id
     * always starts playback. The id is recorded before playback starts. In ads mode, a
     * FullScreenListener hides the tag while the video plays; otherwise a StreamVideoView is
     * switched to in-stream. If the video view is null, nothing is recorded.
     */
    public void playVideo(final EmbedVideoModel videoModel,String videoId) {
        if (!TextUtils.isEmpty(videoId) && videoId.equals(playingVideoId)) {
            return;
        }
        if (adsNativeVideoView != null){
            playingVideoId = videoId;
            adsNativeVideoView.setPlayVideoId(videoId);
            adsNativeVideoView.setVisibility(View.VISIBLE);
            adsNativeVideoView.setEmbedVideoModel(videoModel);
            if(useAdsVideo) {
                adsNativeVideoView.setFullScreenListener(new FullScreenListener(this));
            }else if(adsNativeVideoView instanceof StreamVideoView){
                ((StreamVideoView)adsNativeVideoView).setInStream(true);
            }
            adsNativeVideoView.setNeedPreparePlayPosition(true);
            AdsVideoPlayHelper.play(adsNativeVideoView, videoModel);
        }
    }

    public AdsNativeVideoView getAdsNativeVideoView() {
        return adsNativeVideoView;
    }

    /**
     * Unlike onItemHidden, this does not reset the player to the start before releasing it. The id
     * is cleared either way.
     */
    public void hideAdsVideo(){
        if (adsNativeVideoView != null){
            adsNativeVideoView.setVisibility(View.GONE);
            adsNativeVideoView.releasePresenter();
        }
        playingVideoId = null;
    }

    /**
     * Hides the tag while playing and shows it otherwise. Does nothing if no tag view was ever
     * created.
     */
    private void setTagVisible(boolean playing) {
        if (tagImageView == null) {
            return;
        }
        tagImageView.setVisibility(playing ? View.GONE : View.VISIBLE);
    }



    /**
     * Labels are the strings stored in tagPosition and compared in createTagLayoutParams.
     */
    public enum TagPosition{
        RIGHT_TOP("1") ,
        RIGHT_BOTTOM("2"),
        LEFT_BOTTOM("3"),
        LEFT_TOP("4");

        public String label;
        TagPosition(String label){
            this.label = label;
        }
        /**
         * Any label matching no constant, including null, maps to RIGHT_TOP because
         * p.label.equals(null) is false.
         */
        public static TagPosition fromLabel(String label) {
            for(TagPosition p:TagPosition.values()) {
                if(p.label.equals(label)) {
                    return p;
                }
            }
            return RIGHT_TOP;
        }
    }

    /**
     * Holds the item only through a WeakReference, so the video view keeping this listener does
     * not keep the item reachable. Events that arrive after the item is collected are ignored.
     */
    private static class FullScreenListener implements VideoPlayingListener{

        WeakReference<BoxPromoteItemView> viewRef;
        private FullScreenListener(BoxPromoteItemView view){
            this.viewRef = new WeakReference<>(view);
        }
        @Override
        public void onPlayingChanged(boolean isPlaying) {
            if(viewRef == null || viewRef.get() == null){
                return;
            }
            viewRef.get().setTagVisible(isPlaying);
        }
    }

    @Override
    public void initGesture() {

    }
}
