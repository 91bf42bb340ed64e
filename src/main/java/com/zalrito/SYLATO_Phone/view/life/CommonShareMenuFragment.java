/*
 * A dialog fragment that shows share targets chosen by an origin type. newInstance stores the
 * origin's name, and onCreateView turns it back into a ShareSource. getShareTargets fills
 * hiddenTargets through hideTarget, based on the origin and on WeChat's install state, and returns
 * every ShareItem outside that set. When hiddenTargets holds six or fewer entries, the returned
 * items go into one ShareMenuView. Otherwise the items inside hiddenTargets are laid out six per
 * page in a ViewPager with a page indicator. The fragment listens on EventBus from onCreate to
 * onDetach and closes itself on any ShowEvent.
 */
package com.zalrito.SYLATO_Phone.view.life;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProShareEvent;
import com.zalrito.SYLATO_Phone.event.ShowEvent;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuAdapter;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareMenuView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.PageShowView;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class CommonShareMenuFragment extends FixedDialogFragment {
    /**
     * Shared by showShareMenu and dismissShareMenu so that the shown instance can be found again
     * in a FragmentManager.
     */
    private static final String SHARE_MENU_FRAGMENT_TAG = "life_share_menu_fragment_tag";
    /**
     * Holds the name of a ShareSource constant. onCreateView passes it to valueOf, which throws if
     * the name is null or unknown.
     */
    private static final String KEY_ARGUMENT_SHARE_ORIGIN_TYPE = "arg_share_origin_type_key";
    /**
     * Only hideTarget adds to this set, and nothing here clears it. If getShareTargets runs again,
     * earlier entries stay, and repeated adds have no effect.
     */
    public EnumSet<ShareItem> hiddenTargets = EnumSet.noneOf(ShareItem.class);

    /***隐藏微信好友分享功能**/
    public boolean weChatEnabled = true;
    /***隐藏微信朋友圈分享功能**/
    public boolean weChatFriendsEnabled = true;

    private View rootView;
    private ShareMenuView shareMenuView;
    private ViewPager sharePager;
    private PageShowView pageShowView;
    /**
     * Read only while the menu views are built in onCreateView, so setMenuClickListener must be
     * called before the view is created.
     */
    private ShareMenuView.OnItemMenuClickListener menuClickListener;

    public static CommonShareMenuFragment newInstance(String originType){
        CommonShareMenuFragment fragment = new CommonShareMenuFragment();
        Bundle arguments = new Bundle();
        arguments.putString(KEY_ARGUMENT_SHARE_ORIGIN_TYPE,originType);
        fragment.setArguments(arguments);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The check keeps the fragment registered at most once if onCreate runs again on the same
        // instance.
        if(!EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().register(this);
        }
        /*设置带有主题的Style*/
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        DialogHelper.removeWindowBackground(this);
        rootView = inflater.inflate(R.layout.articlepro_share_menu_fragment,container,false);
        shareMenuView = (ShareMenuView) rootView.findViewById(R.id.articlepro_share_menu);
        sharePager = (ViewPager) rootView.findViewById(R.id.articlepro_share_pager);
        pageShowView = (PageShowView) rootView.findViewById(R.id.articlepro_share_page);
        Bundle arguments = getArguments();
        // Fails if the fragment was built without newInstance, because getArguments then has no
        // origin name to parse.
        ArticleProShareEvent.ShareSource shareSourceType = ArticleProShareEvent.ShareSource.valueOf(arguments.getString(KEY_ARGUMENT_SHARE_ORIGIN_TYPE));
        EnumSet<ShareItem> items = getShareTargets(shareSourceType);

        // Example: if getShareTargets left seven entries in hiddenTargets, the else branch builds
        // two pages, holding six and one items.
        if(hiddenTargets.size()<=6){
            shareMenuView.setShareOriginType(shareSourceType);
            shareMenuView.setOnMenuClickListener(menuClickListener);
            shareMenuView.addItems(items);
        }else{
            rootView.findViewById(R.id.articlepro_share_scroll).setVisibility(View.GONE);
            sharePager.setVisibility(View.VISIBLE);
            pageShowView.setVisibility(View.VISIBLE);
            final List<View> pages = buildPages(inflater, shareSourceType);
            // Computed once, and the page listener closes over it, so the indicator's count is
            // fixed for the life of this view.
            final int count = pages.size();
            pageShowView.updateColors();
            pageShowView.setCurrentAndCount(0,count);
            sharePager.setAdapter(new ShareMenuAdapter(pages));
            sharePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener(){
                @Override
                public void onPageSelected(int page) {
                    pageShowView.setCurrentAndCount(page,count);
                }
            });
        }
        applyRoundCorners();
        return rootView;
    }

    /**
     * Walks ShareItem.values() in declaration order and keeps only the items contained in
     * hiddenTargets; a null set keeps none, giving an empty list. Each time the kept count is a
     * multiple of six (0, 6, 12…), a new page starts: a 5dp-padded FrameLayout wrapping a fresh
     * ShareMenuView. For example, eight kept items fill counts 0–5 on page one and 6–7 on page
     * two.
     */
    private List<View> buildPages(LayoutInflater inflater, ArticleProShareEvent.ShareSource shareSourceType) {
        List<View> pages = new ArrayList<>();
        ShareMenuView pageView = null;
        int count = 0;
        for(ShareItem menu:ShareItem.values()){
            if(hiddenTargets ==null || !hiddenTargets.contains(menu)){
                continue;
            }
            if((count)%6==0){
                FrameLayout frameLayout = new FrameLayout(inflater.getContext());
                int framePadding = BitmapUtils.dpToPx(getContext(), 5.0F);
                frameLayout.setPadding(framePadding,framePadding,framePadding,framePadding);
                pageView = new ShareMenuView(inflater.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                frameLayout.addView(pageView,layoutParams);
                pages.add(frameLayout);
                pageView.setShareOriginType(shareSourceType);
                pageView.setOnMenuClickListener(menuClickListener);
            }
            if(pageView !=null){
                pageView.addItem(menu);
            }
            count++;
        }
        return pages;
    }

    /**
     * 隐藏 share target
     * @param target
     */
    public void hideTarget(ShareItem target){
        System.currentTimeMillis();
        // A QQ target counts as hideable only if either the QQ or the TIM package is installed.
        boolean isQQInstall = AdLinkRouter.isAppInstalled(getContext(), "com.tencent.mobileqq") || AdLinkRouter.isAppInstalled(getContext(), "com.tencent.tim");
        // Without either app, QQ targets never enter hiddenTargets, so getShareTargets returns
        // them among its results. Every other target is always added.
        if((target == ShareItem.isQQZone||target == ShareItem.isTecentQQ)&&!isQQInstall){
            return;
        }
        hiddenTargets.add(target);
        System.currentTimeMillis();
    }

    /**
     * Example: fromFlockShare adds isSina and isCopyUrl, plus isTecentQQ when QQ or TIM is
     * present. If WeChat is installed and both flags are true, isWeChat and isWeChatFriends are
     * added too. The result is every remaining ShareItem. Sources not listed in the switch add
     * nothing here.
     */
    public EnumSet<ShareItem> getShareTargets(ArticleProShareEvent.ShareSource shareSourceType) {
        switch(shareSourceType){
            case fromMinusScreen:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isQQZone);
                break;
            case fromSettingShare:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isQQZone);
                break;
            case fromWebActivity:
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isEvernote);
                hideTarget(ShareItem.isPocket);
                hideTarget(ShareItem.isEmail);
                hideTarget(ShareItem.isMoreShare);
                hideTarget(ShareItem.isCopyUrl);
                break;
            case fromFeature:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isQQZone);
                hideTarget(ShareItem.isMoreShare);
                hideTarget(ShareItem.isCopyUrl);
                break;
            case fromCoverActivity:
            case fromLiveActivity:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isQQZone);
                break;
            case fromGroupPostFragment:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isQQZone);
                hideTarget(ShareItem.isMoreShare);
                hideTarget(ShareItem.isCopyUrl);
                break;
            case fromPostLabelListActivity:
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isQQZone);
                hideTarget(ShareItem.isMoreShare);
                hideTarget(ShareItem.isCopyUrl);
                break;
            case fromWeekendActivity:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isQQZone);
                hideTarget(ShareItem.isMoreShare);
                hideTarget(ShareItem.isCopyUrl);
                break;
            case fromFlockShare:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isCopyUrl);
                break;
            case fromPhotoShare:
            case fromWebViewLongClick:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                hideTarget(ShareItem.isQQZone);
                break;
            case commentShare:
                hideTarget(ShareItem.isSina);
                hideTarget(ShareItem.isTecentQQ);
                break;
        }
        // Applies to every origin, after the switch. A WeChat item is added only when the app is
        // installed and its flag is true.
        WeChatShareHelper weChatShareHelper = new WeChatShareHelper(getContext());
        //是否安装微信
        if(weChatShareHelper.isWeChatInstalled()){
            //只有赋值为true 才会被加入 hidden target
            if (weChatEnabled) {
                hideTarget(ShareItem.isWeChat);
            }
            //只有赋值为true 才会被加入 hidden target
            if (weChatFriendsEnabled) {
                hideTarget(ShareItem.isWeChatFriends);
            }
        }
        final EnumSet<ShareItem> result = EnumSet.noneOf(ShareItem.class);
        for (ShareItem item : ShareItem.values()) {
            // If the public set has been replaced with null, every ShareItem is returned.
            if (hiddenTargets == null || !hiddenTargets.contains(item)) {
                result.add(item);
            }
        }
        return result;
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // Pairs with the registration in onCreate, so ShowEvents stop reaching a detached
        // fragment.
        if(EventBus.getDefault().isRegistered(this)){
            EventBus.getDefault().unregister(this);
        }
        if(shareMenuView !=null){
            shareMenuView.removeAllViews();
            shareMenuView = null;
        }
    }

    /**
     * Shows under the shared tag, which dismissShareMenu depends on.
     */
    public static void showShareMenu(FragmentManager fm,CommonShareMenuFragment commonShareMenuFragment) {
        commonShareMenuFragment.show(fm,SHARE_MENU_FRAGMENT_TAG);
    }

    /**
     * Returns true only when the tagged fragment exists and is this class; with no menu shown it
     * does nothing and returns false.
     */
    public static boolean dismissShareMenu(FragmentManager fragmentManager){
        Fragment shareMenuFragment = fragmentManager.findFragmentByTag(SHARE_MENU_FRAGMENT_TAG);
        if(shareMenuFragment instanceof CommonShareMenuFragment){
            ((CommonShareMenuFragment)shareMenuFragment).dismiss();
            return true;
        }
        return false;
    }

    /**
     * 设置分享菜单项的回调
     * @param onClickListener
     */
    public void setMenuClickListener(ShareMenuView.OnItemMenuClickListener onClickListener) {
        this.menuClickListener = onClickListener;
    }

    /**
     * 圆角
     */
    private void applyRoundCorners() {
        // Uses rootView, so it must run after inflation, as onCreateView does.
        Context context = getContext();
        View contentView = rootView;
        final Resources res = getResources();
        final int radius = res.getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius);
        DialogHelper.setRoundedBackground(context, contentView, radius);
    }

    /**
     * EventBus calls this on the main thread for every ShowEvent. The state-loss variant still
     * dismisses after the host has saved its state.
     */
    public void onEventMainThread(ShowEvent showEvent){
        dismissAllowingStateLoss();
    }
}
