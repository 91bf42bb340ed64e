package com.zalrito.SYLATO_Phone.view.photo.content;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.LikeAction;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.components.LikeManager;
import com.zalrito.SYLATO_Phone.view.components.PageCountSpans;
import com.zalrito.SYLATO_Phone.view.components.imagetouch.ImageViewTouch;
import com.zalrito.SYLATO_Phone.view.photo.PhotoShareMenuHelper;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoBaseAdapter;
import com.zalrito.SYLATO_Phone.view.photo.content.adapters.PhotoViewPager;
import com.zalrito.SYLATO_Phone.view.photo.content.callbacks.ContentCallback;

import java.io.File;

/**
 * 图片浏览页基类：全屏图片翻页，顶部标题栏，底部页码、点赞、保存和分享。
 * Subclasses set index, build the adapter over their data and answer the getters for the current
 * picture. A tap shows or hides the bars; swiping down closes the page.
 *
 * @param <T> one item of the pager: an image URL, or a PhotoScanBaseData
 */
public abstract class PhotoScanBaseActivity<T> extends BaseActivity implements ViewPager.OnPageChangeListener,
        ImageViewTouch.SingleTapListener, ContentCallback, PhotoViewPager.GestureListener {
    protected int index;
    protected ImageLoader imageLoader;
    protected PhotoBaseAdapter<T> adapter;
    protected PhotoViewPager viewPager;
    protected PageHelper pageHelper;
    protected LikeAction likeAction;
    /** Position of the opening item, sent with the read stats. */
    protected String statExtra;
    protected TextView subtitleView;

    private View topBar;
    private View bottomBar;
    private TextView titleView;
    private ImageView likeView;
    private TextView likeCountView;
    private boolean barsShown = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.photo_scan_activity_layout);
        imageLoader = ImageLoader.getInstance();
        statExtra = getIntent().getStringExtra("pos");
        viewPager = findViewById(R.id.photo_scan_pager);
        topBar = findViewById(R.id.photo_scan_top_bar);
        bottomBar = findViewById(R.id.photo_scan_bottom_bar);
        titleView = findViewById(R.id.photo_scan_title);
        subtitleView = findViewById(R.id.photo_scan_page_number);
        likeView = findViewById(R.id.photo_scan_like);
        likeCountView = findViewById(R.id.photo_scan_like_count);
        viewPager.addOnPageChangeListener(this);
        viewPager.setmOnZKGestureListener(this);
        configureOffscreenLimit();
        pageHelper = new PageHelper();
        findViewById(R.id.photo_scan_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishActivity();
            }
        });
        findViewById(R.id.photo_scan_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                savePicture();
            }
        });
        findViewById(R.id.photo_scan_share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openShareView();
            }
        });
        likeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleLike();
            }
        });
        if (isToolbarHidden()) {
            topBar.setVisibility(View.GONE);
            bottomBar.setVisibility(View.GONE);
            barsShown = false;
        }
    }

    protected void configureOffscreenLimit() {
        viewPager.setOffscreenPageLimit(2);
    }

    /** 显示页码，如 3/10 */
    protected void showPageNumber(int current, int total) {
        int color = getResources().getColor(R.color.photo_big_page_num);
        int smallColor = getResources().getColor(R.color.photo_small_page_num);
        subtitleView.setText(PageCountSpans.buildCountText(current, total, color, smallColor,
                getResources().getDimensionPixelSize(R.dimen.photo_page_big_font),
                getResources().getDimensionPixelSize(R.dimen.photo_page_small_font)));
    }

    protected void setCurrentPage(int page) {
        viewPager.setCurrentItem(page, false);
        setupLikeAction();
        refreshToolbar();
        pageHelper.reset();
    }

    /** Subclasses set likeAction for the current picture after calling this. */
    protected void setupLikeAction() {
        likeAction = null;
    }

    /** Title, and the like state of the current picture. */
    protected void refreshToolbar() {
        titleView.setText(getPageTitle());
        if (likeAction == null) {
            likeView.setVisibility(View.GONE);
            likeCountView.setVisibility(View.GONE);
            return;
        }
        likeView.setVisibility(View.VISIBLE);
        final LikeAction requested = likeAction;
        LikeManager.getInstance(this).fetchLike(likeAction, new LikeManager.LikeListener() {
            @Override
            public void onLikeResult(LikeAction action) {
                if (requested == likeAction && action != null) {
                    likeAction = action;
                    showLikeState();
                }
            }
        });
        showLikeState();
    }

    private void showLikeState() {
        likeView.setSelected(likeAction.isLiked());
        String count = likeAction.getLike();
        likeCountView.setVisibility(TextUtils.isEmpty(count) || "0".equals(count) ? View.GONE : View.VISIBLE);
        likeCountView.setText(count);
    }

    private void toggleLike() {
        if (likeAction == null) {
            return;
        }
        likeAction.reverseUser_like();
        LikeManager likeManager = LikeManager.getInstance(this);
        likeManager.saveLike(likeAction);
        likeManager.commitLikes();
        showLikeState();
    }

    /** Saves the picture the page shows, which came from its fallback address when the first gave none. */
    private void savePicture() {
        String url = adapter == null ? getCurrentUrl() : adapter.getShownUrl(viewPager.getCurrentItem());
        if (TextUtils.isEmpty(url)) {
            return;
        }
        ImageDownloadTask.start(this, url, getShareDesc(), isGif(), false);
    }

    /** Shares the picture the page shows from the image cache. */
    protected void openShareView() {
        String url = adapter == null ? getCurrentUrl() : adapter.getShownUrl(viewPager.getCurrentItem());
        File cached = TextUtils.isEmpty(url) ? null : imageLoader.getDiskCache().get(url);
        if (cached == null || !cached.exists()) {
            showToastTip(R.string.image_load_fail, 80);
            return;
        }
        PhotoShareMenuHelper.ShareInfo shareInfo = new PhotoShareMenuHelper.ShareInfo().setSourceId(cached.getAbsolutePath());
        new PhotoShareMenuHelper(this, getSupportFragmentManager(), shareInfo).showMenu();
    }

    /** Tap on a GIF page: the same as a tap on a still picture. */
    public void onPhotoClick() {
        onSingleTap();
    }

    /** A tap shows or hides the top and bottom bars; it is always taken. */
    @Override
    public boolean onSingleTap() {
        if (isToolbarHidden()) {
            return true;
        }
        barsShown = !barsShown;
        int visibility = barsShown ? View.VISIBLE : View.GONE;
        topBar.setVisibility(visibility);
        bottomBar.setVisibility(visibility);
        return true;
    }

    /** A zoomed picture keeps the pager from turning. */
    @Override
    public void onActiveChanged(boolean active) {
        viewPager.setForbid(active);
    }

    @Override
    public void onSwipeDown() {
        finishActivity();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        pageHelper.load(position);
    }

    @Override
    public void onBackPressed() {
        finishActivity();
    }

    protected void finishActivity() {
        finish();
        ActivityTransitions.applyPushRightOut(this);
    }

    protected boolean isToolbarHidden() {
        return false;
    }

    protected boolean isGif() {
        return false;
    }

    protected abstract String getShareDesc();

    protected abstract String getMediaPk();

    protected abstract String getPageTitle();

    protected abstract String getWebUrl();

    protected abstract String getCurrentUrl();

    protected abstract String getItemPk();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        viewPager.removeOnPageChangeListener(this);
    }

    /**
     * Loads the picture of the page turned to: without Wi-Fi the adapter loads no page on its own.
     */
    protected class PageHelper {
        void load(int position) {
            if (adapter != null && !NetworkUtils.isWifiConnected(PhotoScanBaseActivity.this)) {
                adapter.loadImage(position);
            }
        }

        /**
         * Loads the current page again, after the data or the page changed: once the pager has made it (at its next
         * layout), since the adapter loads no page that it has not made.
         */
        public void reset() {
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    load(viewPager.getCurrentItem());
                }
            });
        }

        public void release() {
            viewPager.setForbid(false);
        }

        public void destroy() {
            adapter = null;
        }
    }
}
