/*
 * Routes a click on a cover ad to a destination chosen by the play model's open type, and decides
 * whether the hosting cover activity finishes. It holds the play model, an AdLinkRouter built from
 * the activity, and a weak reference to that activity. handleClick reads the open type, hands off
 * to the router or to a local helper, and reports whether the type was recognised. For deep links,
 * a config passed in earlier through setAttributionListener fills DspStatParams before URL
 * placeholders are replaced, and the tracker lists from the model's stat info are sent before and
 * after the open attempt.
 */
package com.zalrito.SYLATO_Phone.view.cover;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.ADOpenModel;
import com.zalrito.SYLATO_Phone.model.apimodel.BlockInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdOpenInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.CoverAdPlayModel;
import com.zalrito.SYLATO_Phone.model.apimodel.DSPStatModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SpecialInfoModel;
import com.zalrito.SYLATO_Phone.model.apimodel.WebShowInfoModelModel;
import com.zalrito.SYLATO_Phone.view.components.adtools.AdLinkRouter;
import com.zalrito.SYLATO_Phone.view.components.dialog.CheckYesNoDialog;
import com.zalrito.SYLATO_Phone.view.components.dsp.DspStatParams;
import com.zalrito.SYLATO_Phone.view.components.dsp.attribution.DspLayoutConfig;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class CoverAdClickHandler {

    @NonNull
    private final AdLinkRouter adToolsHandler;
    @NonNull
    private final CoverAdPlayModel playModel;

    /**
     * Weak so the handler does not keep the activity alive; handleClick returns false when get()
     * is null, and the helpers read it again before finishing.
     */
    private WeakReference<Activity> activityRef;

    @Nullable
    private DspLayoutConfig attributionListener;//归因配置

    public CoverAdClickHandler(@NonNull CoverAdPlayModel playModel, @NonNull Activity activity) {
        this.playModel = playModel;
        adToolsHandler = new AdLinkRouter(activity);
        activityRef = new WeakReference<>(activity);
    }

    private final static String TAG = "b";

    private String getOpenType() {
        return playModel.getOpen_type();
    }

    private WebShowInfoModelModel getWebShowArg() {
        return playModel.getWeb_show_arg();
    }

    /**
     * App-type opens target the download URL and every other type targets the web URL; for example
     * open type "safari" yields getWeb_url().
     */
    private String getJumpUrl() {
        if ("app".equals(playModel.getOpen_type()) || "new_app".equals(playModel.getOpen_type())) {
            return playModel.getDown_url();
        }
        return playModel.getWeb_url();
    }

    private boolean isNeedUserInfo() {
        return playModel.isNeedUserInfo();
    }

    public String getWebUrl() {
        return playModel.getWeb_url();
    }

    public String getOpenConfirm() {
        return playModel.getOpen_confirm();
    }

    /** True when an app open waits for Yes in its confirm dialog, which then finishes the cover. */
    public boolean isAwaitingConfirm() {
        return ("app".equals(getOpenType()) || "new_app".equals(getOpenType())) && !TextUtils.isEmpty(getOpenConfirm());
    }

    private CoverAdOpenInfoModel getCoverAdOpenInfoModel() {
        return playModel.getCoverAdOpenInfoModel();
    }

    public void setAttributionListener(DspLayoutConfig attributionListener) {
        this.attributionListener = attributionListener;
    }

    /**
     * Returns false when the activity is gone, the open type is empty, or the open type is not
     * listed below. Otherwise it returns true. app (after Yes when a confirm is shown), safari and
     * web finish the cover, while
     * block, topic and weekend finish it inside their helpers. The remaining types leave the cover
     * open.
     */
    public boolean handleClick() {
        // The URL is read before the activity check but is used only by the "safari" and "web"
        // branches.
        String jumpUrl = getJumpUrl();
        String openType = getOpenType();

        Activity activity = this.activityRef.get();
        //activity 已释放或没有跳转类型时不处理
        if (null == activity || TextUtils.isEmpty(openType)) {
            return false;
        }

        switch (openType) {
            case "app":
            case "new_app":
                // openAppWithConfirm shows a dialog under the same non-empty confirm test that
                // isAwaitingConfirm uses, so the cover is finished here only when no dialog was
                // shown; otherwise the dialog's Yes finishes it.
                openAppWithConfirm(adToolsHandler);
                if (!isAwaitingConfirm()) {
                    activity.finish();
                }
                break;
            case "safari":
                adToolsHandler.openUrl(jumpUrl, isNeedUserInfo());
                activity.finish();
                break;
            case "web":
                adToolsHandler.openWebPageDefault(jumpUrl, isNeedUserInfo(), getWebShowArg());
                activity.finish();
                break;
            case "block":
                finishWithBlockResult();
                break;
            case "topic":
                openTopicBlock();
                break;
            // Wraps the article in an ADOpenModel and opens it with source "Cover"; this branch
            // and the next three leave the cover open.
            case "a":
                ADOpenModel adOpenModel = new ADOpenModel();
                adOpenModel.setArticle(playModel.getArticle());
                adToolsHandler.runAdOpenTask(adOpenModel, "Cover", null);
                break;
            case "post":
                adToolsHandler.openGroupPostWithSource(playModel.getGroupPostModel(), "Cover", null);
                break;
            case "discussion":
                adToolsHandler.openTopic(playModel.getTopicModel());
                break;
            case "live":
                adToolsHandler.openLive(playModel.getLive());
                break;
            case "weekend":
                openWeekend(adToolsHandler);
                break;
            case "deep_link":
                openDeepLink();
                break;
            default:
                // An open type not listed above opens nothing, and the caller sees false.
                return false;
        }

        return true;
    }

    private void openDeepLink() {
        // Clearing first means values from an earlier click cannot reach this replacement; the
        // clear at the end stops this click's values from reaching later ones.
        DspStatParams.clear();
        if (this.attributionListener != null) {
            DspStatParams.fillFromClickInfo(this.attributionListener);
        }
        SpecialInfoModel model = new SpecialInfoModel();
        model.setDeepLink(DspStatParams.replacePlaceholders(playModel.getDeepLink()));
        model.setWeb_url(DspStatParams.replacePlaceholders(playModel.getWeb_url()));
        model.setNeedUserInfo(playModel.getNeedUserInfo());
        // The general trackers go out before the open attempt, then exactly one of the success or
        // failure lists goes out; any of these lists may be null when the model has no stat info.
        EventStatManager.getInstance(SYLATOApplication.getInstance()).sendAll(getDeepLinkTrackerList());
        boolean success = adToolsHandler.tryOpenDeepLink(model);
        if (success) {
            EventStatManager.getInstance(SYLATOApplication.getInstance()).sendAll(getDeepLinkSuccessList());
        } else {
            EventStatManager.getInstance(SYLATOApplication.getInstance()).sendAll(getDeepLinkFailedList());
        }
        DspStatParams.clear();
    }

    /**
     * Follows the same null walk as getDeepLinkTrackerList and returns the failure trackers.
     */
    private @Nullable ArrayList<String> getDeepLinkFailedList() {
        SpecialInfoModel statModelInfo = this.playModel.getStatModel();
        if (null == statModelInfo) {
            return null;
        }
        DSPStatModel dspStatInfo = statModelInfo.getDspStatInfo();
        if (null == dspStatInfo) {
            return null;
        }
        return dspStatInfo.getDeepLinkFailedTrackers();
    }

    /**
     * Follows the same null walk as getDeepLinkTrackerList and returns the success trackers.
     */
    private @Nullable ArrayList<String> getDeepLinkSuccessList() {
        SpecialInfoModel statModelInfo = this.playModel.getStatModel();
        if (null == statModelInfo) {
            return null;
        }
        DSPStatModel dspStatInfo = statModelInfo.getDspStatInfo();
        if (null == dspStatInfo) {
            return null;
        }
        return dspStatInfo.getDeepLinkSuccessTrackers();
    }

    /**
     * Returns null when the model has no stat model or no DSP stat info, and otherwise the DSP
     * stat info's tracker list.
     */
    private @Nullable ArrayList<String> getDeepLinkTrackerList() {
        SpecialInfoModel statModelInfo = this.playModel.getStatModel();
        if (null == statModelInfo) {
            return null;
        }
        DSPStatModel dspStatInfo = statModelInfo.getDspStatInfo();
        if (null == dspStatInfo) {
            return null;
        }
        return dspStatInfo.getDeepLinkTrackers();
    }

    /**
     * Called only from handleClick, which has already confirmed that the activity reference is
     * non-null.
     */
    private void openAppWithConfirm(AdLinkRouter handler) {
        String confirm = getOpenConfirm();
        Activity activity = this.activityRef.get();
        if (confirm != null && !confirm.equals("")) {
            final AdLinkRouter finalHandler = handler;
            final Activity finalActivity = activity;
            CheckYesNoDialog dialog = new CheckYesNoDialog(activity);
            // The dialog is shown before its message and title are set.
            dialog.showDialog();
            dialog.setMessage(confirm);
            dialog.setTitle(activity.getString(R.string.exit));
            dialog.setListener(new CheckYesNoDialog.OnCheckDialogListener() {
                @Override
                public void onClickYes(View v) {
                    // Yes opens with the web URL plus the jump URL, which for app types is the
                    // download URL, and then finishes the cover; No and the check box do nothing,
                    // so the cover stays open.
                    finalHandler.openAppOrUrl(null, getWebUrl(), getJumpUrl());
                    finalActivity.finish();
                }

                @Override
                public void onClickNo(View v) {

                }

                @Override
                public void onClickCheck(boolean isCheck, View v) {

                }
            });
        } else {
            handler.openAppOrUrl(null, getWebUrl(), getJumpUrl());
        }
    }

    /**
     * Hands the block's pk, title, api_url and data_type back to the activity that started the
     * cover, as extras under result code 10001.
     */
    private void finishWithBlockResult() {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();

        CoverAdOpenInfoModel model = getCoverAdOpenInfoModel();
        Activity activity = this.activityRef.get();
        // With no open-info model or no activity, nothing is set and the cover stays open,
        // although handleClick still returns true.
        if (null == model || null == activity) {
            return;
        }

        bundle.putString("pk", model.getPk());
        bundle.putString("title", model.getTitle());
        bundle.putString("api_url", model.getApi_url());
        bundle.putString("data_type", model.getData_type());
        intent.putExtras(bundle);
        activity.setResult(10001, intent);
        activity.finish();
        // Called right after finish() so that these two animations play as the cover closes.
        activity.overridePendingTransition(R.anim.c_to_b_of_in, R.anim.c_to_b_of_out);
    }

    /**
     * Builds a BlockInfoModel from the same four fields that finishWithBlockResult returns, opens
     * it, and then finishes the cover; a null model returns without opening or finishing.
     */
    private void openTopicBlock() {
        CoverAdOpenInfoModel model = getCoverAdOpenInfoModel();
        if (null == model) {
            return;
        }
        BlockInfoModel blockInfoModel = new BlockInfoModel();
        blockInfoModel.setPk(model.getPk());
        blockInfoModel.setTitle(model.getTitle());
        blockInfoModel.setApi_url(model.getApi_url());
        blockInfoModel.setData_type(model.getData_type());

        adToolsHandler.openBlockWithLayout(blockInfoModel, null);
        Activity activity = activityRef.get();
        if (activity != null)
            activity.finish();
    }

    private void openWeekend(AdLinkRouter handler) {
        if (handler == null) return;
        handler.openWeekend(playModel.getWeekend());
        Activity activity = this.activityRef.get();
        if (activity != null) {
            activity.finish();
        }
    }

    //按钮的位置
    public enum ButtonPosition {

        /**
         * TouchRegion.getButtonRect compares these codes with the position string; EMPTY,
         * RIGHT_TOP and any unmatched code all get its default top-right placement.
         */
        EMPTY("0"), RIGHT_TOP("1"), RIGHT_BOTTOM("2"), LEFT_BOTTOM("3"), LEFT_TOP("4"), CENTER_BOTTOM("5");


        private final String value;

        public String getValue() {

            return this.value;

        }

        ButtonPosition(String value) {

            this.value = value;

        }
    }
}
