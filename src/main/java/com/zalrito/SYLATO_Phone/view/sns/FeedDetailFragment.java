/*
 * Opens the comment page of one feed item by reusing the parent comment fragment, with arguments
 * built from the feed. newInstance takes the comment list url from the SNS common API info,
 * appends feed_id and feed_uid to it, and copies the arguments a parent instance would get.
 * Whether the page slides in is decided for each fragment by the animated flag.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsFeedModel;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.snspro.SnsCommentDetailFragment;

import java.util.HashMap;

/**
 * 一条动态的评论详情：新版的评论详情页（SnsCommentDetailFragment），评论列表地址取自 SNS 公共接口并带上动态的 id 与作者 uid。
 * setAnimated 时进入带滑入动画。
 */
public class FeedDetailFragment extends SnsCommentDetailFragment {
    private boolean animated = false;

    public static FeedDetailFragment newInstance(int position, SnsFeedModel feed) {
        // A null feed, or a feed without a user, gives null ids, and they are still put into the
        // params map.
        String feedUid = feed == null || feed.getUser() == null ? null : feed.getUser().getUid();
        String feedId = feed == null ? null : feed.getId();
        HashMap<String, String> params = new HashMap<>();
        params.put("feed_id", feedId);
        params.put("feed_uid", feedUid);
        // The chain has no null checks, so the common API info must already be loaded when a
        // comment page is opened.
        String url = UrlUtils.appendWebCode(params, SnsApiService.getInstance().getCommonApiResult().getInfo().getSns_comment_list());
        FeedDetailFragment fragment = new FeedDetailFragment();
        // Only the arguments of the parent instance are kept, so the fragment that is shown is
        // this subclass, with the same arguments the parent would have.
        fragment.setArguments(SnsCommentDetailFragment.newInstance(url, feedId, feedUid).getArguments());
        return fragment;
    }

    public void setAnimated(boolean animated) {
        this.animated = animated;
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // Only an entering fragment that is attached to an activity slides in; exits, and the
        // non-animated case, fall back to the parent's animation.
        if (animated && enter && getActivity() != null) {
            return AnimationUtils.loadAnimation(getActivity(), R.anim.push_left_in1);
        }
        return super.onCreateAnimation(transit, enter, nextAnim);
    }

    /** Results of a send started from this page; every code is accepted and changes nothing. */
    static class FeedDetailResultReceiver extends ResultReceiver {
        final FeedDetailFragment fragment;

        FeedDetailResultReceiver(FeedDetailFragment cls, Handler handler) {
            super(handler);
            fragment = cls;
        }

        @Override
        protected void onReceiveResult(int resultCode, Bundle resultData) {
            super.onReceiveResult(resultCode, resultData);
            // Every code falls to default and returns, so results arrive but change nothing.
            switch(resultCode) {
            default:
                return;
            }
        }
    }
}
