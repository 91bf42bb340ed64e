/*
 * Offers a share menu for the slide-ad screen and carries out the chosen share. newInstance packs
 * the share parameters and a fromMinusScreen origin into the arguments. The fragment listens on
 * EventBus while attached, and each ArticleProShareEvent from that origin is turned into a share
 * for the chosen target using the stored parameters. After a share is attempted the fragment
 * dismisses itself.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.CreditStatTask;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.life.CommonShareMenuFragment;
import com.zalrito.SYLATO_Phone.view.post.ShareImageTask;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class MinusScreenShareFragment extends CommonShareMenuFragment {

    /**
     * The parameters go in as a Parcelable under "params_bundle_key"; onEventMainThread reads the
     * same key back as a Bundle. The origin is stored by enum name.
     */
    public static MinusScreenShareFragment newInstance(Bundle shareParams) {
        MinusScreenShareFragment pageFragment = new MinusScreenShareFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("params_bundle_key", shareParams);
        bundle.putString("arg_share_origin_type_key", ArticleProShareEvent.ShareSource.fromMinusScreen.name());
        pageFragment.setArguments(bundle);
        pageFragment.setRetainInstance(false);
        return pageFragment;
    }

    /**
     * Ignores events from other share sources and events arriving after detach, when getContext is
     * null. With no network it shows a toast and returns while the menu stays open.
     */
    public void onEventMainThread(ArticleProShareEvent event){
        if(event.from != ArticleProShareEvent.ShareSource.fromMinusScreen || getContext() == null){
            return;
        }
        if(!NetworkUtils.isNetworkConnected(getContext())){
            DialogUtils.showToast(getString(R.string.webservice_network_exception),Gravity.BOTTOM,getContext());
            return;
        }
        ShareParams shareParams = new ShareParams();
        Bundle sharedParcelable = getArguments().getBundle("params_bundle_key");
        shareParams.readFromBundle(sharedParcelable);

        // Parameters map onto the share arguments unevenly: the description comes from the
        // timeline and the Weibo title from the content.
        final String topicId = shareParams.getTopicPk();
        final String title = shareParams.getTitle();
        final String description = shareParams.getTimeline();
        final String toWeiboTitle = shareParams.getContent();
        final String image = shareParams.getIconUrl();

        // Each branch first records the target in the static ShareUtils.shareHelper, then shares.
        // The two WeChat targets run ShareImageTask, and QQ goes through shareToSsoWithType.
        switch (event.page){
            case isWeChat:
                ShareUtils.shareHelper = ShareItem.isWeChat;
                new ShareImageTask(getContext(),ShareItem.isWeChat,null,shareParams).execute();
                break;
            case isWeChatFriends:
                ShareUtils.shareHelper = ShareItem.isWeChatFriends;
                new ShareImageTask(getContext(),ShareItem.isWeChatFriends,null,shareParams).execute();
                break;
            case isTecentQQ:
                ShareUtils.shareHelper = ShareItem.isTecentQQ;
                ShareUtils.shareToSsoWithType(getContext(), title, description, toWeiboTitle, image, topicId, (CreditStatTask.CreditActionType) null);
                break;
            case isQQZone:
                ShareUtils.shareHelper = ShareItem.isQQZone;
                // QQ Zone takes a list of images; an empty image URL leaves the list empty instead
                // of holding a blank entry.
                ArrayList<String> imgs = new ArrayList<>();
                if(!TextUtils.isEmpty(image)){
                    imgs.add(image);
                }
                ShareUtils.shareImageListToSsoWithType(getContext(), title, description, toWeiboTitle, imgs, topicId, null);
                break;
            case isSina:
                // Sina uses this fixed account key. An unbound account opens the share activity
                // for that key; a bound one is looked up and shared to directly.
                String accountPk="100000";
                ShareUtils.shareHelper = ShareItem.isSina;
                Bundle bundle = ShareUtils.buildLinkBundle(accountPk, topicId, title, toWeiboTitle, image);
                if(!ShareBindingHelper.isAccountBound(accountPk,getContext())){
                    ShareUtils.openShareActivityByPk(getContext(), bundle, accountPk, null);
                }else{
                    SocialAccountModel socialAccountModel = SocialAccountUtils.getAccountByPk(accountPk,getContext());
                    ShareUtils.shareTopicToAccount(getContext(), bundle, socialAccountModel);
                }
                break;
            default:
                break;
        }
        // Runs after every handled page, including unknown ones. The state-loss variant lets
        // dismissal happen even if the host has already saved its state.
        dismissAllowingStateLoss();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The isRegistered check keeps a second attach from registering twice, which greenrobot
        // EventBus rejects with an exception; onDetach removes the subscription so no events reach
        // a detached fragment.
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
}
