/*
 * Looks up the network diagnostic screen's views once from a root ConstraintLayout and switches
 * them among four display states: guide, loading, diagnosis success and upload success. Each show
 * method sets the visibility and state of the views it touches, so callers pick a state with one
 * call instead of toggling views one by one.
 */
package com.zalrito.SYLATO_Phone.network.doctor;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.StringRes;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.zalrito.SYLATO_Phone.R;

/**
 * 网络诊断界面控制帮助类
 */
public class DiagnosticViewHolder {
    final @NonNull TextView diagnosticText;
    final @NonNull Button uploadButton;
    final @NonNull ScrollView diagnosticScroll;
    final @NonNull TextView tipText;
    final @NonNull IndicatorLoadingView loadingView;
    final @NonNull ImageView successIcon;
    final @NonNull TextView successText;
    final @NonNull TextView successSubTip;
    final @NonNull ConstraintLayout rootLayout;

    /**
     * Resolves each child once by id and casts it to its widget type. The fields are marked
     * non-null, so the layout passed in must contain all eight ids with matching view classes.
     */
    DiagnosticViewHolder(@NonNull ConstraintLayout rootLayout) {
        this.diagnosticText = (TextView) rootLayout.findViewById(R.id.diagnostic_tv);
        this.uploadButton = (Button) rootLayout.findViewById(R.id.upload_message_btn);
        this.diagnosticScroll = (ScrollView) rootLayout.findViewById(R.id.diagnostic_scroll);
        this.tipText = (TextView) rootLayout.findViewById(R.id.diagnostic_tip);
        this.loadingView = (IndicatorLoadingView) rootLayout.findViewById(R.id.diagnostic_loading);
        this.successIcon = (ImageView) rootLayout.findViewById(R.id.diagnostic_success_iv);
        this.successText = (TextView) rootLayout.findViewById(R.id.diagnostic_success_tv);
        this.successSubTip = (TextView) rootLayout.findViewById(R.id.diagnostic_success_sub_tip);
        this.rootLayout = rootLayout;
    }

    /**
     * This is the starting state: the guide tip and a clickable start button are shown, while the
     * result scroll, loading indicator and success views are removed from the layout with GONE.
     */
    void showGuide() {
        tipText.setVisibility(View.VISIBLE);
        tipText.setText(R.string.diagnostic_guide);
        uploadButton.setClickable(true);
        uploadButton.setVisibility(View.VISIBLE);
        uploadButton.setText(R.string.network_diagnostic_start_text);
        uploadButton.setBackgroundResource(R.drawable.selector_red_btn_bg);
        diagnosticScroll.setVisibility(View.GONE);
        loadingView.setVisibility(View.GONE);
        successIcon.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
        successSubTip.setVisibility(View.GONE);
    }

    void showLoading(@StringRes int btnText) {
        // INVISIBLE rather than GONE keeps the tip's space, so the constrained views around it do
        // not shift while diagnosis runs.
        tipText.setVisibility(View.INVISIBLE);
        // The button stays visible but ignores taps until a later state makes it clickable again.
        // Its background is not touched here, so it keeps whatever the previous state set.
        uploadButton.setClickable(false);
        uploadButton.setText(btnText);
        diagnosticScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.VISIBLE);
        successIcon.setVisibility(View.GONE);
        successText.setVisibility(View.GONE);
        successSubTip.setVisibility(View.GONE);
    }

    /**
     * successText is not assigned here, so it keeps the text it last held, including the upload
     * title set by showUploadSuccess.
     */
    void showSuccess() {
        tipText.setVisibility(View.INVISIBLE);
        uploadButton.setClickable(true);
        uploadButton.setText(R.string.network_diagnostic_btn_text);
        uploadButton.setBackgroundResource(R.drawable.selector_red_btn_bg);
        diagnosticScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        successText.setVisibility(View.VISIBLE);
        successSubTip.setVisibility(View.VISIBLE);
    }

    void showUploadSuccess() {
        tipText.setVisibility(View.INVISIBLE);
        uploadButton.setClickable(true);
        uploadButton.setText(R.string.network_diagnostic_btn_text);
        uploadButton.setBackgroundResource(R.drawable.selector_red_btn_bg);
        diagnosticScroll.setVisibility(View.VISIBLE);
        loadingView.setVisibility(View.GONE);
        successIcon.setVisibility(View.VISIBLE);
        successText.setVisibility(View.VISIBLE);
        successText.setText(R.string.diagnostic_upload_success_title);
        successSubTip.setVisibility(View.VISIBLE);
    }
}
