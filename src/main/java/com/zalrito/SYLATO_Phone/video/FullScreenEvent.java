/*
 * Carries one fullscreen transition: the action type, the item key, and optionally the playback
 * position, mute flag and shutter status. Each constructor chains to the shorter one, so fields
 * not passed keep Java defaults: position 0, not muted, shutter status 0.
 */
package com.zalrito.SYLATO_Phone.video;

/**
 * 视频全屏切换的事件：type 为动作（16 退出全屏，1024/4096 全屏页关闭时回传进度，2048 文章视频进入全屏），
 * pk 为视频所在条目。
 */
public class FullScreenEvent {
    public final int type;
    private final String pk;
    private long position;
    private boolean isMute;
    private int shutterStatus;

    /**
     * Only type and key are set here; the other constructors add the optional values on top.
     */
    public FullScreenEvent(int type, String pk) {
        this.type = type;
        this.pk = pk;
    }

    public FullScreenEvent(int type, String pk, long position, boolean isMute) {
        this(type, pk);
        this.position = position;
        this.isMute = isMute;
    }

    public FullScreenEvent(int type, String pk, long position, boolean isMute, int shutterStatus) {
        this(type, pk, position, isMute);
        this.shutterStatus = shutterStatus;
    }

    public String getPk() {
        return pk;
    }

    public long getPosition() {
        return position;
    }

    public boolean isMute() {
        return isMute;
    }

    public int getShutterStatus() {
        return shutterStatus;
    }
}
