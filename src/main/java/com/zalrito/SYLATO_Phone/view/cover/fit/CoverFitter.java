/*
 * Chooses which version of a cover ad image fits the screen best. fitAdMedia reads the screen size
 * and passes the main media and its extra images to findBestCandidate. That method turns each
 * image into a FitParams and queues them with the main media first. pickBestResult then runs a
 * FitCalculator on each and keeps the highest-ranked FitResult. A result's index is its queue
 * position, so position 0 is the main media. The screen size lives in static fields that
 * findBestCandidate overwrites on every call.
 */
package com.zalrito.SYLATO_Phone.view.cover.fit;

import android.content.Context;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdExtraImageModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdMediaModel;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ConcurrentLinkedQueue;

public final class CoverFitter {

    private final static String TAG = CoverFitter.class.getSimpleName();


    private static int screenWidth = 0;
    private static int screenHeight = 0;

    @NonNull
    public static CoverAdFit fitAdMedia(@NonNull CoverAdMediaModel media, int minLogoHeight, @NonNull Context context) {
        ArrayList<CoverAdExtraImageModel> extraImages = media.getExtraImages();
        int w = media.getW();
        int h = media.getH();
        String cuttableArea = media.getCuttableArea();
        final int[] screenInfo = SystemUtils2.getScreenInfo(context);
        Pair<CoverAdExtraImageModel, FitResult> res = findBestCandidate(extraImages, w, h, minLogoHeight, cuttableArea, screenInfo[0], screenInfo[1]);
        CoverAdExtraImageModel imageModel = null;
        FitResult fitResult = null;
        if (res != null) {
            imageModel = res.first;
            fitResult = res.second;
        }
        // A null model means the main media itself won or nothing fitted, so the media's picture
        // is left unchanged. The fit result is still returned and may be null.
        if (imageModel != null) {
            media.setPicImage(imageModel);
        }

        return new CoverAdFit(media, fitResult);
    }

    @Nullable
    private static Pair<CoverAdExtraImageModel, FitResult> findBestCandidate(List<CoverAdExtraImageModel> candidates, int drawableWidth, int drawableHeight, int minLogoHeight, @Nullable String cuttableStr, int sw, int sh) {
        CoverFitter.screenWidth = sw;
        CoverFitter.screenHeight = sh;

        // A zero screen height would make every candidate's FitParams illegal, so the search ends
        // early with no result.
        if (screenHeight == 0) {
            return null;
        }

        // Rejects main media whose pixel area is below one, such as a zero width or height. Extra
        // images are not screened here; a bad size makes their FitParams illegal instead.
        if (drawableWidth * drawableHeight < 1) {
            return null;
        }
        StringBuilder mediaInfo = new StringBuilder();
        ConcurrentLinkedQueue<FitParams> inputQueue = new ConcurrentLinkedQueue<>();
        //原图
        inputQueue.add(new FitParams.Builder()
                .setCuttableArea(parseCuttableArea(cuttableStr))
                .setDrawableHeight(drawableHeight)
                .setDrawableWidth(drawableWidth)
                .setMinLogoAreaHeight(minLogoHeight)
                .setTotalViewHeight(screenHeight)
                .setViewWidth(screenWidth).build());
        mediaInfo.append(drawableWidth).append("x").append(drawableHeight).append(" - cuttable: ").append(cuttableStr).append("\n");

        //后台pic_list
        for (int i = 0; (candidates != null) && (i < candidates.size()); i++) {
            CoverAdExtraImageModel extra = candidates.get(i);
            if (extra != null) {
                int curW = extra.getW();
                int curH = extra.getH();
                String curCuttableStr = extra.getCuttableArea();
                inputQueue.add(new FitParams.Builder()
                        .setCuttableArea(parseCuttableArea(curCuttableStr))
                        .setDrawableHeight(curH)
                        .setDrawableWidth(curW)
                        .setMinLogoAreaHeight(minLogoHeight)
                        .setTotalViewHeight(screenHeight)
                        .setViewWidth(screenWidth).build());
                mediaInfo.append(curW).append("x").append(curH).append(" - cuttable: ").append(curCuttableStr).append("\n");
            }
        }

        int mediaCount = inputQueue.size();
        FitResult bestParam = pickBestResult(inputQueue);

        if (null == bestParam) {
            return null;
        }
        // Subtracting one turns a later queue position into an index into candidates. The main
        // media gives -1, which the range check rejects, so bestMediaModel stays null.
        int selectedIndex = bestParam.index - 1;

        CoverAdExtraImageModel bestMediaModel = null;
        if (candidates != null && selectedIndex < candidates.size() && selectedIndex >= 0) {
            bestMediaModel = candidates.get(selectedIndex);
        }

        bestParam.info = SYLATOApplication.getInstance().getString(R.string.cover_api_pic_info, String.valueOf(mediaCount), mediaInfo.toString());

        return Pair.create(bestMediaModel, bestParam);
    }

    @Nullable
    private synchronized static FitResult pickBestResult(@NonNull ConcurrentLinkedQueue<FitParams> inputQueue) {
        int maxCount = inputQueue.size();

        List<FitResult> results = new ArrayList<>();

        FitResult fitResult;
        for (int i = 0; i < maxCount; i++) {
            FitParams fitParams = inputQueue.poll();
            if (fitParams != null) {
                fitResult = new FitCalculator(fitParams).computeFit();
                if (fitResult == null) {
                    logComputeError(i, "current compute is error", fitParams, null);
                } else {
                    fitResult.index = i;
                    results.add(fitResult);
                }
            }
        }

        /* 按照rank大小排序
           只取优先级最高的结果
        */
        Collections.sort(results, new Comparator() {
            @Override
            public int compare(Object lhs, Object rhs) {
                return compareResults((FitResult) lhs, (FitResult) rhs);
            }

            public int compareResults(FitResult lhs, FitResult rhs) {
                return rhs.compareFitResult(lhs);
            }
        });

        return !results.isEmpty() ? results.get(0) : null;
    }

    @Nullable
    public static RectF parseCuttableArea(@Nullable String cuttableArea) {
        if (TextUtils.isEmpty(cuttableArea)) {
            return null;
        }
        try {
            assert cuttableArea != null;
            //top right bottom left
            String[] split = cuttableArea.split(",");
            if (split.length < 4) {
                return null;
            }
            float[] floats = new float[split.length];
            for (int i = 0; i < split.length; i++) {
                String str = split[i];
                if (TextUtils.isEmpty(str)) {
                    return null;
                }
                floats[i] = Float.valueOf(str.trim());
            }
            //left  top  right bottom
            return new RectF(floats[3], floats[0], floats[1], floats[2]);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Stores the screen size only when both sides are non-zero. findBestCandidate later overwrites
     * these fields with its own arguments.
     */
    public static void setScreenSize(int width, int height, @Nullable String cutArea) {
        if (width == 0 || height == 0) {
            return;
        }
        CoverFitter.screenWidth = width;
        CoverFitter.screenHeight = height;
    }


    private static void logComputeError(int index, String action, @NonNull FitParams params, @Nullable FitResult result) {
    }

}
