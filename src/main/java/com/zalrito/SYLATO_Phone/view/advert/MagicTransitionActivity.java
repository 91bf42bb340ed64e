/*
 * Full-screen activity that plays an ad video described by the EmbedVideoModel in its intent,
 * showing the AdBitmapCache snapshot as a cover until the first frame renders. onCreate builds an
 * ExoPlayer, registers itself for player and video events and starts playback. When playback
 * reaches the end it routes to the ad target through onOpenAd, while onQuitAd only closes. Both
 * exits share closeLock and the adClosed flag, so only the first one finishes the activity.
 * Source, renderer or unexpected errors show the shutter view, and tapping it retries playback;
 * onDestroy releases the player, shutter and shared snapshot.
 */
package com.zalrito.SYLATO_Phone.view.advert;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.Pair;
import android.view.View;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.video.VideoListener;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.AspectRatioFrameLayout;
import com.google.android.exoplayer2.ui.PlayerView;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ButtonStatisticsModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.EmbedVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FullScreenVideoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.video.PlayVideoShutterView;
import com.zalrito.SYLATO_Phone.video.PlayerFactory;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsVideoPlayHelper;
import com.sylato.support.imerssive.ImmersiveHelper;

import java.util.concurrent.atomic.AtomicBoolean;

public class MagicTransitionActivity extends AppCompatActivity implements Player.EventListener, VideoListener {
    private static final String KEY_AD_MODEL = "extras_key";

    /**
     * The model is stored as a Parcelable under KEY_AD_MODEL, which getEmbedVideoModel reads back;
     * a model that is not Parcelable fails this cast.
     */
    public static Intent createIntent(@NonNull EmbedVideoModel model, @NonNull Context context) {
        Intent intent = new Intent(context, MagicTransitionActivity.class);
        intent.putExtra(KEY_AD_MODEL, (Parcelable) model);
        return intent;
    }

    private PlayerView playerView;
    private SimpleExoPlayer player;
    private PlayVideoShutterView shutterView;
    /**
     * Last playback state seen by onPlayerStateChanged; onPause checks it for STATE_ENDED.
     */
    private int playerState = Player.STATE_IDLE;
    private ImageView coverView;

    /**
     * Set by whichever exit runs first so the other becomes a no-op; cleared in onDestroy.
     */
    @NonNull
    private final AtomicBoolean adClosed = new AtomicBoolean(false);
    private final Object closeLock = new Object();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        ImmersiveHelper.setFullScreen(getWindow());

        setContentView(R.layout.activity_magic_transition);

        shutterView = findViewById(R.id.ad_video_shutter);
        playerView = findViewById(R.id.ad_video_player);
        coverView = findViewById(R.id.ad_video_cover);

        player = PlayerFactory.createPlayer(this);
        player.addListener(this);
        player.addVideoListener(this);

        playerView.setPlayer(player);
        playerView.setResizeMode(AspectRatioFrameLayout.RESIZE_MODE_FILL);

        // The snapshot is shared and may already have been recycled by a newer capture or a
        // release, hence the check; with no usable snapshot the cover stays empty.
        Bitmap bitmap = AdBitmapCache.getInstance().getBitmap();
        if (bitmap != null && !bitmap.isRecycled()) {
            coverView.setImageBitmap(bitmap);
        }

        startPlayback();
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resumes playback after onPause; on first launch startPlayback has already asked the
        // player to play.
        if (player != null) {
            player.setPlayWhenReady(true);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (player != null) {
            player.setPlayWhenReady(false);
            // Leaving after the video ended closes the ad; if onOpenAd already ran at the end,
            // adClosed turns this call into a no-op.
            if (playerState == Player.STATE_ENDED) {
                onQuitAd(null);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        if (player != null) {
            player.release();
            player = null;
        }
        if (playerView != null) {
            playerView.setPlayer(null);
            playerView = null;
        }
        if (shutterView != null) {
            shutterView.release();
        }
        // Resets the exit guard. Release recycles the shared snapshot and drops the cache
        // singleton, so the next capture starts afresh.
        adClosed.set(false);
        AdBitmapCache.getInstance().release();
        if (coverView != null) {
            coverView.setImageBitmap(null);
            coverView = null;
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        switch (playbackState) {
            case Player.STATE_BUFFERING:
                if (shutterView != null) {
                    shutterView.setShutterStatus(8);
                }
                break;
            case Player.STATE_READY:
                // A player that is ready but paused leaves the shutter as it was.
                if (shutterView != null && playWhenReady) {
                    shutterView.setShutterStatus(1);
                }
                break;
            case Player.STATE_ENDED:
                // The end of the video counts as a click-through: the target opens and the click
                // stat is sent.
                onOpenAd(null);
                break;
            default:
                break;
        }
        // Stored after the switch, so onPause sees the newest state.
        playerState = playbackState;
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        // Null errors are ignored.
        if (error == null) {
            return;
        }
        // The three listed types all show the retry shutter; any other type changes nothing on
        // screen.
        switch (error.type) {
            case ExoPlaybackException.TYPE_SOURCE: // 无效的资源
            case ExoPlaybackException.TYPE_RENDERER: // 播放异常
            case ExoPlaybackException.TYPE_UNEXPECTED: // 未知异常
                showCoverFallback();
                break;
            default:
                break;
        }
    }

    /**
     * Returns quietly if the views, player, model or its full-screen video are missing; a null URI
     * or cache flag shows shutter status 4 instead of playing. A retry re-prepares the same player
     * with a new source.
     */
    private void startPlayback() {
        if (shutterView != null && player != null) {
            EmbedVideoModel model = getEmbedVideoModel();
            if (model == null) {
                return;
            }
            FullScreenVideoModel video = model.getFullScreenVideo();
            if (video == null) {
                return;
            }
            int type = AdVideoHelper.getVideoTypeCode(video);
            Pair<Uri, Boolean> pair = AdVideoHelper.getVideoUri(video);
            boolean isNullOrInvalid = pair == null || pair.first == null || pair.second == null;
            if (isNullOrInvalid) {
                shutterView.setShutterStatus(4);
                return;
            }
            Uri videoUri = pair.first;
            boolean isCached = pair.second;
            // A locally cached video hides the shutter. Otherwise the shutter stays visible with
            // status 8, the same status shown while buffering, until STATE_READY updates it.
            if (isCached) {
                shutterView.setVisibility(View.GONE);
                shutterView.setShutterStatus(1);
            } else {
                shutterView.setVisibility(View.VISIBLE);
                shutterView.setShutterStatus(8);
            }
            MediaSource mediaSource = PlayerFactory.createMediaSource(
                    this,
                    type,
                    videoUri,
                    null
            );
            player.prepare(mediaSource);
            player.setPlayWhenReady(true);
        }
    }

    private void showCoverFallback() {
        if (shutterView == null) {
            return;
        }
        shutterView.setVisibility(View.VISIBLE);
        shutterView.setShutterStatus(4);
        // Each fallback replaces the click listener; a tap calls startPlayback again.
        shutterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startPlayback();
            }
        });
        if (coverView != null) {
            // The cover is hidden so the shutter, not the snapshot, is what the user sees.
            coverView.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the intent on each call; returns null when there are no extras or no model under the
     * key.
     */
    @Nullable
    private EmbedVideoModel getEmbedVideoModel() {
        Bundle extras = getIntent().getExtras();
        if (extras == null) {
            return null;
        }

        return extras.getParcelable(KEY_AD_MODEL);
    }

    public void onQuitAd(@Nullable View view) {
        synchronized (closeLock) {
            // getAndSet under closeLock lets only the first exit finish. This method is also
            // called from onPause, and it takes a View so it can serve as a click handler.
            if (adClosed.getAndSet(true)) {
                return;
            }
            finish();
            overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
        }
    }

    public void onOpenAd(@Nullable View view) {
        synchronized (closeLock) {
            if (adClosed.getAndSet(true)) {
                return;
            }
            // A missing model, screen button or open info still closes the ad, just without
            // opening anything or sending the stat.
            EmbedVideoModel model = getEmbedVideoModel();
            if (model == null) {
                finish();
                overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
                return;
            }
            ButtonStatisticsModel buttonModel = model.getScreenButton();
            if (buttonModel == null) {
                finish();
                overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
                return;
            }
            RecommendItemModel itemModel = buttonModel.getOpenInfo();
            if (itemModel == null) {
                finish();
                overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
                return;
            }
            // The target opens before the click stat is sent and the activity finishes, with the
            // same nothing_anim transition used for every exit.
            RecommendItemRouter.openItem(itemModel, this, (ChannelUrlModel) null);
            AdsVideoPlayHelper.sendStat(this, AdVideoHelper.getStatClickUrl(model));
            finish();
            overridePendingTransition(R.anim.nothing_anim, R.anim.nothing_anim);
        }
    }

    //<editor-fold desc="Event Listener">
    @Override
    public void onLoadingChanged(boolean isLoading) {

    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters params) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    // VideoListener
    @Override
    public void onVideoSizeChanged(int width, int height, int unappliedRotationDegrees, final float pixelWidthHeightRatio) {

    }

    @Override
    public void onRenderedFirstFrame() {
        // The cover is dropped once the video actually draws, so the snapshot only bridges the
        // time spent loading.
        if (coverView != null) {
            coverView.setVisibility(View.GONE);
        }
    }
    //</editor-fold>
}
