/*
 * Binds a mixed channel list with three row types: a looping banner gallery (type 1), a channel
 * header with icon, title, slogan and subscribe button (type 2), and a recommend row that shows
 * one collection at a time in a horizontal list (type 3). The base adapter's convert hands every
 * row to bindItem, which switches on the view type. The banner's adapter is kept in bannerAdapter
 * so setAutoLoopEnabled and stopBanner can reach it later. The recommend row stores its collection
 * list, inner RecyclerView and holder, so showNextCollection can advance to the next collection
 * without a full adapter refresh; it does nothing until a recommend row has been bound.
 */
package com.zalrito.SYLATO_Phone.view.channel;

import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelChoiceModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CollectionModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.utils.DensityUtils;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.BannerPagerAdapter;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.AutoLoopSwitchView;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallManager;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspInstallModel;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.components.roundedimageview.RoundedImageView;
import com.zalrito.SYLATO_Phone.view.nativevideo.AutoLoopVideoController;
import com.zalrito.SYLATO_Phone.view.recommend.DividerItemDecoration;

import java.util.ArrayList;
import java.util.List;

/**
 * Channel选择适配器
 */
public class ChannelChoiceAdapter extends BaseMultiItemQuickAdapter<ChannelChoiceModel, BaseViewHolder> {

    /**
     * Set by the first bind that has a non-empty gallery; while it is non-null, later type 1 binds
     * return at once, so the banner is never rebuilt.
     */
    private BannerPagerAdapter bannerAdapter;
    /**
     * Receives the banner view before its adapter is attached; if it is null when the banner is
     * built, nobody is told.
     */
    private ChannelChoiceFragment.OnSwitchViewListener switchCallback;
    /**
     * Position in collections of the collection now on screen; one value shared by every recommend
     * row.
     */
    private int collectionIndex = 0;
    /**
     * Captured, along with collectionView and holder, from the most recently bound recommend row;
     * showNextCollection acts only on that row.
     */
    private List<CollectionModel> collections;
    private RecyclerView collectionView;
    private BaseViewHolder holder;

    @Override
    protected void convert(BaseViewHolder helper, ChannelChoiceModel item) {
        bindItem(helper, item);
    }

    /**
     * Registers a layout for each of the item types 1, 2 and 3; bindItem's switch binds nothing
     * for any other type.
     */
    ChannelChoiceAdapter(List<ChannelChoiceModel> data) {
        super(data);
        addItemType(1, R.layout.banner_switchview_layout);
        addItemType(2, R.layout.item_choice_header);
        addItemType(3, R.layout.item_choice_recommend);
    }

    protected void bindItem(BaseViewHolder helper, ChannelChoiceModel item) {
        // Skips binding entirely when the item, context or holder is missing.
        if (item == null || mContext == null || helper == null){
            return;
        }
        switch (helper.getItemViewType()) {
            /*轮播图*/
            case 1:
                // A recycled or rebound banner row keeps the banner already built instead of
                // creating a second adapter.
                if (bannerAdapter != null)
                    return;
                AutoLoopSwitchView bannerView = helper.getView(R.id.banner_autoswitch_view);
                bindBanner(item.getGallery(), bannerView);
                break;
            /*头部*/
            case 2:
                helper.setVisible(R.id.header_space, false);
                helper.setText(R.id.messagelist_title, item.getTitle());
                // The subtitle is hidden when the slogan is empty, and its text is still set so
                // recycled views don't show an old slogan.
                helper.setVisible(R.id.messagelist_subtitle, !TextUtils.isEmpty(item.getSlogan()));
                helper.setText(R.id.messagelist_subtitle, item.getSlogan());
                helper.setVisible(R.id.first_title, item.isHead());
                bindHeaderMargin(helper, item);
                bindHeaderIcon(helper, item);
                bindSubscribeButton(helper, item);
                // These child clicks are delivered to the adapter's item child click listener,
                // which is set outside this class.
                helper.addOnClickListener(R.id.channel_subscribe_click_area);
                helper.addOnClickListener(R.id.channel_recommend_item);

                // Colours are chosen on each bind, so a theme switch shows only on rows that are
                // bound again.
                if (ThemeManager.NightModeHelper.isNightMode()) {
                    helper.setBackgroundColor(R.id.list_divider, resolveColor(R.color.sylato_list_divider_color_night));
                    helper.setTextColor(R.id.messagelist_title, resolveColor(R.color.sylato_title_color_night));
                    helper.setTextColor(R.id.messagelist_subtitle, resolveColor(R.color.sylato_subtitle_color_night));
                } else {
                    helper.setBackgroundColor(R.id.list_divider, resolveColor(R.color.sylato_list_divider_color));
                    helper.setTextColor(R.id.messagelist_title, resolveColor(R.color.sylato_title_color));
                    helper.setTextColor(R.id.messagelist_subtitle, resolveColor(R.color.sylato_subtitle_color));
                }
                break;
            /*推荐*/
            case 3:
                List<CollectionModel> collections = item.getCollection();
                // collectionIndex is shared by every recommend row and survives rebinds, so it
                // wraps to the first collection when this list is shorter.
                if (collectionIndex >= collections.size()) {
                    collectionIndex = 0;
                }
                CollectionModel collection = collections.get(collectionIndex);
                RecyclerView recyclerView = helper.getView(R.id.recyclerview);
                // A missing adapter marks a fresh inner RecyclerView; decoration, layout manager
                // and listeners are added only here, so recycled holders don't stack them, and the
                // read stat is sent only on this first setup.
                if (recyclerView.getAdapter() == null) {
                    recyclerView.addItemDecoration(new DividerItemDecoration());
                    ChannelCollectionAdapter mChannelCollectionAdapter = new ChannelCollectionAdapter(new ArrayList<>());
                    recyclerView.setLayoutManager(new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, false));
                    mChannelCollectionAdapter.isFirstOnly(true);
                    recyclerView.setAdapter(mChannelCollectionAdapter);
                    recyclerView.addOnScrollListener(new RecyclerViewStatHandler(mContext));
                    EventStatManager.getInstance(mContext).send(collection.getStatReadUrl());
                    WebBlockCommandReceiver.getInstance().addAdapter(mChannelCollectionAdapter);
                    recyclerView.addOnItemTouchListener(new NewBlockItemChildClickListener(mContext));
                }

                // Runs on every bind, replacing the inner list's contents with the current
                // collection's items.
                bindCollectionList(collection, recyclerView);
                bindCollectionTitle(helper, collection);

                // 设置一些数据
                setCollections(collections);
                // Kept so showNextCollection can rebind this row later without going through
                // bindItem.
                setCollectionView(recyclerView);
                setHolder(helper);

                if (ThemeManager.NightModeHelper.isNightMode()) {
                    helper.setTextColor(R.id.next_patch, resolveColor(R.color.sylato_title_color_night));
                    helper.setTextColor(R.id.collection_title, resolveColor(R.color.sylato_title_color_night));
                    helper.setImageResource(R.id.enter_collection, R.drawable.hotdaily_group_arrow_night);
                } else {
                    helper.setTextColor(R.id.next_patch, resolveColor(R.color.write_send_btn));
                    helper.setTextColor(R.id.collection_title, resolveColor(R.color.sylato_title_color));
                    helper.setImageResource(R.id.enter_collection, R.drawable.hotdaily_group_arrow);
                }

                // 增加一些点击事件
                helper.addOnClickListener(R.id.enter_collection);
                helper.addOnClickListener(R.id.next_patch);
                break;
        }
    }

    public void setSwitchCallback(ChannelChoiceFragment.OnSwitchViewListener callback) {
        this.switchCallback = callback;
    }

    private void bindCollectionTitle(@NonNull BaseViewHolder helper, @NonNull CollectionModel collection) {
        helper.setText(R.id.collection_title, collection.getTitle());
    }

    @SuppressWarnings("unchecked")
    private void bindCollectionList(@NonNull CollectionModel collection, @NonNull RecyclerView recyclerView) {
        // Relies on the ChannelCollectionAdapter installed during setup in bindItem.
        ChannelCollectionAdapter adapter = (ChannelCollectionAdapter) recyclerView.getAdapter();
        // Clearing, refilling and notifying the whole data set replaces the list in one refresh.
        adapter.getData().clear();
        adapter.addData(collection.getSons());
        adapter.notifyDataSetChanged();
    }

    /**
     * head 前加间距
     */
    private void bindHeaderMargin(@NonNull BaseViewHolder helper, @NonNull ChannelChoiceModel item) {
        // The cast requires channel_recommend_item to sit inside a FrameLayout.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) helper.getView(R.id.channel_recommend_item).getLayoutParams();
        if (item.isHead()) {
            // Only the head item gets the 18 dp gap above it, converted to pixels by
            // BitmapUtils.dpToPx; every other header gets zero.
            layoutParams.topMargin = BitmapUtils.dpToPx(mContext, 18.0F);
        } else {
            layoutParams.topMargin = BitmapUtils.dpToPx(mContext, 0.0F);
        }
    }

    /**
     * 用来绑定头部的图标栏
     */
    private void bindHeaderIcon(@NonNull BaseViewHolder helper, @NonNull ChannelChoiceModel item) {
        ImageView imageView = helper.getView(R.id.messagelist_headericon);

        if (imageView == null || mContext == null) {
            return;
        }

        // The icon is loaded without animation, capped at 800 by 800 and centre-cropped.
        ImageLoaderHelper.prepare(mContext,
                GlideProvider.with(mContext).load(item.getPic()))
                .dontAnimate()
                .override(800, 800)
                .centerCrop()
                .into(imageView);

        String color = item.getBlockColor();
        // Only values that start with '#' are tried; if parsing fails, the oval is still set as
        // background but without a fill colour.
        if (!TextUtils.isEmpty(color) && color.startsWith("#")) {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setShape(GradientDrawable.OVAL);
            try {
                int parseColor = Color.parseColor(color);
                drawable.setColor(parseColor);
            } catch (Exception e) {
                e.printStackTrace();
            }

            ViewCompat.setBackground(imageView, drawable);
        } else {
            // Clears any oval left on a recycled view by an earlier item.
            ViewCompat.setBackground(imageView, null);
        }

        // Flock items fill the view with no padding and, on a RoundedImageView, are drawn as an
        // oval; other items get 8 dp of top padding.
        if (item.isFlock()) {
            imageView.setPadding(0, 0, 0, 0);
            if (imageView instanceof RoundedImageView) {
                ((RoundedImageView) imageView).setOval(true);
            }
        } else {
            imageView.setPadding(0, DensityUtils.dipToPx(mContext, 8), 0, 0);
        }
    }

    /**
     * 用来绑定订阅按钮
     */
    private void bindSubscribeButton(@NonNull BaseViewHolder helper, @NonNull ChannelChoiceModel item) {
        TextView view = helper.getView(R.id.channel_subscribe);
        // Subscription state comes from BlockManager by the item's pk, giving style 1 when
        // subscribed and 2 otherwise.
        boolean isSubscribed = BlockManager.getInstance().isBlocked(item.getPk());
        ChannelButtonStyler.setSubscribeButtonStyle(view, isSubscribed ? 1 : 2);
    }

    /**
     * 绑定头部navi图
     */
    private void bindBanner(List<RecommendItemModel> naviDataList, AutoLoopSwitchView banner) {
        if (banner == null) {
            return;
        }
        // An empty gallery hides the banner and leaves bannerAdapter null, so a later bind tries
        // again.
        if (naviDataList == null || naviDataList.isEmpty()) {
            banner.setVisibility(View.GONE);
            return;
        }
        if (this.switchCallback != null){
            this.switchCallback.onSwitchView(banner);
        }

        bannerAdapter = new BannerPagerAdapter(mContext, naviDataList);
        bannerAdapter.setItemSelectListener(new BannerPagerAdapter.ItemSelectListener() {
            @Override
            public void onItemSelect(RecommendItemModel item) {
                // A tap is first offered to DspInstallManager; only if openAd returns false is it
                // routed with stats under "FeatureSquare" and the item's pk.
                if (item == null) {
                    return;
                }

                DspInstallModel dspInstallModel = DspInstallModel.newBuilder(item).build();
                if (DspInstallManager.getInstance().openAd(mContext, dspInstallModel)) {
                    return;
                }

                RecommendItemRouter.dispatchItemWithStats(item, mContext, null, OpenBlockType.OpenDefault, "FeatureSquare", item.getPk());
            }
        });

        // The controller gets both the banner and its adapter, and the adapter reports video
        // events back to it.
        AutoLoopVideoController loopController = new AutoLoopVideoController(banner, bannerAdapter);
        bannerAdapter.setVideoListener(loopController);
        bannerAdapter.setCompactMode(true);

        banner.setAdapter(bannerAdapter);
        bannerAdapter.notifyDataSetChanged();

        // The height is taken from the first gallery item alone, so all slides share its aspect
        // ratio.
        sizeBanner(naviDataList.get(0), banner);
    }

    /**
     * Has no effect until a banner has been built.
     */
    public void setAutoLoopEnabled(boolean enable) {
        if (this.bannerAdapter != null) {
            this.bannerAdapter.setVideoEnabled(enable);
        }
    }

    /**
     * 调整banner尺寸
     */
    private void sizeBanner(RecommendItemModel naviData, AutoLoopSwitchView switchView) {
        if (mContext == null || switchView == null || naviData == null) {
            return;
        }
        RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) switchView.getLayoutParams();
        if (params == null) {
            // A fresh params object is needed only when the view has none; its width and height
            // are replaced below anyway.
            params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        }
        int imgWidth = 0;
        int imgHeight = 0;
        // If either size fails to parse, it stays 0 and the fixed ratio below is used.
        try {
            imgWidth = Integer.parseInt((naviData.getImg_width()));
            imgHeight = Integer.parseInt((naviData.getImg_height()));
        } catch (Exception e) {
            e.printStackTrace();
        }

        DisplayMetrics metrics = mContext.getResources().getDisplayMetrics();
        int height;
        if (imgWidth != 0 && imgHeight != 0) {
            // Multiplying before dividing keeps integer precision: with widthPixels 1080 and an
            // image of 750 by 400, height is 1080 * 400 / 750 = 576.
            height = metrics.widthPixels * imgHeight / imgWidth;
        } else {
            // Fallback ratio: 1080 / 1.7777778 is about 607.5, truncated to 607.
            height = (int) (metrics.widthPixels / 1.7777778F);
        }

        // The banner always spans the full screen width, whatever the image width is.
        params.width = metrics.widthPixels;
        params.height = height;
        switchView.setLayoutParams(params);
    }


    @ColorInt
    private int resolveColor(@ColorRes int res) {
        if (mContext == null) {
            // Returns 0, a fully transparent colour, when there is no context.
            return 0;
        }
        return ContextCompat.getColor(mContext, res);
    }

    private void setCollections(List<CollectionModel> collections) {
        this.collections = collections;
    }

    private void setCollectionView(RecyclerView collectionView) {
        this.collectionView = collectionView;
    }

    private void setHolder(BaseViewHolder holder) {
        this.holder = holder;
    }

    public void showNextCollection() {
        // Does nothing before a recommend row has been bound or when its list is empty.
        if (collections == null || collections.isEmpty() || collectionView == null || holder == null) {
            return;
        }
        // Moves forward and wraps: with three collections, index 2 goes to 3 and is reset to 0.
        collectionIndex++;
        if (collectionIndex >= collections.size()) {
            collectionIndex = 0;
        }
        CollectionModel collection = collections.get(collectionIndex);
        bindCollectionList(collection, collectionView);
        // Shows the new collection from its first item instead of the old scroll offset.
        collectionView.scrollToPosition(0);
        // 手动上报曝光
        RecyclerViewStatHandler recyclerViewStatHandler = new RecyclerViewStatHandler(mContext);
        recyclerViewStatHandler.reportVisibleItems(collectionView);

        bindCollectionTitle(holder, collection);
        // Each collection shown this way sends its own read stat, just like the first one did at
        // setup.
        EventStatManager.getInstance(mContext).send(collection.getStatReadUrl());
    }

    public void stopBanner() {
        if (bannerAdapter != null) {
            // bannerAdapter stays non-null after release, so later type 1 binds still return early
            // and do not rebuild the banner.
            bannerAdapter.release();
        }
    }
}
