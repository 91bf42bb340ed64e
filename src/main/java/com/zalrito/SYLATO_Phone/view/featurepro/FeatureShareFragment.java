/*
 * A share menu that receives ArticleProShareEvent from the default EventBus while attached, and
 * shares the parameters stored in its arguments to the chosen target. newInstance nests the
 * caller's bundle under one key and marks the origin as feature. The event handler reads that
 * bundle back into ShareParams and acts only on events whose source is feature. Every target
 * except copy link and more share logs an analytics event. After any feature event is handled with
 * a context available, the menu is dismissed.
 */
package com.zalrito.SYLATO_Phone.view.featurepro;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.ShareImageTask;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class FeatureShareFragment extends CommonShareMenuFragment {
    /**
     * The caller's bundle is kept whole under params_bundle_key, and the handler reads it back
     * from there.
     */
    public static FeatureShareFragment newInstance(Bundle bundle) {
        FeatureShareFragment featureShareFragment = new FeatureShareFragment();
        Bundle args = new Bundle();
        args.putParcelable("params_bundle_key", bundle);
        args.putString("arg_share_origin_type_key", ArticleProShareEvent.ShareSource.fromFeature.name());
        featureShareFragment.setArguments(args);
        featureShareFragment.setRetainInstance(false);
        return featureShareFragment;
    }

    /**
     * greenrobot EventBus calls this method on the main thread for each posted
     * ArticleProShareEvent while the fragment is registered.
     */
    public void onEventMainThread(ArticleProShareEvent articleProShareEvent) {
        boolean isFromFeature;
        // With no network only a bottom-aligned toast is shown, nothing is shared and the menu
        // stays open.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            new ToastHelper(getActivity()).showWithGravity(getString(R.string.webservice_network_exception), 0, 80);
        } else if (getActivity() == null) {
        } else {
            // Events from other share sources are ignored, so this menu neither shares nor
            // dismisses for them.
            if (articleProShareEvent.from != ArticleProShareEvent.ShareSource.fromFeature) {
                isFromFeature = false;
            } else {
                isFromFeature = true;
            }
            if (isFromFeature && getContext() != null) {
                ShareParams shareParams = new ShareParams();
                shareParams.readFromBundle(getArguments().getBundle("params_bundle_key"));
                String topicPk = shareParams.getTopicPk();
                String title = shareParams.getTitle();
                String timeline = shareParams.getTimeline();
                String content = shareParams.getContent();
                String shareUrl = shareParams.getShareUrl();
                String iconUrl = shareParams.getIconUrl();
                switch (articleProShareEvent.page) {
                    case isWeChat:
                        AnalyticsManager.getInstance().trackEvent(getActivity(), "FeatureShare", "WeChat");
                        // Both WeChat targets go through ShareImageTask with the share-article
                        // credit action and the full ShareParams.
                        new ShareImageTask(getActivity(), ShareItem.isWeChat, CreditStatTask.CreditActionType.isShareArticle, shareParams).execute(new Void[0]);
                        break;
                    case isWeChatFriends:
                        AnalyticsManager.getInstance().trackEvent(getActivity(), "FeatureShare", "WeChatFriends");
                        new ShareImageTask(getActivity(), ShareItem.isWeChatFriends, CreditStatTask.CreditActionType.isShareArticle, shareParams).execute(new Void[0]);
                        break;
                    case isTecentQQ:
                        AnalyticsManager.getInstance().trackEvent(getActivity(), "FeatureShare", "TecentQQ");
                        // The QQ share passes the timeline text where the QQZone share below
                        // passes the title.
                        ShareUtils.shareToSso(getActivity(), timeline, content, shareUrl, iconUrl, topicPk);
                        break;
                    case isQQZone:
                        AnalyticsManager.getInstance().trackEvent(getActivity(), "FeatureShare", "QQZone");
                        // The image list holds the icon URL only when it is non-empty, so QQZone
                        // can get an empty list.
                        ArrayList arrayList = new ArrayList();
                        if (!TextUtils.isEmpty(iconUrl)) {
                            arrayList.add(iconUrl);
                        }
                        ShareUtils.shareImageListToSso(getActivity(), title, content, shareUrl, arrayList, topicPk);
                        break;
                    case isSina:
                        AnalyticsManager.getInstance().trackEvent(getActivity(), "FeatureShare", "Sina");
                        // The same account pk "100000" is used for the bundle, the binding check
                        // and the account lookup.
                        Bundle buildShareBundleWithKey = ShareUtils.buildLinkBundle("100000", topicPk, title, shareUrl, iconUrl);
                        // A bound account posts directly. Otherwise the share goes through
                        // the share screen for that account.
                        if (ShareBindingHelper.isAccountBound("100000", getActivity())) {
                            SocialAccountModel accountByPk = SocialAccountUtils.getAccountByPk("100000", getActivity());
                            ShareUtils.shareTopicToAccount(getActivity(), buildShareBundleWithKey, accountByPk);
                            break;
                        } else {
                            ShareUtils.openShareActivityByPk(getActivity(), buildShareBundleWithKey, "100000", null);
                            break;
                        }
                    case isCopyUrl:
                        copyLink(shareUrl);
                        break;
                    case isMoreShare:
                        shareMore(timeline, shareUrl);
                        break;
                }
                // Runs after every target, including copy link and more share.
                dismiss();
            }
        }
    }

    private void shareMore(String text, String url) {
        // Shares one text made of the given text and the URL joined by a single space.
        ShareUtils.showMoreShareDialog(getContext(), text + " " + url);
    }

    private void copyLink(String url) {
        ShareUtils.copyToClipboard(getContext(), url);
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check stops a repeated attach from registering twice, which EventBus
        // rejects.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Unregistering on detach stops events from reaching a fragment without an activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
