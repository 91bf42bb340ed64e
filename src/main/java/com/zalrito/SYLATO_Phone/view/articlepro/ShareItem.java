/*
 * Enumerates the entries of the article share menu. Each entry ties a view id and a label string
 * to a section groupId and an alwaysHidden flag. getIconRes chooses a day or night drawable from
 * the current theme. ShareMenuView walks the values in declaration order, so that order is the
 * on-screen order, and a change of groupId between neighbours starts a new section row.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

public enum ShareItem {
    /**
     * Declaration order matters: EnumMap and values() iterate by ordinal, so reordering entries
     * moves them in the menu. isPoster and isFLockPoster share the share_poster view id.
     */
    isPoster(R.id.share_poster, R.string.share_poster),
    isFLockPoster(R.id.share_poster, R.string.share_flock_poster),
    isFavor(R.id.share_favor,R.string.share_favor),
    isCancelFavor(R.id.share_cancel_favor,R.string.share_cancel_favor),
    isWeChat(R.id.share_wechat,R.string.share_wechat_title),
    isWeChatFriends(R.id.share_wechat_friends,R.string.share_friends_title),
    isTecentQQ(R.id.share_tecent_qq,R.string.share_qq_title),
    isSina(R.id.share_sina,R.string.share_sina_title),
    isEvernote(R.id.share_evernote,R.string.share_evernote),
    isCopyUrl(R.id.share_copy_url,R.string.webview_more_copylink),
    isQQZone(R.id.share_qqzone,R.string.share_qqzone_title),
    isPocket(R.id.share_pocket,R.string.share_pocket),
    isKindle(R.id.share_kindle,R.string.share_kindle_title),
    isEmail(R.id.share_email,R.string.share_emial_title),
    isMoreShare(R.id.share_more,R.string.share_more),
    isAlipay(R.id.share_alipay,R.string.share_alipay),
    /**
     * alwaysHidden true makes addItems skip this entry; groupId -1 gives it a section of its own
     * when it is added through addItem.
     */
    isOpenOuter(R.id.share_open_outer,R.string.webview_more_useotherweb, -1,true),
    /**
     * groupId 1 puts report in its own section: in addItems, the switch from 0 to 1 here and back
     * to 0 at isDownload each start a new row with a separator.
     */
    isReport(R.id.share_report,R.string.share_report,1),
    isDownload(R.id.share_download,R.string.share_download),
    isEditArticle(R.id.share_edit_article,R.string.share_edit_article);
    /**
     * Set as the id of the inflated item view.
     */
    public final int viewId;
    public final int labelRes;
    /**
     * Section number, 0 for most entries; only differences between neighbouring entries affect the
     * layout.
     */
    public final int groupId;
    public final boolean alwaysHidden;
    public int getIconRes(){
        // The theme is read on each call, so icons follow the theme active when the item is
        // inflated.
        boolean isNight = ThemeManager.currentTheme.isBlackTheme();
        switch (this){
            case isPoster:
                return isNight?R.drawable.ic_share_poster_night:R.drawable.ic_share_poster;
            case isFLockPoster:
                return  isNight?R.drawable.ic_share_flock_poster_night:R.drawable.ic_share_flock_poster;
            case isFavor:
                return isNight?R.drawable.ic_share_favor_night:R.drawable.ic_share_favor;
            case isCancelFavor:
                return  isNight?R.drawable.ic_share_cancel_favor_night:R.drawable.ic_share_cancel_favor;
            case isWeChat:
                return  isNight?R.drawable.ic_share_weixin_night:R.drawable.ic_share_weixin;
            case isWeChatFriends:
                return  isNight?R.drawable.ic_share_friends_night:R.drawable.ic_share_friends;
            case isTecentQQ:
                return  isNight?R.drawable.ic_share_qq_night:R.drawable.ic_share_qq;
            case isSina:
                return  isNight?R.drawable.ic_share_sina_night:R.drawable.ic_share_sina;
            case isEvernote:
                return  isNight?R.drawable.ic_share_evernote_night:R.drawable.ic_share_evernote;
            case isCopyUrl:
                return  isNight?R.drawable.ic_share_copyurl_night:R.drawable.ic_share_copyurl;
            case isQQZone:
                return  isNight?R.drawable.ic_share_qqzone_night:R.drawable.ic_share_qqzone;
            case isPocket:
                return  isNight?R.drawable.ic_share_pock_night:R.drawable.ic_share_pock;
            case isKindle:
                return  isNight?R.drawable.ic_share_kindle_night:R.drawable.ic_share_kindle;
            case isEmail:
                return  isNight?R.drawable.ic_share_email_night:R.drawable.ic_share_email;
            case isMoreShare:
                return  isNight?R.drawable.ic_share_more_night:R.drawable.ic_share_more;
            case isAlipay:
                return  isNight?R.drawable.ic_share_alipay_night:R.drawable.ic_share_alipay;
            case isReport:
                return  isNight?R.drawable.ic_share_report_night:R.drawable.ic_share_report;
            case isDownload:
                return  isNight?R.drawable.ic_share_download_night:R.drawable.ic_share_download;
            case isEditArticle:
                return isNight?R.drawable.ic_share_download_night:R.drawable.ic_share_download;
        }
        // Reached only by isOpenOuter, which has no case, so it gets 0.
        return 0;
    }
    private ShareItem(int viewId, int labelRes){
        // Section 0, and not always hidden.
        this(viewId,labelRes,0,false);
    }
    private ShareItem(int viewId, int labelRes,int groupId){
        // Given section, and never always hidden.
        this(viewId,labelRes,groupId,false);
    }
    private ShareItem(int viewId, int labelRes,int groupId,boolean alwaysHidden){
        this.viewId = viewId;
        this.labelRes = labelRes;
        this.groupId = groupId;
        this.alwaysHidden = alwaysHidden;
    }
}
