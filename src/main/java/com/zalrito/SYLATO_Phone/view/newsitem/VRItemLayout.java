/*
 * Card view for one VR article in a news list. It stacks four XML children (cover, title, VR web
 * view, tag bar) in onMeasure and binds article data into them. bindArticle fills the title, media
 * ratio, VR display and tag bar, then refreshColors applies theme and read-state colors. Loading
 * of the VR view starts and stops from three inputs: activity resume and pause callbacks, EventBus
 * ResultCodeEvents keyed by block id, and the horizontal position tested by isOutOfScreen.
 * Detaching recycles and removes the VR view, and the next attach puts in a new one and clears
 * articlePk.
 */
package com.zalrito.SYLATO_Phone.view.newsitem;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.res.ResourcesCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ResultCodeEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleListDisplayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.VRDisplayModel;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.ActivityCallbackListener;
import com.zalrito.SYLATO_Phone.view.ActivityStateUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.SimpleCallbackListener;
import com.zalrito.SYLATO_Phone.view.article.ArticleListFragmentActivity;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.ArticleContentUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleItemBinder;
import com.zalrito.SYLATO_Phone.view.articlelistpro.TableWebItemView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import de.greenrobot.event.EventBus;

import java.util.List;

/**
 * 新闻列表VR单卡  XML布局自定义View
 * 子View依次为：背景View、标题、VR视图、标签栏
 */

public class VRItemLayout extends BaseFromXmlLayout{
    /**
     * Kept so that removeCallbacks unregisters the same listener that addCallbacks registered.
     */
    private ActivityCallbackListener callbackListener;
    /**
     * Set equal to dividerHeight in initViews, so the title starts one divider height below the
     * top of the card.
     */
    private int topMargin;
    private int leftMargin;
    private int rightMargin;
    private TextView titleView;
    private TableWebItemView videoView;
    private NewsListTagView tagView;
    private View coverView;
    /**
     * Extra space added after the tag bar when the card's height is measured.
     */
    private int dividerHeight;

    /**
     * Selects which ReadStateRecoder instance refreshReadState asks; it is set through
     * setReadInfoType.
     */
    private int readInfoType;
    //字体颜色
    private int titleColor;
    private int titleNightColor;
    private int readedTitleColor;
    private int readedTitleNightColor;
    /**
     * Set by handleSpecialInfo when a distance, activity tip or icon text fills the issue label.
     * refreshColors reads it to pick the issue color, and each new bind resets it.
     */
    private boolean hasSpecialTips = false;
    //VR视图的高宽比
    private float mediaRatio = 0.6666667F;

    public VRItemLayout(Context context, AttributeSet attributeSet){
        super(context,attributeSet);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int widMeasureSize = MeasureSpec.getSize(widthMeasureSpec);
        // The title, VR view and tag bar share this inner width. For example, 1080 px with 40 px
        // margins on each side leaves 1000 px, and a ratio of 0.5625 then makes the VR view 562 px
        // tall.
        int widSpecSize = widMeasureSize - leftMargin - rightMargin;
        int titleHeight = 0;
        measureChildWithMargins(titleView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        titleHeight = titleView.getMeasuredHeight();
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)titleView.getLayoutParams();
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        lp.topMargin = topMargin;
        //测量videoView的布局
        int videoHeight = (int)(widSpecSize * mediaRatio);
        lp = (FrameLayout.LayoutParams) videoView.getLayoutParams();
        lp.height = videoHeight;
        // Children are placed by top margins alone, each starting where the ones above it end. The
        // title height must therefore be known before the VR view and the tag bar are positioned.
        lp.topMargin = topMargin + titleHeight;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        measureChildWithMargins(videoView, widthMeasureSpec, 0, heightMeasureSpec, 0);
        //measure tag view
        lp = (FrameLayout.LayoutParams)tagView.getLayoutParams();
        lp.topMargin = topMargin + titleHeight + videoHeight;
        lp.leftMargin = leftMargin;
        lp.rightMargin = rightMargin;
        measureChildWithMargins(tagView,widthMeasureSpec,0,heightMeasureSpec,0);
        int tagHeight = tagView.getMeasuredHeight();
        //measure my self
        int cachedHeight = topMargin + titleHeight + videoHeight + tagHeight + dividerHeight;
        setMeasuredDimension(resolveSize(widMeasureSize, widthMeasureSpec), resolveSize(cachedHeight, heightMeasureSpec));
        //测量coverView，使其铺满整个控件
        lp = (FrameLayout.LayoutParams)coverView.getLayoutParams();
        lp.height = cachedHeight;
        lp.width = widMeasureSize;
        measureChildWithMargins(coverView,widthMeasureSpec,0,heightMeasureSpec,0);
    }

    @Override
    void initViews() {
        // Children are found by position, so the XML must keep the order cover, title, VR view,
        // tag bar; other view types at indexes 1 to 3 fail the casts.
        coverView = getChildAt(0);
        titleView = (TextView)getChildAt(1);
        videoView = (TableWebItemView)getChildAt(2);
        tagView = (NewsListTagView)getChildAt(3);
        dividerHeight = getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_divider_height);
        leftMargin =getResources().getDimensionPixelSize(R.dimen.hot_daily_cardview_title_margin);
        rightMargin = leftMargin;
        topMargin = dividerHeight;
        // refreshColors runs here before any article is bound. Its read-state step does nothing
        // while articlePk is still null.
        refreshColors();
        addCallbacks();
    }

    private void addCallbacks(){
        // Only a BaseActivity context gets the callbacks. In any other context the VR view is not
        // resumed or stopped along with the activity.
        BaseActivity activity = getActivity();
        if(activity == null){
            return;
        }
        callbackListener = new SimpleCallbackListener() {
            @Override
            public void onActivityResume() {
                // On resume, loading restarts only if the VR view is currently allowed to
                // autoplay; pause always stops it.
                if(videoView != null && videoView.getCanAutoPlay()){
                    videoView.resumeLoad();
                }
            }

            @Override
            public void onActivityPause() {
                if(videoView != null){
                    videoView.stopLoad();
                }
            }
        };

        activity.addOnBaseCallbackListener(callbackListener);
    }

    private void removeCallbacks(){
        BaseActivity activity = getActivity();
        if(activity == null){
            return;
        }
        activity.removeOnBaseCallbackListener(callbackListener);
    }

    private BaseActivity getActivity(){
        if(getContext() instanceof BaseActivity){
            return (BaseActivity)getContext();
        }
        return null;
    }

    public void setSupportNightStyleEnable(boolean supportNightStyle) {
        // The inherited night flag set here is read, together with the black theme, by every color
        // choice in this class.
        this.nightDividerEnabled = supportNightStyle;
    }

    /**
     * Colors the title from the given flag instead of asking ReadStateRecoder, which lets
     * openArticle show the read color at once. It does nothing while no article is bound.
     */
    private void setReadState(boolean isReaded){
        if(TextUtils.isEmpty(articlePk)){
            return;
        }
        int titleColor = 0;
        if(ThemeManager.currentTheme.isBlackTheme() && nightDividerEnabled){
            titleColor = isReaded ? readedTitleNightColor : titleNightColor;
        }else{
            titleColor = isReaded ? readedTitleColor : this.titleColor;
        }
        titleView.setTextColor(titleColor);
    }

    private void refreshReadState(){
        if(TextUtils.isEmpty(articlePk)){
            return;
        }
        // The read state comes from the recoder chosen by readInfoType and is looked up by the
        // article pk.
        ReadStateRecoder recoder = ReadStateRecoder.getInstance(readInfoType);
        int searchTitleColor = 0;
        if(ThemeManager.currentTheme.isBlackTheme() && nightDividerEnabled){
            searchTitleColor = recoder.isRead(articlePk) ? readedTitleNightColor : titleNightColor;
        }else{
            searchTitleColor = recoder.isRead(articlePk) ? readedTitleColor : titleColor;
        }
        titleView.setTextColor(searchTitleColor);
    }

    private String blockId;
    private String articlePk;
    public void bindArticle(ArticleModel article,BlockInfoModel blockInfo,String blockId){
        if(article == null){
            return;
        }
        // A rebind with the same pk keeps all bound data and only checks autoplay again.
        // onAttachedToWindow clears articlePk so that a full bind follows once the VR view has
        // been replaced.
        if(TextUtils.equals(article.getPk(),articlePk)){
            //同一篇文章只刷新自动播放状态
            tryAutoPlay();
            return;
        }
        this.blockId = blockId;
        hasSpecialTips = false;
        articlePk = article.getPk();
        //bindTitle
        String title = article.getThumbnail_title();
        // Only a null thumbnail title falls back to the full title; an empty one is shown as it
        // is.
        if(title == null){
            title = article.getTitle();
        }
        titleView.setText(title);
        //bindCover
        List<ArticleMediaModel> medias = article.getThumbnail_medias();
        if(medias != null && !medias.isEmpty()){
            boolean isAd = article.isIs_ad();
            // The ad flag is passed as useSelfRatio, so only ad articles may use the first media's
            // own ratio and all others get the 9:16 default. The new ratio takes effect at the
            // next measure.
            float tmpMediaRatio = MediaRatioUtils.getMediaRatio(medias.get(0),isAd);
            mediaRatio = tmpMediaRatio;
        }
        bindVrDisplay(article);
        SpecialInfoModel special_info = article.getSpecial_info();
        //设置tag
        String commentText = ArticleItemUtils.formatCommentCount(article.getComment_counts(), getContext());
        tagView.setNewsCommentCountText(commentText);
        // The issue label is filled only when there is no comment count: first from special info,
        // otherwise from the relative date.
        if (TextUtils.isEmpty(commentText)) {//如果评论数为空
            //处理特殊标签
            boolean hasSpecialInfo = handleSpecialInfo(special_info);
            if (!hasSpecialInfo){
                String date = article.getDate();
                // When the article hides its list date, null is passed as the date. Without block
                // info the hidden-time threshold is 1.
                String tag = DateUtils2.toRelativeTimeWithThreshold(article.getHideListDate() ? null : date,
                        blockInfo != null ? blockInfo.getHidden_time() : 1);
                tagView.setIssueText(tag);
            }
        }
        //设置小标签图标
        if (special_info != null) {
            int iconWidth = special_info.getIconWidth();
            int iconHeight = special_info.getIconHeight();
            // Items of type 1_f get no icon url, but the icon size is still passed on.
            if (!"1_f".equalsIgnoreCase(special_info.getItem_type())) {//非1_f类型显示小图标
                tagView.loadTagImage(special_info.getIcon_url(), iconWidth, iconHeight);
            } else {
                tagView.loadTagImage(null, iconWidth, iconHeight);
            }
        } else {
            tagView.loadTagImage(null, 0, 0);
        }
        tagView.setNewsAuthorText(article.getAuther_name());
        // Colors are refreshed last because the issue color depends on hasSpecialTips, which
        // handleSpecialInfo may have set above.
        refreshColors();
    }

    private void refreshColors(){
        // Colors are read from resources each time, so a theme change shows at the next bind or
        // init.
        readedTitleColor = ResourcesCompat.getColor(getResources(), R.color.article_item_title_readed, null);
        readedTitleNightColor = ResourcesCompat.getColor(getResources(), R.color.article_item_title_readed_night, null);
        titleColor = ResourcesCompat.getColor(getResources(), R.color.sylato_title_color, null);
        titleNightColor = ResourcesCompat.getColor(getResources(), R.color.sylato_title_color_night, null);
        if(ThemeManager.currentTheme.isBlackTheme() && nightDividerEnabled){
            titleView.setTextColor(titleNightColor);
            tagView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sylato_subtitle_color_night, null));
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cardview_night_background, null));
        }else{
            titleView.setTextColor(titleColor);
            tagView.setTextColor(ResourcesCompat.getColor(getResources(), R.color.sylato_subtitle_color, null));
            setBackgroundColor(ResourcesCompat.getColor(getResources(), R.color.cardview_light_background, null));
        }
        int issueColor = ArticleItemUtils.getSpecialTextColor(hasSpecialTips, nightDividerEnabled, getResources());
        tagView.setIssueTextColor(issueColor);
        applyThemeStyle();
        // The read state is applied after the plain title color, so the read color wins for a read
        // article.
        refreshReadState();
    }

    /**
     * Fills the issue label with the first value that setIssueText accepts, in the order start
     * time, distance, activity tip, icon text. It returns whether any value was accepted.
     */
    private boolean handleSpecialInfo(SpecialInfoModel specialInfoModel){
        if(specialInfoModel == null){
            return false;
        }
        String timeStamp = specialInfoModel.getStart_time();
        if(!TextUtils.isEmpty(timeStamp)){
            try{
                // Only the part before the first space is kept, so a start time "A B" is shown as
                // "A".
                timeStamp = timeStamp.split(" ")[0];
            }catch (Exception e){}
            // The start time does not set hasSpecialTips, so it keeps the ordinary subtitle color;
            // the three later values switch the label to the special color.
            boolean hasTimeStamp = tagView.setIssueText(timeStamp);
            if(hasTimeStamp){
                return true;
            }
        }
        //distance of geo
        String distance = ArticleItemUtils.formatDistance(specialInfoModel.getLatitude(), specialInfoModel.getLongitude(), getContext().getApplicationContext());
        boolean hasDistanceInfo = tagView.setIssueText(distance);
        if(hasDistanceInfo){
            hasSpecialTips = true;
            return true;
        }
        //live news tip
        String activityTip = specialInfoModel.getActTips();
        boolean hasActTip = tagView.setIssueText(activityTip);
        if(hasActTip){
            hasSpecialTips = true;
            return true;
        }
        //bind special iconStr
        String iconStr = specialInfoModel.getIcon_str();
        boolean hasIconStr = tagView.setIssueText(iconStr);
        if(hasIconStr){
            hasSpecialTips = true;
            return true;
        }

        return false;
    }

    /**
     * The VR view's own background follows the card's day or night color.
     */
    private void applyThemeStyle() {
        if (videoView != null) {
            boolean night = ThemeManager.currentTheme.isBlackTheme() && nightDividerEnabled;
            videoView.setItemBackgroundColor(ResourcesCompat.getColor(getResources(),
                    night ? R.color.cardview_night_background : R.color.cardview_light_background, null));
        }
    }

    //绑定数据
    private void bindVrDisplay(@NonNull  final ArticleModel articleModel){
        ArticleListDisplayModel displayModel = articleModel.getArticleListDisplay();
        if(displayModel == null){
            return;
        }
        // Only an article list display of type "vr" is bound; other types leave the VR view as it
        // was.
        String type = displayModel.getType();
        if(!TextUtils.equals(type,"vr")){
            return;
        }
        // The background and ad state are reset before the null check below, so a vr display
        // without data still gets them.
        videoView.setItemBackgroundColor(ArticleItemBinder.defaultColor);
        videoView.setAdState(false);
        final VRDisplayModel vrDisplay = displayModel.getVrDisplay();
        //点击当前的列表使用全屏模式打开，这里设置一个点击的监听，如果不存在则不处理
        if(vrDisplay == null){
            // With no VR data, neither the VR view nor the card gets a click listener in this
            // bind.
            return;
        }
        if (SystemUtils2.isJellyBeanOrLater()) {
            //check whether the view is shown in window
            int[] location = new int[2];
            getLocationInWindow(location);
            int windowX = location[0];
            boolean isAppear = false;
            // The card counts as shown only while the activity is resumed and its left edge in the
            // window lies between 0 and its own width. This decides whether the VR view starts
            // loading at once.
            if(ActivityStateUtils.isActivityResumed(getActivity()) && windowX >=0 && windowX <= getWidth()){
                isAppear = true;
            }
            // A zip display passes the zip url in place of the web url, so each call gives the VR
            // view only one of the two.
            if(vrDisplay.isZip()) {
                videoView.bindData(null, vrDisplay.getZipUrl(), vrDisplay.getPicUrl(),vrDisplay.getOpenWebUrl(),isAppear, vrDisplay.getPrepareTime());
            }else {
                videoView.bindData(vrDisplay.getWebUrl(), null, vrDisplay.getPicUrl(),vrDisplay.getOpenWebUrl(),isAppear,vrDisplay.getPrepareTime());
            }
            videoView.setOpenFullScreenVRClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    openArticle(vrDisplay.getOpenWebUrl(),articleModel);
                }
            });
        } else {
            // Before Jelly Bean only the still picture is shown and the VR view gets no
            // full-screen listener; clicking the card still opens the page.
            videoView.showImageOnly(vrDisplay.getPicUrl());
        }
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                openArticle(vrDisplay.getOpenWebUrl(),articleModel);
            }
        });
    }


    private void openArticle(String url,ArticleModel articleModel){
        // Sends the click statistic, opens the url full screen, then marks the title as read. The
        // context is cast to Activity, so this card needs an Activity context.
        ArticleListFragmentActivity.requestArticleSpecialClickStatUrl(getContext().getApplicationContext(),articleModel, null);
        ArticleContentUtils.openUrlWithFullScreen(url, (Activity)getContext(), true);
        setReadState(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // The registration check keeps a second attach from registering this view twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        // A detach recycled the VR view and dropped it with the lifecycle callbacks. A card attached
        // again gets a new VR view and its callbacks back, and its next bind loads the article anew.
        if (videoView != null && videoView.getParent() == null) {
            ViewGroup.LayoutParams params = videoView.getLayoutParams();
            videoView = new TableWebItemView(getContext());
            // Inserting at index 2 with the old layout params puts the new VR view back between
            // the title and the tag bar in child and drawing order.
            addView(videoView, 2, params);
            addCallbacks();
            articlePk = null;
        }
    }

    /**
     * Starts true and follows onWindowFocusChanged; while it is false, events and tryAutoPlay are
     * ignored.
     */
    private boolean windowFocused = true;
    //接收视频自动播放信息
    public void onEventMainThread(ResultCodeEvent resultCodeEvent) {
        // The event message carries a block id, and only a card whose blockId matches treats the
        // event as its own. Nothing happens while the window lacks focus.
        boolean sameBlock = TextUtils.equals(blockId, resultCodeEvent.message);
        if (!windowFocused) {
            return;
        }
        switch (resultCodeEvent.code) {
            // Code 1, for the matching block only, stores the handled flag in allowAutoPlay, which
            // isOutOfScreen also reads, and schedules the autoplay check again.
            case 1:
                if (sameBlock) {
                    allowAutoPlay = resultCodeEvent.getHandled();
                    tryAutoPlay();
                }
                break;
            case 2:
                // Code 2 turns autoplay on only for the card of the matching block while it is on
                // screen, and off for every other card.
                setAutoPlay(sameBlock && !isOutOfScreen());
                break;
        }
    }


    private  boolean setAutoPlay(boolean autoPlay){
        if (videoView == null) {
            return false;
        }
        // Returns false without touching the VR view when the flag already has the wanted value,
        // so repeated events do not restart or stop loading again.
        if (videoView.getCanAutoPlay() == autoPlay) {
            return false;
        }
        videoView.setCanAutoPlay(autoPlay);
        if (autoPlay) {
            videoView.resumeLoad();
        } else {
            videoView.stopLoad();
        }
        return true;
    }


    /**
     * Set only by code 1 events for this card's block; it moves the right-hand edge used by
     * isOutOfScreen.
     */
    private boolean allowAutoPlay = false;
    private boolean tryAutoPlay(){
        if(videoView == null || !windowFocused){
            return false;
        }
        // A true result means the check was posted, not that playback started.
        if (!ActivityStateUtils.isActivityResumed(getActivity())) {
            return false;
        }
        // The posted check runs later on the UI thread and tests the resume state and the current
        // tab again, since either may have changed by then.
        post(new Runnable() {
            @Override
            public void run() {
                if (ActivityStateUtils.isActivityResumed(getActivity()) && ActivityStateUtils.isCurrentTab(blockId, getActivity())) {
                    boolean outOfScreen = isOutOfScreen();
                    videoView.setCanAutoPlay(!outOfScreen);
                    if (outOfScreen) {
                        videoView.stopLoad();
                    } else {
                        videoView.resumeLoad();
                    }
                }
            }
        });
        return true;
    }



    //根据控件在窗口中的横向位置判断是否移出屏幕
    private boolean isOutOfScreen() {
        int[] location = new int[2];
        getLocationInWindow(location);
        // Only the horizontal position counts. With a width of 1080, a left edge of -1 or 1081 is
        // out, and a left edge of exactly 1080 is out only while allowAutoPlay is true.
        return location[0] < 0 || location[0] > getWidth() || (allowAutoPlay && location[0] >= getWidth());
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        this.windowFocused = hasWindowFocus;
    }


    @Override
    protected void onDetachedFromWindow() {
        // Detaching runs the full recycle, which releases the VR view and removes it from this
        // layout; onAttachedToWindow puts a new one in its place.
        super.onDetachedFromWindow();
        // Unregistering here keeps events from reaching a detached card.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
        onItemRecycled();
    }

    /**
     * This only calls stopLoad and does not set the autoplay flag, so the activity resume callback
     * can start loading again if autoplay was on.
     */
    public void pauseVideo(){
        if(videoView != null){
            videoView.stopLoad();
        }
    }

    @Override
    public void onItemRecycled() {
        super.onItemRecycled();
        //回收数据资源
        removeCallbacks();
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if (videoView != null) {
            videoView.onItemRecycled();
            removeView(videoView);
        }
        if(tagView != null){
            tagView.onItemRecycled();
        }
    }

    public void setReadInfoType(int readType){
        // Takes effect at the next refreshReadState, which runs at each full bind.
        readInfoType = readType;
    }
}
