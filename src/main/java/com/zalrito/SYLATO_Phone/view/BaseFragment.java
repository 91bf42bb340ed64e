/*
 * Base fragment that reports page start and end to AnalyticsManager, shows loading dialogs and
 * toasts, and can show an EggPopupView over the activity content. onResume, onPause and
 * setUserVisibleHint all feed onPageStarted and onPageEnded, which use mIsPageStared and
 * mIsPageEnded so repeated starts or ends are not tracked twice. Tracking happens only for
 * subclasses that return a non-empty getPageMonitorName, and only while mIsFragmentCreated is
 * true. The fragment registers on the default EventBus in onCreate and unregisters in onDestroy.
 * Login events call switchAppSkin, and SnsPlaceholder events hide the popup.
 */
package com.zalrito.SYLATO_Phone.view;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.LoginEvent;
import com.zalrito.SYLATO_Phone.event.TimeAdEvent;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.apimodel.LocationModel;
import com.zalrito.SYLATO_Phone.model.apimodel.TimeAdModel;
import com.zalrito.SYLATO_Phone.permission.PermissionNotifier;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.LoadingDialog;
import com.zalrito.SYLATO_Phone.view.components.ToastBuilder;
import com.zalrito.SYLATO_Phone.view.hot.MemoryReleasable;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsPlaceholder;

import java.util.ArrayList;

import de.greenrobot.event.EventBus;

public class BaseFragment extends Fragment implements MemoryReleasable{
    protected Context context;
    protected LoadingDialog mSylatoProgressLoading;
    //判断页面事件的标志量
    private boolean mIsPageStared=false;
    /**
     * Starts true, so an end arriving before any start is not tracked.
     */
    private boolean mIsPageEnded=true;
    /**
     * Set in onCreateView and cleared in onDetach; subclasses can also set it through
     * setFragmentIsCreated. No tracking happens while it is false.
     */
    private boolean mIsFragmentCreated =false;
    /**
     * Latest popup shown; it is dismissed in onDestroy and dismissEggLayout and hidden on
     * SnsPlaceholder events.
     */
    private EggPopupView mEggsPopupWindow;
    /**
     * Defaults to true; when false, onPageStarted does nothing, but onPageEnded still runs.
     */
    private boolean mIsCurrentFragment = true;
    protected boolean mIsFragmentRunning = false;//用来标记fragment 是否在前台中

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        // Kept after detach, because onDetach does not clear it.
        this.context = activity;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Pairs with the unregister in onDestroy; EventBus delivers the onEventMainThread methods
        // on the main thread.
        EventBus.getDefault().register(this);
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Set before delegating, so subclasses that call super here enable tracking.
        mIsFragmentCreated = true;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // API 19: 根视图适配系统窗口且不裁剪padding区域
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.KITKAT) {
            View rootView = getView();
            if(rootView != null) {
                rootView.setFitsSystemWindows(true);

                if(rootView instanceof ViewGroup) {
                    ((ViewGroup)rootView).setClipToPadding(false);
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();

        if (mEggsPopupWindow != null) {
            mEggsPopupWindow.dismiss();
        }
    }

    public void switchAppSkin(){}

    /**
     * Any login event reapplies the skin through the subclass hook, which is empty by default.
     */
    public void onEventMainThread(LoginEvent loginEvent){
        switchAppSkin();
    };

    @Override
    public void restore() {
    }

    @Override
    public void freeMemory() {

    }

    protected void showProgressLoading(){
        // Created lazily; dismissProgressLoading nulls the field, so a show after a dismiss builds
        // a fresh dialog on the current activity.
        if(mSylatoProgressLoading == null){
            mSylatoProgressLoading = new LoadingDialog(getActivity());
        }
        mSylatoProgressLoading.show();
    }

    protected void dismissProgressLoading(){
        if(mSylatoProgressLoading != null){
            mSylatoProgressLoading.dismiss();
            mSylatoProgressLoading = null;
        }
    }

    protected void showToastTip(String tipString){
        // A detached fragment or empty text shows nothing.
        if(getActivity() != null && !TextUtils.isEmpty(tipString)){
            new ToastBuilder(getActivity(),tipString).show();
        }
    }

    protected void showToastTip(int tipId){
        // Resolves the id through the attached context, then goes through the String overload's
        // checks.
        if (context != null) {
            String tipString = context.getString(tipId);
            showToastTip(tipString);
        }
    }

    public static void switchViewSkin(View view){
        if (view == null) {
            return;
        }
        if(ThemeManager.NightModeHelper.isNightMode()){
            view.setBackgroundResource(R.color.article_item_bg_night);
        }else {
            view.setBackgroundResource(R.color.white);
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        mIsFragmentCreated = false;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Pager visibility changes drive the same start and end tracking as resume and pause.
        if(isVisibleToUser) {
            onPageStarted();
        }else{
            onPageEnded();
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();

        mIsFragmentRunning = true;
        // Only a user-visible fragment counts as started on resume, so hidden pager pages are not
        // tracked.
        if(getUserVisibleHint()){
            onPageStarted();
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        mIsFragmentRunning = false;
        if(getUserVisibleHint()){
            onPageEnded();
        }
    }

    protected void setFragmentIsCreated(boolean hasCreated){
        this.mIsFragmentCreated = hasCreated;
    }

    /*
     * 标记Fragment是否为当前正在显示的fragment，true表示为显示中,false为非显示
     * */
    public void setIsCurrentFragment(boolean isCurrentFragment){
        this.mIsCurrentFragment = isCurrentFragment;
    }

    /**
     * Null by default, which turns off tracking until a subclass supplies a name.
     */
    protected String getPageMonitorName(){
        return null;
    }

    /**
     * Subclasses can return false to suppress both start and end tracking.
     */
    protected boolean getPageMonitorOtherOptions(){
        return true;
    }

    protected void onPageStarted(){
        // Example: onResume followed by setUserVisibleHint(true) calls this twice; the first call
        // tracks the start, and the second sees mIsPageStared and skips.
        if(context != null && getPageMonitorOtherOptions() && mIsCurrentFragment){
            String pageMonitorName = getPageMonitorName();
            if(!mIsPageStared && mIsFragmentCreated && !TextUtils.isEmpty(pageMonitorName)){
                mIsPageStared = true;
                AnalyticsManager.getInstance().trackPageStart(context,pageMonitorName);
            }
            // Cleared even when no start was tracked, so a later onPageEnded may still record an
            // end.
            mIsPageEnded = false;
        }
    }

    protected void onPageEnded(){
        // Unlike the start path, this skips the mIsCurrentFragment check, so a fragment no longer
        // current can still record its end.
        if(context != null && getPageMonitorOtherOptions()){
            String pageMonitorName = getPageMonitorName();
            if(!mIsPageEnded && mIsFragmentCreated && !TextUtils.isEmpty(pageMonitorName)){
                mIsPageEnded = true;
                AnalyticsManager.getInstance().trackPageEnd(context,pageMonitorName);
            }
            mIsPageStared = false;
        }
    }

    protected void dismissEggLayout(){
        if(mEggsPopupWindow != null){
            mEggsPopupWindow.dismiss();
        }
    }

    public boolean hasSupportEggs(){
        return false;
    }

    public void showEggs(TimeAdEvent timeAdEvent) {
        // Only a user-visible, resumed fragment shows a popup, and the model must carry a
        // non-empty location list.
        if (getUserVisibleHint() && mIsFragmentRunning) {
            TimeAdModel timeAdModel = timeAdEvent.timeAd;

            ArrayList<LocationModel> locationModels = timeAdModel.getLocations();
            if (locationModels == null || locationModels.isEmpty()) {
                return;
            }
            // Each non-null location that enableShowEggs accepts may show a popup; a popup that
            // reports it is still playing ends the whole loop.
            for (LocationModel locationModel : locationModels) {
                if (locationModel != null) {//支持过滤
                    if (enableShowEggs(locationModel)) {//在允许的情况下
                        // A missing, finishing or windowless activity ends the whole loop, not
                        // just this location.
                        if (getActivity() == null || getActivity().isFinishing() || getActivity().getWindow() == null || getActivity().getWindow().getDecorView() == null) {
                            return;
                        }
                        View decorView = getActivity().getWindow().getDecorView().findViewById(android.R.id.content);
                        if (decorView instanceof ViewGroup) {
                            if (mEggsPopupWindow != null && mEggsPopupWindow.isPlaying()) {
                                return;
                            }
                            // Replaces the reference, so later dismiss and hide calls reach only
                            // the newest popup.
                            mEggsPopupWindow = new EggPopupView((ViewGroup) decorView, locationModel);
                            mEggsPopupWindow.show(timeAdEvent.text, timeAdModel);
                        }
                    }
                }
            }
        }
    }

    public void onEventMainThread(SnsPlaceholder snsPlaceholder) {
        if (mEggsPopupWindow != null) {
            mEggsPopupWindow.setHidden(true);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        FragmentActivity fragmentActivity = getActivity();
        if(fragmentActivity != null){
            // Any permission result dismisses the PermissionNotifier for this activity.
            PermissionNotifier.getInstance().dismiss(fragmentActivity);
        }
    }

    /**
     * Rejects every location by default, so showEggs shows nothing unless a subclass overrides
     * this.
     */
    public boolean enableShowEggs(LocationModel adLocationModel) {
        return false;
    }
}
