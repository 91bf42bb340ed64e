/*
 * A non-cancelable dialog that introduces elder mode. onCreateView inflates the layout and caches
 * its views, and onViewCreated then colors them from skin resources and wires the two buttons.
 * Enter opens EldersModeSettingsActivity and then dismisses; cancel only dismisses. onResume
 * stores the current time in AppSettings2 as the guide's last-shown time.
 */
package com.zalrito.SYLATO_Phone.elder.guide;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.SYLATOApplication;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings2;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;

import skin.support.content.res.SkinCompatResources;

public class EldersGuideDialogFragment extends FixedDialogFragment {
    private View rootView;
    private TextView cancelButton;
    private Button enterButton;
    private TextView titleView;
    private TextView subtitleView;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setStyle has to run in onCreate, before the dialog is built, for the no-title style and
        // the theme's dialog style to take effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
        // Back presses and outside taps cannot close the dialog, so only the two buttons can.
        setCancelable(false);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The views are cached in fields here because onViewCreated themes them and wires their
        // listeners.
        View root = inflater.inflate(R.layout.elders_guide_dialog_fragment, container);
        rootView = root;
        cancelButton = root.findViewById(R.id.elders_guide_cancel_btn);
        enterButton = root.findViewById(R.id.elders_guide_enter_btn);
        titleView = root.findViewById(R.id.elders_guide_main_title_tv);
        subtitleView = root.findViewById(R.id.elders_guide_sub_title_tv);
        return root;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // With the window background made transparent, the skin drawable set on rootView below is
        // the only visible background.
        removeDialogBackground();
        cancelButton.setOnClickListener(this::onCancelClick);
        Context context = view.getContext();
        rootView.setBackground(SkinCompatResources.getDrawable(context, R.drawable.aritcle_share_dialog_bg));
        titleView.setTextColor(SkinCompatResources.getColor(context, R.color.sylato_main_title_color));
        subtitleView.setTextColor(SkinCompatResources.getColor(context, R.color.sylato_subtitle_color));
        cancelButton.setTextColor(SkinCompatResources.getColor(context, R.color.sylato_subtitle_color));
        enterButton.setOnClickListener(this::onEnterClick);
    }

    private void onCancelClick(View view) {
        dismiss();
    }

    private void onEnterClick(View view) {
        // The activity is started from the clicked view's context before dismissing, while the
        // fragment is still attached.
        startActivity(new Intent(view.getContext(), EldersModeSettingsActivity.class));
        dismiss();
    }

    @Override
    public void onResume() {
        super.onResume();
        // This runs on every resume, not only the first show, so the stored time is refreshed each
        // time the dialog returns to the foreground.
        AppSettings2.getInstance(SYLATOApplication.getInstance()).setEldersGuideLastShowTime(System.currentTimeMillis());
    }

    private void removeDialogBackground() {
        Dialog dialog = getDialog();
        // Before a dialog or window exists there is nothing to clear, so the method returns
        // quietly.
        if (dialog == null) {
            return;
        }
        Window window = dialog.getWindow();
        if (window == null) {
            return;
        }
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }
}
