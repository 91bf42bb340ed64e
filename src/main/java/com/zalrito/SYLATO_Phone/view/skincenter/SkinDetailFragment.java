/*
 * Shows one skin's preview images and a single action button whose label and click behavior depend
 * on whether the skin is purchased, active, free or priced in credits. The SkinModel given to
 * newInstance is bound when the view is created, then a SkinDetailTask fetches details that are
 * copied back into that same model. Clicks open a credit exchange dialog, a login, or a
 * ThemeManager download, and this fragment receives the download callbacks. A ThemeLabel event
 * records the newly active skin pk and rebinds the button, and a login result reloads credit and
 * details.
 */
package com.zalrito.SYLATO_Phone.view.skincenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.PagerSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.stat.EventStatManager;
import com.zalrito.SYLATO_Phone.model.apimodel.SkinModel;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.model.apimodel.UserCreditInfoModel;
import com.zalrito.SYLATO_Phone.model.appresult.AppUserCreditResult;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.image.ThemeManager;
import com.zalrito.SYLATO_Phone.skin.SkinDownloadListener;
import com.zalrito.SYLATO_Phone.theme.event.ThemeLabel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.DrawableFactory;
import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.dialog.YesNoDialogFragment;
import com.zalrito.SYLATO_Phone.view.persionalcenter.UserCreditTask;
import com.zalrito.SYLATO_Phone.view.skincenter.adapter.SkinDetailAdapter;
import com.zalrito.SYLATO_Phone.view.skincenter.adapter.SkinDetailItemDecoration;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinDetailResult;
import com.zalrito.SYLATO_Phone.view.skincenter.model.SkinPrevImageModel;
import com.zalrito.SYLATO_Phone.view.sns.SnsUserStore;
import com.zalrito.SYLATO_Phone.view.sns.guide.SnsLoginNavigator;

import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Skin center detail page.
 */
public class SkinDetailFragment extends BaseFragment implements SkinDownloadListener {
    private TextView actionButton;
    private TextView messageView;
    private RecyclerView previewRecyclerView;
    private SkinDetailAdapter adapter;
    private ThemeManager skinManager;
    private SkinModel skinModel;
    /**
     * Pk of the skin ThemeManager reports as active; bindButton compares the shown skin's pk
     * against it, and an event with empty text stores an empty string.
     */
    private String currentSkinPk;
    /**
     * Filled by applyBgColor and drawn by every bindButton branch that uses the colored
     * background; the credit branch may replace it with gray when credit is short.
     */
    private int buttonBgColor;
    private int buttonTextColor;
    /**
     * User credit parsed from AppSettings; a failed parse leaves the previous value, 0 at first.
     */
    private int creditBalance = 0;
    /**
     * Price of the skin in credits, refreshed whenever bindButton reaches the credit branch;
     * showExchangeDialog compares it with creditBalance.
     */
    private int skinCredit = 0;
    /**
     * 0 means pay with credits, 1 means apply this skin, 2 means this skin is active and a click
     * passes a null model to downloadSkin; set by bindButton, read by buttonClickListener.
     */
    private int buttonState = 0;
    /**
     * Set by a login result so the next detail result redraws preview, colors and button and skips
     * the read stat.
     */
    private boolean needsRefresh;
    private SkinDetailTask detailTask;

    /**
     * The model travels under the "skin_model" key, which loadArguments reads back.
     */
    @NonNull
    public static SkinDetailFragment newInstance(SkinModel model) {
        SkinDetailFragment fragment = new SkinDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable("skin_model", model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.skin_detail_fragment_layout, container, false);
        bindViews(view);
        return view;
    }

    /**
     * skinManager and currentSkinPk are set before loadArguments because bindButton reads both
     * while the button is first bound.
     */
    private void bindViews(View parent) {
        actionButton = parent.findViewById(R.id.skin_detail_btn);
        messageView = parent.findViewById(R.id.skin_detail_message);
        actionButton.setOnClickListener(buttonClickListener);
        previewRecyclerView = parent.findViewById(R.id.skin_detail_recyclerView);
        skinManager = ThemeManager.getInstance(getContext());
        currentSkinPk = skinManager.getActiveThemePk();
        loadArguments();
    }

    /**
     * Order matters: applyBgColor fills the colors that refreshButton then draws. A null argument
     * leaves the page unbound and starts no detail task.
     */
    private void loadArguments() {
        SkinModel arg = (SkinModel) getArguments().getParcelable("skin_model");
        if (arg == null) {
            return;
        }
        skinModel = arg;
        startDetailTask();
        setupPreviewList(arg);
        applyBgColor(arg);
        refreshButton(arg);
    }

    /**
     * Cancels any detail request still running so only the newest one reaches detailCallback;
     * without a model nothing new is started.
     */
    private void startDetailTask() {
        if (detailTask != null && !detailTask.isCancelled()) {
            detailTask.cancel(true);
            detailTask = null;
        }
        if (skinModel == null) {
            return;
        }
        String url = skinModel.getDetailUrl();
        detailTask = new SkinDetailTask(getContext(), url, this.detailCallback);
        detailTask.execute(new Void[0]);
    }

    /**
     * Redraws the page from the model after applyDetailResult has copied fresh detail fields into
     * it.
     */
    private void refreshAfterExchange() {
        if (skinModel == null) {
            return;
        }
        updatePreview();
        applyBgColor(skinModel);
        updateButton();
    }

    /**
     * Gives the adapter the preview list now held by the model; does nothing until
     * setupPreviewList has created the adapter.
     */
    private void updatePreview() {
        if (previewRecyclerView == null || adapter == null || skinModel == null) {
            return;
        }
        List<SkinPrevImageModel> models = skinModel.getPrevImgList();
        adapter.setModels(models);
        adapter.notifyDataSetChanged();
    }

    /**
     * Login is judged only by whether AppSettings holds a login uid.
     */
    private boolean isLoggedIn() {
        AppSettings settings = AppSettings.getInstance(getActivity());
        return settings.hasLoginUid();
    }

    SkinDetailTask.DetailCallback detailCallback = new SkinDetailTask.DetailCallback() {
        @Override
        public void onDetailLoaded(SkinDetailResult result) {
            applyDetailResult(result);
        }
    };

    /**
     * Handles the ThemeLabel event carrying the now active pk: rebinds the button and re-enables
     * it after the click that disabled it. The success toast shows on every event, but the apply
     * stat is sent only when a pk is present and the model has a stat apply url.
     */
    public void onEventMainThread(ThemeLabel skin) {
        if (TextUtils.isEmpty(skin.getText())) {
            currentSkinPk = "";
        } else {
            currentSkinPk = skin.getText();
        }
        updateButton();
        DialogUtils.showToast(getResources().getString(R.string.skin_center_exchange_skin_success_tips), Gravity.BOTTOM, getContext());
        setButtonEnabled(true);
        if (skinModel != null && !TextUtils.isEmpty(skinModel.getStatApplyUrl()) && !currentSkinPk.equals("")) {
            EventStatManager.getInstance(context).send(skinModel.getStatApplyUrl());
        }
    }

    /**
     * Skips binding until the button view exists.
     */
    private void refreshButton(@NonNull SkinModel skinModel) {
        if (actionButton == null) {
            return;
        }
        bindButton(skinModel);
    }

    /**
     * Rebinds from the stored model, for callers that run after loadArguments has set it.
     */
    private void updateButton() {
        if (skinModel == null) {
            return;
        }
        bindButton(skinModel);
    }

    /**
     * Checks run in order and the first match wins: purchased but not active gives state 1, active
     * and matching currentSkinPk gives state 2, free gives state 1, anything else shows the price
     * with state 0. A purchased skin that is active falls through to the second check.
     */
    private void bindButton(@NonNull SkinModel skinModel) {
        String currentPk = skinModel.getPk();
        if (skinModel.isPurchased() && !currentSkinPk.equals(currentPk)) {
            Drawable bg = createButtonBackground(buttonBgColor);
            actionButton.setBackground(bg);
            String applyText = getResources().getString(R.string.skin_center_change_skin);
            actionButton.setText(applyText);
            actionButton.setTextColor(buttonTextColor);
            messageView.setVisibility(View.GONE);
            buttonState = 1;
            return;
        }
        // Without a ThemeManager only the first branch can run; otherwise the button keeps its
        // previous look and state.
        if (skinManager == null) {
            return;
        }
        if (skinManager.isThemeActive() && currentSkinPk.equals(currentPk)) {
            Drawable bg = getResources().getDrawable(R.drawable.skin_detail_btn_change_default_shape);
            actionButton.setBackground(bg);
            String resetText = getResources().getString(R.string.skin_center_default_skin);
            actionButton.setText(resetText);
            actionButton.setTextColor(getResources().getColor(R.color.skin_center_skin_name_color));
            messageView.setVisibility(View.GONE);
            buttonState = 2;
            return;
        }
        if (skinModel.isFreeSkin()) {
            Drawable bg = createButtonBackground(buttonBgColor);
            actionButton.setBackground(bg);
            String applyText = getResources().getString(R.string.skin_center_change_skin);
            actionButton.setText(applyText);
            actionButton.setTextColor(buttonTextColor);
            messageView.setVisibility(View.GONE);
            buttonState = 1;
            return;
        }
        // A failed parse leaves creditBalance unchanged, so the gray check below may use an older
        // balance.
        skinCredit = skinModel.getCreditInt();
        try {
            AppSettings settings = AppSettings.getInstance(getContext());
            String creditText = settings.getUserCredit();
            creditBalance = Integer.parseInt(creditText);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Balance 20 against price 30 turns the button gray for a logged-in user. A logged-out
        // user keeps the skin color, and a click in state 0 then opens login.
        if (isLoggedIn() && creditBalance < skinCredit) {
            buttonBgColor = getResources().getColor(R.color.skin_detail_btn_gray_color);
        }
        actionButton.setBackground(createButtonBackground(buttonBgColor));
        actionButton.setTextColor(buttonTextColor);
        String buy = String.format(getResources().getString(R.string.skin_center_credit), skinCredit);
        actionButton.setText(buy);
        messageView.setVisibility(View.VISIBLE);
        buttonState = 0;
    }

    /**
     * An empty color falls back to the red theme color with white text. A string Color.parseColor
     * rejects (it expects forms like #RRGGBB or #AARRGGBB) falls back to a white background.
     */
    private void applyBgColor(SkinModel skinModel) {
        if (skinModel == null || TextUtils.isEmpty(skinModel.getBgColor())) {
            buttonBgColor = getResources().getColor(R.color.theme_red_color);
            buttonTextColor = Color.WHITE;
        } else {
            try {
                buttonBgColor = Color.parseColor(skinModel.getBgColor());
                // Very light backgrounds get the search button color for text instead of the white
                // theme color.
                buttonTextColor = isLightColor(buttonBgColor) ? getResources().getColor(R.color.theme_white_color_search_btn) :
                        getResources().getColor(R.color.theme_white_color);
            } catch (Exception e) {
                buttonBgColor = getResources().getColor(R.color.theme_white_color);
                buttonTextColor = getResources().getColor(R.color.theme_white_color_search_btn);
            }
        }
    }

    /**
     * Light means every channel is above 225: #F0F0F0 (240 each) is light, #FFFFE0 is not because
     * its blue is 224.
     */
    private boolean isLightColor(@ColorInt int color) {
        return Color.red(color) > 225 && Color.green(color) > 225 && Color.blue(color) > 225;
    }

    /**
     * Eight radii, an x and y pair for each corner, all use the same dimension, so every corner is
     * rounded equally.
     */
    private Drawable createButtonBackground(int color) {
        float radius = getContext().getResources().getDimension(R.dimen.skin_detail_btn_radius);
        return DrawableFactory.createRoundRectDrawable(
                new float[]{radius, radius, radius, radius, radius, radius, radius, radius},
                color, Paint.Style.FILL);
    }

    /**
     * Clicks do nothing without a model. States 1 and 2 disable the button until onEventMainThread
     * or a failure callback enables it again.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (skinModel == null) {
                return;
            }
            switch (buttonState) {
                case 0:
                    // Starts login with request code 17; onActivityResult handles the return and
                    // checks only the result code.
                    if (!isLoggedIn()) {
                        SnsLoginNavigator.startSnsLoginForResult(getContext(), 17, 2);
                        return;
                    }
                    showExchangeDialog();
                    break;
                case 1:
                    ThemeManager manager = ThemeManager.getInstance(getContext());
                    manager.downloadSkin(getContext(), skinModel, 2, 0, SkinDetailFragment.this);
                    updateButton();
                    v.setEnabled(false);
                    break;
                case 2:
                    ThemeManager managerReset = ThemeManager.getInstance(getContext());
                    managerReset.downloadSkin(getContext(), null, 0, 0, SkinDetailFragment.this);
                    updateButton();
                    v.setEnabled(false);
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * Builds a horizontal list that snaps one page at a time, with the item margin applied by
     * SkinDetailItemDecoration.
     */
    private void setupPreviewList(@NonNull SkinModel skinModel) {
        List<SkinPrevImageModel> imgModels = skinModel.getPrevImgList();
        adapter = new SkinDetailAdapter(getContext(), imgModels);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        previewRecyclerView.setLayoutManager(layoutManager);
        PagerSnapHelper pagerSnapHelper = new PagerSnapHelper();
        pagerSnapHelper.attachToRecyclerView(previewRecyclerView);
        int pad = getResources().getDimensionPixelOffset(R.dimen.skin_detail_item_margin);
        SkinDetailItemDecoration itemDecoration = new SkinDetailItemDecoration(pad);
        previewRecyclerView.addItemDecoration(itemDecoration);
        previewRecyclerView.setAdapter(adapter);
        previewRecyclerView.setHasFixedSize(true);
        int imgCount = adapter.getModelCount();
        // For 3 images it jumps to position 2999 and smooth-scrolls one step to 3000, a multiple
        // of the image count; with 0 or 1 image no scroll happens.
        if (imgCount > 1) {
            previewRecyclerView.scrollToPosition(imgCount * 1000 - 1);
            previewRecyclerView.smoothScrollToPosition(imgCount * 1000);
        }
    }

    /**
     * Marks the model purchased and, when an SNS user is stored, refreshes credit silently through
     * UserCreditTask, whose reply creditCallback saves. The button is not enabled again here;
     * onEventMainThread does that.
     */
    @Override
    public void onDownloadComplete(String url, String skin, int ret, int errorCode) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("Y");
        SnsUserModel userModel = SnsUserStore.getSnsUser(getContext());
        if (userModel == null) {
            return;
        }
        UserCreditTask creditTask = new UserCreditTask(getContext(), userModel.getUid(), null);
        creditTask.setListener(creditCallback);
        creditTask.setSilent(true);
        creditTask.execute(new Integer[0]);
    }

    /**
     * The only failure callback that marks the model not purchased. A priced skin (credit 30, say)
     * gets the purchased-failed tip, a free one the general failed tip. The toast is skipped once
     * the fragment is detached, since getResources would throw then.
     */
    @Override
    public void onUrlMissing(String message, String url, int errorCode) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("N");
        int resId = skinModel.getCreditInt() > 0 ? R.string.skin_center_exchange_skin_purchased_failed_tips :
                R.string.skin_center_exchange_skin_failed_tips;
        setButtonEnabled(true);
        if (isAdded()) {
            DialogUtils.showToast(getResources().getString(resId), Gravity.BOTTOM, getContext());
        }
    }

    /**
     * Same tip choice as onUrlMissing, but the model stays marked purchased.
     */
    @Override
    public void onDownloadError(String message, String url, int errorCode) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("Y");
        int resId = skinModel.getCreditInt() > 0 ? R.string.skin_center_exchange_skin_purchased_failed_tips :
                R.string.skin_center_exchange_skin_failed_tips;
        setButtonEnabled(true);
        if (isAdded()) {
            DialogUtils.showToast(getResources().getString(resId), Gravity.BOTTOM, getContext());
        }
    }

    /**
     * Same handling as onDownloadError: purchased flag kept, button enabled, tip shown only while
     * attached.
     */
    @Override
    public void onVerifyFailed(String message, String url, int errorCode) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("Y");
        int resId = skinModel.getCreditInt() > 0 ? R.string.skin_center_exchange_skin_purchased_failed_tips :
                R.string.skin_center_exchange_skin_failed_tips;
        setButtonEnabled(true);
        if (isAdded()) {
            DialogUtils.showToast(getResources().getString(resId), Gravity.BOTTOM, getContext());
        }
    }

    /**
     * Each progress report marks the model purchased.
     */
    @Override
    public void onDownloadProgress(String message, String url, int errorCode, int delta) {
        if (skinModel == null) {
            return;
        }
        skinModel.setPurchased("Y");
    }

    /**
     * Saves the credit string from a credit reply in AppSettings, where bindButton and
     * onActivityResult later parse it. Null and other result types are ignored.
     */
    UserCreditTask.CreditListener creditCallback = new UserCreditTask.CreditListener() {
        @Override
        public void onResult(Object result, boolean appResult) {
            if (result == null) {
                return;
            }
            if (result instanceof AppUserCreditResult) {
                UserCreditInfoModel userCreditInfoModel = ((AppUserCreditResult) result).getUserInfo();
                if (userCreditInfoModel != null) {
                    AppSettings settings = AppSettings.getInstance(getContext());
                    settings.saveUserCredit(userCreditInfoModel.getCredit());
                }
            }
        }
    };

    /**
     * Overwrites the argument model's fields with the fetched detail, so later bindings and clicks
     * use the server values. On the first load nothing is redrawn and the read stat is sent. After
     * a login result (needsRefresh) the page is redrawn and the stat is not sent.
     */
    private void applyDetailResult(@NonNull SkinDetailResult result) {
        if (skinModel != null) {
            skinModel.setSkey(result.getSkey());
            skinModel.setFileMd5(result.getFlieMD5());
            skinModel.setUrl(result.getExChangeUrl());
            skinModel.setStatReadUrl(result.getStatReadUrl());
            skinModel.setStatApplyUrl(result.getStatApplyUrl());
            skinModel.setPurchased(result.getPurchased());
            skinModel.setPrevImgList(result.getPrevImgList());
            skinModel.setBgColor(result.getBgColor());
            skinModel.setPureColor(result.getPureColor());
            skinModel.setTitle(result.getTitle());
            skinModel.setCredit(result.getCredit());
        }
        if (needsRefresh) {
            refreshAfterExchange();
        }
        if (!TextUtils.isEmpty(result.getStatReadUrl()) && !needsRefresh) {
            EventStatManager.getInstance(context).send(result.getStatReadUrl());
        }
    }

    /**
     * Sends the read stat on each resume once the model has a stat read url, which
     * applyDetailResult fills in.
     */
    @Override
    public void onResume() {
        super.onResume();
        if (context == null || skinModel == null) {
            return;
        }
        if (!TextUtils.isEmpty(skinModel.getStatReadUrl())) {
            EventStatManager.getInstance(context).send(skinModel.getStatReadUrl());
        }
    }

    /**
     * Uses creditBalance and skinCredit as last set by bindButton. With balance 50 and price 30 it
     * shows a yes/no dialog whose yes starts the download and disables the button. With balance 20
     * it shows OK mode with the not-enough message. Both numbers are colored red in the title and
     * message.
     */
    private void showExchangeDialog() {
        SkinDetailExChangeDialogFragment exChangeDialog = new SkinDetailExChangeDialogFragment();
        YesNoDialogFragment.OnYesNoClickListener listener = new YesNoDialogFragment.OnYesNoClickListener() {
            @Override
            public void onYesButtonClick(View v) {
                if (skinModel == null) {
                    return;
                }
                ThemeManager manager = ThemeManager.getInstance(getContext());
                manager.downloadSkin(getContext(), skinModel, 2, 0, SkinDetailFragment.this);
                setButtonEnabled(false);
            }

            @Override
            public void onNoButtonClick(View v) {
                setButtonEnabled(true);
            }

            @Override
            public void onCloseButtonClick(View v) {
                setButtonEnabled(true);
            }
        };
        exChangeDialog.setListener(listener);
        int color = getResources().getColor(R.color.theme_red_color);
        String balanceText = String.format(getResources().getString(R.string.skin_center_change_dialog_title), creditBalance);
        String changText = String.format(getResources().getString(R.string.skin_center_change_dialog_message), skinCredit);
        boolean changeLogic = skinCredit <= creditBalance;
        if (!changeLogic) {
            changText = String.format(getResources().getString(R.string.skin_center_not_change_dialog_message), skinCredit);
            exChangeDialog.setOkMode(true);
        } else {
            exChangeDialog.setYesText(getString(R.string.dialog_fragment_yes_default_text));
            exChangeDialog.setNoText(getString(R.string.dialog_fragment_no_default_text));
        }
        exChangeDialog.setTitleText(highlightText(color, balanceText, String.valueOf(creditBalance)));
        exChangeDialog.setMessageText(highlightText(color, changText, String.valueOf(skinCredit)));
        exChangeDialog.show(getFragmentManager(), YesNoDialogFragment.YES_NO_DIALOG_TAG);
    }

    /**
     * Ignored until the button view exists.
     */
    private void setButtonEnabled(boolean enabled) {
        if (actionButton == null) {
            return;
        }
        actionButton.setEnabled(enabled);
    }

    /**
     * Any request that returns result code 1 reloads credit, rebinds the button, fetches detail
     * again and sets needsRefresh so that detail redraws the page. A failed parse skips the
     * rebind, but detail is still fetched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (1 == resultCode) {
            try {
                AppSettings settings = AppSettings.getInstance(getContext());
                String creditText = settings.getUserCredit();
                creditBalance = Integer.parseInt(creditText);
                updateButton();
            } catch (Exception e) {
                e.printStackTrace();
            }
            startDetailTask();
            needsRefresh = true;
        }
    }

    /**
     * Colors every match of keyword, compiled as a regex, inside sText. Keywords here are decimal
     * numbers, so a balance of 5 in "5 credits, 15 spent" colors both the 5 and the 5 inside 15.
     */
    private SpannableStringBuilder highlightText(int color, String sText, String keyword) {
        SpannableStringBuilder builder = new SpannableStringBuilder();
        StringBuilder sb = new StringBuilder(sText);
        builder.append(sb);
        Pattern p = Pattern.compile(keyword);
        Matcher m = p.matcher(builder);
        while (m.find()) {
            int start = m.start();
            int end = m.end();
            builder.setSpan(new ForegroundColorSpan(color), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return builder;
    }

    /**
     * Cancels a pending detail request and drops the adapter, so a late detail result has no
     * adapter to update.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (detailTask != null) {
            detailTask.cancel(true);
        }
        detailTask = null;
        adapter = null;
    }
}
