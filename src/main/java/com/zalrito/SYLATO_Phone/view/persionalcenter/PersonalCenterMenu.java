/*
 * Builds the ordered list of personal-center rows and keeps references to the rows that change at
 * run time. buildItems creates a new list in a fixed order and gives each row a group number from
 * PRIORITIES, which the adapter uses as its header id; the last row of each group hides its
 * divider. The setters change the state, subtitle or count of the kept rows in place, and the
 * adapter shows the change the next time those rows are bound. Before buildItems runs, the kept
 * references are null and every setter does nothing; calling buildItems again points them at the
 * new rows.
 */
package com.zalrito.SYLATO_Phone.view.persionalcenter;

import android.content.Context;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import java.util.ArrayList;

/**
 * 构造PersonalCenterAdapter中的数据
 */
public class PersonalCenterMenu {

    //菜单item类型
    public enum MenuItemId {
        idOfFriendShare,
        idOfMyMessage,
        isOfMinePost,
        isMessageCenter,
        isOfMineLife,
        idOfPushMessage,
        idOfMyFavor,
        idOfMyTheme,
        idOfOffdownload,
        idOfCleanDirty,
        idOfMoreSettings,
        idOfNightSwitcher,
        idOfReport,
        @Deprecated
        idOfAppPromotion,
        idOfFeedback,
        idOfScore,
        idOfTellFriend,
        idOfCheckNewVersion,
        idOfAboutUs,
        /**
         * unknown is the MenuItem2 default id, so a row that never gets an id reports this value
         * when clicked.
         */
        unknown,
        idOfActivityScore,
        idOfActCenter,
        idOfHistory,
        isGlobalCitySelector,
        isSkinCenter, //皮肤中心
        isUserAuthentication,
        isSYLATOCoin,//ZAKER币
    }
    // 菜单分组
    private static final int[] PRIORITIES = new int[]{0, 1, 2, 3, 4};
    /**
     * Group number of the first section, 0.
     */
    public static int DEFAULT_PRIORITY = PRIORITIES[0];
    /**
     * Rows kept after buildItems so the setters can update them in place; the push, skin-centre
     * and report rows are not kept and cannot be changed afterwards.
     */
    private MenuItem2 scoreItem = null;
    private MenuItem2 actCenterItem = null;
    private MenuItem2 pendingItem = null;
    private MenuItem2 moreItem = null;
    private MenuItem2 feedbackItem = null;
    private MenuItem2 sylatoCoinItem = null;
    private MenuItem2 messageCenterItem = null;
    private MenuItem2 myReadItem = null;

    /**
     * The adapter shows this text as the row's subtext, and a null or empty value hides it.
     */
    public void setScoreSubtitle(String title) {
        if (scoreItem != null) {
            scoreItem.subtitle = title;
        }
    }

    public void setActCenterSubtitle(String title) {
        if (actCenterItem != null) {
            actCenterItem.subtitle = title;
        }
    }

    /**
     * @param show the result of show bubble
     *             show or not score bubble
     */
    public void setScoreBubble(boolean show) {
        // The bubble comes from the isShowPointBubble state, and false resets the row to isSimple
        // without touching its subtitle. Even when the bubble is on, the adapter hides it once the
        // stored mall expiry time has passed.
        if (scoreItem == null) {
            return;
        }
        if (show) {
            scoreItem.state = MenuItem2.MenuItemState.isShowPointBubble;
        } else {
            scoreItem.state = MenuItem2.MenuItemState.isSimple;
        }
    }

    /**
     * @param show the result of show bubble
     *             show or not act center bubble
     */
    public void setActCenterBubble(boolean show) {
        // Same rule as setScoreBubble, except that the adapter checks the stored club expiry time
        // for this row.
        if (actCenterItem == null) {
            return;
        }
        if (show) {
            actCenterItem.state = MenuItem2.MenuItemState.isShowPointBubble;
        } else {
            actCenterItem.state = MenuItem2.MenuItemState.isSimple;
        }
    }

    /**
     * Display order: group 0 holds message centre, reading and push; group 1 holds coin, score,
     * activity centre and skin centre; group 2 holds feedback and report; group 3 holds settings.
     * Each call creates new row objects.
     */
    public ArrayList<MenuItem2> buildItems(@NonNull Context context) {
        ArrayList<MenuItem2> menuItems = new ArrayList<MenuItem2>();
        addMessageCenter(menuItems, context);
        addMyRead(menuItems, context);


        addPush(menuItems, context);
        addSylatoCoin(menuItems, context);
        addScore(menuItems, context);
        addActCenter(menuItems, context);
        addSkinCenter(menuItems, context);
        addFeedback(menuItems, context);
        addReport(menuItems, context);
        addMoreSettings(menuItems, context);
        return menuItems;
    }

    /*****************************************第二组数据*****************************************/
    private void addSkinCenter(ArrayList<MenuItem2> menuItems, @NonNull Context context) {
        MenuItem2 item = new MenuItem2();
        item.id = MenuItemId.isSkinCenter;
        item.titleRes = R.string.personal_center_skin_center;
        item.title = context.getString(R.string.personal_center_skin_center);
        // Last row of group 1, so its divider is hidden.
        item.group = PRIORITIES[1];
        item.state = MenuItem2.MenuItemState.isSimple;
        item.iconRes = R.drawable.ic_skin_center;
        item.hideDivider = true;
        menuItems.add(item);
    }

    /**
     * @param menuItems 菜单数据
     * @param context   activity
     *                  添加我的积分
     */
    private void addScore(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        // The subtitle starts from the text stored in AppSettings, and setScoreSubtitle can
        // replace it later.
        scoreItem = new MenuItem2();
        scoreItem.id = MenuItemId.idOfActivityScore;
        scoreItem.titleRes = R.string.personal_score_activity_title;
        scoreItem.iconRes = R.drawable.score_store;
        scoreItem.title = context.getString(R.string.personal_score_activity_title);
        scoreItem.state = MenuItem2.MenuItemState.isSimple;
        scoreItem.subtitle = AppSettings.getInstance(context).getCreditMallSubText();
        scoreItem.group = PRIORITIES[1];
        menuItems.add(scoreItem);
    }

    /**
     * @param menuItems 菜单数据
     * @param context   activity
     *                  添加消息中心
     */
    private void addMessageCenter(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        messageCenterItem = new MenuItem2();
        messageCenterItem.id = MenuItemId.isMessageCenter;
        messageCenterItem.titleRes = R.string.personal_center_item_message_center;
        messageCenterItem.iconRes = R.drawable.ic_message_center;
        messageCenterItem.title = context.getString(R.string.personal_center_item_message_center);
        // The row starts plain; setMessageCount switches it to the number badge.
        messageCenterItem.state = MenuItem2.MenuItemState.isSimple;
        messageCenterItem.group = PRIORITIES[0];
        menuItems.add(messageCenterItem);
    }

    /**
     * @param menuItems 菜单数据
     * @param context activity
     * 添加我的阅读
     *
     */
    private void addMyRead(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        myReadItem = new MenuItem2();
        myReadItem.id = MenuItemId.idOfMyFavor;
        myReadItem.titleRes = R.string.personal_center_item_myread;
        myReadItem.iconRes = R.drawable.ic_history;
        myReadItem.title = context.getString(R.string.personal_center_item_myread);
        myReadItem.group = PRIORITIES[0];
        myReadItem.hideDivider = false;
        menuItems.add(myReadItem);
    }

    /**
     * @param menuItems 菜单数据
     * @param context activity
     * 添加Zaker币
     *
     */
    private void addSylatoCoin(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        sylatoCoinItem = new MenuItem2();
        sylatoCoinItem.id = MenuItemId.isSYLATOCoin;
        sylatoCoinItem.titleRes = R.string.personal_coin_activity_title;
        sylatoCoinItem.iconRes = R.drawable.sylato_coin;
        sylatoCoinItem.title = context.getString(R.string.personal_coin_activity_title);
        sylatoCoinItem.state = MenuItem2.MenuItemState.isSimple;
        sylatoCoinItem.group = PRIORITIES[1];
        menuItems.add(sylatoCoinItem);
    }

    /**
     * @param menuItems 菜单数据
     * @param context   activity
     *                  添加我的活动
     */
    private void addActCenter(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        actCenterItem = new MenuItem2();
        actCenterItem.id = MenuItemId.idOfActCenter;
        actCenterItem.titleRes = R.string.personal_center_activity_title;
        actCenterItem.title = context.getString(R.string.personal_center_activity_title);
        actCenterItem.iconRes = R.drawable.act_center;
        actCenterItem.state = MenuItem2.MenuItemState.isSimple;
        // The subtitle is preloaded from AppSettings, and setActCenterSubtitle replaces it later.
        actCenterItem.subtitle = AppSettings.getInstance(context).getClubSubText();
        actCenterItem.group = PRIORITIES[1];
        menuItems.add(actCenterItem);
    }

    /**
     * @param menuItems 菜单数据
     * @param context   activity
     *                  添加推送消息
     */
    private void addPush(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        // This row is not kept in a field, so its state stays simple for the life of this list.
        MenuItem2 item = new MenuItem2();
        item.id = MenuItemId.idOfPushMessage;
        item.titleRes = R.string.personal_center_item_pushmessage;
        item.title = context.getString(R.string.personal_center_item_pushmessage);
        item.iconRes = R.drawable.push_message;
        item.group = PRIORITIES[0];
        item.hideDivider = true;
        menuItems.add(item);
    }

    /*****************************************第四组数据*****************************************/

    /**
     * @param menuItems 菜单数据
     * @param context   activity
     *                  添加系统设置
     */
    private void addMoreSettings(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        moreItem = new MenuItem2();
        moreItem.id = MenuItemId.idOfMoreSettings;
        moreItem.titleRes = R.string.personal_center_item_more;
        moreItem.title = context.getString(R.string.personal_center_item_more);
        moreItem.iconRes = R.drawable.setting;
        // Group 3 holds only this row.
        moreItem.group = PRIORITIES[3];
        moreItem.hideDivider = true;
        // refreshMoreBubbles returns early while moreItem is null, so it runs after the field is
        // assigned and before the row is added.
        refreshMoreBubbles(context);
        menuItems.add(moreItem);
    }


    /*****************************************第三组数据*****************************************/
    /**
     * @param menuItems 菜单数据
     * @param context   activity
     *                  添加意见反馈
     */
    private void addFeedback(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        feedbackItem = new MenuItem2();
        feedbackItem.id = MenuItemId.idOfFeedback;
        feedbackItem.titleRes = R.string.setting_feedback_title;
        feedbackItem.title = context.getString(R.string.setting_feedback_title);
        feedbackItem.iconRes = R.drawable.feed_back;
        // Feedback starts plain; setFeedbackSubtitle turns on its bubble.
        feedbackItem.group = PRIORITIES[2];
        feedbackItem.hideDivider = false;
        menuItems.add(feedbackItem);
    }

    private void addReport(
            @NonNull ArrayList<MenuItem2> menuItems,
            @NonNull Context context) {
        MenuItem2 item = new MenuItem2();
        item.id = MenuItemId.idOfReport;
        item.titleRes = R.string.personal_center_item_report;
        item.title = context.getString(R.string.personal_center_item_report);
        item.iconRes = R.drawable.ic_content_report;
        item.group = PRIORITIES[2];
        item.hideDivider = true;
        menuItems.add(item);
    }


    /**
     * Chooses the settings row's bubble and subtitle from two flags. If the row was never clicked
     * and there is no new version, it gets the bubble and the comment-rule text. If a new version
     * is flagged, it gets the bubble and the subtitle keeps its earlier value, which is null on
     * the first build. If the row was clicked, it gets a plain row with an empty subtitle.
     */
    public void refreshMoreBubbles(@NonNull Context context) {
        if (this.moreItem == null) {
            return;
        }
        AppSettings settings = AppSettings.getInstance(context);
        AppSettings2 settings2 = AppSettings2.getInstance(context);
        if (settings2.isNeverClickMoreSetting()) {
            moreItem.state = MenuItem2.MenuItemState.isShowPointBubble;
            //优先显示新版提示
            if (!settings.hasNewVersion()) {
                moreItem.subtitle = context.getString(R.string.setting_comment_rule_title);
            }
        } else {
            moreItem.subtitle = "";
            moreItem.state = MenuItem2.MenuItemState.isSimple;
        }
        // Whenever the night-popup flag is set, the bubble shows with the night-mode text,
        // overriding the outcome of the first block.
        if (settings2.shouldShowNightModelPopup()) {
            moreItem.state = MenuItem2.MenuItemState.isShowPointBubble;
            moreItem.subtitle = context.getString(R.string.setting_night_info);
        } else if (!settings2.isNeverClickMoreSetting()) {
            moreItem.subtitle = "";
            moreItem.state = MenuItem2.MenuItemState.isSimple;
        }
    }

    /**
     * Turns on the bubble together with the given text; clearFeedbackSubtitle reverses both.
     */
    public void setFeedbackSubtitle(String title) {
        if (feedbackItem != null) {
            feedbackItem.state = MenuItem2.MenuItemState.isShowPointBubble;
            feedbackItem.subtitle = title;
        }
    }

    public void clearFeedbackSubtitle() {
        if (feedbackItem != null) {
            feedbackItem.state = MenuItem2.MenuItemState.isSimple;
            feedbackItem.subtitle = "";
        }
    }

    /**
     * @param count 设置消息中心的未读消息条数
     */
    public void setMessageCount(@NonNull String count) {
        // The adapter draws the filled badge with white text only for a non-empty count, so an
        // empty string keeps the number state but looks plain.
        if (messageCenterItem != null) {
            messageCenterItem.state = MenuItem2.MenuItemState.isShowNumber;
            messageCenterItem.count = count;
        }
    }

    public void clearMessageCount() {
        if (messageCenterItem != null) {
            // Setting count to "" also keeps the old number from showing, because the adapter
            // always writes the count text to the row.
            messageCenterItem.state = MenuItem2.MenuItemState.isSimple;
            messageCenterItem.count = "";
        }
    }
}
