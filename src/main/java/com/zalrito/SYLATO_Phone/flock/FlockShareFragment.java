/*
 * Runs the flock share menu. The fragment listens on the default EventBus from attach to detach,
 * and turns each ArticleProShareEvent marked as a flock share into one share action. Each action
 * reads its data from the ShareParams bundle stored by newInstance and picks a channel-specific
 * path from the event's ShareItem. It records a stat event for most channels and then dismisses
 * the menu. Moments shares can be redirected to a caller's poster flow through
 * PosterSelectListener, and onCreate hides the poster entry when the poster model asks for it.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.Toast;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.CustomShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockPosterModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.flock.views.FlockPosterActivity;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.ShareImageTask;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

/**
 * 分享入口弹窗
 */
public class FlockShareFragment extends CommonShareMenuFragment {
    /**
     * Set through setPosterSelectListener; while it is null, a Moments share never takes the poster path
     * and always falls back to ShareImageTask.
     */
    private PosterSelectListener posterCallback;
    /**
     * The share data is nested as a bundle under params_bundle_key, which onCreate and
     * onEventMainThread both read back. The origin is stored as the enum's name.
     */
    public static FlockShareFragment newInstance(Bundle params) { // 使用此工程方法创建实例;
        FlockShareFragment fragment = new FlockShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params_bundle_key", params);
        bundle.putString("arg_share_origin_type_key", ArticleProShareEvent.ShareSource.fromFlockShare.name());
        fragment.setArguments(bundle);
        fragment.setRetainInstance(false);
        return fragment;
    }

    public void setPosterSelectListener(PosterSelectListener listener) {
        posterCallback = listener;
    }

    public void onEventMainThread(ArticleProShareEvent event) {
        // The network check runs first. With no connection a toast appears and the menu stays
        // open, because the early return skips dismiss.
        if (!NetworkUtils.isNetworkConnected(getActivity())) {
            ToastHelper toastHelper = new ToastHelper(getActivity());
            toastHelper.showWithGravity(getString(R.string.webservice_network_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }
        if (getActivity() == null || getArguments() == null) {
            return;
        }
        // Only events tagged fromFlockShare are handled. Any other source returns without
        // dismissing.
        if (event.from != ArticleProShareEvent.ShareSource.fromFlockShare) {
            return;
        }
        if (getContext() == null) {
            return;
        }
        Bundle params = getArguments().getBundle("params_bundle_key");
        if (params == null) {
            return;
        }
        ShareParams shareParams = new ShareParams();
        shareParams.readFromBundle(params);
        String pk = shareParams.getTopicPk();
        String title = shareParams.getTitle();
        String timeLineTitle = shareParams.getTimeline();
        String content = shareParams.getContent();
        String shareUrl = shareParams.getShareUrl();
        String icon = shareParams.getIconUrl();
        boolean shareWap = shareParams.isShareWap();
        ShareItem shareItem = event.page;
        FlockPosterModel posterModel = params.getParcelable("KEY_SHARE_POSTER_MODEL");

        switch (shareItem) {
            case isWeChatFriends: //朋友圈
                // The poster path needs all three: isShowPoster true, a poster model in the bundle
                // and a registered listener. Missing any one falls back to ShareImageTask. The
                // Moments stat is recorded in both cases.
                if (shareParams.isShowPoster() && posterModel != null && posterCallback != null) {
                    posterCallback.onPosterSelected(posterModel);
                } else {
                    new ShareImageTask(getActivity(), ShareItem.isWeChatFriends, CreditStatTask.CreditActionType.isShareArticle, shareParams).execute();
                }
                FlockStatTracker.trackEvent(getContext(), "ShareZhaduiToMoment", "");
                break;
            case isWeChat:  //微信
                // With shareWap set, the link is shared as custom info built from the bundle
                // fields. Only the image path records ShareZhaduiToWeChat.
                if (shareWap) {
                    CustomShareInfoModel customShareInfoModel = new CustomShareInfoModel();
                    customShareInfoModel.setShareTitle(title);
                    customShareInfoModel.setShareDesc(content);
                    customShareInfoModel.setShareTimeLineDesc(timeLineTitle);
                    customShareInfoModel.setShareUrl(shareUrl);
                    customShareInfoModel.setSharePic(icon);
                    ShareUtils.shareCustomInfoToWeixin(getActivity(), customShareInfoModel, null);
                } else {
                    new ShareImageTask(getActivity(), ShareItem.isWeChat, CreditStatTask.CreditActionType.isShareArticle, shareParams).execute();
                    FlockStatTracker.trackEvent(getContext(), "ShareZhaduiToWeChat", "");
                }
                break;
            case isTecentQQ:    //QQ
                ShareUtils.shareToSso(getActivity(), timeLineTitle, content, shareUrl, icon, pk);
                FlockStatTracker.trackEvent(getContext(), "ShareZhaduiToQQ", "");
                break;
            case isQQZone:  //QQ 空间
                // An empty icon gives an empty image list rather than a list holding an empty
                // string. No stat event is recorded for this channel.
                ArrayList<String> imgsPaths = new ArrayList<>();
                if (!TextUtils.isEmpty(icon)) {
                    imgsPaths.add(icon);
                }
                ShareUtils.shareImageListToSso(getActivity(), title, content, shareUrl, imgsPaths, pk);
                break;
            case isSina: //微博
                FlockStatTracker.trackEvent(getContext(), "ShareZhaduiToWeibo", "");
                // The same "100000" pk is used for the binding check, the account lookup and the
                // link bundle. When the account is bound, the share goes straight to the stored
                // account, and nothing is shared if that lookup returns null. When it is unbound,
                // the share activity opens instead.
                String sina_uid = "100000";
                Bundle bundle = ShareUtils.buildLinkBundle(sina_uid, pk, title, shareUrl, icon);
                if (ShareBindingHelper.isAccountBound("100000", getActivity())) {
                    SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk(sina_uid, getActivity());
                    if (accountModel != null) {
                        ShareUtils.shareTopicToAccount(getActivity(), bundle, accountModel);
                    }
                } else {
                    ShareUtils.openShareActivityByPk(getActivity(), bundle, sina_uid, null);
                }
                break;
            case isFLockPoster: // 分享水滴卡片
                // Without a poster model this case does nothing except dismiss the menu.
                if (posterModel != null) {
                    FlockStatTracker.trackEvent(getContext(), "ShareZhaduiCard", "");
                    FlockPosterActivity.start(getContext(), posterModel);
                }
                break;
            case isCopyUrl: //复制链接
                copyLink(shareUrl);
                FlockStatTracker.trackEvent(getContext(), "ShareZhaduiLink", "");
                break;
            default:
        }
        // Every handled event ends by dismissing the menu, including unknown items that reach the
        // default branch.
        dismiss();
    }

    private void copyLink(String url) {
        ShareUtils.copyToClipboard(getContext(), url);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments() is read without a null check, so the fragment must be created through
        // newInstance. A poster model whose isPosterShow() is true hides the flock poster entry.
        Bundle params = getArguments().getBundle("params_bundle_key");
        if (params != null) {
            FlockPosterModel posterModel = params.getParcelable("KEY_SHARE_POSTER_MODEL");
            if (posterModel != null && posterModel.isPosterShow()) {
                hideTarget(ShareItem.isFLockPoster);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered guard stops a repeated attach from registering twice. The matching
        // check in onDetach only unregisters when registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Receives the poster model when a Moments share takes the poster path, and is called in place
     * of ShareImageTask.
     */
    public interface PosterSelectListener {
        void onPosterSelected(@NonNull FlockPosterModel posterModel);
    }
}
