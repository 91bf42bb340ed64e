/*
 * Holds a show flag, a video title and a full-screen flag in public fields. The single constructor
 * sets all three, and because none is final, any holder of the object can reassign them.
 */
package com.zalrito.SYLATO_Phone.event;

public class PlayControllerViewShowEvent {
    public boolean showController;
    public String videoTitle;
    public boolean fullScreen;

    /**
     * 用于播放器UI的显示和消失的控制
     * @param isShow  :是否显示UI
     * @param title	   ：视频标题
     * @param isFullScreen:是否为全屏
     */
    public PlayControllerViewShowEvent(boolean isShow, String title, boolean isFullScreen) {
        this.showController = isShow;
        this.videoTitle = title;
        this.fullScreen = isFullScreen;
    }
}
