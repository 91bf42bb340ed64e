/*
 * Plays an embedded ad video either in a list, where it can use the stacked controller, or inside
 * MediaPlayerActivity with inStream false. createPresenter sets up the native presenter with extra
 * options such as the stacked controller, the rounded mask and a volume setting. It listens for
 * FullScreenEvent to restore position, mute and pause state when the full-screen activity closes.
 * Mute is read and written through the presenter's controller-hidden calls, and an optional
 * callback fires after each startPlayerNow.
 */
package com.zalrito.SYLATO_Phone.view.nativevideo;

import android.content.Context;
import android.util.AttributeSet;

import com.zalrito.SYLATO_Phone.modules.hotlistdsp.Callback;
import com.zalrito.SYLATO_Phone.video.FullScreenEvent;
import com.zalrito.SYLATO_Phone.video.PlayVideoModel;
import com.zalrito.SYLATO_Phone.video.WebVideoPlayer;

public class StreamVideoView extends AdsNativeVideoView {

    private Callback dspVideoPlayListener;

    private boolean inStream = false;

    /**
     * Set only by the three-argument constructor and false otherwise. It chooses the stacked
     * controller, turns auto-resume off, and enables stopStackMonitor.
     */
    private boolean usingStack;

    public StreamVideoView(Context context) {
        super(context);
    }

    public StreamVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public StreamVideoView(Context context, boolean usingStack) {
        super(context);
        this.usingStack = usingStack;
    }

    @Override
    public void createPresenter() {
        // Unlike the parent, no full-screen listener or needPreparePlayPosition value is passed
        // here; auto-resume is derived from usingStack instead.
        if (videoModel.sourceType == PlayVideoModel.SOURCE_WEB) {
            presenter = new WebVideoPlayer();
            return;
        }
        presenter = new AdsNativeVideoPresenter();
        ((AdsNativeVideoPresenter) presenter).setUseStackController(this.usingStack);//使用堆叠
        ((AdsNativeVideoPresenter) presenter).setVideoKey(playVideoId);
        ((AdsNativeVideoPresenter) presenter).setEmbedVideoModel(embedVideoModel);
        ((AdsNativeVideoPresenter) presenter).setFullScreenControlEnabled(inStream);
        ((AdsNativeVideoPresenter) presenter).setRoundMaskVisible(true);
        ((AdsNativeVideoPresenter) presenter).setAutoResume(!this.usingStack);
        ((AdsNativeVideoPresenter) presenter).setEmbedListener(helperListener);
        ((AdsNativeVideoPresenter) presenter).setVideoVolumeSetting();
    }

    @Override
    public void onEventMainThread(FullScreenEvent fullScreenEvent) {
        // The key is the view id as text followed by playVideoId, for example id 42 and video
        // "abc" give "42abc". The pk passed to MediaPlayerActivity must be built the same way for
        // the event to match.
        if ((String.valueOf(getId()) + this.playVideoId).equals(fullScreenEvent.getPk())) {
            if (getPresenter() instanceof AdsNativeVideoPresenter) {
                ((AdsNativeVideoPresenter) getPresenter()).setCurrentPosition(fullScreenEvent.getPosition());
                ((AdsNativeVideoPresenter) getPresenter()).setControllerHidden(fullScreenEvent.isMute());
                // For any type other than 1024, such as the 4096 posted after a paused exit, it
                // starts and then pauses so the player sits at the restored position, and then
                // restores the shutter status.
                if (fullScreenEvent.type != 1024) {
                    getPresenter().startPlayer();
                    getPresenter().pausePlayer();
                    ((AdsNativeVideoPresenter) getPresenter()).setShutterStatus(fullScreenEvent.getShutterStatus());
                } else {
                    getPresenter().startPlayer();
                }
            }
            // Runs for every matching event, even when the presenter is not native.
            setAdsShowAgain(false);
        }
    }

    public void setInStream(boolean inStream) {
        this.inStream = inStream;
    }

    @Override
    public boolean isMuted() {
        if (!(this.presenter instanceof AdsNativeVideoPresenter)) {
            return false;
        }
        // Reports muted when the presenter says its ad controller is not shown, which pairs with
        // setMute passing its value to setControllerHidden.
        return !((AdsNativeVideoPresenter) this.presenter).isAdControllerShown();
    }

    public void resetToStart() {
        if (this.presenter instanceof AdsNativeVideoPresenter) {
            this.presenter.resetPlayerToStart();
        }
    }

    public void setMute(boolean mute) {
        if (this.presenter instanceof AdsNativeVideoPresenter) {
            ((AdsNativeVideoPresenter) this.presenter).setControllerHidden(mute);
        }
    }

    public void stopStackMonitor() {
        // Does nothing unless the view was built with the stacked controller.
        if ((this.presenter instanceof AdsNativeVideoPresenter) && this.usingStack) {
            ((AdsNativeVideoPresenter) this.presenter).stopPlaybackMonitor();
        }
    }

    public void setCanAutoPlayWithOutWiFi(boolean canAutoPlayWithOutWiFi) {
        this.canAutoPlayWithOutWiFi = canAutoPlayWithOutWiFi;
    }

    @Override
    public void resetInListState() {
        // For a native presenter, returning to the list only refreshes the cover colour.
        if (this.presenter instanceof AdsNativeVideoPresenter) {
            ((AdsNativeVideoPresenter) this.presenter).updateCoverColor();
        }
    }

    @Override
    public void startPlayerNow() {
        super.startPlayerNow();
        // Fires after the parent has started the player and sent onPlayerStart.
        if (this.dspVideoPlayListener != null) {
            this.dspVideoPlayListener.onTriggered();
        }
    }

    public void setDspVideoPlayListener(Callback callback) {
        this.dspVideoPlayListener = callback;
    }
}
