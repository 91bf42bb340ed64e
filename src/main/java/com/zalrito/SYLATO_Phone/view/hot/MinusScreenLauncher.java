/*
 * Opens the full-screen slide-ad page and backs it with helpers for colour, bitmap fitting,
 * sharing and event reporting, all through the one Context given at construction. showSlideAd
 * preloads the ad's animation cover image into ParallaxCache and starts MinusScreenActivity once
 * loading ends, whatever the outcome, passing the side flag and the model as extras. Share clicks
 * and plain taps both report through EventStatManager, with the share platform added as a category
 * parameter. After clearContext the context is null, and cropBitmap then returns null.
 */
package com.zalrito.SYLATO_Phone.view.hot;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Parcelable;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ArticleProEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelUrlModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverShareInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShowAnimationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdContentModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SlideAdModel;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdBitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.featurepro.ShareParams;
import com.zalrito.SYLATO_Phone.view.parallax.ParallaxCache;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.HashMap;

public class MinusScreenLauncher {
    private Context context;

    public MinusScreenLauncher(Context context) {
        this.context = context;
    }

    /**
     * Each missing link in the chain of model, show info and animation skips the image load and
     * launches straight away; with a null model launchMinusScreen returns at once, so nothing
     * opens.
     */
    public void showSlideAd(final boolean isLeftMinus, final @Nullable SlideAdModel model){
        if (model == null){
            launchMinusScreen(isLeftMinus, null);
            return;
        }
        SlideAdContentModel showInfo = model.getShowInfo();
        if (showInfo == null){
            launchMinusScreen(isLeftMinus, model);
            return;
        }
        //启动动画
        ShowAnimationModel zsa = showInfo.getZsa();
        if (zsa == null){
            launchMinusScreen(isLeftMinus, model);
            return;
        }
        // Fail, complete and cancel all launch the screen, so a cover that cannot load only costs
        // the cache entry.
        ImageLoaderHelper.loadImage(zsa.getCoverPic(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                launchMinusScreen(isLeftMinus, model);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                // The bitmap is stored under the URI the listener received, before the activity is
                // started.
                ParallaxCache.putBitmap(imageUri,bitmap);
                launchMinusScreen(isLeftMinus, model);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                launchMinusScreen(isLeftMinus, model);
            }
        } ,context);
    }

    private void launchMinusScreen(boolean isLeftMinus, @Nullable SlideAdModel model){
        if (model == null){
            return;
        }
        Intent intent = new Intent();
        intent.setClass(context,MinusScreenActivity.class);
        intent.putExtra("is_left_minus_key",isLeftMinus);
        // The cast requires the model to be Parcelable at run time, otherwise a ClassCastException
        // is thrown here.
        intent.putExtra("slide_ad_model_key",(Parcelable) model);
        context.startActivity(intent);
        // Transition overrides need an Activity, so from any other Context no transition is
        // applied; the left flag picks applyPushRightIn, otherwise applyPushLeftIn.
        if (context instanceof Activity){
            if (isLeftMinus){
                ActivityTransitions.applyPushRightIn((Activity) context);
            }else {
                ActivityTransitions.applyPushLeftIn((Activity) context);
            }
        }
    }

    /**
     * 获得背景颜色
     */
    public @ColorInt int getSlideBgColor(@NonNull SlideAdModel slideAdModel){
        // A null or empty string gives the white resource; a string Color.parseColor rejects, such
        // as "red-ish", keeps the black default because the exception is swallowed; "#FF0000"
        // gives opaque red.
        String bgColor = slideAdModel.getBgColor();
        int color = Color.BLACK;
        if (!TextUtils.isEmpty(bgColor)) {
            try {
                color = Color.parseColor(bgColor);
            } catch (Exception e) {
            }
        }else{
            color = context.getResources().getColor(R.color.white);
        }
        return color;
    }

    /**
     * Chooses by comparing width/height ratios. Example: a 1080x1920 source (0.5625) into
     * 1080x2340 (about 0.4615) is wider than the target, so it goes to letterboxWithColor with
     * bgColor; a 720x1600 source (0.45) is narrower or equal and goes to cropToSize.
     */
    public Bitmap cropBitmap(Bitmap source, @ColorInt int bgColor, int targetWidth, int targetHeight) {
        if (source == null || context == null) {
            return null;
        }
        // A target height of 0 means the full screen height, taken as the second entry of
        // SystemUtils2.getScreenSize.
        if (targetHeight == 0) {
            int[] displays = SystemUtils2.getScreenSize(context);
            targetHeight = displays[1];
        }
        float sourceRate = (float) source.getWidth() / (float) source.getHeight();
        float targetRate = (float) targetWidth / (float) targetHeight;
        if (sourceRate <= targetRate) {
            return AdBitmapUtils.cropToSize(source, targetWidth, targetHeight);
        } else {
            return AdBitmapUtils.letterboxWithColor(source, targetWidth, targetHeight, bgColor);
        }
    }

    /**
     * The item is routed with no channel URL, and the ad unit event is reported afterwards.
     */
    public void openRecommendItem(@NonNull RecommendItemModel recommendItemModel,String adUnitName){
        RecommendItemRouter.openItem(recommendItemModel, this.context, (ChannelUrlModel) null);
        reportEvent(adUnitName);
    }

    /**
     * 显示分享窗口
     * @param coverShareInfoModel 分享信息
     * @param supportFragmentManager FragmentManager
     */
    public void showShareDialog(String pk,CoverShareInfoModel coverShareInfoModel,FragmentManager supportFragmentManager,String adUnitName){
        // A missing share model shows nothing and also reports nothing, since the report comes
        // after this check.
        if (coverShareInfoModel == null){
            return;
        }
        reportEvent(adUnitName);
        MinusScreenShareFragment minusScreenShareFragment = MinusScreenShareFragment.newInstance(
                new ShareParams()
                .setTopicPk(pk)
                .setTitle(coverShareInfoModel.getShareTitle())
                .setTimeline(coverShareInfoModel.getShareTimeLineDesc())
                .setContent(coverShareInfoModel.getShareDesc())
                .setShareUrl(coverShareInfoModel.getShareUrl())
                .setIconUrl(coverShareInfoModel.getSharePic())
                .toBundle());
        // The fragment is added without a container view, and commitAllowingStateLoss lets this
        // run even after the host saved its state, at the cost of the transaction not surviving a
        // state restore.
        FragmentTransaction transaction = supportFragmentManager.beginTransaction();
        transaction.add(minusScreenShareFragment,"MinusScreenShareFragment");
        transaction.commitAllowingStateLoss();
    }

    /**
     * 上报事件，分享平台类型的上报由下面的方法实现
     * @param adUnitName 事件名称
     */
    public void reportEvent(String adUnitName){
        // Passes no parameter map, so only the event name is given.
        sendEvent(adUnitName,null);
    }

    /**
     * 按分享平台上报事件
     */
    public void reportShareClick(ArticleProEvent articleProEvent,String adUnitName) {
        // Nothing is reported for an empty unit name, a missing event or an event whose flag is
        // false.
        if (TextUtils.isEmpty(adUnitName)) {
            return;
        }
        if (articleProEvent == null) {
            return;
        }
        if (!articleProEvent.getFlag()){
            return;
        }
        // getPage must not return null here, as a switch over a null enum throws
        // NullPointerException; a value not listed leaves category empty and the event is still
        // sent with it.
        ShareItem item = articleProEvent.getPage();
        // The default API parameters form the base map, and category is added on top.
        HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
        String category = "";

        switch (item) {
            case isWeChat:
                category = "WeChat";
                break;
            case isWeChatFriends:
                category = "WeChatFriends";
                break;
            case isTecentQQ:
                category = "QQ";
                break;
            case isQQZone:
                category = "QQZone";
                break;
            case isSina:
                category = "Sina";
                break;
        }
        params.put("category", category);
        sendEvent(adUnitName, params);
    }

    public void sendEvent(String adUnitName, HashMap<String, String> params) {
        // Both report paths end here, using the statistics singleton obtained for this context.
        EventStatManager statManager = EventStatManager.getInstance(context);
        statManager.sendWithParams(adUnitName, params);
    }


    public void clearContext() {
        // Drops the Context reference; cropBitmap checks for the null this leaves.
        context = null;
    }
}
