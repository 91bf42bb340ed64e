/*
 * Pairs a channel with its optional intro info for the flock header, and each getter falls back to
 * an empty string when the source it needs is null.
 */
package com.zalrito.SYLATO_Phone.flock;

import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;

public class FlockHeaderInfo {
    private ChannelModel channel;//频道信息
    private FlockIntroInfoModel introInfo;

    public FlockHeaderInfo(ChannelModel channel, FlockIntroInfoModel introInfo) {
        this.channel = channel;
        this.introInfo = introInfo;
    }

    public ChannelModel getChannel() {
        return channel;
    }

    public FlockIntroInfoModel getIntroInfo() {
        return introInfo;
    }

    public String getTitle(){
        return channel != null ? channel.getTitle() : "";
    }

    /**
     * Intro info wins whenever it exists, even if its logo is blank, so the channel picture is
     * used only when intro info is null; with both null the empty logoUrl is returned.
     */
    public String getLogo(){
        String logoUrl = "";
        if(introInfo != null){
            return introInfo.getLogo();
        }
        return channel != null ? channel.getPic() : logoUrl;
    }

    public String getChannelPk(){
        return channel != null ? channel.getPk() : "";
    }

    public String getQuitToastText(){
        return introInfo != null ? introInfo.getQuitToastTxt() : "";
    }
}
