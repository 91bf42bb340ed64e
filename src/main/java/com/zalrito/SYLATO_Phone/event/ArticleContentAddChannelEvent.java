/*
 * Built from a flag and a channel id. The separate channelAdded flag is not touched by the
 * constructor, starts false, and changes only through setChannelAdded.
 */
package com.zalrito.SYLATO_Phone.event;

public class ArticleContentAddChannelEvent {
    private boolean channelAdded;
    private String channelId;
    private boolean addChannel;

    public ArticleContentAddChannelEvent(boolean isChannelEvent, String channelId){
        this.addChannel = isChannelEvent;
        this.channelId = channelId;
    }


    public boolean getChannelAdded() {
        return channelAdded;
    }

    /**
     * Despite its parameter name, this updates channelAdded, not addChannel.
     */
    public void setChannelAdded(boolean addChannel) {
        this.channelAdded = addChannel;
    }
}
