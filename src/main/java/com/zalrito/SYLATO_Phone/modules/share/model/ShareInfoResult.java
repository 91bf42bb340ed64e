package com.zalrito.SYLATO_Phone.modules.share.model;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;

import java.lang.reflect.Type;

/**
 * The server's share info for an article: title, content, link and icon, and what a WeChat share
 * should carry (a timeline card, or a mini program when is_mini_program is set).
 */
public class ShareInfoResult extends AppBasicProResult {
    private static final long serialVersionUID = 2310975521368147720L;

    private String title;
    private String content;
    @SerializedName("share_url")
    private String shareUrl;
    @SerializedName("icon_url")
    private String iconUrl;
    @SerializedName("is_mini_program")
    private boolean miniProgram;
    @SerializedName("wechat_timeline")
    private ShareWechatTimelineResult wechatTimeline;
    @SerializedName("wechat_program")
    private ShareWechatProgramResult wechatProgram;

    @Override
    public Type getGsonType() {
        return new TypeToken<ShareInfoResult>() {}.getType();
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public boolean isMiniProgram() {
        return miniProgram;
    }

    public ShareWechatTimelineResult getWechatTimeline() {
        return wechatTimeline;
    }

    public ShareWechatProgramResult getWechatProgram() {
        return wechatProgram;
    }
}
