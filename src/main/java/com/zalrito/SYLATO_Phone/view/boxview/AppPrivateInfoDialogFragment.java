/*
 * Shows a privacy-agreement dialog that the user cannot cancel, and records the user's choice in
 * LaunchPreferences. The agreement text comes from RichTextBuilder and has tappable spans. Each
 * button first checks shouldShowPrivateDialog. If it is true, the tap only marks the dialog as
 * shown and closes it. Otherwise the tap logs an analytics event and calls handlePrivacyChoice.
 * Agree requests the phone-state permission and posts ReadyEvent(false), while disagree posts
 * StartEvent. Both choices then mark the permission step and the first advice dialog as done.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.Manifest;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.ReadyEvent;
import com.zalrito.SYLATO_Phone.event.StartEvent;
import com.zalrito.SYLATO_Phone.launcher.LaunchPreferences;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.permission.PermissionHelper;
import com.zalrito.SYLATO_Phone.utils.BitmapUtils;
import com.zalrito.SYLATO_Phone.view.components.RichTextBuilder;
import com.zalrito.SYLATO_Phone.view.components.SylatoClickSpanTextView;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;

import de.greenrobot.event.EventBus;

public class AppPrivateInfoDialogFragment extends FixedDialogFragment {
    private static final String[] storagePermissions = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
    private static final String[] phoneStatePermissions = {Manifest.permission.READ_PHONE_STATE};


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Removes the title bar and applies the dialog theme before the dialog is built.
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // When the fragment is not attached, no view is returned, because both the agreement text
        // and the preferences need a context.
        if (getActivity() != null && getContext() != null) {
            View rootView = inflater.inflate(R.layout.private_info_dialog_layout, container, false);
            DialogHelper.removeWindowBackground(this);
            SylatoTextView privateInfoTipsView = (SylatoTextView) rootView.findViewById(R.id.private_info_tips);
            SpannableStringBuilder spannableStringBuilder = RichTextBuilder.getInstance().buildPrivacyAgreement(getContext());
            // Adds spacing at line breaks of 8dp, converted to pixels for the device's screen
            // density.
            RichTextBuilder.getInstance()
                    .appendLineBreakSpacers(privateInfoTipsView, spannableStringBuilder, BitmapUtils.dpToPx(getContext(), 8.0F));
            // Without this movement method the clickable spans in the agreement would not receive
            // taps; the transparent highlight hides the press colour.
            privateInfoTipsView.setMovementMethod(SylatoClickSpanTextView.ClickSpanMovementMethod.getInstance());
            privateInfoTipsView.setText(spannableStringBuilder);
            privateInfoTipsView.setHighlightColor(Color.TRANSPARENT);

            // Declared final so that both anonymous click listeners can capture it.
            final LaunchPreferences prefs = LaunchPreferences.getInstance(getActivity());

            View agreeBtnView = rootView.findViewById(R.id.private_info_agree_btn);
            agreeBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) return;
                    // The agreement is recorded before the branch, so it is saved even when the
                    // tap only dismisses the dialog.
                    prefs.setUserAgreed();
                    // In this branch the tap records only that the dialog was shown: no analytics,
                    // no permission request and no event are posted.
                    if (prefs.shouldShowPrivateDialog()) {
                        prefs.savePrivateDialogShown();
                        // Allowing state loss keeps a tap that arrives after the activity has
                        // saved its state from throwing.
                        dismissAllowingStateLoss();
                        return;
                    }
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "PrivacyPopupAgree", "");

                    handlePrivacyChoice(false);
                    dismissAllowingStateLoss();
                }
            });

            View disagreeBtnView = rootView.findViewById(R.id.private_info_disagree_btn);
            disagreeBtnView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (getActivity() == null) return;
                    // Unlike agree, disagree never calls setUserAgreed.
                    if (prefs.shouldShowPrivateDialog()) {
                        prefs.savePrivateDialogShown();
                        dismissAllowingStateLoss();
                        return;
                    }
                    AnalyticsManager.getInstance().trackEvent(getActivity(), "PrivacyPopupDisagree", "");
                    handlePrivacyChoice(true);
                    dismissAllowingStateLoss();
                }
            });

            final Dialog dialog = getDialog();
            if (dialog != null) {
                // Together with the key listener below, this leaves the two buttons as the only
                // way to close the dialog.
                dialog.setCancelable(false);
                dialog.setCanceledOnTouchOutside(false);
                dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                    @Override
                    public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                        // Returning true for BACK consumes it; every other key is passed on.
                        return keyCode == KeyEvent.KEYCODE_BACK;
                    }
                });
            }

            return rootView;
        }
        return null;
    }

    /**
     * Marks the permission step as selected; it runs last in handlePrivacyChoice for both choices.
     */
    private void clearPrivacyState() {
        LaunchPreferences prefs = LaunchPreferences.getInstance(getActivity());
        prefs.setPermissionSelected();
    }

    /**
     * isMerelyBrowsing is true on the disagree path and false on the agree path, and it is stored
     * before any event is posted.
     */
    private void handlePrivacyChoice(boolean isMerelyBrowsing) {
        if (getActivity() == null) return;
        LaunchPreferences.getInstance(getActivity()).setMerelyBrowsing(isMerelyBrowsing);
        if (!isMerelyBrowsing) {
            // The activity's permission-result callback receives 22 as the request code.
            PermissionHelper.doRequestPermissions(getActivity(), phoneStatePermissions, 22);
            EventBus.getDefault().post(new ReadyEvent(false));
        } else {
            EventBus.getDefault().post(new StartEvent());
        }

        // Runs for both choices, after the permission request or event.
        clearPrivacyState();
        LaunchPreferences.getInstance(getActivity()).setFirstAdviceDialogShown();
    }
}
