/*
 * Runs an Android screen that either shows a camera overlay with AR tracking, or a recognize
 * layout whose tab switch moves between a QR capture fragment and AR tracking, and that plays one
 * video per image target. Targets come from an intent extra or, when that is absent, from a loader
 * started after a network check; either path sets ArState.targetCount and calls initTracking,
 * which builds arrays indexed in step with the target list. The tracker's init callback or the AR
 * tab then calls startTracking to build the GL view and renderer and start tracking. pauseAr saves
 * each player's position and play state, and resumeAr hands them back through
 * renderer.setVideoSource. A connectivity receiver raises a recoverable error when both networks
 * drop while a video is starting.
 */
package com.zalrito.SYLATO_Phone.view.ar;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RadioGroup;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.loader.app.LoaderManager;
import androidx.loader.content.Loader;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ARTargetModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetARResult;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.BaseActivity;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.ar.render.ArException;
import com.zalrito.SYLATO_Phone.view.ar.render.ArGlView;
import com.zalrito.SYLATO_Phone.view.ar.render.ArState;
import com.zalrito.SYLATO_Phone.view.ar.render.ArTargetHandler;
import com.zalrito.SYLATO_Phone.view.ar.render.ArTexture;
import com.zalrito.SYLATO_Phone.view.ar.render.ArTracker2;
import com.zalrito.SYLATO_Phone.view.ar.render.ArVideoPlayer;
import com.zalrito.SYLATO_Phone.view.ar.render.ArVideoPlayer.PlayerState;
import com.zalrito.SYLATO_Phone.view.ar.render.VideoPlaybackRenderer;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.qrcode.CustomCaptureFragment;
import com.vuforia.CameraDevice;
import com.vuforia.Vuforia;
import com.sylato.support.imerssive.ImmersiveExempt;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Vector;

/**
 * Acts as its own loader callback, so initLoader can pass this to the loader manager, and
 * onLoadFinished casts the loader's data to the Bundle built by ArLoader.
 */
public class VideoPlaybackActivity extends BaseActivity implements LoaderManager.LoaderCallbacks, ImmersiveExempt {

    /**
     * Both are created only in setupGlView, so they stay null until startTracking succeeds; the
     * null checks in the lifecycle and tap code depend on this.
     */
    private ArGlView glView;
    private VideoPlaybackRenderer renderer;

    /**
     * Loaded in a fixed order by loadTextures (the reel image twice, then the play, busy and error
     * images) and handed to the renderer as one vector, so that order must be kept.
     */
    private Vector<ArTexture> textures;
    /**
     * Read from the intent with default 0; 0 selects the camera overlay and starts tracking from
     * the tracker callback, while 1 selects the recognize layout with the QR/AR tab switch.
     */
    private int     arType = 0;

    ArTracker2 tracker;
    private GestureDetector gestureDetector = null;
    private GestureDetector.SimpleOnGestureListener gestureListener = null;

    /**
     * Player, seek position, play flag and cached path arrays are allocated together in
     * initTracking with length ArState.targetCount, and slot i always belongs to targets.get(i);
     * they are null until then.
     */
    private ArVideoPlayer[] videoPlayers = null;
    private int[] seekPositions = null;
    private boolean[] wasPlaying = null;
    private String[] videoPaths = null;


    /**
     * Set only by a RESULT_OK return for request 1; while true, resumeAr and the download callback
     * reuse the wasPlaying flags instead of forcing their own play choice. pauseAr and resumeAr
     * clear it.
     */
    private boolean restoreFromPlayback = false;
    private boolean autoPlay = false;
    /**
     * Receives numbered messages from the show, hide and image-load methods below, and is told
     * about the current target in startTracking.
     */
    private ArTargetHandler targetHandler = new ArTargetHandler(this);

    /**
     * Set only after tracker.start returns without an exception; the AR tab listener uses it to
     * choose between a first startTracking and a resumeAr.
     */
    boolean trackerStarted = false;
    private AlertDialog errorDialog;
    AppGetARResult arResult;

    List<ARTargetModel> targets;
    private ConstraintLayout overlayLayout;

    /**
     * Alias of this, used by the anonymous listeners and callbacks where this would refer to the
     * inner object.
     */
    Activity activity;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On KitKat and newer the status bar is made translucent by setting the flag directly on
        // the window's current attributes.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.KITKAT){
            Window window = this.getWindow();
            WindowManager.LayoutParams localLayoutParams = window.getAttributes();
            localLayoutParams.flags = localLayoutParams.flags | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        activity = this;
        arType =  getIntent().getIntExtra("ar_type_key",0);
        // The overlay is inflated before any target data is read, so it exists by the time
        // startTracking brings it to the front.
        setupMode(arType);
        arResult = getIntent().getParcelableExtra("ar_model_key");
        // Targets passed in the intent are used directly; targetCount must be set before
        // initTracking because it sizes every per-target array.
        if(arResult != null) {
            targets = arResult.getTargets();
            if(targets == null || targets.isEmpty()) {
                finish();
            }
            ArState.targetCount = targets == null ? 0 : targets.size();
            initTracking();
        } else {
            // Without a model the count is zeroed and targets are fetched through loader 5; on a
            // non-wifi connection the user must confirm first, and when offline only a toast is
            // shown and nothing loads.
            ArState.targetCount = 0;
            if(NetworkUtils.isNetworkConnected(this)) {
                if(!NetworkUtils.isWifiConnected(this)) {
                    YesNoDialogFragment dialogFragment = new YesNoDialogFragment();
                    dialogFragment.setMessageString(getString(R.string.load_resource_notice));
                    dialogFragment.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
                        @Override
                        public void onYesButtonClick(View view) {
                            initLoader(5);
                        }
                    });
                    dialogFragment.show(getSupportFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
                } else{
                    initLoader(5);
                }
            } else {
                DialogUtils.showToastResId(R.string.net_error,Gravity.BOTTOM,this);
            }
        }
        // Registered on every path and released in onDestroy.
        registerConnectivityReceiver();
    }

    private void loadTextures() {
        textures.add(ArTexture.fromAsset("VideoPlayback/VuforiaSizzleReel_1.png", getAssets()));
        textures.add(ArTexture.fromAsset("VideoPlayback/VuforiaSizzleReel_1.png", getAssets()));
        textures.add(ArTexture.fromAsset("VideoPlayback/play.png", getAssets()));
        textures.add(ArTexture.fromAsset("VideoPlayback/busy.png", getAssets()));
        textures.add(ArTexture.fromAsset("VideoPlayback/error.png", getAssets()));
    }

    boolean destroyed = false;
    /**
     * Static so it can be read without an instance; true between onResume and onStop.
     */
    public static boolean resumed = false;
    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        // AR is resumed only while arModeActive is true, and only checkedListener sets it true.
        if(arModeActive) {
            resumeAr();
        }
    }

    /**
     * Turns rendering back on, resumes the tracker (an ArException is swallowed), shows the GL
     * view, then reloads each target's video at its saved seek position. Outside a playback return
     * every video is loaded paused; after one, each target's saved wasPlaying flag decides. A
     * stats report of the active state is sent for each target.
     */
    private void resumeAr() {
        if (renderer != null) {
            renderer.enableRendering();
        }
        try{
            tracker.resume();
        }catch (ArException e){
        }
        if (glView != null) {
            glView.setVisibility(View.VISIBLE);
            glView.onResume();
        }
        if (renderer != null) {
            for (int i = 0; i < ArState.targetCount; i++) {
                if(!restoreFromPlayback) {
                    renderer.setVideoSource(i, videoPaths[i], seekPositions[i], false);
                } else {
                    renderer.setVideoSource(i, videoPaths[i], seekPositions[i], wasPlaying[i]);
                }
                new ArTargetStats(activity, targets.get(i)).reportActive();
            }
        }
        // Cleared so a later resume does not reuse flags from an earlier playback return.
        restoreFromPlayback = false;
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (renderer != null)
            renderer.disableRendering();
        // An index of -1 matches no target, so every ready player is paused.
        pauseOtherPlayers(-1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode,
                                    Intent intent) {
        // Request 1 always restores portrait orientation. On RESULT_OK the returned movieName is
        // matched against videoPaths; for example, if it equals videoPaths[1] and
        // currentSeekPosition is 42000, seekPositions[1] becomes 42000 and wasPlaying[1] false, so
        // the next resumeAr loads that video paused at 42000.
        if (requestCode == 1) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

            if (resultCode == RESULT_OK) {
                String moviename = intent.getStringExtra("movieName");
                restoreFromPlayback = true;
                for (int i = 0; i < ArState.targetCount; i++) {
                    if (moviename.equals(videoPaths[i])) {
                        seekPositions[i] = intent.getIntExtra("currentSeekPosition", 0);
                        wasPlaying[i] = false;
                    }
                }
            }
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        // The tracker is null before initTracking, so configuration changes before then are
        // ignored.
        if (tracker != null)
            tracker.reconfigure();
    }

    @Override
    protected void onStop() {
        super.onStop();
        resumed = false;
        // Runs in both modes, so leaving the screen always saves positions and stops players,
        // whether or not the AR tab is shown.
        pauseAr();
        hideGlView();
        pauseOtherPlayers(-1);
    }

    public void hideGlView() {
        if(glView != null) {
            glView.setVisibility(View.INVISIBLE);
        }
    }

    public boolean isArModeActive() {
        return arModeActive;
    }

    /**
     * For each ready player, saves its position and whether it is playing, then stops it. For a
     * target with a recorded start time, reports the time in the foreground: a start of 10000 and
     * a now of 25000 reports 15000 ms, and the start is reset to 0 so the same span is not
     * reported twice. Finally the tracker is paused, with any ArException swallowed.
     */
    private void pauseAr() {
        if(glView != null) {
            glView.onPause();
        }
        for (int i = 0; i < ArState.targetCount; i++) {
            if (videoPlayers[i].isReady()) {
                seekPositions[i] = videoPlayers[i].getCurrentPosition();
                wasPlaying[i] = videoPlayers[i].getState() == PlayerState.PLAYING;
            }
            if (videoPlayers[i] != null) {
                videoPlayers[i].stop();
            }
            ARTargetModel target = targets.get(i);
            if (target.getStartTime() > 0) {
                long CurrentTime = System.currentTimeMillis();
                int foregroundTime = (int) (CurrentTime - target.getStartTime());
                new ArTargetStats(activity, target).reportRead(foregroundTime);
                target.setStartTime(0);
            }
        }
        restoreFromPlayback = false;
        try {
            if (tracker != null) {
                tracker.pause();
            }
        }catch (ArException e) {
        }
    }

    @Override
    public void finish() {
        super.finish();
        // Applies the push-left transition after every finish, including those from error dialogs
        // and empty target lists.
        ActivityTransitions.applyPushLeftIn(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The download callback checks this flag and returns early, so it does not touch players
        // released below.
        destroyed = true;
        arModeActive = false;
        unregisterConnectivityReceiver();
        // Each player is released and its slot nulled, so later loops see null slots rather than
        // released players.
        for (int i = 0; i < ArState.targetCount; i++) {
            if(videoPlayers[i] != null) {
                videoPlayers[i].release();
            }
            videoPlayers[i] = null;
        }
        try {
            if (tracker != null) {
                tracker.destroy();
            }
        } catch (ArException e) {
        }

        if (textures != null) {
            textures.clear();
            textures = null;
        }
        System.gc();
    }

    /**
     * Returns early when the arrays do not exist yet or their length no longer matches
     * targetCount; otherwise every ready player whose index differs from except is paused.
     */
    private void pauseOtherPlayers(int except) {
        if (videoPlayers == null || videoPlayers.length != ArState.targetCount)
            return;

        for (int i = 0; i < ArState.targetCount; i++) {
            if (i != except) {
                if (videoPlayers[i].isReady()) {
                    videoPlayers[i].pause();
                }
            }
        }
    }

    @Override
    public void onBackPressed() {
        pauseOtherPlayers(-1);
        super.onBackPressed();
    }

    /** Load the specified mode resources */
    private void setupMode(int mode) {
        switch(mode) {
            // Camera overlay mode: the overlay covers the content area, and both the window and
            // content backgrounds are set to black.
            case 0:
                overlayLayout = (ConstraintLayout) View.inflate(this, R.layout.camera_overlay, null);
                addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                overlayLayout.setVisibility(View.VISIBLE);
                getWindow().setBackgroundDrawableResource(android.R.color.black);
                getWindow().findViewById(android.R.id.content).setBackgroundColor(0xff000000);
                break;
            // Recognize mode: the radio group drives checkedListener, and a QR capture fragment is
            // added at once under the tag "QR_CODE" so the listener can find it again.
            // arModeActive stays false until the AR tab is checked.
            case 1:
                overlayLayout = (ConstraintLayout) View.inflate(this, R.layout.common_recognize, null);
                overlayLayout.setVisibility(View.VISIBLE);
                addContentView(overlayLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

                RadioGroup rgCamera = findViewById(R.id.rgCamera);
                rgCamera.setOnCheckedChangeListener(checkedListener);

                targetHandler.attachView(overlayLayout, mode);
                CustomCaptureFragment captureFragment = new CustomCaptureFragment();
                getSupportFragmentManager().beginTransaction().add(R.id.fragment_content,captureFragment ,"QR_CODE").commitAllowingStateLoss();
                break;
            default:
                break;
        }
    }


    
    /**
     * Needs the tracker, targets, players and paths from initTracking. Each player is bound to its
     * renderer slot and given its cached path at position 0, not playing; after the renderer is
     * attached, every target's size is zeroed and its texture id set to -1.
     */
    private void setupGlView() {

        boolean transparent = Vuforia.requiresAlpha();
        glView = new ArGlView(activity);
        glView.configure(transparent,
                16, 0);
        renderer = new VideoPlaybackRenderer(activity, tracker,targets);
        renderer.setTextures(textures);

        for (int i = 0; i < ArState.targetCount; i++) {
            renderer.setRenderer(i, videoPlayers[i]);
            renderer.setVideoSource(i, videoPaths[i], 0, false);
        }
        
        glView.setRenderer(renderer);

        for (int i = 0; i < ArState.targetCount; i++) {
            renderer.targetSizes[i].setData(new float[] { 0.0f, 0.0f, 0.0f });
            renderer.textureIds[i] = -1;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches are only passed to the gesture detector, whose single-tap listener handles video
        // taps; returning false leaves the event unconsumed.
        if (gestureDetector != null) {
            gestureDetector.onTouchEvent(event);
        }
        return false;
    }

    /**
     * Called by the tracker's init callback in mode 0 and by the AR tab with null. On success the
     * GL view is added over the content and the overlay brought back in front of it and made
     * transparent. The first target is sent to the handler, and the tracker is started. Continuous
     * autofocus is requested even when start fails.
     */
    public void startTracking(ArException e) {
        if (e == null) {
            setupGlView();
            renderer.setAlphaEnabled(true);
            ViewGroup.LayoutParams glLayoutParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
            addContentView(glView, glLayoutParams);
            
            overlayLayout.bringToFront();
            sendShowMessage();

            overlayLayout.setBackgroundColor(Color.TRANSPARENT);

            ARTargetModel target = targets.get(0);
            targetHandler.updateTarget(target);

            try {
                tracker.start(0);
                // Set only when start succeeds. Otherwise the fatal error is shown.
                this.trackerStarted  = true;

            } catch (ArException ex) {
                showFatalError(ex.getDescription());
            }

            CameraDevice.getInstance().setFocusMode(
                    CameraDevice.FOCUS_MODE.FOCUS_MODE_CONTINUOUSAUTO);

        } else {
            showFatalError(e.getDescription());
        }
    }

    /**
     * Posted to the UI thread so tracker callbacks can call it. Any earlier error dialog is
     * dismissed first, so only one is shown; the dialog cannot be cancelled, and its button
     * finishes the activity.
     */
    public void showFatalError(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (errorDialog != null)
                    errorDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(msg).setCancelable(false)
                        .setIcon(0)
                        .setPositiveButton(R.string.init_error_exit,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        finish();
                                    }
                                });

                errorDialog = builder.create();
                errorDialog.show();
            }
        });
    }

    /**
     * Same single-dialog pattern as showFatalError, but its button keeps the activity open: it
     * clears the renderer's video-starting state and sends the hide message.
     */
    public void showRecoverableError(final String msg) {
        runOnUiThread(new Runnable() {
            public void run() {
                if (errorDialog != null)
                    errorDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(msg).setCancelable(false)
                        .setIcon(0)
                        .setPositiveButton(R.string.ar_known,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog,
                                                        int id) {
                                        
                                        resetRenderer();
                                        sendHideMessage();
                                    }
                                });

                errorDialog = builder.create();
                errorDialog.show();
            }
        });
    }

    public void setTimeoutEnabled(boolean enabled) {
        if(targetHandler!=null) {
            targetHandler.scheduleTimeout(enabled);
        }
    }

    /**
     * Does nothing in mode 0; otherwise sends the show message first and then code 4, in that
     * order.
     */
    public void sendHideMessage() {
        if(arType == 0) return;
        if(targetHandler!=null) {
            sendShowMessage();
            targetHandler.sendEmptyMessage(4);
        }
    }

    public void sendShowMessage() {
        if(targetHandler!=null) {
            targetHandler.sendEmptyMessage(0);
        }
    }

    ARTargetModel currentTarget;
    /**
     * Sends codes 1 and 3, stores the target in a field and starts a preload. The callback reads
     * currentTarget when it completes, so a second call before the first download ends makes the
     * first callback act on the newer target. On completion it reports the load and, for each
     * target whose non-empty name matches, refreshes its cached path, resets the renderer and
     * loads the video. It autoplays unless a playback return is being restored, in which case
     * wasPlaying decides.
     */
    public void loadTargetImage(ARTargetModel target) {
        if(targetHandler!=null) {
            targetHandler.sendEmptyMessage(1);
            targetHandler.sendEmptyMessage(3);
            currentTarget = target;
            ArLoadTask.preloadTargetImage(activity, target, new com.liulishuo.filedownloader.FileDownloadSampleListener(){
                @Override
                protected void completed(com.liulishuo.filedownloader.BaseDownloadTask task) {
                    if(destroyed) return;
                    new ArTargetStats(activity, currentTarget).reportLoaded();
                    for(int i =0; i< ArState.targetCount;i++) {
                        ARTargetModel t = targets.get(i);
                        if(TextUtils.isEmpty(t.getName()) || !t.getName().equals(currentTarget.getName())) {
                            continue;
                        }
                        File file = ArLoadTask.findCachedFile(activity, arResult.getPk(), t.getResourceUrl());
                        if(file!=null) {
                            videoPaths[i] = file.getAbsolutePath();
                        }
                        sendShowMessage();
                        resetRenderer();
                        if (!restoreFromPlayback) {
                            renderer.setVideoSource(i, videoPaths[i], seekPositions[i], true);
                            renderer.updateDisplayMode(i);
                        } else {
                            renderer.setVideoSource(i, videoPaths[i], seekPositions[i], wasPlaying[i]);
                            renderer.updateDisplayMode(i);
                        }
                    }
                }
            });
        }
    }

    public void resetRenderer() {
        if(renderer!=null) {
            renderer.clearVideoStarting();
        }
    }
    
    /**
     * In mode 0 the init result goes straight to startTracking; in other modes success only
     * reveals the ar and divider views, and tracking waits for the AR tab. The rest builds
     * textures, the gesture detector and the per-target arrays. Each player is initialized and
     * attached, and a path is filled in only when a cached file exists; otherwise it stays null.
     */
    private void initTracking() {
        tracker = new ArTracker2(new ArTrackerBase(activity,arResult){
            @Override
            public void onInitResult(ArException e) {
                if(arType == 0) {
                    startTracking(e);
                } else if(e == null){
                    View ar = findViewById(R.id.ar);
                    if(ar!=null) ar.setVisibility(View.VISIBLE);
                    View divide = findViewById(R.id.divider);
                    if(divide!=null) divide.setVisibility(View.VISIBLE);
                }
            }
        });
        tracker.initialize(activity, 1);

        textures = new Vector<>();
        loadTextures();
        
        gestureListener = new GestureDetector.SimpleOnGestureListener();
        gestureDetector = new GestureDetector(activity, gestureListener);
        
        videoPlayers = new ArVideoPlayer[ArState.targetCount];
        seekPositions = new int[ArState.targetCount];
        wasPlaying = new boolean[ArState.targetCount];
        videoPaths = new String[ArState.targetCount];

        for (int i = 0; i < ArState.targetCount; i++) {
            videoPlayers[i] = new ArVideoPlayer();
            videoPlayers[i].init();
            videoPlayers[i].attach(activity);

            File file = ArLoadTask.findCachedFile(activity, arResult.getPk(), targets.get(i).getResourceUrl());
            if(file!=null) {
                videoPaths[i] = file.getAbsolutePath();

            }
        }

        // A tap is handled by the first target whose drawn area contains it or which is shown full
        // screen; the break limits each tap to one target.
        gestureDetector.setOnDoubleTapListener(new GestureDetector.OnDoubleTapListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                boolean singleTapOnVideo = false;

                for (int i = 0; i < ArState.targetCount; i++) {
                    if ((renderer != null && renderer.isTouchOnTarget(i, e.getX(), e.getY())) || isFullScreenTarget(i)) {
                        if (videoPlayers[i].isReady()) {
                            // From paused, ready, stopped or ended, other players are paused, the
                            // target is opened through the router, and playback starts at the
                            // saved position. It starts at 0 after the end. The position is then
                            // set to -1, which is what the playable branch below passes as well.
                            // autoPlay is false in this code.
                            if (videoPlayers[i].getState() == PlayerState.PAUSED
                                    || videoPlayers[i].getState() == PlayerState.READY
                                    || videoPlayers[i].getState() == PlayerState.STOPPED
                                    || videoPlayers[i].getState() == PlayerState.REACHED_END) {
                                pauseOtherPlayers(i);

                                ARTargetModel target = targets.get(i);
                                RecommendItemRouter.openArTarget(activity, target, 0);

                                if (videoPlayers[i].getState() == PlayerState.REACHED_END) {
                                    seekPositions[i] = 0;
                                }
                                videoPlayers[i].play(autoPlay, seekPositions[i]);
                                seekPositions[i] = -1;

                            } else if (videoPlayers[i].getState() == ArVideoPlayer.PlayerState.PLAYING) {
                                videoPlayers[i].pause();
                                ARTargetModel target = targets.get(i);
                                RecommendItemRouter.openArTarget(activity, target, 0);
                            }

                        } else if (videoPlayers[i].isPlayable()) {
                            videoPlayers[i].play(true, -1);
                        }
                        singleTapOnVideo = true;
                        break;
                    }
                }
                return singleTapOnVideo;
            }

            private boolean isFullScreenTarget(int targetIndex) {
                return renderer != null && renderer.isFullScreen() && targetIndex == renderer.getFullScreenIndex();
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onDoubleTapEvent(MotionEvent e) {
                // We do not react to this event
                return false;
            }
        });
    }

    /**
     * Records the time of recognition; pauseAr turns it into the reported foreground time and
     * resets it.
     */
    public void onTargetRecognized(int trackableIndex) {
        ARTargetModel target = targets.get(trackableIndex);
        target.setStartTime(System.currentTimeMillis());
        new ArTargetStats(activity, target).reportRecognize();
    }

    private ConnectivityReceiver connectivityReceiver;
    /**
     * The null check keeps the receiver from being registered twice.
     */
    private void registerConnectivityReceiver() {
        if(connectivityReceiver ==null){
            connectivityReceiver =new ConnectivityReceiver();
            registerReceiver(connectivityReceiver,new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
        }
    }

    private void unregisterConnectivityReceiver() {
        if(connectivityReceiver!=null){
            unregisterReceiver(connectivityReceiver);
            connectivityReceiver =null;
        }
    }

    @Override
    public void onLoadFinished(Loader loader, Object data) {
        handleLoadResult(loader, (Bundle) data);
    }

    @Override
    public Loader<Bundle> onCreateLoader(int id, Bundle args) {
        return new ArLoader(this, args);
    }

    /**
     * Proceeds only when the result is normal and the Bundle's boolean is true. A null or empty
     * target list is replaced by one default model, so targetCount is at least 1. For example, 0
     * targets become a list holding one default target, with a count of 1. initTracking then
     * builds the arrays from that count.
     */
    public void handleLoadResult(Loader<Bundle> loader, Bundle data) {
        arResult = data.getParcelable("type_result");
        boolean soLoad = data.getBoolean("type_so_load");
        if(AppBasicProResult.isNormal(arResult) && soLoad) {
            targets = arResult.getTargets();
            if(targets == null || targets.isEmpty()) {
                if(targets == null) {
                    targets = new ArrayList<>();
                }
                ARTargetModel def = new ARTargetModel();
                def.initDefaultModel();
                targets.add(def);
            }
            ArState.targetCount = targets.size();
            initTracking();
        }
    }

    /**
     * Returns as soon as wifi or mobile is connected. Only when neither is connected and the
     * renderer reports a video starting does it show the recoverable network error.
     */
    private class ConnectivityReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {

            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            if (connectivityManager == null) return;
            NetworkInfo wifiNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
            if (wifiNetwork != null && wifiNetwork.isConnected()) {
                return;
            }
            NetworkInfo mobileNetwork = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            if (mobileNetwork != null && mobileNetwork.isConnected()) {
                return;
            }
            if (renderer != null) {
                boolean isPlaying = renderer.isVideoStarting();
                if (isPlaying) {
                    showRecoverableError(getString(R.string.network_error));
                }
            }
        }
    }

    @Override
    public void onLoaderReset(Loader loader) {

    }

    /**
     * Uses the intent extras as arguments. The first call creates the loader and later calls
     * restart it, so confirming the dialog again reloads the data.
     */
    protected void initLoader(int loaderId) {
        Loader loader = getSupportLoaderManager().getLoader(loaderId);
        if (loader == null) {
            //initLoader
            getSupportLoaderManager().initLoader(loaderId, getIntent().getExtras(), this);
        } else {
            //restartLoader
            getSupportLoaderManager().restartLoader(loaderId, getIntent().getExtras(), this);
        }
    }

    private boolean arModeActive = false;
    /**
     * The QR tab clears arModeActive, pauses AR, and adds or shows the capture fragment, calling
     * onHiddenChanged(false) itself because show() alone does not invoke it. Any other tab sets
     * arModeActive, hides the fragment and calls onHiddenChanged(true). It then starts tracking
     * the first time, or resumes it after that.
     */
    final RadioGroup.OnCheckedChangeListener checkedListener = new RadioGroup.OnCheckedChangeListener(){

        @Override
        public void onCheckedChanged(RadioGroup group, int checkedId) {
            FragmentManager manager = getSupportFragmentManager();
            if(manager!=null){
                Fragment qrCode = manager.findFragmentByTag("QR_CODE");
                FragmentTransaction fragmentTransaction = manager.beginTransaction();
                if(checkedId == R.id.qrcode) {
                    arModeActive = false;
                    if(qrCode == null){
                        qrCode = new CustomCaptureFragment();
                        fragmentTransaction.add(R.id.fragment_content,qrCode,"QR_CODE");
                        fragmentTransaction.show(qrCode);
                        pauseAr();
                    } else {
                        pauseAr();
                        fragmentTransaction.show(qrCode);
                        qrCode.onHiddenChanged(false);
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                }
                else{
                    //hide qrcode
                    arModeActive = true;
                    if(qrCode!=null){
                      qrCode.onHiddenChanged(true);
                      fragmentTransaction.hide(qrCode);
                    }
                    fragmentTransaction.commitAllowingStateLoss();
                    if(!trackerStarted) {
                        startTracking(null);
                    } else {
                        resumeAr();
                    }
                }
            }
        }
    };
}
