package com.zalrito.SYLATO_Phone.view.share;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.zalrito.SYLATO_Phone.view.share.builder.SendInviteBuilder;

/**
 * Share entry of the article pages; ShareContent carries its listener to the share menu.
 */
public class ShareHelper {

    /**
     * Listener of an article's share, handed to the share menu through ShareContent.listener.
     */
    public interface ShareListener {
    }

    /**
     * 邀请新浪微博好友：邀请文字和网络图片经由新浪账号发到 postUrl（ShareSendService 交给 TwitterShareTask 在后台发送），并提示 lastToast。
     */
    public static void shareInvitationToSina(Context context, String postUrl, String postText, String lastToast,
                                             String imgUrl, String friendsUrl) {
        SendInviteBuilder inviteBuilder = new SendInviteBuilder();
        inviteBuilder.setFriendUrl(friendsUrl);
        Bundle bundle = inviteBuilder.build();
        bundle.putString("snsPk", "100000");
        bundle.putString("shareUrl", postUrl);
        bundle.putString("content", postText);
        bundle.putString("webUrl", imgUrl);
        bundle.putBoolean("isPicFromWeb", true);
        context.startService(new Intent().setClassName(context, "com.zalrito.SYLATO_Phone.view.share.builder.ShareSendService")
                .putExtras(bundle));
        Toast.makeText(context, lastToast, Toast.LENGTH_SHORT).show();
    }
}
