/*
 * Backs the share menu: it decides which channels to offer and carries out a share for the tapped
 * channel. It reads the article and full content from the attached fragment's arguments. WeChat
 * shares are handed to ShareUtils with a callback that dismisses the fragment when it fires.
 * Copying the URL dismisses right away. detach cancels the manager's work and drops the fragment.
 */
package com.zalrito.SYLATO_Phone.elder.share;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.modules.share.ShareCallback;
import com.zalrito.SYLATO_Phone.modules.share.ShareManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class ShareMenuPresenter {
    @Nullable
    private EldersShareMenuFragment fragment;
    /**
     * Every share path dismisses through this callback, and it has no effect once the fragment is
     * detached.
     */
    private final ShareCallback callback = this::dismissFragment;
    private final ShareManager shareManager;

    public ShareMenuPresenter() {
        shareManager = ShareManager.create();
    }

    private void dismissFragment() {
        if (fragment != null) {
            // Allowing state loss lets the dismiss go through even when the callback fires after
            // the fragment's state is saved.
            fragment.dismissAllowingStateLoss();
        }
    }

    void attach(EldersShareMenuFragment fragment) {
        this.fragment = fragment;
    }

    void detach() {
        shareManager.cancelAll();
        fragment = null;
    }

    /**
     * WeChat installed gives WeChat, WeChat friends and copy URL, in that order. Otherwise only
     * copy URL is offered.
     */
    List<ShareItem> availableChannels() {
        WeChatShareHelper weChatHelper = new WeChatShareHelper(SYLATOApplication.getInstance());
        if (weChatHelper.isWeChatInstalled()) {
            return Arrays.asList(ShareItem.isWeChat, ShareItem.isWeChatFriends, ShareItem.isCopyUrl);
        } else {
            return Collections.singletonList(ShareItem.isCopyUrl);
        }
    }

    void share(Context context, final ShareItem channel) {
        ArticleModel articleModel = getArticle();
        // A share needs both the article and the full content. If either is missing, including
        // after detach, the tap does nothing and the dialog stays open.
        if (articleModel == null) {
            return;
        }
        ArticleFullContentModel fullContentModel = getContent();
        if (fullContentModel == null) {
            return;
        }

        switch (channel) {
            case isWeChat:
                ShareUtils.shareArticleWithContent(context, shareManager, articleModel, fullContentModel, callback);
                // The WeChat cases return here, leaving dismissal to the callback passed to
                // ShareUtils. Only the copy and default paths reach the dismiss below.
                return;
            case isWeChatFriends:
                ShareUtils.shareArticleTimelineWithInfo(context, shareManager, articleModel, fullContentModel, callback);
                return;
            case isCopyUrl:
                ShareUtils.copyToClipboard(context, articleModel.getWeburl());
                break;
            default:
                break;
        }
        callback.postDismiss();
    }

    private Bundle getArgs() {
        Bundle bundle = (fragment != null) ? fragment.getArguments() : null;
        // Falls back to Bundle.EMPTY when there is no fragment or no arguments, so the getters
        // return null instead of throwing.
        return (bundle != null) ? bundle : Bundle.EMPTY;
    }

    private ArticleFullContentModel getContent() {
        Bundle args = this.getArgs();
        return args.getParcelable("arg_share_content_obj_key");
    }

    public ArticleModel getArticle() {
        Bundle args = this.getArgs();
        return args.getParcelable("arg_share_article_obj_key");
    }

}
