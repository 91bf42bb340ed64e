/*
 * Row model for the offline download list, read by DownloadListAdapter.bindView. The state field
 * decides which layout branch is used. When state is 1, enabled, checked, finished, errorCode and
 * progress drive the switch and progress text. For any other state, type and checked drive the
 * tick image.
 */
package com.zalrito.SYLATO_Phone.view.offilinedownload;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;

/**
 * 列表每条记录
 */

public class DownloadItem {
    /**
     * Starts at 1, which the adapter treats as the switch row. Any other value makes the adapter
     * look only at type and checked.
     */
    private int state = 1; //默认 列表状态
    /**
     * Associates the row with the channel model it represents.
     */
    private ChannelModel channel;
    /**
     * The adapter compares this with "hasPic" when state is not 1, so it must be non-null for
     * those rows.
     */
    private String type;
    /**
     * Only the seven-argument constructor sets this; there is no setter. When false, the adapter
     * hides both the switch and the progress text.
     */
    private boolean enabled;
    private String title;
    private String subtitle;
    /**
     * Read as a percentage: values of 0 or less show blank text, 1 to 99 show "n%", and 100 or
     * more show the finish string.
     */
    private int progress;
    /**
     * The adapter only reacts to the value 500, which replaces the percentage with failure text.
     */
    private int errorCode;
    private boolean finished;
    /**
     * Gives the switch position in state-1 rows and the tick visibility in "hasPic" rows.
     */
    private boolean checked;
    private boolean dirty;

    public DownloadItem() {
    }

    public DownloadItem(boolean enabled, String type, String title, String subtitle, int progress, boolean finished, boolean checked) {
        this.enabled = enabled;
        this.type = type;
        this.title = title;
        this.subtitle = subtitle;
        this.progress = progress;
        this.finished = finished;
        this.checked = checked;
    }

    public int getState() {
        return state;
    }

    public void setState(int state) {
        this.state = state;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isEnabled() {
        return enabled;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public void setErrorCode(int errorCode) {
        this.errorCode = errorCode;
    }

    public boolean isFinished() {
        return finished;
    }

    public void setFinished(boolean finished) {
        this.finished = finished;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setDirty(boolean dirty) {
        this.dirty = dirty;
    }

    public ChannelModel getChannel() {
        return channel;
    }

    public void setChannel(ChannelModel channel) {
        this.channel = channel;
    }
}
