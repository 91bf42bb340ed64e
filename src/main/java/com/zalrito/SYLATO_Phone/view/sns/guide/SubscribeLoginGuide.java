/*
 * Holds a channel chosen for subscription in a process-wide static slot and decides, once per
 * stored settings, whether to remind a logged-out user to log in. requestLoginRemind checks and
 * records the one-time flag in AppSettings, then posts an ImmutableIntBoxC event carrying a
 * caller-chosen code. showLoginRemindIfNeeded runs that check and shows the dialog itself, while
 * LoginRemindReceiver shows the same dialog when an event with its own code arrives. The dialog's
 * No and Close buttons drop the pending channel. Yes opens login and leaves the channel for
 * submitPendingChannel, which hands it to BlockManager and clears the slot.
 */
package com.zalrito.SYLATO_Phone.view.sns.guide;

import android.app.Activity;
import android.content.Context;
import android.view.View;

import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ImmutableIntBoxC;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;

import de.greenrobot.event.EventBus;

import java.lang.ref.WeakReference;

/**
 * 频道订阅后的登录提醒工具。
 */
public class SubscribeLoginGuide {
    /**
     * Shared by every caller in the process; null means nothing is waiting to be submitted.
     */
    private static ChannelModel pendingChannel;

    /**
     * 记录待提交的订阅内容。
     */
    public static void setPendingChannel(ChannelModel channel) {
        pendingChannel = channel;
    }

    /**
     * 获取待提交的订阅内容。
     */
    public static ChannelModel getPendingChannel() {
        return pendingChannel;
    }

    /**
     * 提交待订阅频道并清空记录。
     */
    public static void submitPendingChannel(Context context) {
        // Read once into a local so the null check and the submit use the same value. When either
        // argument is null the method returns without clearing, so the channel stays pending; the
        // slot is cleared only after addBlock returns.
        ChannelModel channel = pendingChannel;
        if (channel == null || context == null) {
            return;
        }
        BlockManager.getInstance().addBlock(context, "hand_add", new AppGetBlockResult(channel));
        pendingChannel = null;
    }

    /**
     * 发送事件码为 100 的事件。
     */
    public static void postRefreshEvent() {
        // A LoginRemindReceiver built with refreshKey 100 responds to this event by showing the
        // dialog.
        EventBus.getDefault().post(new ImmutableIntBoxC(100));
    }

    /**
     * 按需展示登录提醒弹窗，返回是否展示。
     */
    public static boolean showLoginRemindIfNeeded(Context context, Activity activity, FragmentManager fragmentManager) {
        if (context == null || activity == null || fragmentManager == null) {
            return false;
        }
        // Passes -1 as the event code, then shows the dialog itself instead of leaving that to a
        // receiver.
        boolean shouldShow = requestLoginRemind(context, -1);
        if (shouldShow) {
            showLoginRemindDialog(activity, fragmentManager);
        }
        return shouldShow;
    }

    /**
     * 未提醒过且未登录时，记录已提醒并发送事件，返回 true。
     */
    public static boolean requestLoginRemind(Context context, int refreshKey) {
        if (context == null) {
            return false;
        }
        // Order matters: an earlier reminder wins over login state. The flag is saved before the
        // event is posted, so a second call returns false even while the user is still logged out.
        if (AppSettings.getInstance(context).isChannelSubscriptionLoginRemind()) {
            return false;
        }
        if (AppSettings.getInstance(context).hasLoginUid()) {
            return false;
        }
        AppSettings.getInstance(context).saveChannelSubscriptionLoginRemind(true);
        EventBus.getDefault().post(new ImmutableIntBoxC(refreshKey));
        return true;
    }

    /**
     * 展示登录提醒弹窗。
     */
    public static void showLoginRemindDialog(Activity activity, FragmentManager fragmentManager) {
        if (activity == null || fragmentManager == null) {
            return;
        }
        YesNoDialogFragment yesNoDialogFragment = new YesNoDialogFragment();
        // Strings and color are read through the application context; the activity itself is
        // needed only to launch login.
        Context context = activity.getApplicationContext();
        String yesText = context.getResources().getString(R.string.channel_subscription_login_remind_confirm);
        String noText = context.getResources().getString(R.string.channel_subscription_login_remind_cancel);
        String textResult = context.getResources().getString(R.string.channel_subscription_login_remind_msg);
        yesNoDialogFragment.setYesText(yesText);
        yesNoDialogFragment.setNoText(noText);
        yesNoDialogFragment.setMessageString(textResult);
        yesNoDialogFragment.setYesColor(context.getResources().getColor(R.color.user_login_remind_login_text_color));
        yesNoDialogFragment.setListener(new YesNoDialogFragment.OnYesNoClickListener() {
            @Override
            public void onYesButtonClick(View yesView) {
                // Yes keeps the pending channel, while No and Close below set it to null and so
                // discard the channel waiting in pendingChannel.
                SnsLoginNavigator.startSnsLoginForResult(activity, 8, 21);
            }

            @Override
            public void onNoButtonClick(View noView) {
                setPendingChannel(null);
            }

            @Override
            public void onCloseButtonClick(View closeView) {
                setPendingChannel(null);
            }
        });
        yesNoDialogFragment.show(fragmentManager, YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    /**
     * 收到匹配的事件码时展示登录提醒弹窗。
     */
    public static class LoginRemindReceiver {
        private int refreshKey;
        /**
         * Held weakly so a registered receiver does not keep a finished activity or its fragment
         * manager reachable; a cleared reference makes onEventMainThread ignore events.
         */
        private WeakReference<Activity> activityRef;
        private WeakReference<FragmentManager> fragmentRef;

        /**
         * 创建事件接收器。
         */
        public LoginRemindReceiver(int refreshKey, Activity activity, FragmentManager fragmentManager) {
            this.refreshKey = refreshKey;
            this.activityRef = new WeakReference<>(activity);
            this.fragmentRef = new WeakReference<>(fragmentManager);
        }

        /**
         * 注册到 EventBus。
         */
        public void register() {
            // The isRegistered guard makes repeated register and unregister calls harmless.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
        }

        /**
         * 从 EventBus 注销。
         */
        public void unregister() {
            if (EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().unregister(this);
            }
        }

        /**
         * 事件码匹配时展示登录提醒弹窗。
         */
        public void onEventMainThread(ImmutableIntBoxC immutableIntBox) {
            // EventBus delivers to methods named onEventMainThread on the main thread, where
            // showing a fragment dialog is allowed. Example: a receiver with refreshKey 5 shows
            // the dialog for requestLoginRemind(context, 5) but ignores the code 100 from
            // postRefreshEvent.
            if (activityRef == null || activityRef.get() == null) {
                return;
            }
            if (fragmentRef == null || fragmentRef.get() == null) {
                return;
            }
            if (immutableIntBox != null && immutableIntBox.value == refreshKey) {
                showLoginRemindDialog(activityRef.get(), fragmentRef.get());
            }
        }
    }
}
