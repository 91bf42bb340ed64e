/*
 * Shows a dialog of share actions for one article, laid out as pages of up to six items, with an
 * optional promotion banner above them. The factory methods pack the channel pk, article, channel
 * URL, full content and, optionally, a list of ad models into the arguments bundle, and every
 * getter later reads from that bundle. onCreateView picks and binds a matching ad, may record the
 * article pk in CollectionPkUtil, fills hiddenItems through initMenuItems, and then builds the
 * ViewPager pages from the items that remain. Taps arrive at onItemMenuClickEvent, which checks
 * the network, the activity and privacy consent, hands the work to the share helpers and then
 * dismisses the dialog. The WeChat branches return early and leave dismissal to postDismiss, the
 * ShareCallback hook. hideItem and addShareItem must be called before the view is created, because
 * the item set is read only when the pages are built.
 */
package com.zalrito.SYLATO_Phone.view.articlepro;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.viewpager.widget.ViewPager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.HideEvent;
import com.zalrito.SYLATO_Phone.storage.AppConstants;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleFullContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleShareAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SocialAccountModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.modules.share.ShareCallback;
import com.zalrito.SYLATO_Phone.modules.share.ShareManager;
import com.zalrito.SYLATO_Phone.modules.sharecard.views.AritclePosterActivity;
import com.zalrito.SYLATO_Phone.utils.TextFormatUtils;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.RoundedBitmapDrawable;
import com.zalrito.SYLATO_Phone.utils.NavigationUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.utils.PrivacyPolicyChecker;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.article.tools.CollectionPkUtil;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BoxPromoteItemView;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.LoadGifImageView;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.PageShowView;
import com.zalrito.SYLATO_Phone.view.components.ToastHelper;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.share.ArticleReportTask;
import com.zalrito.SYLATO_Phone.view.share.ShareBindingHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareCaptureHolder;
import com.zalrito.SYLATO_Phone.view.share.ShareHelper;
import com.zalrito.SYLATO_Phone.view.share.ShareUtils;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.wxapi.WeChatShareHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

/**
 * Each ShareMenuView page reports taps here through OnItemMenuClickListener, and the ShareCallback
 * side lets share flows close the dialog through postDismiss.
 */
public class ShareMenuFragment extends FixedDialogFragment implements ShareCallback, ShareMenuView.OnItemMenuClickListener {
    /**
     * Argument bundle keys. The getters and getMatchingAdModel read these values back, so a
     * fragment built without the factory methods or putShareArguments gets null values from them.
     */
    private static final String ARG_KEY = "arg_share_channel_pk_key";
    private static final String ARG_ARTICLE_OBJ_KEY = "arg_share_article_obj_key";
    private static final String ARG_CHANNEL_URL_OBJ_KEY = "arg_share_url_obj_key";
    private static final String ARG_FULL_CONTENT_OBJ_KEY = "arg_share_content_obj_key";
    private static final String ARG_SHARE_ADS_KEY = "arg_share_ad_model_key";
    /**
     * Items left out of the menu. hideItem fills this set during initMenuItems and buildShareViews
     * reads it. onDetach clears it and sets it to null, and hideItem recreates it when it is null.
     */
    private EnumSet<ShareItem> hiddenItems = EnumSet.noneOf(ShareItem.class);
    /** Items a caller asked for; the menu keeps them whatever initMenuItems would hide. */
    private final EnumSet<ShareItem> addedItems = EnumSet.noneOf(ShareItem.class);
    /**
     * Created in onAttach and cancelled in onDetach, so it is non-null only while the fragment is
     * attached.
     */
    @NonNull
    private ShareManager shareManager;
    private ViewPager viewPager;
    private PageShowView pageShowView;
    private BoxPromoteItemView promoteBanner;
    private View divider;
    private View rootView;
    /**
     * Assigned only in bindBanner when the ad has a tag image. loadPromotionImage passes it as it
     * stands, so it can be null there.
     */
    private DisplayImageOptions imageOptions;
    private ShareCaptureHolder.CaptureViewProvider captureViewProvider;
    private ShareHelper.ShareListener shareListener;

    /**
     * Builds the fragment without ads: ARG_SHARE_ADS_KEY stays unset, so getMatchingAdModel
     * returns null and there is no banner and no exposure report. shareContent.channel must be
     * non-null because getPk is called on it directly.
     */
    public static ShareMenuFragment newInstance(ShareContent shareContent) {
        ShareMenuFragment fragment = new ShareMenuFragment();
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(ARG_KEY, shareContent.channel.getPk());
        bundle.putSerializable(ARG_ARTICLE_OBJ_KEY, shareContent.article);
        bundle.putParcelable(ARG_CHANNEL_URL_OBJ_KEY, shareContent.channelUrl);
        bundle.putSerializable(ARG_FULL_CONTENT_OBJ_KEY, shareContent.fullContent);
        bundle.putSerializable(ARG_FULL_CONTENT_OBJ_KEY, shareContent.fullContent);
        fragment.setArguments(bundle);
        return fragment;
    }
    /**
     * Writes the same four keys into the caller's bundle, or into a new one when the bundle is
     * null, and returns it. A host can use it to build this fragment's arguments elsewhere. The
     * ads key is not written.
     */
    public static Bundle putShareArguments(Bundle bundle, ShareContent shareContent){
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(ARG_KEY, shareContent.channel.getPk());
        bundle.putSerializable(ARG_ARTICLE_OBJ_KEY, shareContent.article);
        bundle.putParcelable(ARG_CHANNEL_URL_OBJ_KEY, shareContent.channelUrl);
        bundle.putSerializable(ARG_FULL_CONTENT_OBJ_KEY, shareContent.fullContent);
        return bundle;
    }


    /**
     * Same as the single-argument factory, and also stores the ad list. A null list leaves the key
     * unset, which has the same effect as no ads.
     */
    public static ShareMenuFragment newInstance(ShareContent shareContent, ArrayList<ArticleShareAdInfoModel> shareAdArticleModel) {
        ShareMenuFragment fragment = new ShareMenuFragment();
        Bundle bundle = fragment.getArguments();
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putString(ARG_KEY, shareContent.channel.getPk());
        bundle.putSerializable(ARG_ARTICLE_OBJ_KEY, shareContent.article);
        bundle.putParcelable(ARG_CHANNEL_URL_OBJ_KEY, shareContent.channelUrl);
        bundle.putSerializable(ARG_FULL_CONTENT_OBJ_KEY, shareContent.fullContent);

        //传递分享列表广告数据
        if (shareAdArticleModel != null) {
            bundle.putParcelableArrayList(ARG_SHARE_ADS_KEY, shareAdArticleModel);
        }
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Uses a dialog theme chosen by ThemeManager and drops the title bar, so only the inflated
        // layout shows.
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @NonNull
    @Override
    public Dialog onCreateDialog( Bundle savedInstanceState) {
        return super.onCreateDialog(savedInstanceState);
    }

    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogHelper.removeWindowBackground(this);
        View view = inflater.inflate(R.layout.articlepro_share_menu_fragment, container, false);
        rootView = view;
        // The layout has both a scroll variant and a pager variant. Only the pager is made
        // visible, so the menu always pages.
        view.findViewById(R.id.articlepro_share_scroll).setVisibility(View.GONE);

        viewPager = (ViewPager) view.findViewById(R.id.articlepro_share_pager);
        viewPager.setVisibility(View.VISIBLE);

        pageShowView = (PageShowView) view.findViewById(R.id.articlepro_share_page);
        pageShowView.setVisibility(View.VISIBLE);

        // Order matters here. initMenuItems must finish before buildShareViews, because
        // buildShareViews skips whatever is in hiddenItems at that moment.
        initBanner(view);
        markCollectionPk();
        initMenuItems(inflater.getContext());
        List<View> pages = buildShareViews(inflater);
        // The page count is fixed when the pages are built, and the page listener reuses it. For
        // example, 8 visible items give 2 pages and the indicator starts at page 0 of 2.
        final int count = pages.size();
        pageShowView.updateColors();
        pageShowView.setCurrentAndCount(0, count);
        viewPager.setAdapter(new ShareMenuAdapter(pages));
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                pageShowView.setCurrentAndCount(position, count);
            }
        });

        // Needs rootView, which is assigned above, so it must stay after the inflate.
        setupDialogBackground();
        return view;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);
        // Posts a HideEvent on the default EventBus so subscribers learn that the menu closed,
        // whatever closed it.
        EventBus.getDefault().post(new HideEvent());
    }

    /**
     * Walks ShareItem.values() in declaration order and skips items that are hidden or flagged
     * alwaysHidden. Each time the number of kept items is a multiple of 6, it starts a new page: a
     * FrameLayout with 5dp padding wrapping a ShareMenuView. For example, 13 kept items give pages
     * of 6, 6 and 1. No kept items give an empty list.
     */
    private List<View> buildShareViews(LayoutInflater inflater){
        List<View> pages = new ArrayList<>();
        int size = 0;
        ShareMenuView menuView = null;
        for (ShareItem item: ShareItem.values() ){
            if (hiddenItems != null && hiddenItems.contains(item)){
                continue;
            }
            if (item.alwaysHidden){
                continue;
            }
            // size counts only kept items, so skipped items leave no gaps. Since size starts at 0,
            // the first kept item always creates a page, and menuView is set before it is used.
            if (size % 6 == 0){
                FrameLayout frameLayout = new FrameLayout(inflater.getContext());
                int padding = BitmapUtils.dpToPx(getContext(), 5f);
                frameLayout.setPadding(padding, padding, padding, padding);
                menuView = new ShareMenuView(inflater.getContext());
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
                frameLayout.addView(menuView, layoutParams);
                pages.add(frameLayout);
                menuView.setOnMenuClickListener(this);
            }
            if (menuView != null){
                menuView.addItem(item);
            }
            size++;
        }
        return pages;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Any orientation other than portrait closes the dialog instead of laying it out again.
        if (newConfig.orientation != Configuration.ORIENTATION_PORTRAIT){
            dismiss();
        }
    }

    /**
     * 初始化推广banner
     * @param view 父view
     */
    private void initBanner(View view) {
        ArticleShareAdInfoModel articleShareAdInfoModel = getMatchingAdModel();
        ArticleModel articleModel = getArticle();
        if (articleModel == null || articleShareAdInfoModel == null) {
            return;
        }
        promoteBanner = (BoxPromoteItemView) view.findViewById(R.id.article_share_menu_banner);
        promoteBanner.setVisibility(View.VISIBLE);
        promoteBanner.setDrawLine(false);
        divider = view.findViewById(R.id.article_share_menu_diver);
        divider.setVisibility(View.VISIBLE);

        // Posted so it runs after layout, when viewPager.getWidth() has a real value rather than
        // 0.
        promoteBanner.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams baseLayoutParam = promoteBanner.getLayoutParams();
                ViewGroup.MarginLayoutParams viewPageParams= (ViewGroup.MarginLayoutParams) viewPager.getLayoutParams();
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) baseLayoutParam;
                // The banner is as wide as the pager plus twice its right margin, with a 20:3
                // aspect ratio. For example, a 1000px pager with a 20px right margin gives a width
                // of 1040 and a height of 1040*3/20 = 156. The pager's top margin is then halved.
                int newWidth = viewPager.getWidth()+ viewPageParams.rightMargin*2;
                layoutParams.width =newWidth;
                layoutParams.height = newWidth*3/20;
                promoteBanner.setLayoutParams(layoutParams);
                ((ViewGroup.MarginLayoutParams)viewPager.getLayoutParams()).topMargin=((ViewGroup.MarginLayoutParams)viewPager.getLayoutParams()).topMargin/2;
                viewPager.setLayoutParams(viewPageParams);
            }
        });
        if (getDialog() != null) {
            Window window = getDialog().getWindow();
            if (window != null) {
                // ColorDrawable(0) is fully transparent, so the window shows only the rounded
                // background set later on the root view.
                window.setBackgroundDrawable(new ColorDrawable(0));
            }
        }
        bindBanner(articleShareAdInfoModel);
    }

    /**
     * 获取当前打开的文章所对应的广告
     * @return ArticleShareAdInfoModel
     */
    private ArticleShareAdInfoModel getMatchingAdModel(){
        ArrayList<ArticleShareAdInfoModel> articleShareAdInfoModels = getArguments().getParcelableArrayList(ARG_SHARE_ADS_KEY);
        //判断是否有模型再做进一步处理
        if (articleShareAdInfoModels == null || articleShareAdInfoModels.size() < 1) {
            return null;
        }
        ArticleShareAdInfoModel tempInfoModel = null;
        ArticleModel articleModel = getArticle();
        String articlePkId = articleModel.getApp_ids();
        String channelPkId = getChannelPk();

        for (ArticleShareAdInfoModel shareModel : articleShareAdInfoModels) {
            ArrayList<String> osShareIds = shareModel.getAppIds();

            // An ad with a null id list ends the search with null, even if an earlier ad had
            // already matched.
            if (osShareIds != null && osShareIds.size() >= 0) {
                //优先展示跟文章pk相符的广告
                if (!shareModel.isExpired()) {
                    if (!TextUtils.isEmpty(articlePkId) && osShareIds.contains(articlePkId)) {
                            tempInfoModel = shareModel;
                        //其次显示跟频道匹配的广告
                    } else if (tempInfoModel == null && !TextUtils.isEmpty(channelPkId) && osShareIds.contains(channelPkId)) {
                            tempInfoModel = shareModel;
                    }
                }
            } else {
                return null;
            }
        }
        return tempInfoModel;
    }
    /**
     * Binds the chosen ad. When the tag has an image URL, the tag view is positioned, then
     * reattached for article ads flagged is_ad or added otherwise, and loaded. Without a tag
     * image, the tag view is removed. The video is hidden and the title cleared, so only the image
     * shows.
     */
    private void bindBanner(@NonNull final ArticleShareAdInfoModel articleShareModel) {
        if (promoteBanner == null) {
            return;
        }
        String imageUrl = articleShareModel.getPromotion_img();
        String gifUrl = articleShareModel.getGif_url();
        TagInfoModel tagInfoModel = articleShareModel.getmTagInfoModel();
        //增加打底图属性
        if (tagInfoModel != null && !TextUtils.isEmpty(tagInfoModel.getImage_url())) {
            promoteBanner.setTagPosition(tagInfoModel.getTag_position());
            if (articleShareModel.isArticle() && articleShareModel.getArticle() != null) {
                ArticleModel articleModel = articleShareModel.getArticle();
                if (articleModel.isIs_ad()) {
                    promoteBanner.reattachTagImageView();
                }else{
                    promoteBanner.addTagImageView();
                }
            } else {
                promoteBanner.addTagImageView();
            }
            // IN_SAMPLE_INT options are stored in the field so the content image below is loaded
            // with the same options.
            imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder().imageScaleType(ImageScaleType.IN_SAMPLE_INT).build();
            ImageLoaderHelper.loadImage(tagInfoModel.getImage_url(), promoteBanner.getTagImageView(), imageOptions, getActivity());
        } else {
            promoteBanner.removeTagImageView();
        }
        //设置视频隐藏
        promoteBanner.hideAdsVideo();
        promoteBanner.getTitleTv().setText("");

        final LoadGifImageView contentImageView = promoteBanner.getContentImageView();
        loadPromotionImage(imageUrl, gifUrl, contentImageView);
        // A click first sends the click-tracking URL, when there is one, and then opens the ad
        // through RecommendItemRouter. The dialog stays open.
        contentImageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //点击监控上报
                String statClickUrl = articleShareModel.getStatClickUrl();
                if (!TextUtils.isEmpty(statClickUrl)) {
                    EventStatManager.getInstance(getActivity()).send(statClickUrl);
                }
                RecommendItemRouter.openItem(articleShareModel, getActivity(), null);
            }
        });
        promoteBanner.updateThemeColors();
    }

    /**
     * 加载推广图片
     *
     * @param promotionImg url
     * @param gifUrl gifurl
     * @param contentImageView view
     */
    private void loadPromotionImage(String promotionImg, String gifUrl, LoadGifImageView contentImageView) {
        if(!TextUtils.isEmpty(gifUrl)){
            contentImageView.setGifUrl(gifUrl);
        }else{
            ImageLoaderHelper.loadImage(promotionImg, contentImageView, imageOptions, getActivity(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    if (view instanceof ImageView) {
                        ImageView v = (ImageView) view;
                        v.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    }
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (view instanceof ImageView) {
                        ImageView v = (ImageView) view;
                        if (loadedImage != null && !loadedImage.isRecycled()) {
                            RoundedBitmapDrawable dr = new RoundedBitmapDrawable(loadedImage);
                            v.setImageDrawable(dr);
                        }
                    }
                }
            });
        }

    }

    @Override
    public void onStart() {
        super.onStart();
        // The matching ad is recomputed from the arguments and reported on every start, so
        // returning to the dialog from the background reports the exposure again.
        ArticleShareAdInfoModel articleShareAdInfoModel = getMatchingAdModel();
        if (articleShareAdInfoModel != null) {
            reportAdRead(articleShareAdInfoModel);
        }
    }

    /**
     * 发起广告曝光上报
     *
     * @param articleShareModel ArticleShareAdInfoModel
     */
    public void reportAdRead(@NonNull ArticleShareAdInfoModel articleShareModel) {
        String statReadUrl = articleShareModel.getStat_read_url();
        if (!TextUtils.isEmpty(statReadUrl)) {
            EventStatManager.getInstance(getActivity()).send(statReadUrl);
        }
    }

    /**
     * Checks run in order: network, then activity, then privacy consent. On any failure the method
     * returns and the dialog stays open. The offline case shows a bottom toast first. Every other
     * path falls through to dismissAllowingStateLoss, including isPoster, which sends no analytics
     * event, and items that reach default.
     */
    @Override
    public void onItemMenuClickEvent(ShareItem item) {
        //提前校验一个网络
        if(!NetworkUtils.isNetworkConnected(getActivity())){
            new ToastHelper(getActivity()).showWithGravity(getString(R.string.webservice_network_exception), Toast.LENGTH_SHORT, Gravity.BOTTOM);
            return;
        }
        if (getActivity() == null) {
            return;
        }
        if(  !PrivacyPolicyChecker.checkPrivacyAgreed(getActivity())){
            return ;
        }
        // The WeChat items pass this fragment as the callback and return before the dismiss at the
        // end, so the dialog closes only through postDismiss.
        if(item == ShareItem.isWeChat){
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "WeChat");
            ShareUtils.shareArticleWithContent(getActivity(), shareManager, getArticle(), getArticleFullContent(), this);
            return;
        }else if(item == ShareItem.isWeChatFriends){
            AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "WeChatFriends");
            ShareUtils.shareArticleTimelineWithInfo(getActivity(), shareManager, getArticle(), getArticleFullContent(), this);
            return;
        }else {
            switch (item){
                case isPoster:{
                    Context context = getContext();
                    if (context != null) {
                        AritclePosterActivity.start(context, getArticle(), getArticleFullContent());
                    }
                    break;
                }
                case isTecentQQ: {
                    //点击分享到QQ
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "TecentQQ");
                    shareToQQ();
                    break;
                }
                case isQQZone:
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "QQZone");
                    shareToQZone();
                    break;
                case isEmail: {
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "Email");
                    //点击分享到邮件
                    ArticleFullContentModel articleFullContentModel = getArticleFullContent();
                    String articleContent = (articleFullContentModel != null) ? articleFullContentModel.getContent() : null;
                    ShareUtils.shareArticleByEmail(getActivity(), getArticle(), articleContent);
                    break;
                }
                case isEvernote:
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "Evernote");
                    //点击分享到印象笔记
                    ShareUtils.shareArticleToEvernote(getActivity(), getArticle(), getArticleFullContent());
                    break;
                case isFavor:
                case isCancelFavor: {
                    // isFavor and isCancelFavor share one branch and differ only in the analytics
                    // label. collectArticle receives the current login state and the channel URL.
                    String favorName = item == ShareItem.isFavor ? "Favor":"CancelFavor";
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", favorName);
                    //点击分享到收藏夹
                    AppSettings appSettings = AppSettings.getInstance(getActivity());
                    boolean isLogin = appSettings.hasLoginUid();
                    ShareUtils.collectArticle(getActivity(), getArticle(), getChannelUrl(), isLogin);
                    break;
                }
                case isKindle:
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "Kindle");
                    //点击分享到Kindle
                    ShareUtils.shareArticleToSns(getActivity(), getArticle(), "400026");
                    break;
                case isPocket:
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "Pocket");
                    //点击分享到Pocket
                    shareToAccount("400006");
                    break;
                case isSina:
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "Sina");
                    //点击分享到新浪微博
                    shareToAccount("100000");
                    break;
                case isReport:
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "Report");
                    //点击纠错
                    new ArticleReportTask(getArticle().getPk(),getChannelPk(),getActivity()).execute();
                    break;
                case isMoreShare:{
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "ArticleShare", "More");
                    //点击更多
                    ShareUtils.showArticleMoreShare(getActivity(), getArticle(), getArticleFullContent());
                }
                break;
                case isCopyUrl:
                    ShareUtils.copyToClipboard(getActivity(), getArticle().getWeburl());
                    break;
                case isEditArticle: {
                    ArticleModel articleModel = getArticle();
                    if (articleModel != null) {
                        NavigationUtils.openSpecialAppPage(getContext(), articleModel.getPk(), getChannelPk());
                    }
                    break;
                }
                default:
                    break;
            }
        }
        // The state-loss variant still dismisses if the host has already saved its state, for
        // example after a share screen has started on top.
        dismissAllowingStateLoss();
    }

    /**
     * When the account for this pk is bound, the article bundle is shared straight to that account
     * model. Otherwise the share screen for the pk is opened with the same bundle.
     */
    private void shareToAccount( String accountPk) {
        Bundle bundle = ShareUtils.buildArticleBundle(accountPk, getArticle());
        boolean hasBound = ShareBindingHelper.isAccountBound(accountPk, getActivity());
        if(hasBound){
            SocialAccountModel accountModel = SocialAccountUtils.getAccountByPk(accountPk,getActivity());
            ShareUtils.shareArticleToAccount(getActivity(), bundle, accountModel);
        }else{
            ShareUtils.openShareActivityByPk(getActivity(), bundle, accountPk, null);
        }
    }

    public void setShareListener(ShareHelper.ShareListener shareListener) {
        this.shareListener = shareListener;
    }

    public void setCaptureViewProvider(ShareCaptureHolder.CaptureViewProvider captureViewProvider) {
        this.captureViewProvider = captureViewProvider;
    }

    /**
     * Title and URL come from the article. The text defaults to the header string and is replaced
     * by the tag-stripped full content when that is non-empty. Image URLs are collected from both
     * the article and the full content.
     */
    private void shareToQZone() {
        ArticleModel articleModel = getArticle();
        String title = articleModel.getTitle();
        String content = getString(R.string.weixin_content_header);
        String url = articleModel.getWeburl();
        ArticleFullContentModel fullContentModel = getArticleFullContent();
        if (fullContentModel != null) {
            String articleContent = fullContentModel.getContent();
            if (!TextUtils.isEmpty(articleContent)) {
                content = TextFormatUtils.stripTags(articleContent, false);
            }
        }
        ArrayList<String> imageUrls = ShareUtils.collectImageUrls(getArticle(), fullContentModel);
        ShareUtils.shareImageListToSso(getActivity(), title, content, url, imageUrls, articleModel.getPk());
    }

    /**
     * The image is the first media item's URL, falling back to the video's picture URL when that
     * is empty. The text follows the same rule as shareToQZone.
     */
    private void shareToQQ() {
        String content = getString(R.string.weixin_content_header);
        ArticleModel articleModel = getArticle();
        String title = articleModel.getTitle();
        String url = articleModel.getWeburl();
        ArticleFullContentModel fullContentModel = getArticleFullContent();
        String imageUrl = null;
        if (fullContentModel != null) {
            List<ArticleMediaModel> medias = fullContentModel.getMedias();
            if (medias != null && medias.size() > 0) {
                ArticleMediaModel mediaModel = medias.get(0);
                if (mediaModel != null) {
                    imageUrl = mediaModel.getUrl();
                }
            }
            if (TextUtils.isEmpty(imageUrl)) {
                if (fullContentModel.getVideoInfo() != null) {
                    imageUrl = fullContentModel.getVideoInfo().getPicUrl();
                }
            }
            if (!TextUtils.isEmpty(fullContentModel.getContent())) {
                content = TextFormatUtils.stripTags(fullContentModel.getContent(), false);
            }
        }
        ShareUtils.shareToSso(getActivity(), title, content, url, imageUrl, articleModel.getPk());
    }

    /**
     * Each of these getters returns null when the factory stored no value under its key.
     */
    private ArticleFullContentModel getArticleFullContent() {
        return (ArticleFullContentModel) getArguments().getSerializable(ARG_FULL_CONTENT_OBJ_KEY);
    }

    public ChannelUrlModel getChannelUrl() {
        return getArguments().getParcelable(ARG_CHANNEL_URL_OBJ_KEY);
    }

    public ArticleModel getArticle() {
        return (ArticleModel) getArguments().getSerializable(ARG_ARTICLE_OBJ_KEY);
    }

    public String getChannelPk(){
        return getArguments().getString(ARG_KEY);
    }

    /**
     * Decides what to hide from the article and the device. isFLockPoster is hidden whenever there
     * is an article. isPoster is hidden when the article hides sharing or neither the article nor
     * the full content carries a share card model. After the branches, isFavor, isCancelFavor,
     * isAlipay, isDownload and isReport are hidden in every case, so they appear only when added
     * through addShareItem.
     */
    private void initMenuItems(Context context) {
        ArticleModel articleModel = getArticle();
        if (articleModel != null){
            hideItem(ShareItem.isFLockPoster);
            if (ShareUtils.isCollectionPk(articleModel.getPk())) {
                hideItem(ShareItem.isFavor);
            }else{
                hideItem(ShareItem.isCancelFavor);
            }


            if(articleModel.isHideShare()){
                hideItem(ShareItem.isPoster);
            } else {
                ArticleFullContentModel contentModel = getArticleFullContent();
                if(articleModel.getShareCardModel() == null && (contentModel == null || contentModel.getShareCardModel() == null)){
                    hideItem(ShareItem.isPoster);
                }
            }
        }else {
            hideItem(ShareItem.isCancelFavor);
        }
        hideItem(ShareItem.isFavor);
        hideItem(ShareItem.isCancelFavor);
        hideItem(ShareItem.isAlipay);

        // The two WeChat items are hidden together when WeChat is not installed.
        if(!new WeChatShareHelper(context).isWeChatInstalled()){
            //微信是否安装
            hideItem(ShareItem.isWeChat);
            hideItem(ShareItem.isWeChatFriends);
        }
        hideItem(ShareItem.isDownload);
        hideItem(ShareItem.isReport);

        if(!AppConstants.editArticleEnabled){
            hideItem(ShareItem.isEditArticle);
        }

        // The QQ items stay visible if either of the two packages is installed.
        boolean isQQInstall = AdLinkRouter.isAppInstalled(getContext(), "com.tencent.mobileqq") || AdLinkRouter.isAppInstalled(getContext(), "com.tencent.tim");
        if(!isQQInstall){
            //QQ或TIM是否安装
            hideItem(ShareItem.isTecentQQ);
            hideItem(ShareItem.isQQZone);
        }
    }

    /**
     * Does nothing for items in addedItems, which is how addShareItem overrides initMenuItems.
     * Adding the same item twice is harmless because the set is an EnumSet.
     */
    public void hideItem(ShareItem menu_item) {
        if (!addedItems.contains(menu_item)) {
            if (hiddenItems == null) {
                hiddenItems = EnumSet.noneOf(ShareItem.class);
            }
            hiddenItems.add(menu_item);
        }
    }

    /**
     * Keeps the item in the menu, e.g. the edit entry of an episode row, which the menu hides
     * unless editing is enabled. Call before the menu is shown.
     */
    public void addShareItem(ShareItem item) {
        addedItems.add(item);
    }

    /**
     * Runs only when the channel pk equals this fixed value and the pk is not in the cancelled
     * set. It runs before initMenuItems, which checks ShareUtils.isCollectionPk for the same pk.
     * The article must be non-null.
     */
    private void markCollectionPk(){
        ArticleModel articleModel = getArticle();
        if ("300001".equals(getChannelPk()) && !ShareUtils.isCancelCollectionPk(articleModel.getPk())){
            CollectionPkUtil.setCollectionPKSet(articleModel.getPk());
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // A new manager on every attach, so work cancelled in onDetach does not carry over.
        shareManager = ShareManager.create();
    }


    /**
     * Drops the hidden set and the pager children, and cancels pending share work. If the view is
     * created again, initMenuItems fills the set again through hideItem.
     */
    @Override
    public void onDetach() {
        super.onDetach();
        if (hiddenItems != null){
            hiddenItems.clear();
            hiddenItems = null;
        }
        if (viewPager != null){
            viewPager.removeAllViews();
            viewPager = null;
        }
        shareManager.cancelAll();
    }

    /**
     * Rounds the root view's background with the radius from R.dimen.hot_feedback_bg_radius, then
     * refreshes the page indicator colors so they match that background.
     */
    private void setupDialogBackground() {
        Context context = getContext();
        View view = rootView;
        Resources resources = getResources();
        int bg_radius = resources.getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius);
        DialogHelper.setRoundedBackground(context, view, bg_radius);
        if (pageShowView != null) {
            pageShowView.updateColors();
        }
    }

    /**
     * ShareCallback hook that share flows call to close the menu. It uses the state-loss variant,
     * like the tap handler.
     */
    @Override
    public void postDismiss() {
        dismissAllowingStateLoss();
    }
}
