/*
 * Shows a second privacy dialog that reports the choice to the host activity instead of writing
 * preferences. onAttach takes the host as the PrivacyCallback only when the host implements it,
 * and onDestroy clears it. Agree dismisses the dialog and then calls onLaunchReady. Disagree
 * dismisses the dialog and finishes the host activity.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.launcher.LaunchTaskRunner.PrivacyCallback;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;

public final class AppPrivateInfoDialogFragment2 extends FixedDialogFragment {
    @Nullable
    private PrivacyCallback callback;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // If the host does not implement PrivacyCallback, callback stays null and agree only
        // dismisses.
        if (context instanceof PrivacyCallback) {
            callback = (PrivacyCallback) context;
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.private_info_dialog_layout2, container, false);
        DialogHelper.removeWindowBackground(this);

        View agreeBtnView = rootView.findViewById(R.id.private_info_agree_btn);
        agreeBtnView.setOnClickListener(this::onAgreeClicked);

        View disagreeBtnView = rootView.findViewById(R.id.private_info_disagree_btn);
        disagreeBtnView.setOnClickListener(this::onDisagreeClicked);

        Dialog dialog = this.getDialog();
        // Disables cancelling from outside and swallows BACK, so only the buttons close the
        // dialog.
        if (dialog != null) {
            dialog.setCancelable(false);
            dialog.setCanceledOnTouchOutside(false);
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return keyCode == KeyEvent.KEYCODE_BACK;
                }
            });
        }

        return rootView;
    }


    private void onAgreeClicked(View view) {
        if (this.getActivity() == null) return;
        // The dialog is dismissed before the callback runs; the callback is skipped when it is
        // null.
        dismissAllowingStateLoss();
        if (callback != null) {
            callback.onLaunchReady();
        }
    }

    private void onDisagreeClicked(View view) {
        if (this.getActivity() == null) return;
        dismissAllowingStateLoss();
        // Declining closes the host activity as well as the dialog.
        this.getActivity().finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the reference to the host so that the destroyed fragment no longer points to the
        // activity.
        callback = null;
    }
}
