/*
 * Hosts either the video detail fragment or the web detail fragment for one article and passes
 * playback state both ways. A caller launches it through start, which packs the article and
 * playback extras into the intent; initFragment copies them into the chosen fragment's arguments.
 * With the video fragment, the activity also toggles orientation on full-screen events, hands back
 * presses in landscape to the fragment, and on finish returns position, mute, playing and
 * completion to the caller as the activity result.
 */
package com.zalrito.SYLATO_Phone.modules.hotlistdsp.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.modules.hotlistdsp.PlaybackListener;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.view.BaseActivity;

/**
 * 热点DSP视频详情页Activity
 */
public class HotDspVideoDetailActivity extends BaseActivity {
    private Fragment currentFragment = null;//当前fragment
    private ArticleModel article = null;//文章内容
    /**
     * Set only when the video fragment is chosen; it stays null for the web fragment, which turns
     * off the full-screen and back-press hooks.
     */
    private PlaybackListener detailCallback;//播放状态回调

    /**
     * 启动页面
     *
     * @param act        activity
     * @param articleModel 文章model
     * @param duration   当前播放位置
     * @param playEnd    播放是否结束
     */
    public static void start(@NonNull Object act, @NonNull ArticleModel articleModel, long duration, boolean mute, boolean playing, boolean playEnd,boolean isFromDetail){
        Intent intent = new Intent();
        // articleModel is cast to Parcelable, so ArticleModel must implement it or the cast throws
        // before anything starts.
        intent.putExtra("articleModel", (Parcelable) articleModel);
        intent.putExtra("isFromDetail", isFromDetail);
        intent.putExtra("duration", duration);
        intent.putExtra("mute", mute);
        intent.putExtra("playing", playing);
        intent.putExtra("playEnd", playEnd);
        // act may be an Activity or a Fragment; any other object, or a fragment without a context,
        // starts nothing. Both paths use request code 153, so the result set in finish reaches
        // that caller's onActivityResult under that code.
        if (act instanceof Activity) {
            Activity activity = (Activity) act;
            intent.setClass(activity, HotDspVideoDetailActivity.class);
            activity.startActivityForResult(intent, 153);
        } else if (act instanceof Fragment) {
            Fragment fragment = (Fragment) act;
            Context context = fragment.getContext();
            if (context != null) {
                intent.setClass(context, HotDspVideoDetailActivity.class);
                fragment.startActivityForResult(intent, 153);
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_hot_dsp_video_detail);
        initFragment();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    public void onEventMainThread(FullScreenEvent event) {
        // Only events of type 16 change orientation; other types are ignored here.
        if (event.type == 16) {
            updateOrientation();
        }
    }

    //初始化fragment
    private void initFragment() {
        long currentPosition = 0;
        // Defaults used when the intent lacks an extra: position 0, unmuted, playing, not ended,
        // and the video fragment.
        boolean mute = false ,playing=true,playEnd=false;
        boolean isFromDetail=false;
        Intent intent = getIntent();
        if (intent != null) {
            isFromDetail=intent.getBooleanExtra("isFromDetail",false);
            article = intent.getParcelableExtra("articleModel");
            currentPosition = intent.getLongExtra("duration", 0);
            mute = intent.getBooleanExtra("mute", false);
            playing=intent.getBooleanExtra("playing",true);
            playEnd = intent.getBooleanExtra("playEnd", false);
        }
        // isFromDetail picks the web fragment; otherwise the video fragment is used, and only it
        // becomes detailCallback.
        if (isFromDetail){
            //文章详情页
            currentFragment = new DspWebDetailFragment();
        }else {
            //视频详情页
            DspVideoDetailFragment videoDetailFragment = new DspVideoDetailFragment();
            detailCallback = videoDetailFragment;
            currentFragment = videoDetailFragment;
        }
        Bundle bundle = new Bundle();
        // The same keys are written for either fragment; the article goes in as Serializable, and
        // the video fragment reads it with getSerializable while the web fragment uses
        // getParcelable.
        bundle.putSerializable("articleModel", article);
        bundle.putLong("duration", currentPosition);
        bundle.putBoolean("mute", mute);
        bundle.putBoolean("playing",playing);
        bundle.putBoolean("playEnd", playEnd);
        currentFragment.setArguments(bundle);
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.dsp_detail_root_view, currentFragment)
                .commit();
    }

    //修改屏幕方向及状态栏颜色
    public void updateOrientation() {
        // Toggles by the requested orientation: from landscape back to portrait with a white
        // status bar, otherwise into landscape with a black one. The fragment then gets
        // !landscape, so true when entering landscape, and hides its app bar, page and back
        // button.
        boolean landscape = isLandscape();
        if (landscape) {
            setStatusBarColor(Color.WHITE);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            //全屏时黑色状态栏
            setStatusBarColor(Color.BLACK);
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }
        if (detailCallback != null) {
            detailCallback.onPlayStateChanged(!landscape);
        }
    }

    //是否是横屏方向
    public boolean isLandscape() {
        // Compares the last requested orientation, such as the one set by updateOrientation,
        // rather than how the device is held.
        return getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
    }

    /**
     * Finish当前页面，并且将参数传回上一页
     */
    @Override
    public void finish() {
        // A result is set only for the video fragment with an article; the web fragment finishes
        // without one. mute comes from isFullScreen, which returns the view's mute state, and
        // duration is the current playback position.
        if (article != null && currentFragment instanceof DspVideoDetailFragment) {
            String videoId = article.getPk();
            long duration = ((DspVideoDetailFragment) currentFragment).getPlayDuration();
            boolean mute = ((DspVideoDetailFragment) currentFragment).isFullScreen();
            boolean playing = ((DspVideoDetailFragment) currentFragment).isVideoPlaying();
            boolean playEnd = ((DspVideoDetailFragment) currentFragment).isVideoCompleted();
            Intent intent = new Intent();
            intent.putExtra("video_id", videoId);
            intent.putExtra("duration",duration);
            intent.putExtra("mute", mute);
            intent.putExtra("playing", playing);
            intent.putExtra("playEnd", playEnd);
            setResult(RESULT_OK, intent);
        }
        super.finish();
    }

    /**
     * 返回键处理，横屏状态只需要退出全屏
     */
    @Override
    public void onBackPressed() {
        // In landscape with the video fragment, back asks the fragment to leave full screen and
        // keeps the activity open; otherwise back behaves as usual.
        if (isLandscape() && detailCallback != null) {
            detailCallback.onPlayed();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected int getStatusBarDayColor() {
        return Color.WHITE;
    }
}
