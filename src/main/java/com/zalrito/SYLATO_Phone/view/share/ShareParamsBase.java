/*
 * Base for parameter holders that travel in a Bundle. Each subclass constructor stores its
 * BuilderType name as the primary tag. build writes the tag under one fixed key, parse reads it
 * back, and getType turns it into the enum again.
 */
package com.zalrito.SYLATO_Phone.view.share;

import android.os.Bundle;

public class ShareParamsBase {
    protected static final String INTENT_EXTRAS_PRIMARY_KEY = "intent_extras_primary_key";
    protected String primary;

    /*基类使用的子类序列化标识符*/
    public enum BuilderType {
        isReplyBuilder,
        isReportBuilder,
        isDeleteCommentBuilder,
        isPostReplyBuilder,
        isPostReportBuilder,
        isPostDeleteCommentBuilder,
        isSnsReplyBuilder,
        isSnsCommentReplyBuilder,
        isPrivateMessageBuilder,
        isEvernoteTipBuilder,
        isTransmissionWeiboBuilder,
        isDonwloadPicBuilder,
        isSendPicBuilder,
        isCollectBuilder,
        isSendInviteBuilder,
        isKindleBuilder,
        isSendArticleExposureStatisticsBuilder,
        isSendLocalCachePV,
        isSendHotFeedBackInfo,
        isSendContentComplaint,
        isQQShareParamBuilder,
        isPostLinkShareBuilder
    }

    public ShareParamsBase(BuilderType builderType){
        primary = builderType.name();
    }

    public ShareParamsBase(){

    }

    public void parse(Bundle bundle){
        // Replaces the tag set by the constructor; a Bundle without the key leaves primary null.
        primary = bundle.getString(INTENT_EXTRAS_PRIMARY_KEY);
    }

    public Bundle build(){
        Bundle bundle = new Bundle();
        bundle.putString(INTENT_EXTRAS_PRIMARY_KEY,primary);
        return bundle;
    }

    public final BuilderType getType(){
        // valueOf throws on a null or unknown tag. That happens after the no-argument constructor
        // or after parsing a Bundle that lacks the key.
        return BuilderType.valueOf(primary);
    }
}
