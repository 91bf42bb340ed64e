/*
 * Supplies promotional banner pages to the looping pager, reading models from a BoxProDataSource
 * when one was given and otherwise from a plain list. createItemView builds a BoxPromoteItemView,
 * or inflates a wrapper layout around one in car style, and bindPromoteItem fills its tag badge,
 * shade, embedded video or image, and feature cover. The host drives video playback by passing
 * numbered events to onItemEvent: event 4 sets the started flag, and onItemVisible does nothing
 * until that flag is set. Image clicks are routed to the ItemSelectListener through the real
 * position stored in the view's tag.
 */
package com.zalrito.SYLATO_Phone.view.boxview.subscribed;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TagInfoModel;
import com.zalrito.SYLATO_Phone.utils.ImageOptionsFactory;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsNativeVideoView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AdsVideoPlayHelper;
import com.zalrito.SYLATO_Phone.view.nativevideo.NativeVideoPlayCallback;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarBannerImages;
import com.zalrito.SYLATO_Phone.view.recommend.car.CarTabThemeHelper;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class BannerPagerAdapter extends AutoLoopSwitchBaseAdapter implements View.OnClickListener {
    private Context context = null;
    private BoxProDataSource dataSource = null;
    private List<RecommendItemModel> items;
    private DisplayImageOptions imageOptions;
    public interface ItemClickListener{
        void onItemClick(RecommendItemModel itemModel);
    }
    public interface ItemSelectListener{
        void onItemSelect(RecommendItemModel itemModel);
    }
    private ItemSelectListener itemSelectListener;
    private NativeVideoPlayCallback videoListener;
    /**
     * Cleared by pauseVideo and set again by resumeVideo or setVideoEnabled; handleEmbedVideo only
     * updates video visibility while it is true.
     */
    private boolean videoEnabled = true; //默认视频可以播放
    /**
     * Stays false until event 4 arrives, so visibility and show statistics are ignored before the
     * view is initialised.
     */
    private boolean started = false;
    private boolean compactMode =false;
    /**
     * Only the value "FeaturePro" makes bindPromoteItem draw the feature cover, using
     * featureIndex.
     */
    private String featureTag = "";
    private int featureIndex = -1;
    private boolean carStyle = false;

    @Override
    public Object getItem(int position) {
        return getModel(position);
    }

    public BannerPagerAdapter(Context context, BoxProDataSource dataSource) {
        this.context = context;
        this.dataSource = dataSource;
        initImageOptions();
    }
    public BannerPagerAdapter(Context context, List<RecommendItemModel> items){
        this.context = context;
        this.items = items;
        initImageOptions();
    }

    public BannerPagerAdapter(Context context,List<RecommendItemModel> items,String featureTag){
        this.context = context;
        this.items = items;
        this.featureTag = featureTag;
        initImageOptions();
    }

    private void initImageOptions(){
        imageOptions = ImageOptionsFactory.createDefaultOptionsBuilder()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .build();
    }

    @Override
    public int getItemCount() {
        // The data source takes priority over the list whenever both could be present, and a null
        // list counts as empty.
        return dataSource != null ? dataSource.getProCount() : (items!=null ? items.size() : 0);
    }


    public RecommendItemModel getModel(int position) {
        // Out-of-range positions yield null, which callers treat as "no data" and use to fall back
        // to a placeholder or to clear the view.
        if(position >= 0 && position < this.getItemCount()) {
            return dataSource != null ? (RecommendItemModel) this.dataSource.getProItem(position) : this.items.get(position);
        }
        return null;
    }

    public void setItems(List<RecommendItemModel> items){
        // A list handed to a constructor is kept by reference, so this clear empties the caller's
        // list too before the new items are copied in.
        if(this.items!=null){
            this.items.clear();
        }
        if(items!=null){
            if(this.items==null){
                this.items = new ArrayList<>();
            }
            // No change notification is sent here, so callers must follow up with refresh or
            // notifyDataSetChanged for the pager to pick up the new items.
            this.items.addAll(items);
        }
    }

    @Override
    public View createPlaceholderView() {
        return new View(this.context);
    }

    @Override
    public void bindItemView(View view, int position) {
        if (view instanceof BoxPromoteItemView) {
            RecommendItemModel model = this.getModel(position);
            // With no model, the badge and content image are cleared so that a reused view does
            // not keep showing the previous banner.
            if (model == null) {
                BoxPromoteItemView promoteItemView = (BoxPromoteItemView) view;
                promoteItemView.removeTagImageView();
                promoteItemView.getContentImageView().setImageDrawable(null);
            } else {
                bindPromoteItem(((BoxPromoteItemView) view), model, position);
            }
        }

    }


    /******************重写父类的方法******************/
    @Override
    public View createItemView(int position,@NonNull ViewGroup container) {

        // 数据
        RecommendItemModel model = getModel(position);
        // A missing model still yields a blank view, so instantiateItem always has something to
        // add to the container.
        if(model == null){
            return createPlaceholderView();
        }
        if (carStyle) {
            LayoutInflater inflater = LayoutInflater.from(container.getContext());
            // In car style the returned page is the inflated wrapper and not the
            // BoxPromoteItemView itself, so the inner view is tagged here as well, because onClick
            // receives the inner view.
            View wrappedParent = inflater.inflate(R.layout.layout_car_banner_item,
                    container, false);
            BoxPromoteItemView boxPromoteItemView = wrappedParent.findViewById(R.id.car_banner_item);
            boxPromoteItemView.setTag(position);
            bindPromoteItem(boxPromoteItemView, model, position);
            CarTabThemeHelper.log("in isCarTabStyle wrappedParent position: " + position
                    + " title: " + model.getTitle());
            return wrappedParent;
        }
        BoxPromoteItemView v = new BoxPromoteItemView(this.context, compactMode);
        bindPromoteItem(v,model,position);
        return v;
    }

    public void setCarStyle(boolean carStyle) {
        this.carStyle = carStyle;
    }

    public void setFeatureIndex(int featureIndex){
        this.featureIndex = featureIndex;
        notifyDataSetChanged();
    }



    private void bindPromoteItem(BoxPromoteItemView item, RecommendItemModel model, int position){
        String promoteImgUrl = model.getPromotion_img();
        String gifUrl = model.getGif_url();

        TagInfoModel tagInfoModel = model.getmTagInfoModel();
        // A badge is shown only when the tag model has a non-empty image URL; article items that
        // are ads reattach the existing badge view, and all other items add one.
        if (tagInfoModel != null && !TextUtils.isEmpty(tagInfoModel.getImage_url())) {
            item.setTagPosition(tagInfoModel.getTag_position());
            if (model.isArticle() && null != model.getArticle()) {
                if (!model.getArticle().isIs_ad()) {
                    item.addTagImageView();
                } else {
                    item.reattachTagImageView();
                }
            } else {
                item.addTagImageView();
            }
            ImageLoaderHelper.displayImage(tagInfoModel.getImage_url(), item.getTagImageView(), this.imageOptions, this.context);
        } else {
            item.removeTagImageView();
        }

        // 显示遮罩
        if (carStyle && CarBannerImages.loadPromotionMask(item, model)) {
            CarTabThemeHelper.log("in BannerPagerAdapter CarBannerHelper setBannerShadeView");
        } else if (model.isShowMask()) {
            item.setShadeViewVisibility(View.VISIBLE);
        } else {
            item.setShadeViewVisibility(View.GONE);
        }

        // 判断是否是视频图片，若是则显示视频view，否则显示静态图
        if (model.isEmbedVideo()) {
            // 原生视频样式
            // 隐藏原标题
            item.getTitleTv().setText("");
            // Embedded video items replace the static title and image, so the title is blanked and
            // no click listener is attached in this branch.
            if (item.getAdsNativeVideoView() != null) {
                item.getAdsNativeVideoView().setNativeVideoHelperListener(videoListener);
            }
            item.playVideo(EmbedStatMerger.mergeEmbedStat(model, model.getEmbedVideo()), model.getPk());
        } else {
            // 非视频 样式
            item.hideAdsVideo();
            item.getTitleTv().setText(model.getTitle());
            // 显示图片
            loadBannerImage(promoteImgUrl, gifUrl, item.getContentImageView(),CarBannerImages.isSuperposedBanner(model));
            // The click listener is attached only if a select listener is already set at bind
            // time, so setItemSelectListener must be called before pages are created for clicks to
            // work.
            if (null != itemSelectListener) {
                item.setOnClickListener(this);
            }
        }

        // The cover is drawn only for the "FeaturePro" tag that the three-argument constructor can
        // set.
        if("FeaturePro".equals(featureTag)){
            item.showCover(featureTag,featureIndex);
        }
        item.updateThemeColors();
    }

    private void loadBannerImage(String promoteImgUrl, String gifUrl,
                                 LoadGifImageView loadGifImageView, boolean showSuperposedBanner) {

        // The source is chosen in priority order: a non-empty GIF URL first, then the superposed
        // car banner when car style is on, and otherwise a plain image load.
        if (!TextUtils.isEmpty(gifUrl)) {
            loadGifImageView.setGifUrl(gifUrl);
        } else if (carStyle && showSuperposedBanner) {
            CarBannerImages.loadSuperposedBanner(promoteImgUrl, loadGifImageView);
        } else {
            ImageLoaderHelper.displayImage(promoteImgUrl,
                    loadGifImageView, this.imageOptions, this.context, new SimpleImageLoadingListener() {
                        // While loading, the placeholder is centred without scaling; when loading
                        // completes the bitmap is cropped to fill, and a recycled bitmap is never
                        // set on the view.
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            //加载中
                            if(view instanceof ImageView) {
                                ((ImageView) view).setScaleType(ImageView.ScaleType.CENTER_INSIDE);
                            }
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            if (view instanceof ImageView) {
                                ImageView adsImageView = (ImageView) view;
                                adsImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                                if (null != loadedImage && !loadedImage.isRecycled()) {
                                    adsImageView.setImageBitmap(loadedImage);
                                }
                            }
                        }
                    });
        }
    }

    public void setItemSelectListener(ItemSelectListener listener){
        WeakReference<ItemSelectListener> weakReference = new WeakReference<ItemSelectListener>(listener);
        itemSelectListener = weakReference.get();
    }

    @Override
    public void onClick(View v) {
        if(null != itemSelectListener){
            Object tag = v.getTag();
            if(tag instanceof Integer){
                // The tag set by instantiateItem or createItemView is the real item index, so
                // getModel maps it directly; an index that no longer exists passes null to the
                // listener.
                itemSelectListener.onItemSelect(getModel(((Integer) tag).intValue()));
            }
        }
    }

    /**
     * Calls the parent's notify directly, so the video callback is reset only once, whereas an
     * overridden notifyDataSetChanged would reset it a second time.
     */
    public void refresh() {
        if(videoListener != null){
            videoListener.reset();
        }
        super.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        // Any data change, including setFeatureIndex, resets the video callback before the pager
        // rebinds its pages.
        if(videoListener != null){
            videoListener.reset();
        }
        super.notifyDataSetChanged();
    }



    @Override
    public void onItemVisible(int currentItem, View item, int position) {
        if(!started){
            return;
        }

        // 视频
        if(item instanceof BoxPromoteItemView){
            RecommendItemModel model = getModel(position);
            if(model == null){
                return;
            }
            handleEmbedVideo(currentItem,item,position,model);
        }
    }

    private void handleEmbedVideo(int currentItem,View item,int position,RecommendItemModel model){
        if(model == null){
            return;
        }
        if (model.isEmbedVideo() && this.videoEnabled) {
            // 是否可见
            boolean visibleFlag = (currentItem == position);
            // 视频View
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) item).getAdsNativeVideoView();
            // 是否显示
            AdsVideoPlayHelper.handleVisibilityChange(videoListener, adsNativeVideoView, visibleFlag);
            // 展现统计
            if (adsNativeVideoView != null) {
                // Every show-tracking URL is sent again each time this runs while the video view
                // is on screen, so repeated visibility events send repeated requests.
                if(adsNativeVideoView.isShown()) {
                    List<String> sdkShowStatArray = model.getDspStatInfo() != null ? model.getDspStatInfo().getStatShowUrlArray() : null;
                    if(sdkShowStatArray != null && !sdkShowStatArray.isEmpty()){
                        for (String url : sdkShowStatArray) {
                            EventStatManager.getInstance(context).sendLongDelayed(url);
                        }
                    }
                }
            }
        }
    }

    public void release(){
        this.itemSelectListener = null;
        this.context = null;
    }

    public void setVideoListener(NativeVideoPlayCallback listener){
        videoListener = listener;
    }

    public void resumeVideo(View item,int position){
        // Playback is re-enabled before any checks, so the flag flips even when the item is not a
        // promote view or has no model.
        videoEnabled = true;
        if(item == null || !(item instanceof BoxPromoteItemView)){
            return;
        }
        RecommendItemModel model = getModel(position);
        if(model == null){
            return;
        }
        if(model.isEmbedVideo()){
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) item).getAdsNativeVideoView();
            if(adsNativeVideoView != null) {
                adsNativeVideoView.setAdsPlayWithWifi(false);
            }
        }
    }

    public void pauseVideo(View item,int position,boolean paused){
        // Disables visibility-driven playback for all pages until resumeVideo or
        // setVideoEnabled(true) is called, even if this item has no video.
        videoEnabled = false;
        if(item == null || !(item instanceof BoxPromoteItemView)){
            return;
        }
        RecommendItemModel model = getModel(position);
        if(model == null){
            return;
        }
        if(model.isEmbedVideo()){
            // 原生视频样式，停止播放,恢复可播放状态
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) item).getAdsNativeVideoView();
            if(adsNativeVideoView != null) {
                adsNativeVideoView.stopPlayback();
                // Only an off-screen pause (event 2) passes true; an idle pause (event 5) stops
                // playback without this extra call.
                if(paused) adsNativeVideoView.setAdsPlayWithWifi(true);
            }
        }
    }

    @Override
    public void onItemEvent(int currentItem, View item, int position, int eventId, Object extData) {
        // Event ids: 1 resumes, 2 pauses because the view is off screen, 3 handles recycling, 4
        // marks the view started and runs a first visibility pass, 5 pauses on idle, and 6 sets
        // sound state from a Boolean in extData; any other id is ignored.
        switch (eventId) {
            case 4:         //视图初始化
                started = true;
                onItemVisible(currentItem,item,position);
                break;
            case 2:         //视图暂停（离屏）
                pauseVideo(item,position,true);
                break;
            case 1:         //视图显示（切屏）
                resumeVideo(item,position);
                break;
            case 3:         //视图已回收
                stopVideo(item,position);
                break;
            case 5:         //视图空闲
                pauseVideo(item,position,false);
                break;
            case 6:         //视图声音状态
                setVideoMute(item,position,extData);
                break;
            default:
                break;
        }
    }

    private void stopVideo(View item,int position){
        if(item == null || !(item instanceof BoxPromoteItemView)){
            return;
        }
        RecommendItemModel model = getModel(position);
        if(model == null){
            return;
        }
        if(model.isEmbedVideo()){
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) item).getAdsNativeVideoView();
            // 原生视频样式，停止播放,恢复可播放状态
            if(adsNativeVideoView != null) {
                adsNativeVideoView.setAdsVideoPaused(false);
            }
        }
    }

    private void setVideoMute(View item,int position,Object extData){
        if(item == null || !(item instanceof BoxPromoteItemView)){
            return;
        }
        // The mute value must arrive as a Boolean in extData; anything else, including null, is
        // ignored.
        if(!(extData instanceof Boolean)){
            return;
        }
        boolean mute = (Boolean) extData;

        RecommendItemModel model = getModel(position);
        if(model == null){
            return;
        }
        if(model.isEmbedVideo()){
            // 原生视频样式，停止播放,恢复可播放状态
            AdsNativeVideoView adsNativeVideoView = ((BoxPromoteItemView) item).getAdsNativeVideoView();
            if(adsNativeVideoView != null) {
                adsNativeVideoView.setAdsShowAgain(mute);
            }
        }
    }

    public void setVideoEnabled(boolean enabled){
        this.videoEnabled = enabled;
    }

    public void setCompactMode(boolean enabled){
        // Read only when a non-car BoxPromoteItemView is created, so it affects only pages
        // instantiated after the call.
        this.compactMode = enabled;
    }
}
