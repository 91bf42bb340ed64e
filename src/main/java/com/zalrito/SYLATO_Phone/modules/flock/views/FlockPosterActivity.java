/*
 * Shows a generated poster and lets the user share it. onCreate sets up the views, shows the
 * loading state and calls loadPoster. loadPoster reads the poster model from the intent and hands
 * it to FlockPosterLoader with posterTarget as the callback. When the bitmap arrives, the target
 * stores it, resizes the image view to keep its aspect ratio, hides the loader and opens the share
 * menu. A failure shows a snackbar and the network-error state, whose retry button loads again.
 * Sharing uses the stored bitmap, and the last started share task is cancelled in onDestroy.
 */
package com.zalrito.SYLATO_Phone.modules.flock.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.flock.FlockStatTracker;
import com.zalrito.SYLATO_Phone.flock.FlockPosterLoader;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.modules.sharecard.c.ShareCardSharer;
import com.zalrito.SYLATO_Phone.modules.sharecard.views.PosterShareFragment;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.components.globalloading.GlobalLoadingView;
import com.zalrito.SYLATO_Phone.view.components.image.NoOpTarget;
import com.zalrito.SYLATO_Phone.view.components.snackbar.SnackbarHelper;

/**
 * 长图
 */
public class FlockPosterActivity extends BaseActivity{

    private ImageView posterImageView;
    private TextView titleView;
    private GlobalLoadingView loadingView;
    private PosterShareFragment shareFragment;
    private FragmentManager fragmentManager;
    /**
     * Created in initViews, which must run before loadPoster so that the loader receives a
     * non-null target.
     */
    private NoOpTarget<Bitmap> posterTarget;
    /**
     * Set only after a successful load. Until then shareCard does nothing.
     */
    private Bitmap posterBitmap;
    /**
     * Only the most recently started share task is kept. Starting another replaces this reference.
     */
    private ShareCardSharer shareCardTask;

    /**
     * The extra is written under the key that loadPoster reads back.
     */
    public static void start(Context context, FlockPosterModel posterModel) {
        Intent intent = new Intent(context, FlockPosterActivity.class);
        intent.putExtra("KEY_SHARE_POSTER_MODEL", (Parcelable) posterModel);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_flock_poster);
        initViews();
        // The loading state is shown before the request starts, because the target's success or
        // failure callback is what replaces it.
        loadingView.showLoading();
        loadingView.setLoadText(getString(R.string.article_poster_loading_text));
        loadPoster();
    }

    private void initViews() {
        posterImageView = (ImageView) findViewById(R.id.poster_image);
        titleView = (TextView) findViewById(R.id.title_view);
        titleView.setText(R.string.flock_poster_title);
        loadingView = (GlobalLoadingView) findViewById(R.id.loading);
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.title_more).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showShareMenu();
            }
        });
        // Retry resets the loading text and reloads from the same intent extra. Nothing is cached
        // between attempts.
        loadingView.setRetryButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                FlockPosterActivity.this.loadingView.showLoading();
                FlockPosterActivity.this.loadingView.setLoadText(FlockPosterActivity.this.getString(R.string.article_poster_loading_text));
                loadPoster();
            }
        });
        fragmentManager = getSupportFragmentManager();

        // A raw NoOpTarget is used, so the resource and transition arrive untyped and are cast to
        // Bitmap here.
        posterTarget = new NoOpTarget() {
            @Override
            public void onResourceReady(Object resource, Transition transition) {
                showPoster((Bitmap) resource, (Transition<? super Bitmap>) transition);
            }

            public void showPoster(Bitmap resource, Transition<? super Bitmap> transition) {
                if (resource != null) {
                    posterBitmap = resource;
                    int originWidth = resource.getWidth();
                    int originHeight = resource.getHeight();
                    int newWidth = posterImageView.getWidth();
                    // The height is scaled to the view's width. For example, a 750x3000 bitmap in
                    // a 1080-wide view gives a ratio of 1.44 and a height of 4320. A zero bitmap
                    // width falls back to a ratio of 1.
                    float ratio = originWidth > 0 ? newWidth * 1.0f / originWidth : 1.0f;
                    int newHeight = (int) (originHeight * ratio);
                    posterImageView.getLayoutParams().height = newHeight;
                    posterImageView.setImageBitmap(resource);
                    if (loadingView != null) {
                        loadingView.hideWithAnimation();
                    }
                    // The share menu opens by itself after each successful load, in addition to
                    // the title_more button.
                    showShareMenu();
                } else {
                    // A null resource is handled as a failed load and shows the same error state.
                    onLoadFailed(null);
                }
            }

            @Override
            public void onLoadFailed(Drawable errorDrawable) {
                super.onLoadFailed(errorDrawable);
                showLoadFailed();
            }

        };

    }

    private void loadPoster() {
        FlockPosterModel posterModel = (FlockPosterModel) getIntent().getSerializableExtra("KEY_SHARE_POSTER_MODEL");
        // With no model in the intent, nothing is requested and the loading view stays on screen.
        if (posterModel != null) {
            FlockPosterLoader.loadPoster(this, posterModel, posterTarget);
        }
    }

    private void showShareMenu() {
        // Any menu already under this tag is removed first, so opening the menu again does not
        // stack copies. commitAllowingStateLoss lets the removal run even after the activity state
        // has been saved.
        shareFragment = (PosterShareFragment) fragmentManager.findFragmentByTag("Poster_share_menu");
        if (shareFragment != null){
            fragmentManager.beginTransaction().remove(shareFragment).commitAllowingStateLoss();
        }
        shareFragment = PosterShareFragment.newShareMenuWithoutSina(new PosterShareFragment.ShareTargetListener() {
            @Override
            public void onShareTargetSelected(ShareItem shareItem) {
                shareCard(shareItem);
            }
        });
        shareFragment.showMenu(fragmentManager);
    }

    private void showLoadFailed() {
        SnackbarHelper.show(getResources().getString(R.string.article_poster_fail_tips), this);
        if (loadingView != null) {
            loadingView.showNetError();
        }
    }

    private void shareCard(@NonNull ShareItem shareItem) {
        // Sharing is skipped while no poster is loaded or the bitmap has been recycled.
        if (posterBitmap != null && !posterBitmap.isRecycled()) {
            // Only these three targets send a tracking event. Any other ShareItem is shared
            // without one.
            switch (shareItem) {
                case isWeChat:
                    FlockStatTracker.trackEvent(this, "ShareZhaduiCardWeChat", "");
                    break;
                case isWeChatFriends:
                    FlockStatTracker.trackEvent(this, "ShareZhaduiCardMoment", "");
                    break;
                case isDownload:
                    FlockStatTracker.trackEvent(this, "ShareZhaduiCardDown", "");
                    break;
            }
            shareCardTask = ShareCardSharer.create(this, shareItem, posterBitmap);
        }
    }

    @Override
    protected void onDestroy() {
        // The pending share task is cancelled before the activity is torn down.
        if (shareCardTask != null) {
            shareCardTask.cancel();
        }
        super.onDestroy();
    }
}
