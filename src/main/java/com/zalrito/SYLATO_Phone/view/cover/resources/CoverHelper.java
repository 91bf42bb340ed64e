/*
 * Supports the launch cover screen with static helpers: a tip dialog for the system setting that
 * finishes activities, A/B tip text, default and decoded background bitmaps, and the timing logic
 * for cover requests. shouldShowCover reads the last request timestamp, the refresh intervals and
 * the force flag from CoverPreferences. updateCoverInfo writes the intervals and the force flag
 * back from a cover API result, so the two methods share that stored state. prefetchCover hands
 * the network load to a pool thread, and decodeCoverBitmap decodes a file path with a resource
 * fallback.
 */
package com.zalrito.SYLATO_Phone.view.cover.resources;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverEasterEggModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverPlayOrderModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetCoverResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.selectedimage.capture.BitmapClipper;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.components.dialog.DoNotKeepActivitiesActivity;
import com.zalrito.SYLATO_Phone.view.cover.CoverPreferences;
import com.zalrito.SYLATO_Phone.view.cover.CoverDataLoader;

import java.util.List;
import java.util.Random;

public final class CoverHelper {
    /**
     * 显示Activity不保留的弹出提示框。
     * @param context 上下文
     */
    public static void launchDoNotKeepActivity(@NonNull Context context) {
        // The dialog opens only when the system setting to finish activities is on and the app's
        // own tip setting is also on; otherwise nothing happens.
        if (SystemUtils2.isAlwaysFinishActivities(context)) {
            AppSettings appSettings = AppSettings.getInstance(context);
            if (appSettings.isDonotKeepActivitiesTip()) {
                Intent intent = new Intent(context, DoNotKeepActivitiesActivity.class);
                context.startActivity(intent);
            }
        }
    }

    /**
     * Cancels the cover file path and every listed resource path through EventStatManager. Nothing
     * is done while the device is offline, and a null or empty path or list is skipped.
     */
    static void deleteCoverFiles(@NonNull Context context, @Nullable String coverFilePath, @Nullable List<String> coverResourceFiles) {
        if (!NetworkUtils.isNetworkConnected(context)) return;
        if (!TextUtils.isEmpty(coverFilePath)) {
            EventStatManager.getInstance(context).cancel(coverFilePath);
        }
        if (coverResourceFiles != null && !coverResourceFiles.isEmpty()) {
            for (String resourceFile : coverResourceFiles) {
                EventStatManager.getInstance(context).cancel(resourceFile);
            }
        }
    }

    /**
     * Does the same cancellation of the cover path and each resource path, and is also skipped
     * entirely while offline.
     */
    static void removeCoverFiles(@NonNull Context context, @Nullable String coverFilePath, @Nullable List<String> coverResourceFiles) {
        if (!NetworkUtils.isNetworkConnected(context)) return;
        if (!TextUtils.isEmpty(coverFilePath)) {
            EventStatManager.getInstance(context).cancel(coverFilePath);
        }
        if (coverResourceFiles != null && !coverResourceFiles.isEmpty()) {
            for (String resourceFile : coverResourceFiles) {
                EventStatManager.getInstance(context).cancel(resourceFile);
            }
        }
    }

    @NonNull
    static String getCoverTipText(@Nullable CoverEasterEggModel easterEggModel, @NonNull Context context) {
        // Seeding with the current time and taking the value modulo 2 gives an even/odd A/B pick.
        // For example, nextInt returning 123457 gives r = 1, which selects the second tip.
        Random random = new Random(System.currentTimeMillis());
        int r = random.nextInt(1000000) % 2; //随机算法，A或者B
        String defaultTip;
        if (r == 0) {
            defaultTip = context.getString(R.string.cover_tip1);
        } else {
            defaultTip = context.getString(R.string.cover_tip2);
        }

        // The same r picks both the default text and the easter-egg text, so a missing or empty
        // easter-egg text falls back to the matching default variant.
        if (easterEggModel == null) {
            return defaultTip;
        }
        String tip;
        if (r == 0) {
            tip = easterEggModel.getFirstText();
        } else {
            tip = easterEggModel.getSecondText();
        }
        if (TextUtils.isEmpty(tip)) {
            return defaultTip;
        }

        return tip;
    }

    /**
     * 获取启动页默认展示的背景图片，根据当前屏幕大小对图片进行缩放。
     * @param context 上下文
     * @return 缩放后的图片
     */
    static Bitmap getScaledDefaultBackground(@NonNull Context context) {
        Bitmap scaledBitmap = null;
        try {
            // The screen size array is read as width at index 0 and height at index 1, and the
            // drawable is rendered to that exact size; any exception leaves the result null.
            int[] wh = SystemUtils2.getScreenInfo(context);
            int targetWidth = wh[0];
            int targetHeight = wh[1];
            Drawable defaultBackDrawable = ContextCompat.getDrawable(context, R.drawable.launcher_default_bg);
            scaledBitmap = BitmapClipper.drawableToBitmap(defaultBackDrawable, targetWidth, targetHeight);
        } catch (Exception ignore) {
        }
        return scaledBitmap;
    }

    @Nullable
    public static Bitmap decodeCoverBitmap(@Nullable Context context, @Nullable String path, int resId, boolean use8888) {
        // Returns null when there is neither a path nor a resource id, or when no context is
        // available to reach resources.
        if (TextUtils.isEmpty(path) && resId == 0) {
            return null;
        }
        if (context == null) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // ARGB_8888 keeps alpha at four bytes per pixel, while RGB_565 drops alpha and uses
            // two bytes per pixel, halving the memory of a full-screen image.
            if (use8888) {
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
            } else {
                options.inPreferredConfig = Bitmap.Config.RGB_565;
            }
            options.inPurgeable = true;
            options.inInputShareable = true;
            // An Error from decoding the file, such as running out of memory, is swallowed here so
            // the resource fallback below can still be tried.
            try {
                if (!TextUtils.isEmpty(path)) {
                    bitmap = BitmapFactory.decodeFile(path, options);
                }
            } catch (Error ignore) {
            }
            // The resource is decoded only when the file was absent or could not be decoded, so a
            // decodable file always wins over resId.
            if (bitmap == null && resId != 0) {
                bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
            }
        } catch (Exception | Error ignore) {
            bitmap = null;
        }
        return bitmap;
    }

    /**
     * Decides whether a new cover request is due by comparing the seconds since the last stored
     * request with the interval for the previous page type.
     */
    public static boolean shouldShowCover(int lastPageId) {
        SYLATOApplication sylatoApplication = SYLATOApplication.getInstance();
        if(sylatoApplication == null){
            return false;
        }
        int normalAdInterval = CoverPreferences.create(sylatoApplication).getPullRequestInterval();
        int backInterval = CoverPreferences.create(sylatoApplication).getBackRefreshInterval();
        long lastRequestTimestamp = CoverPreferences.create(sylatoApplication).getLastRequestTimestamp();
        long currentTimestamp = System.currentTimeMillis();
        long realInterval = currentTimestamp - lastRequestTimestamp;
        // Elapsed time is an absolute number of seconds, so a timestamp ahead of the clock still
        // yields a positive gap. For example, a request 90,000 ms ago gives 90 seconds, which
        // exceeds an interval of 60.
        long intervalSecond = Math.abs(realInterval) / 1000L;
        //上次启动之后的过去是否需要重新请求新的启动页请求
        boolean getNewCover = false;
        // Page id 2 uses the back-refresh interval; any other id uses the pull-request interval.
        if (lastPageId == 2) {
            getNewCover = (intervalSecond > backInterval);
        } else { //上次为普通启动的refresh_time
            getNewCover = (intervalSecond > normalAdInterval);
        }

        boolean shouldGetApiFlag = CoverPreferences.create(sylatoApplication).shouldRequestApi();
        // Returns false when offline, or when a past request exists, its interval has not elapsed
        // and no forced request is pending. A zero timestamp or one in the future always leads to
        // true while online.
        if (!NetworkUtils.isNetworkConnected(sylatoApplication) ||
                (lastRequestTimestamp > 0
                        && lastRequestTimestamp < currentTimestamp
                        && !getNewCover
                        && !shouldGetApiFlag)) {
            return false;
        }
        return true;
    }

    /**
     * 预拉取下一张启动页数据
     */
    public static void prefetchCover(final Context context,
                                     final int lastPageId) {

        // The loader runs on the fixed pool so the caller returns at once; the context stays
        // referenced by the task until it finishes.
        ThreadPoolManager.getInstance()
                .executeFixed(new Runnable() {
                    @Override
                    public void run() {
                        new CoverDataLoader().loadCoverFromNet(context, lastPageId);
                    }
                });
    }

    /**
     * Stores refresh settings from a cover API result in CoverPreferences, where shouldShowCover
     * reads them later.
     */
    public static void updateCoverInfo(@NonNull Context context, @NonNull AppGetCoverResult coverResult) {
        CoverPreferences coverPreferences = CoverPreferences.create(context);

        // The force flag is cleared first, before any null check, so even a result without a cover
        // stops the next forced request.
        coverPreferences.setShouldRequestApi(false);

        CoverModel coverModel = coverResult.getCover();
        if (coverModel == null) {
            return;
        }

        coverPreferences.setPullRequestInterval(coverModel.getPullRefreshTime());
        coverPreferences.setBackRefreshInterval(coverModel.getBackRefreshTime());
        coverPreferences.setHotStartInterval(coverModel.getShowHotStartInterval());
        coverPreferences.setAllowHotStart(coverModel.getShowHotStartFlag());

        CoverAdModel adModel = coverModel.getCoverAdModel();
        if (adModel == null) {
            return;
        }
        CoverPlayOrderModel playOrderModel = adModel.getCoverPlayOrderModel();
        if (playOrderModel == null) {
            return;
        }

        boolean isOrderNew = playOrderModel.getIsNew();
        CoverResourceLoader.log("updateCoverInfo isNew: " + isOrderNew);

        // When the server marks the play order as new, the client ad play history is cleared.
        if (isOrderNew) {
            ClientAdPlayHistory.clearClientAdPlayHistory(context);
        }

        // Both anticipated indices, which CoverResourceParams reads to pick the next play, are
        // cleared only when a play order model is present. The earlier returns leave them
        // untouched.
        coverPreferences.clearAnticipatedNextIndex();
        coverPreferences.clearAnticipatedPullNextIndex();
    }

    // 判断 Drawable 是否已经被回收
    public static boolean isDrawableRecycled(Drawable drawable) {
        // A null drawable or any non-bitmap drawable reports false; a BitmapDrawable with no
        // bitmap counts as recycled.
        if (!(drawable instanceof BitmapDrawable)) {
            // 如果不是 BitmapDrawable，直接返回 false（因为无法检查回收状态）
            return false;
        }
        Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
        return bitmap == null || bitmap.isRecycled();
    }
}
