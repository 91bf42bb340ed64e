/*
 * Records the user's privacy choice and reports it to the UI both on an Rx stream and as EventBus
 * events. setPrivacyAgreed updates the NetworkUtil flag and LauncherManager, saves the decision,
 * then publishes it. When the user declines while elder mode is on, ElderNewsHelper.prepare first
 * runs on an IO thread, and the refusal is published on the main thread once it finishes or fails.
 * getFromFragment and getFromOwner scope one instance to the activity when one is available.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.Application;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.AndroidViewModel;
import androidx.lifecycle.ViewModelProvider;
import androidx.lifecycle.ViewModelStoreOwner;

import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.elder.news.ElderNewsHelper;
import com.zalrito.SYLATO_Phone.event.LocalTabDataEvent;
import com.zalrito.SYLATO_Phone.event.MerelyBrowsingEvent;
import com.zalrito.SYLATO_Phone.event.PrivacyGrantedEvent;
import com.zalrito.SYLATO_Phone.launcher.LauncherManager;

import util.NetworkUtil;

import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;

import io.reactivex.subjects.PublishSubject;

import io.reactivex.CompletableEmitter;

import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * 隐私同意结果 ViewModel：
 * 1) 保存同意/拒绝结果；
 * 2) 统一向 UI 层发出可观察的结果事件。
 */
public class PrivacyViewModel extends AndroidViewModel {

    /**
     * A PublishSubject replays nothing, so only subscribers present at publish time receive a
     * result.
     */
    private final PublishSubject<Boolean> resultSubject = PublishSubject.create();


    public PrivacyViewModel(@NonNull Application application) {
        super(application);
    }

    /**
     * 供外部订阅隐私选择结果。
     */
    public io.reactivex.Observable<Boolean> getResultStream() {
        return resultSubject;
    }

    /**
     * 判断是否仍需弹出隐私弹框。
     */
    public boolean needsPrivacyPrompt() {
        return !LauncherManager.getInstance(getApplication()).hasPrivacyDecision();
    }

    /**
     * 根据用户选择更新隐私相关开关并执行必要的初始化。
     */
    public void setPrivacyAgreed(boolean agreed) {
        NetworkUtil.setPrivacyAgreed(agreed);
        LauncherManager launcherManager = LauncherManager.getInstance(getApplication());
        launcherManager.setPrivacyDeclined(!agreed);
        launcherManager.save();
        boolean isElderOn = AppSettings2.getInstance(getApplication()).isEldersModeEnabled();
        // Agreement, or refusal outside elder mode, is published at once on the calling thread;
        // only refusal in elder mode waits for data preparation.
        if (agreed || !isElderOn){
            publishPrivacyState(agreed);
        }else {
            io.reactivex.Completable
                    .create(emitter -> prepareData(emitter))
                    .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(this::onFlowComplete, this::onFlowError);

        }


    }

    private void prepareData(CompletableEmitter emitter) throws Exception {
        ElderNewsHelper.prepare(this.getApplication());
        emitter. onComplete();
    }

    /**
     * ViewModel 销毁时结束 subject。
     */
    @Override
    protected void onCleared() {
        super.onCleared();
        // After completion the subject drops further values, so a preparation that ends after
        // clearing still posts EventBus events but emits nothing on the stream.
        resultSubject.onComplete();
    }

    private void onFlowComplete() throws Exception {
        publishPrivacyState(false);

    }

    /**
     * The error is not passed on: a failed preparation still publishes a refusal, so listeners get
     * a result either way.
     */
    private void onFlowError(Throwable error) throws Exception {
        publishPrivacyState(false);
    }

    private void publishPrivacyState(boolean agreed) {
        // 统一发出包含用户选择的事件供 UI 监听
        resultSubject.onNext(agreed);
        // 同意时发出授权与本地 Tab 数据事件，否则发出仅浏览事件
        if (agreed){
            de.greenrobot.event.EventBus.getDefault().post(new PrivacyGrantedEvent());
            de.greenrobot.event.EventBus.getDefault().post(new LocalTabDataEvent(false));
        }else {
            de.greenrobot.event.EventBus.getDefault().post(new MerelyBrowsingEvent());
        }
    }

    public static PrivacyViewModel getFromFragment(@NonNull Fragment fragment){
        FragmentActivity activity = fragment.getActivity();
        // A fragment attached to an activity shares the activity-scoped instance with its sibling
        // fragments; a detached one falls back to its own store.
        return getFromOwner(activity != null ? activity : fragment);
    }

    public static PrivacyViewModel getFromOwner(@NonNull ViewModelStoreOwner owner){
        return new ViewModelProvider(owner.getViewModelStore(), new ViewModelProvider.AndroidViewModelFactory(
                SYLATOApplication.getInstance()
        )).get(PrivacyViewModel.class);
    }
}
