/*
 * Inserts a linkage article into the hot-daily list and reports where its video ended up on
 * screen. acceptArticle stores the article and registers this object as a global layout listener.
 * On the first layout after that, onGlobalLayout inserts the article after the adapter's articles,
 * and on every layout it checks the child at that index. Once that child holds a video view, the
 * player is primed, the screen rectangle is posted on EventBus as a CoverRectHolder, and the
 * listener is removed. release detaches everything and resets offsetY.
 */
package com.zalrito.SYLATO_Phone.view.cover.linkage;

import static com.zalrito.SYLATO_Phone.view.cover.resources.CoverResourceLoader.log;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ListView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.utils.ListViewScrollHelper;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.VideoPresenter;
import com.zalrito.SYLATO_Phone.view.nativevideo.StreamVideoView;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyAdapter;
import com.zalrito.SYLATO_Phone.view.recommend.HotDailyVideoItemView;

import de.greenrobot.event.EventBus;

/**
 * 角色：采纳器
 * - 采纳Cover的联动视频
 * - 将联动视频采纳到列表中
 */
public final class LinkageAcceptor implements ViewTreeObserver.OnGlobalLayoutListener {

    private @Nullable ListView listView;
    private ArticleModel article;
    private HotDailyAdapter adapter;
    private boolean itemAdded =false;
    /**
     * Static, so every instance shares one value. It is set through setOffsetY, cleared to 0 by
     * release, and subtracted from the video's screen top.
     */
    private static int offsetY = 0;
    private StreamVideoView videoView;


    public LinkageAcceptor(@NonNull ListView listView,@NonNull HotDailyAdapter adapter) {
        this.listView = listView;
        this.adapter = adapter;
    }

    /**
     * 发送联动事件
     */
    public void postLinkageEvent() {
        EventBus.getDefault().post(new CoverPlaceholder());
    }

    public void acceptArticle(@NonNull ArticleModel article) {
        if ( this.adapter == null || listView == null) return;

        //滚动到顶部
        ListViewScrollHelper.scrollToPositionIfHidden(listView,0);

        this.article = article;

        // Clearing the flag makes the next layout insert this article, even if an earlier article
        // was already inserted.
        itemAdded =false;
        listView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    public void resetAdLimit() {
        log("********>>>>> in resetLimitFlag");
        LinkageAdHandler.setHasLinkageAdLimit(false,"resetLimitFlag");
    }

    //确保视频开始播放，允许非WiFi下自动播放
    public void ensurePlayerStarted() {
        if (videoView == null) {
            log("ensureStartPlayVideo is null");
            return;

        }
        if (videoView.isPlaying()) {
            log("ensureStartPlayVideo is already playing");
            return;
        }

        videoView.setCanAutoPlayWithOutWiFi(true);
        VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
        if (presenter != null) {
            log("ensureStartPlayVideo in startPlayer");
            presenter.startPlayer();
        }
    }

    public void release() {
        if (listView != null) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
        // Nulling these makes acceptArticle, onGlobalLayout and acceptLinkageItem return early
        // afterwards; the stored article itself is kept.
        listView = null;
        adapter = null;
        videoView = null;
        offsetY = 0;
    }
    //检查插入位置上的联动视图
    private boolean acceptLinkageItem(@NonNull ArticleModel linkageItemObj,final int linkageItemInsertIndex) {
        log("accept linkageItemObj: " + linkageItemObj.getTitle()) ;
        if (adapter == null || listView == null) {
            return false;
        }
        int childCount = listView.getChildCount();
        log("accept after childCount: " + childCount + " linkageItemInsertIndex: " + linkageItemInsertIndex);
        // getChildAt counts only laid-out rows, so the check fails until the inserted row exists;
        // onGlobalLayout then retries on the next layout pass.
        if (childCount <= linkageItemInsertIndex) {//插入位置上还没有子视图
            return false;
        }
        for (int index = 0; index < childCount; index++) {
            View child = listView.getChildAt(index);
            if (child != null && child instanceof HotDailyVideoItemView) {
                log("LinkageAcceptor linkageItemView index: " + index);
            }
        }
        //视频视图
        View linkageItemView = listView.getChildAt(linkageItemInsertIndex);

        //处理联动视图
        return handleLinkageView(linkageItemView);

    }

    private boolean handleLinkageView(View view) {
        if (!(view instanceof HotDailyVideoItemView)) {
            log("LinkageAcceptor linkageItemView is error !") ;
            return false;

        }

        StreamVideoView itemVideoView = ((HotDailyVideoItemView)view).getVideoView();

        if ( itemVideoView == null) {
            log("LinkageAcceptor videoView is error !") ;
            return false;
        }
        videoView = itemVideoView;
        VideoPresenter<PlayVideoModel> presenter = videoView.getPresenter();
        // The player is started and then paused at once, so the video stays still until
        // ensurePlayerStarted runs it.
        if (presenter != null) {
            presenter.startPlayerNoContinue();
            presenter.pausePlayer();
        }

        log("LinkageAcceptor videoView isPlaying ?: " +videoView.isPlaying());

        int[] videoLocationOnScreen = new int[2];
        itemVideoView.getLocationOnScreen(videoLocationOnScreen);
        int[] videoLocationInWindow = new int[2];
        itemVideoView.getLocationInWindow(videoLocationInWindow);
        //纵向偏移
        int offsetY = LinkageAcceptor.offsetY;

        int left = videoLocationOnScreen[0];
        int top = videoLocationOnScreen[1];

        // Example: a screen top of 400 with offsetY 75 gives a rectangle starting at y 325 and
        // spanning the view's width and height.
        top = top - offsetY;
        Rect rect    = new Rect(left,top, left + itemVideoView.getWidth(),top +itemVideoView.getHeight());

        log("handleSubPagesVideoArea ------> " + "\n"
                + "videoLocationInWindow: " + videoLocationInWindow[0]+ " - " +videoLocationInWindow[1] + "\n"
                + " videoLocationOnScreen: " + videoLocationOnScreen[0] + " - " +videoLocationOnScreen[1] + "\n"
                + "offsetY: " + offsetY);

        CoverRectHolder holder = new CoverRectHolder(rect);
        EventBus.getDefault().post(holder);

        return  true;
    }

    public static void setOffsetY(int offsetY) {
        LinkageAcceptor.offsetY = offsetY;
    }

    @Override
    public void onGlobalLayout() {
        if ( adapter == null || listView == null || article == null) return;
        // The insert index is the adapter's article count, so the linkage item lands right after
        // the current articles.
        int index = adapter.getArticlesCount();

        if (!itemAdded) {
            log("accept before childCount: " + listView.getChildCount());
            adapter.buildDisplayList().add(index,article);
            adapter.notifyDataSetChanged();
            itemAdded = true;
        }

        // The listener stays registered until a check succeeds, so every later layout retries.
        // Insertion is not repeated because itemAdded stays true.
        if (acceptLinkageItem(article,index)) {
            listView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        }
    }
}
