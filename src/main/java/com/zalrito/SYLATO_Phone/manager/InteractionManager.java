/*
 * Loads the interaction configuration, made of timed, icon, share and logo ad lists plus a shake
 * list, from the network or from interaction.txt under INTERACTION_DIR. It also keeps shake
 * records in their own file. getInteractionResult is the main entry: it uses a cached copy younger
 * than fifteen minutes, and otherwise calls fetchInteractionMerged. That method drops ads already
 * present in the previous result, passes each icon ad through getIconFile, stamps the time and
 * saves the file. getInteractionResult is synchronized, so calls to it on one instance run one at
 * a time.
 */
package com.zalrito.SYLATO_Phone.manager;

import android.content.Context;
import android.text.TextUtils;

import com.zalrito.SYLATO_Phone.model.apimodel.PersonalIconAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ShakeInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetInteractionResult;
import com.zalrito.SYLATO_Phone.model.appresult.AppGetNtpTimeResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.model.Equatable;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.storage.StoragePaths;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.utils.FileStorage;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.view.articlelistpro.ArticleFileCache;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * InteractionManager provides public service for retrieving interaction configuration.
 */
public class InteractionManager extends BaseService {

    /**
     * 604800 seconds is seven days. saveShake removes shake records whose end time, in seconds,
     * lies further in the past than this.
     */
    private long cacheExpirySeconds = 7 * 24 * 60 * 60;

    public InteractionManager(Context context) {
        super(context);
    }

    public synchronized AppGetInteractionResult getInteractionResult(boolean fetchFromNet) {
        // When fetchFromNet is true the cache is not read and interactionResult stays null.
        // isExpired runs only after isNormal accepts the cached result. 15 * 60 * 1000 is fifteen
        // minutes in milliseconds, so a file stamped twenty minutes ago counts as expired.
        AppGetInteractionResult interactionResult = !fetchFromNet ? this.readCachedInteraction() : null;
        if (AppBasicProResult.isNormal(interactionResult) && !this.isExpired(interactionResult, 15 * 60 * 1000)) {
            return interactionResult;
        }

        // The cached result is passed in even when expired, so ads it already holds are dropped
        // from the fresh lists. If the fetch is not normal, the stale cache is returned, or null
        // when fetchFromNet was true.
        AppGetInteractionResult fetchedInteraction = this.fetchInteractionMerged(interactionResult);
        if (AppBasicProResult.isNormal(fetchedInteraction)) {
            return fetchedInteraction;
        }

        return interactionResult;
    }

    /**
     * Get the icon file which identified by icon url.
     * 
     * @param iconUrl
     *            The function icon image URL address.
     * @return The icon local file.
     */

    public File getIconFile(String iconUrl) {
        if (TextUtils.isEmpty(iconUrl)) {
            return null;
        }

        // A cached icon file is used first. Only when it is missing and the device is online is
        // the MD5 check on the built path run, and after a match the file is looked up again.
        File iconFile = ArticleFileCache.getFunctionIconFile(this.context, iconUrl);

        if (iconFile == null && NetworkUtils.isNetworkConnected(this.context)) {
            if (ArticleFileCache.isMd5Match(iconUrl, ArticleFileCache.buildFunctionIconPath(this.context, iconUrl, false))) {
                iconFile = ArticleFileCache.getFunctionIconFile(this.context, iconUrl);
            }
        }
        return iconFile;
    }

    /**
     * For each of the four ad lists, drops from freshResult every ad that
     * customEquals one in lastResult. freshResult is modified in place and returned.
     */
    private AppGetInteractionResult mergeInteractionAds(AppGetInteractionResult freshResult, AppGetInteractionResult lastResult) {
        List lastTimedAds = lastResult.getTimed_ad_list();
        freshResult.setTimed_ad_list(mergeAdLists(freshResult.getTimed_ad_list(), lastTimedAds));
        List lastIconAds = lastResult.getIconAdList();
        freshResult.setIconAdList(mergeAdLists(freshResult.getIconAdList(), lastIconAds));
        List lastShareAds = lastResult.getShareAdList();
        freshResult.setShareAdList(mergeAdLists(freshResult.getShareAdList(), lastShareAds));
        List lastLogoAds = lastResult.getLogoAdList();
        freshResult.setLogoAdList(mergeAdLists(freshResult.getLogoAdList(), lastLogoAds));
        return freshResult;
    }

    public AppGetInteractionResult fetchInteraction() {
        AppGetInteractionResult interactionResult = new AppGetInteractionResult();

        // Unlike fetchInteractionMerged, this keeps every ad from the response and passes no icon
        // URL to getIconFile. It still stamps the time and overwrites interaction.txt.
        if (!NetworkUtils.isNetworkConnected(this.context)) {
            return interactionResult;
        }

        String pushAttributeUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getApp_interaction_url();
        ApiResult webResult = this.networkManager.fetchWithParams(pushAttributeUrl, ApiParamsUtils.getDefaultParams(this.context));
        if (webResult == null || !webResult.isSuccess()) {
            return interactionResult;
        }

        interactionResult = AppBasicProResult.convertFromWebResult(interactionResult, webResult);
        // The timestamp is set before saving, so a later isExpired check measures age from this
        // fetch.
        interactionResult.setObjectLastTime(System.currentTimeMillis());
        this.saveInteraction(interactionResult);
        return interactionResult;
    }

    public AppGetInteractionResult fetchInteractionMerged(AppGetInteractionResult lastResult) {
        AppGetInteractionResult interactionResult = new AppGetInteractionResult();

        Context context = this.context;
        if (!NetworkUtils.isNetworkConnected(context)) {
            return interactionResult;
        }

        AppCommonApiResult commonApiResult = SnsApiService.getInstance().getCommonApiResult();
        // A missing common API result returns the empty result before getInfo is called on it.
        if (commonApiResult == null) {
            return interactionResult;
        }

        String pushAttributeUrl = commonApiResult.getInfo().getApp_interaction_url();
        ApiResult webResult = this.networkManager.fetchWithParams(pushAttributeUrl, ApiParamsUtils.getDefaultParams(this.context));
        if (webResult == null || !webResult.isSuccess()) {
            return interactionResult;
        }

        interactionResult = AppBasicProResult.convertFromWebResult(interactionResult, webResult);
        // Ads are filtered against the previous result only when that result is normal, so a first
        // fetch with no cache keeps every ad.
        if (AppBasicProResult.isNormal(lastResult)) {
            interactionResult = this.mergeInteractionAds(interactionResult, lastResult);
        }
        // Each non-null icon ad's zip URL goes through getIconFile; the file it returns is not
        // used here.
        this.downloadIconZips(interactionResult.getIconAdList());
        interactionResult.setObjectLastTime(System.currentTimeMillis());
        this.saveInteraction(interactionResult);
        return interactionResult;
    }

    private void downloadIconZips(List<PersonalIconAdModel> adList) {
        if (adList != null && adList.size() > 0) {
            for (PersonalIconAdModel adModel : adList) {
                if (adModel == null) {
                    continue;
                }
                String iconZipUrl = adModel.getIconZipUrl();
                getIconFile(iconZipUrl);
            }
        }
    }

    public AppGetNtpTimeResult fetchNtpTime() {
        AppGetNtpTimeResult ntpTimeResult = new AppGetNtpTimeResult();

        if (!NetworkUtils.isNetworkConnected(this.context)) {
            return ntpTimeResult;
        }

        String ntpTimeUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getNtptime_url();
        ApiResult webResult = this.networkManager.fetch(ntpTimeUrl);
        if (webResult == null || !webResult.isSuccess()) {
            return ntpTimeResult;
        }

        ntpTimeResult = AppBasicProResult.convertFromWebResult(ntpTimeResult, webResult);
        return ntpTimeResult;
    }

    public void saveInteraction(AppGetInteractionResult interactionResult) {
        // Nothing is written when external storage is unavailable, so the earlier cached copy
        // stays as it was.
        if (!FileStorage.isExternalAvailable(this.context)) {
            return;
        }
        FileStorage.getInstance().writeToFile(StoragePaths.INTERACTION_DIR, "interaction.txt", interactionResult.toJson(), false, this.context);
    }

    public AppGetInteractionResult readCachedInteraction() {
        FileStorage fileStorage = FileStorage.getInstance();
        String cacheDirPath = fileStorage.storagePath(StoragePaths.INTERACTION_DIR, this.context);
        String interactionJson = fileStorage.readFileAt(cacheDirPath, "interaction.txt");

        AppGetInteractionResult interactionResult = new AppGetInteractionResult();

        // An empty or missing file yields a new, unfilled result, not null.
        if (!TextUtils.isEmpty(interactionJson)) {
            interactionResult = AppBasicProResult.convertFromJsonString(interactionResult, interactionJson);
        }

        return interactionResult;
    }

    public List<ShakeInfoModel> readShakeList() {
        FileStorage fileStorage = FileStorage.getInstance();
        String cacheDirPath = fileStorage.storagePath(StoragePaths.INTERACTION_DIR, this.context);
        // Shake records live in shaked.txt, wrapped in an AppGetInteractionResult whose only field
        // set is the shake list.
        String shakeJson = fileStorage.readFileAt(cacheDirPath, "shaked.txt");
        AppGetInteractionResult shakeResult = new AppGetInteractionResult();
        if (!TextUtils.isEmpty(shakeJson)) {
            shakeResult = AppBasicProResult.convertFromJsonString(shakeResult, shakeJson);
        }
        return shakeResult != null ? shakeResult.getShake_list() : null;
    }

    /**
     * Returns list1 unchanged when either list is null or empty. Otherwise it builds a new list,
     * in the same order, of the items of list1 that no item of list2 customEquals. E.g. list1 [A,
     * B, C] and list2 [B2], where B2 customEquals B, gives [A, C]. customEquals is called on the
     * list2 item with the list1 item as its argument.
     */
    public static <T extends Equatable> List<T> mergeAdLists(List<T> list1, List<T> list2) {
        if (list1 == null) {
            return list1;
        }
        if (list2 == null) {
            return list1;
        }
        if (list1.isEmpty()) {
            return list1;
        }
        if (list2.isEmpty()) {
            return list1;
        }
        List<T> merged = new ArrayList<T>();
        for (T t1_1 : list1) {
            boolean b = false;
            for (T t2_1 : list2) {
                b = t2_1.customEquals(t1_1);
                if (b) {
                    break;
                }
            }
            if (!b) {
                merged.add(t1_1);
            }
        }
        return merged;
    }

    public void saveShake(ShakeInfoModel shakeModel) {
        if (!FileStorage.isExternalAvailable(this.context)) {
            return;
        }
        // The whole file is rewritten: the stored list is read, expired entries are removed, the
        // new record is appended and the list is written back.
        List<ShakeInfoModel> shakeList = this.readShakeList();
        if (shakeList != null) {
            for (Iterator<ShakeInfoModel> iterator = shakeList.iterator(); iterator.hasNext(); ) {
                ShakeInfoModel si = iterator.next();
                if (si == null) {
                    continue;
                }
                String endTime = si.getEnd_time();
                if (TextUtils.isEmpty(endTime)) {
                    continue;
                }
                try {
                    // The current time is turned into seconds to match the end time. An end time
                    // eight days ago is removed, while one six days ago is kept. Null entries,
                    // empty end times and non-numeric end times are all kept.
                    long end = Long.parseLong(endTime);
                    if (System.currentTimeMillis() / 1000 - end > cacheExpirySeconds) {
                        iterator.remove();
                    }
                } catch (NumberFormatException e) {
                    continue;
                }
            }
        }
        if (shakeList == null) {
            shakeList = new ArrayList<ShakeInfoModel>();
        }
        // A null shakeModel still rewrites the file, which then only prunes expired entries.
        if (shakeModel != null) {
            shakeList.add(shakeModel);
        }
        AppGetInteractionResult shakeResult = new AppGetInteractionResult();
        shakeResult.setShake_list(shakeList);

        FileStorage fileStorage = FileStorage.getInstance();

        fileStorage.writeToFile(StoragePaths.INTERACTION_DIR, "shaked.txt", shakeResult.toJson(), false, this.context);
    }

    public boolean isExpired(AppBasicProResult result, long periodInMills) {
        // Returns true only when strictly more than periodInMills has passed since
        // getObjectLastTime. With a period of 900000, an age of exactly 900000 ms is not expired.
        if (System.currentTimeMillis() - result.getObjectLastTime() > periodInMills) {
            return true;
        }
        return false;
    }

    public ApiResult requestUrl(String url) {
        // An empty URL returns null without any request. Otherwise the raw ApiResult, fetched with
        // the default parameters, is returned unparsed.
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return networkManager.fetchWithParams(url, ApiParamsUtils.getDefaultParams(this.context));
    }
}
