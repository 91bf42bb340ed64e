/*
 * Static helpers for the elder news list. They build Glide image requests with face cropping, a
 * still thumbnail under an animation, and a fade-in on network loads. They also map ArticleModel
 * data to list view types and display dates, colour and wire list items, and log the user out.
 * Item clicks and long clicks are not handled here; they become ElderNewsListEvent posts on the
 * RxEventBus whose identity travels in the item's Bundle, so the listening screen reacts. logout
 * ends by broadcasting the DLOSEDID_SETTING action, which EldersPersonalFragment listens for to
 * reload its user info row.
 */
package com.zalrito.SYLATO_Phone.elder.news;

import android.content.Context;
import android.content.Intent;
import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FragmentManager;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.bun.miitmdid.content.ContextKeeper;
import com.zalrito.SYLATO_Phone.GlideProvider;
import com.zalrito.SYLATO_Phone.GlideRequest;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.RxEventBus;
import com.zalrito.SYLATO_Phone.elder.util.ViewUtils;
import com.zalrito.SYLATO_Phone.flock.FaceCropTransformation;
import com.zalrito.SYLATO_Phone.model.apimodel.ArticleModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.manager.sso.SsoTokenStore;
import com.zalrito.SYLATO_Phone.utils.DateUtils2;
import com.zalrito.SYLATO_Phone.utils.ThirdAccountUtils;
import com.zalrito.SYLATO_Phone.view.articlecontentpro.KolUserHelper;
import com.zalrito.SYLATO_Phone.view.boxview.subscribed.block.BlockManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmotionPreferences;
import com.zalrito.SYLATO_Phone.view.emotionkeyboard.EmoticonRefreshTask;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class NewsUtils {

    /*package*/ static GlideRequest<Drawable> loadImageRequest(@NonNull Context context, @Nullable String imageUrl) {
        // Base request for every image load here. DiskCacheStrategy.ALL keeps both the fetched
        // data and the transformed result on disk, so a later load of the same URL can skip the
        // network.
        return GlideProvider.with(context)
                .load(imageUrl).diskCacheStrategy(DiskCacheStrategy.ALL);
    }

    private static GlideRequest<Drawable> buildPictureRequest(@NonNull Context context, @NonNull Bundle arg) {
        // Every value comes from the Bundle, and any key may be absent, giving null points or
        // URLs.
        PointF leftPoint = arg.getParcelable("p_left_point_key");
        PointF rightPoint = arg.getParcelable("p_right_point_key");
        String picUrl = arg.getString("s_pic_url_key");
        String gifUrl = arg.getString("s_gif_url_key");
        RequestOptions options = new RequestOptions();
        // The face crop is applied only when both points are present; with either one missing, the
        // image loads uncropped.
        if (leftPoint != null && rightPoint != null) {
            options.transform(new FaceCropTransformation(leftPoint, rightPoint));
        }
        // With a gif URL, the gif becomes the main request and picUrl loads as its thumbnail,
        // shown until the animation arrives. Without one, picUrl itself is the main request and no
        // thumbnail is added. The crop options apply to the main request only.
        boolean isGif = !TextUtils.isEmpty(gifUrl);
        if (!isGif) {
            gifUrl = picUrl;
        }
        GlideRequest<Drawable> builder = loadImageRequest(context, gifUrl).apply(options);
        if (isGif) {
            GlideRequest<Drawable> thumbBuilder = GlideProvider.with(context).load(picUrl);
            builder.thumbnail(thumbBuilder);
        }
        return builder;
    }

    /* package */ static void showPicture(@NonNull ImageView imageView, @NonNull Bundle arg) {
        // Loads at high priority straight into imageView; the request's Context is the view's own.
        buildPictureRequest(imageView.getContext(), arg)
                .priority(Priority.HIGH)
                .listener(new RequestListener<Drawable>() {
                    @Override
                    public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                        return false;
                    }

                    @Override
                    public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target, DataSource dataSource, boolean isFirstResource) {
                        // Fades in over 300 ms only when the image did not come from the memory
                        // cache or a local source, so rows rebound from cache while scrolling do
                        // not flicker. clearAnimation first stops any fade still running from an
                        // earlier bind of the same view.
                        if (resource != null && dataSource != DataSource.LOCAL && dataSource != DataSource.MEMORY_CACHE) {
                            imageView.clearAnimation();
                            imageView.setAlpha(0);
                            imageView.animate().alpha(1).setDuration(300).start();
                        }
                        // Returning false from both callbacks lets Glide go on to set the drawable
                        // or the failure state on the target as usual.
                        return false;
                    }
                })
                .into(imageView);
    }

    /*package*/ static int getItemViewType(@Nullable ArticleModel model) {
        // Maps an article to a list view type. A null model gives 100, and a missing special_info
        // or empty item_type gives 106 for a to-top article, otherwise 103. For example "1_b_c"
        // gives 104, "1" gives 103, "3_b" gives 105, and any other string such as "2" falls to
        // 100.
        if (model == null) return 100;
        SpecialInfoModel specialInfo = model.getSpecial_info();
        if (specialInfo == null || TextUtils.isEmpty(specialInfo.getItem_type())) {
            boolean isToTop = model.isToTop();
            return isToTop ? 106 : 103;
        }
        String itemType = specialInfo.getItem_type();
        switch (itemType) {
            case "1_b_c":
            case "1_b":
                return 104;
            case "1_h":
            case "1":
                return 103;
            case "3_b":
            case "3":
                return 105;
            default:
                return 100;
        }
    }

    /*package*/ static String getDisplayDate(@NonNull ArticleModel articleModel, @Nullable BlockInfoModel infoModel) {
        String date = articleModel.getDate();
        // A hidden list date returns an empty string before the date is used at all.
        if (articleModel.getHideListDate()) return "";
        // Without block info the threshold passed to the relative-time formatter is 1; otherwise
        // the block's hidden_time is used.
        int hiddenTime = infoModel == null ? 1 : infoModel.getHidden_time();
        return DateUtils2.toRelativeTimeWithThreshold(date, hiddenTime);
    }

    /**
     * Joins the lists in order into one new ArrayList, skipping null entries; the first pass sums
     * the sizes so the result is allocated once. For example ([a, b], null, [c]) gives [a, b, c]
     * with capacity 3. With no arguments or a null array it returns Collections.emptyList(),
     * which, unlike the usual result, cannot be modified.
     */
    @SafeVarargs
    /*package*/ static <T> List<T> concatLists(List<T>... subs) {
        if (subs == null || subs.length == 0) return Collections.emptyList();
        int totalSize = 0;
        for (List<T> sub : subs) {
            if (sub == null) continue;
            totalSize += sub.size();
        }
        List<T> result = new ArrayList<>(totalSize);
        for (List<T> sub : subs) {
            if (sub == null) continue;
            result.addAll(sub);
        }
        return result;
    }

    /*package*/ static boolean isListEmpty(List<?> list) {
        // Treats null the same as an empty list.
        return  list == null || list.isEmpty();
    }

    /*package*/ static void applyTextColors(@NonNull TextView titleTv,
                                        @NonNull TextView timeTv,
                                        @NonNull TextView commentCountTv,
                                        boolean isRead) {
        // Read items get the readed colours. The time and comment count views always share one
        // colour, and all colours are resolved through SkinCompatResources so they follow the
        // current skin.
        int titleIdRes, extraIdRes;
        if (isRead) {
            titleIdRes = R.color.article_item_title_readed;
            extraIdRes = R.color.article_time_readed;
        } else {
            titleIdRes = R.color.article_item_title;
            extraIdRes = R.color.sylato_subtitle_color;
        }
        Context context = titleTv.getContext();
        titleTv.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, titleIdRes));
        timeTv.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, extraIdRes));
        commentCountTv.setTextColor(skin.support.content.res.SkinCompatResources.getColor(context, extraIdRes));
    }

    /*package*/ static void bindItemListeners(View target, Bundle data, int itemPosition) {
        // Resets the background to the skin's main colour and sends clicks to onItemClick. Only a
        // CheckableFrameLayout takes its checked and edit states from the Bundle flags and gets a
        // long-click listener, so other views never post ITEM_LONG_CLICK.
        target.setBackgroundColor(skin.support.content.res.SkinCompatResources.getColor(target.getContext(), R.color.sylato_main_background));
        target.setOnClickListener(v -> onItemClick(data, itemPosition, v));
        if (target instanceof CheckableFrameLayout) {
            boolean checked = data.getBoolean("b_item_is_checked");
            CheckableFrameLayout checkable = (CheckableFrameLayout) target;
            checkable.setChecked(checked);
            checkable.setEditOn(data.getBoolean("b_item_is_edit_on"));
            target.setOnLongClickListener(v -> onItemLongClick(data, itemPosition, v));
        }
    }

    private static void onItemClick(Bundle data, int position, View v) {
        // In edit mode a click on a checkable item posts ITEM_CHECK instead of ITEM_CLICK. The
        // edit flag is read from the view at click time, not from the Bundle captured when the
        // listener was set.
        if (v instanceof CheckableFrameLayout) {
            boolean editOn = ((CheckableFrameLayout) v).isEditOn();
            if (editOn) {
                dispatchItemEvent(ElderNewsListEvent.ITEM_CHECK, data, position);
                return;
            }
        }
        dispatchItemEvent(ElderNewsListEvent.ITEM_CLICK, data, position);
    }

    private static boolean onItemLongClick(Bundle data, int position, View v) {
        dispatchItemEvent(ElderNewsListEvent.ITEM_LONG_CLICK, data, position);
        // Returning true consumes the long click.
        return true;
    }

    /*package*/ static void dispatchItemEvent(ElderNewsListEvent event, Bundle data, int position) {
        // Without an identity in the Bundle the event is dropped with no post.
        String identity = RxEventBus.getIdentity(data);
        if (TextUtils.isEmpty(identity)) return;
        // A new Bundle is built so the caller's Bundle is left unchanged. The position goes in
        // first and putAll runs after it, so an "i_article_item_position" key already in data
        // overrides the position argument.
        Bundle packedData = new Bundle();
        packedData.putInt("i_article_item_position", position);
        packedData.putAll(data);
        RxEventBus.forIdentity(identity).post(event, packedData);
    }

    public static void showDeleteConfirmDialog(FragmentManager fm, String message, @NonNull Runnable onConfirmClick) {
        // Yes runs onConfirmClick and No dismisses the dialog. The button texts are read from the
        // application instance.
        final YesNoDialogFragment dialog = new YesNoDialogFragment();
        dialog.setCenterMessage(true);
        dialog.setMessageString(message);
        SYLATOApplication app = SYLATOApplication.getInstance();
        dialog.setNoText(app.getString(R.string.cancle_delete_select));
        dialog.setYesText(app.getString(R.string.sure_delete_select));
        dialog.setListener(new YesNoDialogFragment.YesNoDefaultListener() {
            @Override
            public void onYesButtonClick(View view) {
                onConfirmClick.run();
            }

            @Override
            public void onNoButtonClick(View view) {
                dialog.dismiss();
            }
        });
        dialog.show(fm, YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    /**
     * 退出登录：取消原有的登录账号信息，并广播将dlosedid值改为0
     */
    public static void logout(Context context) {
        // When auto sync is on, fetchBlocks is called with the uid and token read from settings
        // before clearLoginInfo runs.
        AppSettings settings = AppSettings.getInstance(context);
        boolean autoSub = settings.isAutoSyncEnabled();
        if (autoSub) {
            BlockManager.getInstance().fetchBlocks(ContextKeeper.getApplicationContext(), settings.getUid(), settings.getToken(), "8");
        }
        settings.clearLoginInfo();

        // One bound account code is logged out, chosen by hasAccountCode400007. Only the "100000"
        // branch also clears the token in SsoTokenStore.
        if (ThirdAccountUtils.hasAccountCode400007(ContextKeeper.getApplicationContext())) {
            SocialAccountUtils.logoutBindAccount(context, "400007");
        } else {
            SocialAccountUtils.logoutBindAccount(context, "100000");
            SsoTokenStore.clearWeiboToken(context);
        }
        // Both branches then clear the third-party accounts, the SNS user and the current Kol
        // user.
        ThirdAccountUtils.clearThirdAccounts(context);
        SnsUserStore.clearSnsUser(context);
        KolUserHelper.setCurrentUser(ContextKeeper.getApplicationContext(), null);

        // Global broadcast with flag 0. EldersPersonalFragment's dataReceiver is registered for
        // this action and reloads its user info row when it arrives.
        Intent intent = new Intent();
        intent.setAction("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING");
        intent.putExtra("intent_action_dlosedid_flag_key", 0);
        context.sendBroadcast(intent);

        // Last, the emoticon cache is cleared and a forced refresh is started.
        EmotionPreferences.getInstance(context).clearCache();
        EmoticonRefreshTask.startRefresh(context, true);
    }

    /**
     * 修正不换行时的文字宽度
     */
    /*package*/ static void adjustTextWidth(@NonNull final TextView v) {
        // Narrows a TextView to the width of its text. For example, text measuring 120.7 px in a
        // view measured at 200 px gets width 0 first; after layout, if the measured width is still
        // above 120.7, a posted call sets the width to 120 (the cast truncates).
        final ViewGroup.LayoutParams layoutParams = v.getLayoutParams();
        String text = v.getText().toString();
        final float textRes = v.getPaint().measureText(text);
        float viewRes = v.getMeasuredWidth();
        // An exact match needs no change.
        if (textRes == viewRes) return;
        // A view already set to width 0 that was measured narrower than its text is left alone
        // rather than reset again.
        if (viewRes != 0 && textRes > viewRes && layoutParams.width == 0)
            return;
        layoutParams.width = 0;
        v.setLayoutParams(layoutParams);
        ViewUtils.runOnLayout(v, () -> adjustWidthLater(v, textRes, layoutParams));
    }

    private static void adjustWidthLater(@NonNull final TextView v, final float textWidth, final ViewGroup.LayoutParams layoutParams) {
        // This step only narrows the view; if the width after layout is at most the text width,
        // the 0 width stays.
        if (v.getMeasuredWidth() > textWidth) {
            // Posted to the view's queue, so the width change runs after the current callback
            // returns.
            v.post(() -> setViewWidth(layoutParams, textWidth, v));
        }
    }

    private static void setViewWidth(final ViewGroup.LayoutParams layoutParams, final float textWidth, @NonNull final TextView v) {
        // The float text width is truncated to whole pixels.
        layoutParams.width = (int) textWidth;
        v.setLayoutParams(layoutParams);
    }

}
