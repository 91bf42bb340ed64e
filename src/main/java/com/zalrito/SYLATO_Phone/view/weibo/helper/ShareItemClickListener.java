/*
 * Handles taps in the share menu of a weibo detail page. Positions inside the share list map to
 * channel share accounts. Any position past the end, or every position when the list is null,
 * opens an email chooser with the article title and web URL. For an account that is not bound yet,
 * it starts the binding flow with the menu position as request code and stops. For a bound
 * account, it builds the forward text and sends it through ShareSender, or sends a collect or
 * uncollect action.
 */
package com.zalrito.SYLATO_Phone.view.weibo.helper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelShareModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppService;

import java.util.List;

/**
 * 微博详情页分享菜单：前面各项是频道给出的分享账号，最后一项是邮件分享。账号未绑定时先绑定（结果以菜单序号为
 * requestCode 回到页面，由页面发送）；已绑定时直接转发或收藏。
 */
public class ShareItemClickListener implements AdapterView.OnItemClickListener {
    private final ArticleModel article;
    private final List<ChannelShareModel> shareList;
    private final Activity activity;
    private final String friendUrl;

    public ShareItemClickListener(ArticleModel article, List<ChannelShareModel> shareList, Activity activity, String friendUrl) {
        this.article = article;
        this.shareList = shareList;
        this.activity = activity;
        this.friendUrl = friendUrl;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // With no article there is nothing to share, so every tap is ignored.
        if (article == null) {
            return;
        }
        // The email item sits right after the last account, so position == shareList.size() lands
        // here.
        if (shareList == null || position >= shareList.size()) {
            // mailto: with no address lets the user choose recipients, and ACTION_SENDTO limits
            // the chooser to mail apps.
            Intent mail = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:"));
            mail.putExtra(Intent.EXTRA_SUBJECT, article.getTitle());
            mail.putExtra(Intent.EXTRA_TEXT, article.getWeburl());
            activity.startActivity(Intent.createChooser(mail, activity.getString(R.string.weibo_transmit_email)));
            return;
        }
        ChannelShareModel share = shareList.get(position);
        if (!WeiboLoginChecker.isLoggedIn(share.getBlock_pk(), activity)) {
            // The result returns to the activity with this position as request code. No collect
            // action is passed, so the activity has to send again after binding.
            WeiboLoginChecker.requestLogin(share.getBlock_pk(), activity, position, null);
            return;
        }
        ShareSender sender = new ShareSender(activity);
        // Only "sendForward" accounts forward; every other action type is handled as collect or
        // uncollect.
        if ("sendForward".equals(share.getAction_type())) {
            String message;
            // Forwarding to the account whose title matches the forward-weibo string quotes the
            // author and body. Other accounts get the bracketed title, a newline, the web URL and
            // a postfix. Example: title "T" with URL "u" gives "【T】\nu" plus the postfix, and a
            // null title gives "\nu" plus the postfix.
            if (share.getTitle().equals(activity.getString(R.string.weibo_translate_weibo))) {
                message = activity.getString(R.string.transmit_weibo_prefix) + article.getAuther_name() + ":" + article.getContent();
            } else {
                message = (article.getTitle() == null ? "" : "【" + article.getTitle() + "】") + "\n" + article.getWeburl()
                        + activity.getString(R.string.transmit_weibo_postfix);
            }
            sender.sendForward(article.getPk(), share.getTitle(), share.getShare_url(), article.getWeburl(), message,
                    article.getTitle(), friendUrl, share.getBlock_pk());
        } else {
            // The share title picks the action: the delete-collect title gives 2 (uncollect), any
            // other title gives 1 (collect).
            int type = share.getTitle().equals(activity.getString(R.string.weibo_delete_collect)) ? 2 : 1;
            sender.performAction(AppService.getInstance(), share.getShare_url(), type, article, share.getBlock_pk());
        }
    }
}
