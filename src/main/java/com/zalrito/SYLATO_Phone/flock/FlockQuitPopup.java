/*
 * Shows a small themed quit button in a popup. Tapping it opens a confirmation dialog, records a
 * click event and closes the popup. The dialog text comes from string resources, overridden field
 * by field by the intro info passed to the constructor. Confirming posts a FlockQuitEvent on the
 * default EventBus. The dialog and the analytics calls both use the Context captured when the view
 * is built.
 */
package com.zalrito.SYLATO_Phone.flock;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.core.content.ContextCompat;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.model.appresult.FlockIntroInfoModel;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;

import de.greenrobot.event.EventBus;

/**
 * 退出水滴 popup
 */
class FlockQuitPopup extends PopupWindow {
    private Context context;
    private FlockIntroInfoModel introInfo;

    FlockQuitPopup(@NonNull Context context, @Nullable FlockIntroInfoModel introInfoModel) {
        super(context);
        initView(context);
        // introInfo is assigned after initView, which only installs the click listener. introInfo
        // is first read when the button is tapped.
        this.introInfo = introInfoModel;
    }

    private void initView(@NonNull Context context) {
        this.context = context;

        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);

        boolean isNight = PersonalizeSettings.isNightMode(context);

        SylatoTextView quitView = new SylatoTextView(context);
        quitView.setWidth(context.getResources().getDimensionPixelOffset(R.dimen.flock_header_bubble_width));
        quitView.setHeight(context.getResources().getDimensionPixelOffset(R.dimen.flock_header_bubble_height));
        // The 4-pixel bottom padding moves the centred label slightly upward within the fixed
        // bubble height.
        quitView.setPadding(0, 0, 0, 4);
        quitView.setText(context.getString(R.string.flock_quit_dialog_quit_btn));
        quitView.setTextColor(isNight ? ContextCompat.getColor(context, R.color.flock_item_default_author_color) : Color.WHITE);
        quitView.setGravity(Gravity.CENTER);
        // Night mode swaps both the text colour and the background drawable. Day mode uses white
        // text.
        quitView.setBackground(isNight ? ContextCompat.getDrawable(context, R.drawable.flock_header_quit_btn_night_bg) : ContextCompat.getDrawable(context, R.drawable.flock_header_quit_btn_bg));
        int textSize = context.getResources().getDimensionPixelSize(R.dimen.flock_header_bubble_text_size);
        quitView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        quitView.setIncludeFontPadding(false);
        quitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is built and shown before the popup is dismissed, so it relies on the
                // stored context rather than on the popup staying open.
                showQuitDialog();
                trackClick("ZhaduiQuitClick");
                dismiss();
            }
        });
        setContentView(quitView);
        // 基本属性设置
        setBackgroundDrawable(new ColorDrawable());
        setFocusable(true);
        setOutsideTouchable(true);
    }

    private void showQuitDialog() {
        if (context == null) {
            return;
        }
        String quitStr = context.getString(R.string.flock_quit_dialog_quit_btn);
        String message = context.getString(R.string.flock_quit_dialog_message);
        String cancel = context.getString(R.string.flock_quit_dialog_cancel_btn);

        // Each intro field overrides its default only when non-empty. For example, with only quit
        // tips set, the message changes while both buttons keep their resource labels.
        if (introInfo != null) {
            if (!TextUtils.isEmpty(introInfo.getQuitTips())) {
                message = introInfo.getQuitTips();
            }
            if (!TextUtils.isEmpty(introInfo.getQuitSureBtnText())) {
                quitStr = introInfo.getQuitSureBtnText();
            }
            if (!TextUtils.isEmpty(introInfo.getQuitCancelBtnText())) {
                cancel = introInfo.getQuitCancelBtnText();
            }
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false); //不能取消
        builder.setMessage(message);
        // The cancel button does nothing beyond the dialog's own dismissal, so cancelling posts no
        // event and records no analytics.
        builder.setNegativeButton(cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
            }
        });
        builder.setPositiveButton(quitStr, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Only confirming posts a FlockQuitEvent and records ZhaduiConfirmQuitClick.
                EventBus.getDefault().post(new FlockQuitEvent());
                trackClick("ZhaduiConfirmQuitClick");
            }
        });

        AlertDialog mCommonDialog = builder.create();
        mCommonDialog.show();
    }

    private void trackClick(@NonNull String eventId) {
        // Without a context no event is tracked. Every event here is sent with an empty string as
        // its third argument.
        if (context == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(context, eventId, "");
    }
}
