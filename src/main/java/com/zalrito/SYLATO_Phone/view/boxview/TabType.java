/*
 * Lists the home screen tabs, each with an id and a highlight flag, and ties message bubble key
 * groups, icons and titles to them. fromKey maps a bubble key string to its tab by scanning the
 * key groups, getKeys goes the other way, and fromIndex turns a position in declaration order into
 * a tab. Several lookups return null, 0 or unknown for tabs without their own entry, so callers
 * must handle those.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.elder.ElderModeManager;
import com.zalrito.SYLATO_Phone.view.bubble.MessageBubbleType;
import com.zalrito.SYLATO_Phone.view.local.AppStyleHelper;
import com.zalrito.SYLATO_Phone.view.local.LocationPermissionHelper;

/**
 * 首页tab类型
 */
public enum TabType {

	/**
	 * Declaration order matters: fromIndex indexes values(), so itemHotdaily is position 0 and
	 * itemSubAndHot position 1.
	 */
	itemHotdaily(2, false),// 热门杂志页
	itemSubAndHot(1, true),// 专题化推荐页
	itemTopic(4,false),//专题/圈子页
	itemLife(6,true),//生活化
	itemPersonal(5,true),//个人
	itemLocal(7, true),// 首页tab中，邻居
	itemVideo(8, true),// 首页tab中，视频tab
	itemDiscover(9, true),// 首页tab，发现页面
	unknown(-1, false);//未定义的tab类型

    /**
     * Keys whose bubbles belong on the itemSubAndHot tab; fromKey checks this group first.
     */
    public static final MessageBubbleType[] subAndHotKeys = new MessageBubbleType[]{
            MessageBubbleType.TAB_HOT_DAILY,
            MessageBubbleType.HD_RECOMMEND,
            MessageBubbleType.HD_PROMOTION,
            MessageBubbleType.TAB_TOPIC_MOVE
    };
    /**
     * Not returned by getKeys; fromKey still folds these keys into itemSubAndHot.
     */
    public static final MessageBubbleType[] subKeys = new MessageBubbleType[]{
            MessageBubbleType.TAB_MY_SUBSCRIPTION,
            MessageBubbleType.MS_PROMOTION
    };
    /**
     * Not read by getKeys or fromKey; PT_DISCUSSION_FOLLOWING, also in topicKeys, therefore maps
     * to itemTopic.
     */
    public static final MessageBubbleType[] subscriptionCenterKeys = new MessageBubbleType[]{
            MessageBubbleType.TAB_SUBSCRIPTION_CENTER,
            MessageBubbleType.SC_CATEGORY,
            MessageBubbleType.SC_FIND,
            MessageBubbleType.SC_PROMOTION,
            MessageBubbleType.PT_DISCUSSION_FOLLOWING
    };
    /**
     * The trailing comma is allowed in Java array initializers and adds no element.
     */
    public static final MessageBubbleType[] topicKeys = new MessageBubbleType[]{
            MessageBubbleType.PT_DISCUSSION_CENTER,
            MessageBubbleType.PC_FRIEND_GROUP,
            MessageBubbleType.PT_DISCUSSION_FOLLOWING,
            MessageBubbleType.PC_DISCUSSION_FEED,
    };
    public static final MessageBubbleType[] personalKeys = new MessageBubbleType[]{
            MessageBubbleType.TAB_PERSONAL_CENTER,
            MessageBubbleType.PC_FRIEND_MESSAGE,
            MessageBubbleType.PC_PROMOTION,
            MessageBubbleType.PC_CREDIT_MALL,
            MessageBubbleType.PC_SYLATO_CLUB,
            MessageBubbleType.PC_RECOMMENDATION,
            MessageBubbleType.PC_FRIEND_FEED,
            MessageBubbleType.PT_DISCUSSION_INTERACTION,
            MessageBubbleType.PC_SIGN_IN,
            MessageBubbleType.PC_FEEDBACK
    };
    public static final MessageBubbleType[] lifeKeys = new MessageBubbleType[]{
            MessageBubbleType.WC_WEEKEND_CENTER
    };
    public static final MessageBubbleType[] localKeys = new MessageBubbleType[]{
            MessageBubbleType.PT_LOCAL_CENTER
    };
    public static final MessageBubbleType[] videoKeys = new MessageBubbleType[]{
            MessageBubbleType.PT_VIDEO_TAB
    };

    /**
     * itemHotdaily, itemDiscover and unknown have no key group and return null; the arrays are
     * shared, so a caller that alters one changes it for every caller.
     */
    public MessageBubbleType[] getKeys() {
        switch (this) {
            case itemSubAndHot:
                return subAndHotKeys;

            case itemLife:
                return lifeKeys;

            case itemTopic:
                return topicKeys;

            case itemPersonal:
                return personalKeys;

            case itemLocal:
                return localKeys;

            case itemVideo:
                return videoKeys;

            default:
                return null;
        }
    }

    /**
     * Checks groups in a fixed order and returns the first match; a key found in no group yields
     * unknown.
     */
    public static TabType fromKey(String messageKey) {
        if (containsKey(subAndHotKeys, messageKey)) {
            return itemSubAndHot;
            //订阅的key也归到itemSubAndHot
        } else if(containsKey(subKeys,messageKey)){
            return itemSubAndHot;
        } else if (containsKey(topicKeys, messageKey)) {
            return itemTopic;
        } else if (containsKey(lifeKeys, messageKey)) {
            return itemLife;
        } else if (containsKey(personalKeys, messageKey)) {
            return itemPersonal;
        } else if (containsKey(localKeys, messageKey)) {
            return itemLocal;
        } else if (containsKey(videoKeys, messageKey)) {
            return itemVideo;
        }

        return unknown;
    }

    /**
     * Linear scan that matches when a type's getKey equals messageKey; an empty array gives false.
     */
    public static boolean containsKey(MessageBubbleType[] subKeys, String messageKey) {
        for (MessageBubbleType mark : subKeys) {
            if (mark.getKey().equals(messageKey)) {
                return true;
            }
        }
        return false;
    }

    private int tabId = -1;
    /**
     * Read by isHighlighted; set per constant by the constructor, true for six of the nine
     * constants.
     */
    private boolean highlighted = false;

    TabType(int tabId, boolean highlighted) {
        this.tabId = tabId;
        this.highlighted = highlighted;
    }

    public boolean isHighlighted() {
        return highlighted;
    }

    /**
     * pos is a position in declaration order. Positions past the end and position 0, itemHotdaily,
     * both give itemSubAndHot: fromIndex(2) is itemTopic, while fromIndex(0) and fromIndex(20) are
     * itemSubAndHot.
     */
    public static TabType fromIndex(int pos) {
        TabType[] values = values();
        if (values == null || values.length <= pos) {
            return itemSubAndHot;
        }

        if (values[pos] == itemHotdaily) {
            return itemSubAndHot;
        }

        return values[pos];
    }

    @DrawableRes
    public int getIconRes() {
        // Returns 0 for itemHotdaily and unknown; elder mode swaps in alternate icons for
        // itemSubAndHot and itemPersonal.
        int iconRes = 0;

        switch (this) {
            case itemSubAndHot:
                // ElderModeManager is read on each call, so the icon follows the current elder
                // mode setting without caching.
                iconRes = ElderModeManager.getInstance().isEnabled()? R.drawable.elders_icon_newboxview_boxview_tab: R.drawable.icon_newboxview_boxview_tab;
                break;
            case itemLife:
                iconRes = R.drawable.icon_newboxview_life_tab;
                break;
            case itemTopic:
                iconRes = R.drawable.icon_topic_tab;
                break;
            case itemPersonal:
                iconRes = ElderModeManager.getInstance().isEnabled()? R.drawable.elders_icon_newboxview_messagecenter_tab : R.drawable.icon_newboxview_messagecenter_tab;
                break;
            case itemLocal:
                iconRes = R.drawable.icon_local_tab;
                break;
            case itemVideo:
                iconRes = R.drawable.icon_newboxview_video_tab;
                break;
            case itemDiscover:
                // itemDiscover has an icon and title but no key group, so bubbles cannot map to it
                // through fromKey.
                iconRes = R.drawable.icon_discover_tab;
                break;
            default:
                iconRes = 0;
                break;
        }

        return iconRes;
    }

    @Nullable
    public static String getTitle(Context context, TabType tabType) {
        // Stays null for itemHotdaily and unknown, hence @Nullable.
        String title = null;

        switch (tabType) {
            case itemSubAndHot:
                // Each branch reads a string resource, so titles follow the context's current
                // locale.
                title = context.getResources().getString(R.string.tab_boxview_title);
                break;
            case itemLife:
                title = context.getResources().getString(R.string.tab_life_title);
                break;
            case itemTopic:
                title = context.getResources().getString(R.string.tab_topic_title);
                break;
            case itemPersonal:
                title = context.getResources().getString(R.string.tab_hotdaily_title);
                break;
            case itemLocal:
                // 定位状态满足时取 AppStyleHelper 提供的tab名称，否则使用默认标题
                if (LocationPermissionHelper.getLocationState() == 2) {
                    String tabName = AppStyleHelper.getTabName(context);
                    if (!TextUtils.isEmpty(tabName)) {
                        title = tabName;
                    }
                }
                if (TextUtils.isEmpty(title)) {
                    title = context.getResources().getString(R.string.tab_local_title);
                }
                break;
            case itemVideo:
                title = context.getResources().getString(R.string.tab_video_title);
                break;
            case itemDiscover:
                title = context.getResources().getString(R.string.tab_discover_title);
                break;
            default:
                break;
        }
        return title;
    }
}
