/*
 * Builds one page of a flock list by running two requests, the base flock data (requestFlock) and
 * the DSP ad data (requestDsp), and zipping their results. The DSP side falls back to an empty
 * result after 800 ms. mergeResult then inserts own and third-party ads into the item list at
 * their configured positions, and the observer delivers the result through LoadCallback.
 * setRequest must be called before load, and setExistingItems supplies the items already shown,
 * which are used for request type 2 deduplication and for absolute ad positions. The gdtAdModel
 * and pendingAdSource fields carry a third-party ad chosen in fetchPartnerAds to either
 * showPendingAd during the merge or showPendingGdtAd in onNext.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import androidx.annotation.MainThread;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.WorkerThread;

import com.zalrito.SYLATO_Phone.model.apimodel.FlockAdInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.FlockItemModel;
import com.zalrito.SYLATO_Phone.model.apimodel.QQGdtAdModel;
import com.zalrito.SYLATO_Phone.model.apimodel.ThirdPartyAdModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppFlockResult;
import com.zalrito.SYLATO_Phone.model.appresult.FlockDSPResult;
import com.zalrito.SYLATO_Phone.view.components.gdt.AdCache;
import com.zalrito.SYLATO_Phone.view.components.gdt.GdtAdManager;
import com.zalrito.SYLATO_Phone.view.components.mediation.AppViewAdController;
import com.zalrito.SYLATO_Phone.view.components.mediation.MediationControllerMap;
import com.zalrito.SYLATO_Phone.view.components.mediation.csj.AdDispatchUtils;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;
import com.qq.e.ads.nativ.NativeUnifiedADData;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

/**
 * 发起圈数据加载：合并发起圈基础数据与广告数据
 */
public class FlockLoader {

    /**
     * Request type that makes mergeResult drop items whose pk already appears in existingItems.
     */
    private static final int REQUEST_DISTINCT = 2;
    /**
     * Set by each load call; the observer reads this field when it fires rather than capturing the
     * argument, so it reports the type of the most recent load.
     */
    private int loadType = 0;
    private Context context;
    private String flockId;

    /**
     * dsp地址
     */
    private String adUrl;
    /**
     * dsp参数
     */
    private String adParam;
    /**
     * 加载结果回调
     */
    private LoadCallback listener;
    /**
     * Holds each load's observer so that clear() in load (types 0 and 1) and in release disposes
     * subscriptions still running.
     */
    @NonNull
    private final io.reactivex.disposables.CompositeDisposable disposables = new io.reactivex.disposables.CompositeDisposable();

    /**
     * Items already in the list; release empties this list in place, which also empties the
     * caller's list because setExistingItems keeps the reference it was given.
     */
    private ArrayList<FlockItemModel> existingItems;

    FlockLoader(@NonNull Context context) {
        this.context = context;
    }

    /**
     * 配置加载请求
     */
    public void setRequest(@NonNull LoadCallback listener, String flockId, String adUrl, String adParam) {
        this.listener = listener;
        this.flockId = flockId;
        this.adUrl = adUrl;
        this.adParam = adParam;
    }

    /**
     * 设置已存在的数据，用以去重
     */
    public void setExistingItems(@NonNull ArrayList<FlockItemModel> items) {
        // The reference is stored as given, not copied.
        this.existingItems = items;
    }

    /**
     * 待装配广告的渠道
     */
    @NonNull
    private String pendingAdSource = "";
    /**
     * Set in fetchPartnerAds when the server sends fewer ads than positions; showPendingAd or
     * showPendingGdtAd consume it and reset it to null.
     */
    private QQGdtAdModel gdtAdModel;
    /**
     *  发起圈广告控制器
     */
    final MediationControllerMap adControllers = new MediationControllerMap();

    /**
     * 加载数据
     *
     * @param requestType 请求类型
     */
    public void load(int requestType) {
        loadType = requestType;
        //根据请求类型进行不同处理
        switch (loadType) {
            // Types 0 and 1 start a fresh list, so controllers and earlier subscriptions are
            // dropped; other types keep the controllers of ads already shown.
            case 0:
            case 1:
                //清空已装配的广告控制器
                adControllers.clear();
                disposables.clear();
                break;
            default:
                break;
        }

        //创建观察者
        io.reactivex.observers.DisposableObserver<Object> observer = new io.reactivex.observers.DisposableObserver<Object>() {
            @Override
            public void onNext(Object result) {
                //展示预备好的广告并回调结果
                showPendingGdtAd();
                // onNext receives the merged AppFlockResult from zip, so the cast matches the
                // zipper's output.
                notifyResult((AppFlockResult) result, loadType);
            }

            @Override
            public void onError(Throwable throwable) {
                // A null result tells the listener the load failed; with delayError set on zip,
                // either request failing lands here.
                notifyResult(null, loadType);
            }

            @Override
            public void onComplete() {
            }
        };

        //应用需要展示的发起圈基础数据
        io.reactivex.Observable<AppFlockResult> flockIndexObservable = io.reactivex.Observable
                .fromCallable((Callable<AppFlockResult>) this::requestFlock)
                .compose(FlockUtils.applySchedulers());

           //从服务端获取dsp广告数据
        io.reactivex.Observable<FlockDSPResult> flockDynamicObservable = io.reactivex.Observable
                .fromCallable((Callable<FlockDSPResult>) this::requestDsp)
                .compose(FlockUtils.applySchedulers())
                //请求在指定时间未返回，则创建空数据
                .timeout(800, TimeUnit.MILLISECONDS, io.reactivex.Observable.fromCallable((Callable<FlockDSPResult>) this::emptyDsp)
                        .compose(FlockUtils.applySchedulers()));

        //合并数据
        io.reactivex.Observable<AppFlockResult> subscribe = io.reactivex.Observable
                .zip(flockIndexObservable, flockDynamicObservable, (flockResult, dspResult) -> mergeResult(flockResult, dspResult), true)
                .compose(FlockUtils.applySchedulers());
        subscribe.subscribe(observer);
        // clear() leaves the container usable, so the observer is registered and can be disposed
        // by the next clear.
        if (!disposables.isDisposed()) {
            disposables.add(observer);
        }
    }

    /**
     * 展示预备好的广告
     */
    @MainThread
    private void showPendingGdtAd() {
        // Only a pending ad from the gdt source is loaded here; resetting the fields afterwards
        // stops a second onNext from loading it again.
        if ("gdt".equals(pendingAdSource) && gdtAdModel != null) {
            GdtAdManager gdtAdManager = new GdtAdManager();
            gdtAdManager.loadAd(context, gdtAdModel, "flock_list_content");

            pendingAdSource = "";
            gdtAdModel = null;
        }
    }

    /**
     * 建立广告控制器 并装配广告插入item
     */
    private void showPendingAd(int arrayIndex) {
        if (gdtAdModel == null) return;
        //广点通渠道的广告由 showPendingGdtAd 处理
        if ("gdt".equals(pendingAdSource)) return;
        // Controllers are keyed by pk plus absolute list position, e.g. pk "a" at position 7 gives
        // "a7", so the same slot reuses its controller across paging loads.
        String pk = gdtAdModel.getPk();
        AppViewAdController adController = adControllers.get(pk + arrayIndex);
        if (adController == null) {
            adController = new AppViewAdController(context);
            adControllers.put(pk + arrayIndex, adController);
        }
        AdDispatchUtils.loadAdInContainer(gdtAdModel, adController, AdDispatchUtils.getScreenWidth(), "flock_list_content", 0, pendingAdSource);
        // Because the pending model is cleared here, the remaining ad positions in the same merge
        // loop return at the first check.
        pendingAdSource = "";
        gdtAdModel = null;
    }

    /**
     * 合并数据
     */
    @WorkerThread
    private AppFlockResult mergeResult(@NonNull AppFlockResult flockResult, @NonNull FlockDSPResult dspResult) {
        // context is null after release; the base result is then returned with no ads merged.
        if (context == null) {
            return flockResult;
        }
        //获取列表数据
        ArrayList<FlockItemModel> items = flockResult.getFlockItemModels();
        // An empty page gets no ads, because every ad position would fail the bounds check.
        if (items == null || items.isEmpty()) {
            return flockResult;
        }

        //标记是否媒体
        boolean isMedia = flockResult.getIntroInfo() != null && flockResult.getIntroInfo().isMedia();
        // Non-media lists move items the user has already read to the end; media lists keep the
        // server's order.
        if (!isMedia) {
            //标记已读
            items = FlockUtils.moveReadItemsToEnd(context, items);
        }
        //再比较一次,去重逻辑
        if (loadType == REQUEST_DISTINCT) {
            if(existingItems !=null && !existingItems.isEmpty()){
                items = FlockUtils.removeSamePk(existingItems, items);
            }
        }

        //解析自有广告的位置
        SparseArray<FlockItemModel> titanAdsByIndex = indexAdsByPosition(flockResult.getFlockAdModels());
        //解析第三方广告的位置
        SparseArray<FlockItemModel> dspAdsByIndex = parseAdPositions(dspResult);
        //合并
        SparseArray<FlockItemModel> allAds = mergeAdArrays(titanAdsByIndex, dspAdsByIndex);

        //循环插入广告位
        if (allAds != null && allAds.size() > 0) {
            int arrayIndex = 0;
            for (int i = 0; i < allAds.size(); i++) {
                // SparseArray keys are kept ascending, so ads are inserted front to back and each
                // key is a position in the final list; e.g. items A,B,C with ads at 1 and 3 become
                // A,X,B,C and then A,X,B,Y,C.
                int index = allAds.keyAt(i);
                //保证至少数组没有越界，广告在列表最下面没法显示，就没插入，相当于截取了列表
                if (index < 0 || index >= items.size()) continue;
                FlockItemModel curAd = allAds.get(index);
                if (curAd == null || !curAd.isAD()) continue;
                // Converts to a position in the whole list, e.g. 5 existing items and key 2 give
                // 7.
                arrayIndex = index + (existingItems == null ? 0 : existingItems.size());
                //装配广告
                showPendingAd(arrayIndex);
                items.add(index, curAd);
            }
        }
        //存储第三方的数据接口发放的分页信息
        flockResult.setDspNextUrl(dspResult.getNext_url());
        //最终修改model里面的数据
        flockResult.setFlockItemModels(items);

        //转换为界面数据模型
        flockResult.setFlockItemUIModels(FlockUtils.toUIModels(items, isMedia));
        return flockResult;
    }

    /**
     * 合并两个广告缓存数组
     * arr2中有的坐标不在arr1中则添加进去；arr2中有的坐标在1中则忽略;arr1中有的坐标在2中找不到，则保留。优先匹配arr1
     * arr1中有1,3,4，arr2有2,3,4，合并后1,2,3,4
     *
     * @param ary1 自有广告
     * @param ary2 第三方广告
     * @return 合并后的广告数组
     */
    @Nullable
    private SparseArray<FlockItemModel> mergeAdArrays(@Nullable SparseArray<FlockItemModel> ary1, @Nullable SparseArray<FlockItemModel> ary2) {
        // If either side is null the other is returned as is, and that may also be null.
        if (ary1 == null) {
            return ary2;
        }
        if (ary2 == null) {
            return ary1;
        }
        //初始化结果集大小
        int max = Math.max(ary1.size(), ary2.size());
        SparseArray<FlockItemModel> merged = new SparseArray<>(max);

        //循环合并
        for (int i = 0; i < max; i++) {
            // -1 marks that ary1 has no entry at rank i; the parsers only store keys of 0 or more.
            int key1 = -1;
            // 获取数组1 的key
            if (i < ary1.size()) {
                key1 = ary1.keyAt(i);
            }
            //数组中存在指定坐标
            if (key1 != -1) {
                //合并
                //通过坐标获取数组1 指定位置的广告
                merged.put(key1, ary1.get(key1));
            }
            //数组1中没有指定坐标的情况
            if (i < ary2.size()) {
                int key2 = ary2.keyAt(i);
                // Where both arrays have an ad at the same position, the own (ary1) ad wins.
                if (key2 != -1 && ary1.indexOfKey(key2) < 0) {
                    merged.put(key2, ary2.get(key2));
                }
            }
        }
        return merged;
    }

    /**
     * 解析第三方广告配置的位置
     *
     * @param dspResult dsp返回结果
     * @return 第三方广告缓存数组 广告坐标 -> 广告数据
     */
    @Nullable
    private SparseArray<FlockItemModel> parseAdPositions(@NonNull FlockDSPResult dspResult) {
        ArrayList<String> adPositionList = dspResult.getAdPosition();
        if (adPositionList == null || adPositionList.isEmpty()) {
            return null;
        }
        // fetchPartnerAds may append built third-party items to the ad list and record a pending
        // ad as a side effect.
        List<FlockItemModel> partnerAds = fetchPartnerAds(dspResult).getAdList();
        if (partnerAds == null || partnerAds.isEmpty()) {
            return null;
        }
        //初始化变量
        SparseArray<FlockItemModel> adArray = null;
        FlockItemModel adModel;
        int size = partnerAds.size();
        // Ads and positions are paired by index: ad i goes to adPositionList[i].
        for (int i = 0; i < size; i++) {
            //获取数据模型
            adModel = partnerAds.get(i);
            //是广告数据
            if (adModel == null || !adModel.isAD()) continue;
            int position;
            try {
                //解析广告位置信息
                position = Integer.parseInt(adPositionList.get(i));
            } catch (Exception ignore) {
                // A non-numeric position, or an ad with no matching position entry (the
                // IndexOutOfBoundsException is caught too), becomes -1 and the ad is dropped.
                position = -1;
            }
            //位置信息有效
            if (position >= 0) {
                if (adArray == null) {
                    adArray = new SparseArray<>();
                }
                //存储广告
                adArray.put(position, adModel);
            }
        }
        //返回
        return adArray;
    }

    /**
     * 解析自有发起圈广告
     */
    @Nullable
    private SparseArray<FlockItemModel> indexAdsByPosition(@Nullable ArrayList<FlockItemModel> ads) {
        if (ads == null || ads.isEmpty()) {
            return null;
        }
        SparseArray<FlockItemModel> adMap = null;
        int position;
        FlockAdInfoModel adInfoModel;
        for (FlockItemModel flockItemModel : ads) {
            // Items that are null, are not ads, or have no ad info are skipped.
            if (flockItemModel == null
                    || !flockItemModel.isAD()
                    || (adInfoModel = flockItemModel.getAdInfoModel()) == null) continue;

            position = adInfoModel.getAdPosition();
            if (position < 0) continue;

            if (adMap == null) {
                adMap = new SparseArray<>();
            }
            // If two ads share a position, the later one in the list wins.
            adMap.put(position, flockItemModel);
        }
        return adMap;
    }

    /**
     * 处理第三方广告数据
     * @param dspResult  后台返回数据
     * @return    返回dsp 或加载了第三方广告的
     */
    @NonNull
    @WorkerThread
    private FlockDSPResult fetchPartnerAds(@NonNull FlockDSPResult dspResult) {
        List<FlockItemModel> adList = dspResult.getAdList();
        ArrayList<String> adPositionList = dspResult.getAdPosition();
        if (adPositionList == null || adPositionList.isEmpty()) { //没有广告的情况下
            return dspResult;
        }
        // Third-party ads are built only when the server sent fewer ads than there are positions.
        if (adList == null || adList.size() < adPositionList.size()) {
            //获取中间件广告模型
            ThirdPartyAdModel middlewareModel = dspResult.getPartnerAdModel();
            if (middlewareModel == null) return dspResult;
            //判断第三方广告类型
            QQGdtAdModel qqGdtAdModel = AdDispatchUtils.getThirdPartyAdModel(middlewareModel);
            if (qqGdtAdModel == null) {
                // Falls back to the gdt model held directly on the middleware model when dispatch
                // resolves none.
                qqGdtAdModel = middlewareModel.getQqGdtAdModel();
            }
            String adSource = AdDispatchUtils.getThirdPartyAdPlatform(middlewareModel);
            // With no platform resolved, the gdt path is used.
            if (adSource == null) adSource = "gdt";
            if (qqGdtAdModel == null) {
                return dspResult;
            }
            // 记录待装配的第三方广告
            qqGdtAdModel.setAdPositionList(adPositionList);
            gdtAdModel = qqGdtAdModel;
            pendingAdSource = adSource;
            List<FlockItemModel> ads = new ArrayList<>();
            for (String adPosition : adPositionList) {
                //初始化广告容器
                if (!"gdt".equals(adSource)) {
                    ads.add(FlockUtils.createExpressAdItem(qqGdtAdModel));
                    continue;
                }
                // A non-numeric position throws here; the exception leaves mergeResult and reaches
                // the observer's onError.
                NativeUnifiedADData nativeUnifiedADData = AdCache.getInstance().getAd(middlewareModel, "flock_list_content", Integer.parseInt(adPosition));
                if (nativeUnifiedADData != null) {
                    FlockItemModel gdtItem = FlockUtils.createGdtAdItem(nativeUnifiedADData, qqGdtAdModel);
                    ads.add(gdtItem);
                    // Once a cached native ad is used, the pending state is cleared so
                    // showPendingGdtAd does not load another ad.
                    gdtAdModel = null;
                    pendingAdSource = "";
                }
            }
            if (adList != null && !adList.isEmpty()) {
                // Example: 3 positions and 1 server ad give a gap of 2. At least 2 built items are
                // needed, and then the first 2 are appended.
                int gap = adPositionList.size() - adList.size();
                // If fewer items were built than the gap, nothing is appended.
                if (gap > 0 && ads.size() >= gap) {
                    for (int j = 0; j < gap; j++) {
                        adList.add(ads.get(j));
                    }
                }
            } else {
                // With no server ads, the built list replaces the empty or null one.
                adList = ads;
            }
            dspResult.setAdList(adList);
        }
        return dspResult;
    }

    /**
     * 通知结果
     */
    @MainThread
    private void notifyResult(AppFlockResult flockResult, int loadType) {
        if (listener != null) {
            // The listener is null after release, so late results are dropped.
            listener.onLoaded(flockResult, loadType);
        }
    }

    /**
     * 手动调用释放资源
     */
    public void release() {
        // Disposes running loads before the context and listener are cleared, so a load already
        // started does not reach a released instance.
        disposables.clear();
        //移除监听
        listener = null;
        gdtAdModel = null;
        if (existingItems != null) {
            existingItems.clear();
        }
        existingItems = null;
        context = null;
        adControllers.clear();
    }

    /**
     * 请求发起圈基础数据
     */
    @NonNull
    @WorkerThread
    private AppFlockResult requestFlock() {
        // Returns an empty result rather than null, because zip cannot take a null value.
        if (context == null || TextUtils.isEmpty(flockId)) return new AppFlockResult();
        return new FlockDataManager(context).getFlockInfo(flockId);
    }

    /**
     * 请求dsp广告数据
     */
    @NonNull
    @WorkerThread
    private FlockDSPResult requestDsp() {
        if (TextUtils.isEmpty(adUrl)) {
            // Falls back to the common API config URL and stores it in the field, so later loads
            // skip this lookup.
            adUrl = SnsApiService.getInstance().getCommonApiResult().getInfo().getFlock_ad_url();
        }
        // An empty result lets zip go on and produces a page with only own ads.
        if (context == null || TextUtils.isEmpty(adUrl) || TextUtils.isEmpty(adParam)) {
            return new FlockDSPResult();
        }
        //请求动态数据
        return new FlockDataManager(context).getFlockDsp(adUrl, adParam);
    }

    /**
     * 创建一个空的广告模型对象 用以处理 服务端返回时间超过800ms无返回
     */
    private FlockDSPResult emptyDsp() {
       // Used as the timeout fallback so zip still gets a DSP value when the request takes longer
       // than 800 ms.
       return new FlockDSPResult();
    }

    //发起圈数据加载接口
    public interface LoadCallback {
        /**
         * Called from the observer with either the merged result or null on failure, together with
         * the current loadType.
         */
        @MainThread
        void onLoaded(AppFlockResult flockResult, int loadType);
    }
}
