/*
 * Turns a share Bundle into one concrete share task. launch copies the bundle into an Intent's
 * extras and runs a ShareLauncher with it. doInBackground reads only the builder type from those
 * extras through a plain ShareParamsBase and switches on it. Each private helper constructs the
 * matching task with a context and the intent, then executes it with the same extras, so the task
 * sees the keys the builder wrote. Types with no case, such as isCollectBuilder, start nothing.
 */
package com.zalrito.SYLATO_Phone.view.share.builder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.storage.BackgroundTask;
import com.zalrito.SYLATO_Phone.view.share.ShareParamsBase;
import com.zalrito.SYLATO_Phone.view.share.forward.DirectMessageTask;
import com.zalrito.SYLATO_Phone.view.share.forward.EvernoteShareTask;
import com.zalrito.SYLATO_Phone.view.share.forward.ForwardShareTask;
import com.zalrito.SYLATO_Phone.view.share.forward.KindleShareTask;
import com.zalrito.SYLATO_Phone.view.share.forward.SavePhotoTask;
import com.zalrito.SYLATO_Phone.view.share.forward.ShareToPlatformTask;
import com.zalrito.SYLATO_Phone.view.share.forward.TwitterShareTask;

/**
 * 根据intent参数中的builder类型，在后台分发具体的转发任务
 */

public class ShareLauncher extends BackgroundTask<Intent, Void> {


    /**
     * Private, so instances are created only through launch.
     */
    private ShareLauncher(@NonNull Context appContext, @NonNull Intent... params) {
        super(appContext, params);
    }

    public static void launch(@NonNull Context appContext, @NonNull Bundle bundle) {
        // The Intent holds the bundle as extras; it is given both to this task and, later, to the
        // task chosen in doInBackground.
        Intent intent = new Intent(appContext, ShareLauncher.class);
        intent.putExtras(bundle);
        new ShareLauncher(appContext, intent).execute();
    }

    /**
     * 转发私信
     *
     * @param intent 转发的基础数据
     */
    private void sharePrivateMessage(Intent intent) {
        // Passes the application context rather than the context given to launch.
        DirectMessageTask privateMessageTask = new DirectMessageTask(appContext.getApplicationContext(), false, intent);
        privateMessageTask.execute(intent.getExtras());
    }


    /**
     * 转发文章/转发图片
     *
     * @param intent 转发的基础数据
     */
    private void sharePic(Intent intent) {
        // Unlike most helpers, this one passes appContext itself, not its application context, and
        // puts the boolean before the context.
        ForwardShareTask shareTask = new ForwardShareTask(false, appContext, intent);
        shareTask.execute(intent.getExtras());
    }

    /**
     * 下载图片
     *
     * @param intent 下载图片的基础数据
     */
    private void downloadPic(Intent intent) {
        SavePhotoTask savePhotoTask = new SavePhotoTask(appContext.getApplicationContext(), false, intent);
        savePhotoTask.execute(intent.getExtras());
    }


    /**
     * 转发微博
     *
     * @param intent 转发微博所使用的数据
     */
    private void shareWeibo(Intent intent) {
        // Also passes appContext itself, with the context first and the boolean second.
        ShareToPlatformTask shareToPlatformTask = new ShareToPlatformTask(appContext, false, intent);
        shareToPlatformTask.execute(intent.getExtras());
    }

    /**
     * 发消息给朋友
     *
     * @param intent 转发所有数据
     */
    private void sendInvite(Intent intent) {
        // Argument order here is boolean, context, intent.
        TwitterShareTask twitterShareTask = new TwitterShareTask(false, appContext.getApplicationContext(), intent);
        twitterShareTask.execute(intent.getExtras());
    }

    /**
     * 转发到EverNote
     */
    private void shareEvernote(Intent intent) {
        EvernoteShareTask evernoteShareTask = new EvernoteShareTask(appContext.getApplicationContext(), false, intent);
        evernoteShareTask.execute(intent.getExtras());
    }

     /**
     * 转发到Kindle
     */
    private void shareKindle(Intent intent) {
        // KindleShareTask takes no boolean argument, only the context and the intent.
        KindleShareTask kindleShareTask = new KindleShareTask(appContext.getApplicationContext(), intent);
        kindleShareTask.execute(intent.getExtras());
    }


    /**
     * 后台执行分享的转发操作，具体的分享策略是根据参数的type_builder来进行分发的
     *
     * @param params 转发的参数，只取第0位的参数
     */
    @Override
    protected Void doInBackground(@NonNull Intent[] params) {
        // An empty array returns at once without starting any task.
        if (params.length <= 0) {
            return null;
        }

        Intent intent = params[0];
        //所有任务都是根据参数中的buildType来分发的
        ShareParamsBase shareParamsBase = new ShareParamsBase();
        // A bare ShareParamsBase reads only the base fields; the subclass-specific keys stay in
        // the extras that the chosen task receives.
        shareParamsBase.parse(intent.getExtras());

        ShareParamsBase.BuilderType builderType = shareParamsBase.getType();

        switch (builderType) {

            case isSendPicBuilder: {
                this.sharePic(intent);
                break;
            }
            //微博转发
            case isTransmissionWeiboBuilder: {
                this.shareWeibo(intent);
                break;
            }
            //私信转发
            case isPrivateMessageBuilder: {
                this.sharePrivateMessage(intent);
                break;
            }
            //发送给好友
            case isSendInviteBuilder: {
                this.sendInvite(intent);
                break;
            }
            //下载图片
            case isDonwloadPicBuilder: {
                this.downloadPic(intent);
                break;
            }

            case isEvernoteTipBuilder: {
                this.shareEvernote(intent);
                break;
            }
            case isKindleBuilder: {
                this.shareKindle(intent);
                break;
            }
            // Covers any type without a case, for example isCollectBuilder: no task starts and the
            // method returns null.
            default: {
                break;
            }
        }
        // This is a Void task, so nothing is returned to the caller in any branch.
        return null;
    }


}
