/*
 * Static helpers for the flock feed map item type strings to view type numbers and turn
 * FlockItemModel lists into FlockItemUIModel objects. Those lists include ads built from GDT
 * native and express ad data, and can be reordered or have duplicates removed by pk. Read state
 * comes from ReadStateRecoder or FlockPreferences and drives moveReadItemsToEnd, whose read flag
 * toUIModel then copies. Other helpers build item backgrounds, load images through Glide after a
 * context check, and subscribe or unsubscribe channels through BlockManager. The rest open the
 * post editors and login screen, send a stat event, and supply an RxJava io-to-main scheduler
 * transformer.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Matrix;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.StateListDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.os.Build;
import android.os.Parcelable;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.GlideRequest;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LabelSelectEvent;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleMediaModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleVideoInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.AuthorInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ChannelModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemStatInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemUIModel;
import com.zalrito.SYLATO_Phone.model.apimodel.GroupPostTagModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetBlockResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.view.article.tools.ReadStateRecoder;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdManager;
import com.zalrito.SYLATO_Phone.view.components.image.ImageLoaderHelper;
import com.zalrito.SYLATO_Phone.view.post.TopicModel;
import com.zalrito.SYLATO_Phone.view.post.richeditor.RichEditorActivity;
import com.zalrito.SYLATO_Phone.view.post.write.WritePostActivity;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginActivity;
import com.zalrito.SYLATO_Phone.view.sns.guide.SubscribeLoginGuide;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import de.greenrobot.event.EventBus;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Holds only static methods and no fields, so it keeps no state between calls.
 */
public final class FlockUtils {
    /**
     * Maps a feed item type string to a view type: "f_txt" 0, "f_1" 1, "f_1_m" 2, "f_1_b" 3, "f_9"
     * 4, "f_link" 5 and "item_native_express_ad" 6. Null, empty and unrecognised strings all fall
     * back to 0, the same as plain text.
     */
    public static int getItemViewType(String itemType) {
        if (TextUtils.isEmpty(itemType)) {
            return 0;
        }
        if ("f_txt".equals(itemType)) {
            return 0;
        }
        if ("f_1_m".equals(itemType)) {
            return 2;
        }
        if ("f_1_b".equals(itemType)) {
            return 3;
        }
        if ("f_9".equals(itemType)) {
            return 4;
        }
        if ("f_1".equals(itemType)) {
            return 1;
        }
        if ("f_link".equals(itemType)) {
            return 5;
        }
        return "item_native_express_ad".equals(itemType) ? 6 : 0;
    }

    /**
     * Treats a null context, or an Activity that is destroyed or finishing, as unusable for
     * starting an image load; any other non-null Context, such as an application context, passes.
     */
    private static boolean isInvalidContext(@Nullable Context context) {
        if (context == null) {
            return true;
        }
        if (context instanceof Activity) {
            Activity activity = (Activity) context;
            return activity.isDestroyed() || activity.isFinishing();
        }
        return false;
    }

    /**
     * Reports whether any new item with a non-empty pk has the same pk as some existing item,
     * comparing every pair, so the cost grows with the product of the two sizes. Either list being
     * empty gives false, and new items with a null or empty pk never count as matches.
     */
    public static boolean hasSamePk(@NonNull ArrayList<FlockItemModel> existingItems, @NonNull ArrayList<FlockItemModel> newItems) {
        if (!existingItems.isEmpty() && !newItems.isEmpty()) {
            for (FlockItemModel itemModel : newItems) {
                if (!TextUtils.isEmpty(itemModel.getPk())) {
                    for (FlockItemModel itemModel2 : existingItems) {
                        if (itemModel.getPk().equals(itemModel2.getPk())) {
                            return true;
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the new items minus those whose non-empty pk already appears among the existing
     * items, keeping the survivors' order; for example existing pks [a, b] and new pks [b, c]
     * leave [c]. When either list is empty the new list itself is returned rather than a copy, so
     * callers must not assume they got a fresh list.
     */
    public static ArrayList<FlockItemModel> removeSamePk(@NonNull ArrayList<FlockItemModel> existingItems, @NonNull ArrayList<FlockItemModel> newItems) {
        if (!(existingItems.isEmpty() || newItems.isEmpty())) {
            // Removal works on a copy so the list being looped over is never modified
            // mid-iteration; remove(Object) drops the first element equal to the matching item.
            ArrayList remaining = new ArrayList(newItems);
            for (FlockItemModel itemModel : newItems) {
                if (!TextUtils.isEmpty(itemModel.getPk())) {
                    for (FlockItemModel itemModel2 : existingItems) {
                        if (itemModel.getPk().equals(itemModel2.getPk())) {
                            remaining.remove(itemModel);
                        }
                    }
                }
            }
            return remaining;
        }
        return newItems;
    }

    /**
     * Converts each non-null item with toUIModel; the first-item flag goes only to index 0, so if
     * items[0] is null no UI model carries it. A null or empty input yields a new empty list,
     * never null.
     */
    public static ArrayList<FlockItemUIModel> toUIModels(@Nullable ArrayList<FlockItemModel> items, boolean isMedia) {
        ArrayList<FlockItemUIModel> uiModels = new ArrayList<>();
        if (items == null || items.isEmpty()) {
            return uiModels;
        }
        for (int i = 0; i < items.size(); i++) {
            FlockItemModel flockItemModel = items.get(i);
            if (flockItemModel != null) {
                uiModels.add(toUIModel(flockItemModel, isMedia, i == 0));
            }
        }
        return uiModels;
    }

    /**
     * Builds a feed item from a GDT native ad: flagged as both an ad and a GDT ad, keyed by the id
     * GdtAdManager derives from the ad data, with the ad's description as the item title and the
     * ad's title as the author name. The layout depends on the image count and the ad style, and
     * the native ad data is stored on the item for the view to bind.
     */
    public static FlockItemModel createGdtAdItem(@NonNull NativeUnifiedADData nativeUnifiedADData, @NonNull QQGdtAdModel qQGdtAdModel) {
        String itemType;
        FlockItemModel flockItemModel = new FlockItemModel();
        flockItemModel.setGdtAD(true);
        flockItemModel.setAD(true);
        flockItemModel.setPk(GdtAdManager.getAdId(nativeUnifiedADData));
        flockItemModel.setTitle(nativeUnifiedADData.getDesc());
        AuthorInfoModel authorInfoModel = new AuthorInfoModel();
        authorInfoModel.setName(nativeUnifiedADData.getTitle());
        flockItemModel.setAuthorInfoModel(authorInfoModel);
        String adStyle = qQGdtAdModel.getAdStyle();
        ArticleMediaModel articleMediaModel = new ArticleMediaModel();
        ArrayList medias = new ArrayList();
        List<String> imgList = nativeUnifiedADData.getImgList();
        // Zero or one image in the list gives a single media built from getImgUrl; two or more
        // give one media per URL and the nine-grid type "f_9".
        if (imgList == null || imgList.size() <= 1) {
            articleMediaModel.setUrl(nativeUnifiedADData.getImgUrl());
            medias.add(articleMediaModel);
            // c starts at a value neither branch sets; 49 and 50132 are the hash codes of "1" and
            // "1_b", and equals confirms the match. Only "1_b" (c == 0) selects "f_1_b"; "1" and
            // every other style fall to "f_1". getAdStyle() must be non-null because hashCode is
            // called on it.
            char c = 65535;
            int hashCode = adStyle.hashCode();
            if (hashCode != 49) {
                if (hashCode == 50132 && adStyle.equals("1_b")) {
                    c = 0;
                }
            } else if (adStyle.equals("1")) {
                c = 1;
            }
            if (c == 0) {
                itemType = "f_1_b";
            } else {
                itemType = "f_1";
            }
        } else {
            for (String url : nativeUnifiedADData.getImgList()) {
                ArticleMediaModel articleMediaModel2 = new ArticleMediaModel();
                articleMediaModel2.setUrl(url);
                medias.add(articleMediaModel2);
            }
            itemType = "f_9";
        }
        flockItemModel.setItemType(itemType);
        flockItemModel.setMedias(medias);
        flockItemModel.setNativeUnifiedADData(nativeUnifiedADData);
        // Back-fills the ad model's pk from the item when the model has none, so both end up
        // sharing one pk; a pk the model already has is left alone and may differ from the item's.
        if (TextUtils.isEmpty(qQGdtAdModel.getPk())) {
            qQGdtAdModel.setPk(flockItemModel.getPk());
        }
        return flockItemModel;
    }

    /**
     * Wraps an express ad as a bare placeholder item: ad flag, the ad model's pk, and the type
     * getItemViewType maps to 6. No title, author or media is set.
     */
    public static FlockItemModel createExpressAdItem(@NonNull QQGdtAdModel qQGdtAdModel) {
        FlockItemModel flockItemModel = new FlockItemModel();
        String adId = qQGdtAdModel.getPk();
        flockItemModel.setAD(true);
        flockItemModel.setPk(adId);
        flockItemModel.setItemType("item_native_express_ad");
        return flockItemModel;
    }

    /**
     * Sets the read flag on every item from isRead, then moves read items that are not sticky to
     * the end in their original relative order, changing and returning the same list. Example: A
     * read, B unread, C read and sticky, D read gives [B, C, A, D]. Sticky items keep their place
     * even when read; an empty list is returned untouched.
     */
    @NonNull
    public static ArrayList<FlockItemModel> moveReadItemsToEnd(@NonNull Context context, @NonNull ArrayList<FlockItemModel> items) {
        if (items.isEmpty()) {
            return items;
        }
        ArrayList readItems = new ArrayList();
        Iterator<FlockItemModel> it = items.iterator();
        while (it.hasNext()) {
            FlockItemModel next = it.next();
            boolean read = isRead(next.getPk(), context);
            next.setRead(read);
            if (read && !next.isSticky()) {
                readItems.add(next);
            }
        }
        Iterator it2 = readItems.iterator();
        while (it2.hasNext()) {
            // Removing only after the first loop keeps items unmodified while its iterator runs,
            // which would otherwise throw ConcurrentModificationException; remove(Object) drops
            // the first element equal to each read item.
            items.remove((FlockItemModel) it2.next());
        }
        items.addAll(readItems);
        return items;
    }

    /**
     * An item counts as read if either the in-memory ReadStateRecoder instance or the persisted
     * FlockPreferences reports its pk; the preferences are consulted only when the first check
     * says false.
     */
    public static boolean isRead(@NonNull String pk, @NonNull Context context) {
        return ReadStateRecoder.getInstance().isRead(pk) || FlockPreferences.create(context).isRead(pk);
    }

    /**
     * isMedia becomes the media flag and isFirstItem the first-item flag of the UI model.
     */
    public static FlockItemUIModel toUIModel(@NonNull FlockItemModel flockItemModel, boolean isMedia, boolean isFirstItem) {
        // Copies the fields one to one, then derives the view type, stat URLs and sticky icon.
        // Values whose source is missing (stat info, post tag, ad info) are left at the UI model's
        // defaults.
        ArticleVideoInfoModel articleVideoInfoModel;
        FlockItemUIModel flockItemUIModel = new FlockItemUIModel();
        flockItemUIModel.setPk(flockItemModel.getPk());
        flockItemUIModel.setAD(flockItemModel.isAD());
        flockItemUIModel.setAdInfoModel(flockItemModel.getAdInfoModel());
        flockItemUIModel.setGdtAD(flockItemModel.isGdtAD());
        flockItemUIModel.setTitle(flockItemModel.getTitle());
        flockItemUIModel.setIsMedia(isMedia);
        flockItemUIModel.setFirstItem(isFirstItem);
        flockItemUIModel.setContent(flockItemModel.getSummary());
        flockItemUIModel.setLinkContent(flockItemModel.getLinkContent());
        flockItemUIModel.setDate(flockItemModel.getDate());
        flockItemUIModel.setCommentCount(flockItemModel.getCommonCount());
        flockItemUIModel.setAgreeCount(flockItemModel.getAgreeCount());
        flockItemUIModel.setAuthorInfo(flockItemModel.getAuthorInfoModel());
        flockItemUIModel.setSource(flockItemModel.getSource());
        flockItemUIModel.setNativeUnifiedADData(flockItemModel.getNativeUnifiedADData());
        flockItemUIModel.setDataType(flockItemModel.getDataType());
        flockItemUIModel.setMedias(flockItemModel.getMedias());
        flockItemUIModel.setIsShareLink(flockItemModel.isShareLink());
        flockItemUIModel.setRead(flockItemModel.isRead());
        // The item's video info gets the item's open info attached before it is handed to the UI
        // model; without video info the UI model receives null.
        if (flockItemModel.getVideoInfo() != null) {
            articleVideoInfoModel = flockItemModel.getVideoInfo();
            articleVideoInfoModel.setOpenInfoModel(flockItemModel.getItemOpenInfo());
        } else {
            articleVideoInfoModel = null;
        }
        flockItemUIModel.setVideoInfo(articleVideoInfoModel);
        flockItemUIModel.setArticleModel(flockItemModel.getArticleModel());
        flockItemUIModel.setMatchInfoModels(flockItemModel.getMatchInfoModels());
        flockItemUIModel.setShowMoreBtn(flockItemModel.isShowMoreBtn());
        // Link info or link content overrides the type-derived view type with 5, so an "f_1" item
        // carrying link content is laid out as a link item.
        int itemViewType = getItemViewType(flockItemModel.getItemType());
        if (flockItemModel.getLinkInfoModel() != null || !TextUtils.isEmpty(flockItemModel.getLinkContent())) {
            itemViewType = 5;
        }
        flockItemUIModel.setLinkInfoModel(flockItemModel.getLinkInfoModel());
        flockItemUIModel.setFlockItemType(itemViewType);
        flockItemUIModel.setNormal(flockItemModel.isNormal());
        flockItemUIModel.setIsSticky(flockItemModel.isSticky());
        FlockItemStatInfoModel statInfoModel = flockItemModel.getStatInfoModel();
        if (statInfoModel != null) {
            flockItemUIModel.setReadStatUrl(statInfoModel.getReadStatUrl());
            flockItemUIModel.setClickStatUrl(statInfoModel.getClickStatUrl());
        }
        // Order matters for the sticky icon: the post tag icon is set first, and a native ad with
        // ad info then overwrites it with the ad tag URL, so the ad tag wins when both exist.
        GroupPostTagModel postTagModel = flockItemModel.getPostTagModel();
        if (postTagModel != null) {
            flockItemUIModel.setStickyIconUrl(postTagModel.getIcon());
        }
        FlockAdInfoModel adInfoModel = flockItemModel.getAdInfoModel();
        if (flockItemModel.isNativeAd() && adInfoModel != null) {
            flockItemUIModel.setStickyIconUrl(adInfoModel.getAdTagUrl());
        }
        flockItemUIModel.setStatInfoModel(flockItemModel.getStatInfoModel());
        return flockItemUIModel;
    }

    /**
     * color is the fill colour, isFirstItem marks the first item (top corners rounded) and
     * backColor is the colour layered behind it. API 21 and up get a ripple over the shape; older versions get a state
     * list with the non-ripple pressed colour. A null context gives null.
     */
    public static Drawable createItemBackground(Context context, int color, boolean isFirstItem, int backColor) {
        if (context == null) {
            return null;
        }
        context.getResources().getColor(R.color.white);
        int rippleColor = context.getResources().getColor(R.color.rippleview_pressed_color);
        int pressedColor = context.getResources().getColor(R.color.none_rippleview_pressed_color);
        // RippleDrawable needs API 21; with a null mask the ripple is masked against the content
        // layer, and backColor only reaches the drawable on this path.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            Drawable content = createShapeBackground(color, context, isFirstItem, backColor);
            return new RippleDrawable(ColorStateList.valueOf(rippleColor), content, null);
        }
        return createStateListBackground(color, pressedColor, context, isFirstItem);
    }

    private static Drawable createShapeBackground(int color, @NonNull Context context, boolean isFirstItem, int backColor) {
        // The eight radii are x/y pairs for top-left, top-right, bottom-right and bottom-left;
        // only the first item rounds its top two corners by the flock_item_margin dimension, e.g.
        // a 12px margin gives 12px top corners and square bottom ones.
        float dimension = context.getResources().getDimension(R.dimen.flock_item_margin);
        float[] fArr = {dimension, dimension, dimension, dimension, 0.0f, 0.0f, 0.0f, 0.0f};
        if (!isFirstItem) {
            fArr = new float[]{0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f, 0.0f};
        }
        RoundRectShape roundRectShape = new RoundRectShape(fArr, null, null);
        ShapeDrawable shapeDrawable = new ShapeDrawable(roundRectShape);
        shapeDrawable.getPaint().setColor(color);
        // Items after the first are plain rectangles, so they need no backing layer.
        if (!isFirstItem) {
            return shapeDrawable;
        }
        // The solid backColor layer below fills the cut-off top corners, which would otherwise
        // show through.
        Drawable[] drawableArr = {new ColorDrawable(backColor), shapeDrawable};
        return new LayerDrawable(drawableArr);
    }

    private static StateListDrawable createStateListBackground(int color, int pressedColor, @NonNull Context context, boolean isFirstItem) {
        // StateListDrawable picks the first entry whose state set matches, in the order added, and
        // an empty state set matches any state; pressed, focused and activated views show
        // pressedColor, all others show color.
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(pressedColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_focused}, new ColorDrawable(pressedColor));
        stateListDrawable.addState(new int[]{android.R.attr.state_activated}, new ColorDrawable(pressedColor));
        stateListDrawable.addState(new int[0], new ColorDrawable(color));
        if (isFirstItem) {
            stateListDrawable.addState(new int[]{android.R.attr.shape}, context.getResources().getDrawable(R.drawable.flock_item_first_bg_shape));
        } else {
            stateListDrawable.addState(new int[]{android.R.attr.shape}, context.getResources().getDrawable(R.drawable.flock_item_common_shape));
        }
        return stateListDrawable;
    }

    public static void loadMediaImage(@NonNull ImageView imageView, @NonNull Context context, @NonNull ArticleMediaModel articleMediaModel, int defaultWidth, float cornerRadius, boolean isRightStyle) {
        // Skips loading for an empty URL or an unusable context. The transformation gets the
        // media's size fields, background color, border and center point plus the caller's default
        // width, corner radius and style flag; the image is cached on disk in original and
        // transformed form, shown without fade, with the round avatar drawable as placeholder.
        String url = articleMediaModel.getUrl();
        if (TextUtils.isEmpty(url) || isInvalidContext(context)) {
            return;
        }
        FlockLogoTransformation transformation = new FlockLogoTransformation(context);
        transformation.setParams(articleMediaModel.getWP(), articleMediaModel.getHP(), defaultWidth, articleMediaModel.getBgColor(), articleMediaModel.getBorder(), articleMediaModel.getCenterPointF(), cornerRadius, isRightStyle);
        ImageLoaderHelper.load(context, GlideProvider.with(context).load(url)).transform(transformation).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().placeholder(R.drawable.ic_circle_avatar).into(imageView);
    }

    public static void loadImageWithTransform(@NonNull Context context, @NonNull ImageView imageView, String url, boolean withBlur, boolean isMedia) {
        if (!TextUtils.isEmpty(url) && !isInvalidContext(context)) {
            GlideRequest<Drawable> load = ImageLoaderHelper.load(context, GlideProvider.with(context).load(url));
            // withBlur adds the blur; for media it uses its default second argument instead of 20.
            if (withBlur) {
                load = load.apply((BaseRequestOptions) load.transform(isMedia ? new jp.wasabeef.glide.transformations.BlurTransformation(25) : new jp.wasabeef.glide.transformations.BlurTransformation(25, 20)));
            }
            // Loads at high priority with the memory cache in use and only the decoded,
            // transformed result cached on disk; the anonymous target sets the drawable itself
            // instead of binding the load to the ImageView.
            load.priority(Priority.HIGH).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.RESOURCE).dontAnimate().into(new SimpleTarget() {
                @Override
                public void onResourceReady(@NonNull Object o, @NonNull Transition transition) {
                    showDrawable((Drawable) o, transition);
                }

                public void showDrawable(@NonNull Drawable drawable, @NonNull Transition<? super Drawable> transition) {
                    imageView.setImageDrawable(drawable);
                }
            });
        }
    }

    public static void loadImage(@NonNull Context context, @NonNull ImageView imageView, String url) {
        // Only an empty URL is skipped here; no context check or loader helper is applied, and the
        // decoded result is cached on disk.
        if (!TextUtils.isEmpty(url)) {
            GlideProvider.with(context).load(url).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(imageView);
        }
    }

    public static void loadImageFitHeight(@NonNull Context context, @NonNull ImageView imageView, String url) {
        // Same guard as the other loaders; the target below resizes the view when the drawable
        // arrives, so the view needs its final height by then.
        if (!TextUtils.isEmpty(url) && !isInvalidContext(context)) {
            ImageLoaderHelper.load(context, GlideProvider.with(context).load(url)).priority(Priority.HIGH).skipMemoryCache(false).diskCacheStrategy(DiskCacheStrategy.ALL).dontAnimate().into(new CustomTarget() {
                @Override
                public void onLoadCleared(@Nullable Drawable drawable) {
                }

                @Override
                public void onResourceReady(@NonNull Object o, @Nullable Transition transition) {
                    showDrawable((Drawable) o, transition);
                }

                // Scales the drawable to the view's height and widens the view to fit it.
                public void showDrawable(@NonNull Drawable drawable, @Nullable Transition<? super Drawable> transition) {
                    int height = imageView.getHeight();
                    imageView.getWidth();
                    int intrinsicHeight = drawable.getIntrinsicHeight();
                    int intrinsicWidth = drawable.getIntrinsicWidth();
                    // Skips scaling when the view has no height yet or the drawable reports zero
                    // height or width; the drawable is still shown, just unscaled. Example: a
                    // 200px-tall view and a 100x50 drawable give scale 4 and a view width of 400.
                    if (!(height * intrinsicHeight == 0 || intrinsicWidth == 0)) {
                        float scale = ((float) height) / ((float) intrinsicHeight);
                        Matrix matrix = new Matrix();
                        matrix.setScale(scale, scale);
                        imageView.setScaleType(ImageView.ScaleType.MATRIX);
                        imageView.setImageMatrix(matrix);
                        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
                        layoutParams.width = (int) (scale * ((float) intrinsicWidth));
                        imageView.setLayoutParams(layoutParams);
                    }
                    imageView.setImageDrawable(drawable);
                }
            });
        }
    }

    public static void quitFlock(@NonNull Context context, @NonNull ChannelModel channelModel, String toastText) {
        // Uses the default quit message when none is given, removes the channel's block tagged
        // "hand_del", and shows the toast only if BlockManager no longer reports the pk as blocked
        // afterwards.
        if (TextUtils.isEmpty(toastText)) {
            toastText = context.getString(R.string.flock_quit_message);
        }
        BlockManager.getInstance().removeBlock(context, "hand_del", new AppGetBlockResult(channelModel));
        if (!isBlockSubscribed(channelModel.getPk())) {
            DialogUtils.showToast(toastText, Gravity.BOTTOM, context);
        }
    }

    public static void joinFlock(@NonNull Context context, @NonNull ChannelModel channelModel, String toastText) {
        // Uses the default join message when none is given and adds the channel's block tagged
        // "hand_add". When the login reminder is requested the channel is kept as pending and the
        // toast is skipped; either way a selected LabelSelectEvent for the pk is posted on the
        // default EventBus.
        if (TextUtils.isEmpty(toastText)) {
            toastText = context.getString(R.string.flock_join_message);
        }
        BlockManager.getInstance().addBlock(context, "hand_add", new AppGetBlockResult(channelModel));
        if (SubscribeLoginGuide.requestLoginRemind(context, 1)) {
            SubscribeLoginGuide.setPendingChannel(channelModel);
        } else {
            DialogUtils.showToast(toastText, Gravity.BOTTOM, context);
        }
        LabelSelectEvent labelSelectEvent = new LabelSelectEvent(true, channelModel.getPk());
        labelSelectEvent.setSelected(true);
        EventBus.getDefault().post(labelSelectEvent);
    }

    public static boolean isAutoRotateEnabled(@NonNull Activity activity) {
        // Reads the system auto-rotate setting; a missing value defaults to 1, which gives true.
        return Settings.System.getInt(activity.getContentResolver(), "accelerometer_rotation", 1) == 1;
    }

    public static boolean isBlockSubscribed(@NonNull String pk) {
        return BlockManager.getInstance().isBlocked(pk);
    }

    public static void openWritePost(@NonNull Activity activity, @NonNull TopicModel topicModel) {
        // Opens the post writer for the topic with an empty re-edit id and the flock list key as
        // source, then applies the push-left transition after starting the activity. topicModel
        // must be Parcelable, or the cast throws ClassCastException.
        Intent intent = new Intent();
        intent.setClass(activity, WritePostActivity.class);
        intent.putExtra("KEY_BLOCK_INFO", (Parcelable) topicModel);
        intent.putExtra("REEDIT_TIES_ID", "");
        intent.putExtra("open_form_key", FlockFragment.flockListKey);
        activity.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(activity);
    }

    public static void openRichEditor(@NonNull Activity activity, @NonNull TopicModel topicModel) {
        // Same launch as openWritePost but into the rich editor, passing only the topic.
        Intent intent = new Intent();
        intent.setClass(activity, RichEditorActivity.class);
        intent.putExtra("KEY_BLOCK_INFO", (Parcelable) topicModel);
        activity.startActivity(intent);
        ActivityTransitions.applyPushLeftIn(activity);
    }

    public static void openLogin(@NonNull Activity activity, int requestCode) {
        Intent intent = new Intent(activity, SnsLoginActivity.class);
        intent.putExtra("requestSource", 10);
        // The login result comes back to the activity's onActivityResult under requestCode.
        activity.startActivityForResult(intent, requestCode);
    }

    public static boolean isLoggedIn(@NonNull Activity activity) {
        // Login state is whether AppSettings holds a login uid.
        return AppSettings.getInstance(activity).hasLoginUid();
    }

    public static void sendPostCommentStat(@NonNull Context context, String itemPk, String category) {
        // Sends nothing unless both pk and category are non-empty. The stat URL comes from the
        // common API result held by SnsApiService, and the event goes out with the fixed event
        // name, the item pk and the category.
        if (!TextUtils.isEmpty(itemPk) && !TextUtils.isEmpty(category)) {
            String stat_flock_url = SnsApiService.getInstance().getCommonApiResult().getInfo().getStat_flock_url();
            HashMap params = new HashMap();
            params.put("event", "ZhaduiPostComment");
            params.put("item_pk", itemPk);
            params.put("category", category);
            EventStatManager.getInstance(context).sendWithParams(stat_flock_url, params);
        }
    }

    /**
     * Used with Observable.compose(), it makes subscription work run on the io scheduler and
     * delivers results on the Android main thread; each call creates a new transformer.
     */
    public static <T> io.reactivex.ObservableTransformer<T, T> applySchedulers() {
        return new io.reactivex.ObservableTransformer<T, T>() {
            @Override
            public io.reactivex.ObservableSource<T> apply(io.reactivex.Observable<T> upstream) {
                return upstream.subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread());
            }
        };
    }

    /**
     * For itemType equal to 0 or 1: 4 columns when isPost is set, otherwise 3. Any other
     * itemType: 4 when isPost is set, otherwise 2.
     */
    public static int getColumnCount(int itemType, boolean isPost) {
        if (itemType == 1 || itemType == 0) {
            return isPost ? 4 : 3;
        }
        return !isPost ? 2 : 4;
    }
}
