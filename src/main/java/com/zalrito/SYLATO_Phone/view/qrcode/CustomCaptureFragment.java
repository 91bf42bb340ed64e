/*
 * Hosts a barcode scanner view and resumes it only when the camera permission is granted and the
 * host activity, if it is a VideoPlaybackActivity, is not in AR mode. onActivityCreated builds the
 * CaptureManager from the activity intent, starts decoding and asks for the camera. The permission
 * callback, onResume and onHiddenChanged each resume scanning under these checks, while onPause,
 * hiding and onDestroy stop it. The nested QrContentTask sends scanned text to the server's QR
 * endpoint in the background, opens the content type the server returns, and falls back to showing
 * the raw text.
 */
package com.zalrito.SYLATO_Phone.view.qrcode;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.journeyapps.barcodescanner.DecoratedBarcodeView;
import com.journeyapps.barcodescanner.CaptureManager;
import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.model.apimodel.AppCommonApiModel;
import com.zalrito.SYLATO_Phone.model.apimodel.RecommendItemModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppBasicProResult;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.AppCommonApiResult;
import com.zalrito.SYLATO_Phone.manager.analytics.OpenBlockType;
import com.zalrito.SYLATO_Phone.network.ApiClient;
import com.zalrito.SYLATO_Phone.network.ApiResult;
import com.zalrito.SYLATO_Phone.utils.ApiParamsUtils;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.ar.VideoPlaybackActivity;
import com.zalrito.SYLATO_Phone.view.components.BaseAsyncTask;
import com.zalrito.SYLATO_Phone.view.components.adtools.RecommendItemRouter;
import com.zalrito.SYLATO_Phone.view.cover.CheckPermissionHelper;
import com.zalrito.SYLATO_Phone.view.share.forwardopen.AROpenInfoResult;
import com.zalrito.SYLATO_Phone.view.sns.SnsApiService;

import java.lang.ref.WeakReference;
import java.util.HashMap;

public class CustomCaptureFragment extends BaseFragment {

    /**
     * Created only in onActivityCreated, so every later use checks it for null.
     */
    private CaptureManager scanner;
    private DecoratedBarcodeView barcodeView;
    private View rootView;
    /**
     * Holds the last delayed callback posted by onHiddenChanged, so it can be removed before a new
     * one is posted and again in onDestroy.
     */
    private Runnable playbackRunnable;
    private AlertDialog scanDialog;
    private CheckPermissionHelper permissionHelper;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // 1. 加载布局
        View view = inflater.inflate(R.layout.activity_zxing_layout, container, false);
        // onActivityCreated, which runs after this, needs this view to build the CaptureManager;
        // rootView is kept for visibility changes and delayed posts.
        barcodeView = (DecoratedBarcodeView) view.findViewById(R.id.zxing_barcode_scanner);
        rootView = view;
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // 2. 初始化扫描
        scanner = new CaptureManager(getActivity(), barcodeView);
        // Takes the scan options from the host activity's intent and restores any state written by
        // onSaveInstanceState.
        scanner.initializeFromIntent(getActivity().getIntent(), savedInstanceState);

        // 3. 二维码识别: this page decodes in place; an IntentIntegrator scan started here opened
        // a second scanner (VideoPlaybackActivity, in AR mode) over this one, and was dropped
        scanner.decode();

        // 4. 请求相机权限
        permissionHelper = CheckPermissionHelper.create(this);
        // A denial leaves the scanner not resumed; a grant resumes it unless the host is in AR
        // mode.
        permissionHelper.request(CheckPermissionHelper.PermissionType.CAMERA, granted -> {
            onCameraPermissionResult(granted);
        });
    }

    private void onCameraPermissionResult(boolean granted) {

        if (!granted) {
            return;
        }
        // 5. 只有授权 且 当前不在视频播放模式时，才启动扫描器
        if (scanner != null) {
            // In AR mode the scanner is left paused here; onResume or onHiddenChanged can resume
            // it later.
            if (!isPlaybackActive()) {
                scanner.onResume();
            }
        }
    }

    // 生命周期恢复时：检查视频播放状态
    @Override
    public void onResume() {
        super.onResume();
// 检查权限决策，如果已授权，则启动相机
        if (permissionHelper != null &&
                PermissionHelper.hasPermission(getContext(), CheckPermissionHelper.PermissionType.CAMERA.permission)) {
            // This path resumes the view directly rather than the CaptureManager. permissionHelper
            // is set in onActivityCreated, so nothing happens before setup.
            if (barcodeView != null && !isPlaybackActive()) {
                barcodeView.resume();
                return;
            }
        }
    }

    // 工具方法：判断视频是否在播放
    private boolean isPlaybackActive() {
        // Only a VideoPlaybackActivity host can report AR mode; any other host, or no host, counts
        // as inactive.
        if (getActivity() instanceof VideoPlaybackActivity) {
            return ((VideoPlaybackActivity) getActivity()).isArModeActive();
        }
        return false;
    }

    // 生命周期暂停时：暂停扫描
    @Override
    public void onPause() {
        super.onPause();
        if (scanner != null) {
            scanner.onPause();
        }
    }

    // 生命周期销毁：释放资源
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (scanner != null) {
            scanner.onDestroy();
        }
        // Removing the pending callback stops hideGlView from being called after the fragment is
        // destroyed.
        if (rootView != null) {
            rootView.removeCallbacks(playbackRunnable);
        }
        if (scanDialog != null) {
            scanDialog.dismiss();
            scanDialog = null;
        }
    }

    // 外部控制扫描页显示/隐藏
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // Hiding also sets the view to GONE; showing sets it back to VISIBLE before hideGlView is
        // scheduled.
        if (hidden) {
            // 隐藏页面，暂停扫描
            if (rootView != null) {
                rootView.setVisibility(View.GONE);
            }
            if (scanner != null) {
                scanner.onPause();
            }
        } else {
            // 显示页面，重启扫描: as in onResume, only with the camera granted and outside playback
            if (scanner != null && !isPlaybackActive()
                    && PermissionHelper.hasPermission(getContext(), CheckPermissionHelper.PermissionType.CAMERA.permission)) {
                scanner.onResume();
            }
            // 延迟通知 VideoPlaybackActivity
            if (rootView != null) {
                rootView.setVisibility(View.VISIBLE);
                // Removes any earlier pending callback first, so quick show and hide toggles leave
                // only one scheduled; after 100 ms it calls hideGlView if the host is still a
                // VideoPlaybackActivity.
                rootView.removeCallbacks(playbackRunnable);
                rootView.postDelayed(playbackRunnable = new Runnable() {
                    @Override
                    public void run() {
                        if (getActivity() instanceof VideoPlaybackActivity) {
                            ((VideoPlaybackActivity) getActivity()).hideGlView();
                        }
                    }
                }, 100);
            }
        }
    }

    // 生命周期：保存扫描状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (scanner != null) {
            scanner.onSaveInstanceState(outState);
        }
    }

    // 权限回调：申请/拒绝后触发
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The grant results are stored first and then passed to the helper that made the request.
        PermissionHelper.saveGrantResults(getContext(), permissions, grantResults);

        if (permissionHelper != null) {
            permissionHelper.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    /**
     * 二维码扫描结果内容解析类
     */
    public static class QrContentTask extends BaseAsyncTask {

        /**
         * The decoded text; it is sent to the server and is also what openAsText shows.
         */
        private String content;
        protected Context context;

        public QrContentTask(Context context, String content){
            this.content = content;
            WeakReference<Context> contextRef = new WeakReference<>(context);
            this.context = contextRef.get();
        }
        /**
         * 获取打开二维码模型
         */
        protected AROpenInfoResult fetchOpenInfo(Void... voids) {

            // Returns null without making a request when the context, the cached common result or
            // its info is missing.
            if (context == null) {
                return null;
            }

            //获取API
            AppCommonApiResult apiResult = SnsApiService.getInstance().getCommonApiResult();
            AppCommonApiModel info;
            if (apiResult == null) {
                return null;
            }
            info = apiResult.getInfo();
            if (info == null) {
                return null;
            }

            // Sends the scanned text as zk_qrcode_content to the QR endpoint named in the common
            // info, and fills a fresh AROpenInfoResult from the reply.
            HashMap<String, String> params = ApiParamsUtils.getDefaultParams(context);
            params.put("zk_qrcode_content", content);
            ApiResult result = ApiClient.getInstance().fetchWithParams(info.getQrcode_scan_url(), params);
            AROpenInfoResult openInfoResult = new AROpenInfoResult();
            return AppBasicProResult.convertFromWebResult(openInfoResult, result);
        }

        protected void handleOpenInfo(AROpenInfoResult openInfoResult) {
            super.onPostExecute(openInfoResult);
            // A result that AppBasicProResult.isNormal rejects opens nothing at all, not even the
            // text. A missing open info, an empty type or an unknown type shows the raw text
            // instead.
            if (context != null && AppBasicProResult.isNormal(openInfoResult)) {
                RecommendItemModel openInfo = openInfoResult.getOpenInfo();
                if (openInfo==null){
                    openAsText();
                    return;
                }
                String type = openInfo.getType();
                if (TextUtils.isEmpty(type)){
                    openAsText();
                    return;
                }
                switch (type) {
                    case "web":
                    {
                        RecommendItemRouter.openWeb(openInfo, this.context);
                        break;
                    }
                    case "topic":
                    {
                        RecommendItemRouter.openTopic(openInfo, this.context);
                        break;
                    }
                    case "article":
                    {
                        RecommendItemRouter.openArticle(this.context, openInfo, null, null, null);
                        AppSettings2.getInstance(this.context).setCountArticleContent(true);
                        break;
                    }
                    case "block":
                    {
                        RecommendItemRouter.openBlock(openInfo, this.context, OpenBlockType.OpenDefault);
                        break;
                    }
                    case "post":
                    {
                        RecommendItemRouter.openPost(openInfo, this.context, null, null);
                        break;
                    }
                    case "weekend":
                    {
                        RecommendItemRouter.openWeekend(openInfo, this.context);
                        break;
                    }
                    case "discussion":
                    {
                        RecommendItemRouter.openDiscussion(openInfo, this.context);
                        break;
                    }
                    case "post_label":
                    {
                        RecommendItemRouter.openPostLabel(openInfo, this.context);
                        break;
                    }
                    case "live":
                    {
                        RecommendItemRouter.openLive(openInfo, this.context, null, null);
                        break;
                    }
                    default:{
                        openAsText();
                        break;
                    }
                }

            }

        }

        private void openAsText(){
            // Passes the raw text under the extra key that TextDisplayActivity reads back.
            final Intent intent = new Intent(context, TextDisplayActivity.class);
            intent.putExtra("TextDisplayActivity",content);
            context.startActivity(intent);
        }

        /**
         * The background step runs fetchOpenInfo, and onPostExecute casts its result back and
         * hands it to handleOpenInfo.
         */
        @Override
        protected Object doInBackground(Object[] objects) {
            return fetchOpenInfo(new Void[0]);
        }

        @Override
        protected void onPostExecute(Object result) {
            handleOpenInfo((AROpenInfoResult) result);
        }
    }

}
