/*
 * A record of a clicked channel: its name, key and click time, all kept as strings with getters
 * and setters and no parsing of their own. Any filling or serialization comes from
 * AppGetBasicResult.
 */
package com.zalrito.SYLATO_Phone.model.appresult;

public class AppBlockMsgClickedRecord extends AppGetBasicResult {
    private static final long serialVersionUID = 1;
    private String channel_name;
    private String channel_pk;
    /**
     * Stored exactly as given; this class does not enforce any time format.
     */
    private String clicked_time;

    public String getClicked_time() {
        return this.clicked_time;
    }

    public void setClicked_time(String clicked_time) {
        this.clicked_time = clicked_time;
    }

    public String getChannel_pk() {
        return this.channel_pk;
    }

    public void setChannel_pk(String channel_pk) {
        this.channel_pk = channel_pk;
    }

    public String getChannel_name() {
        return this.channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }
}
