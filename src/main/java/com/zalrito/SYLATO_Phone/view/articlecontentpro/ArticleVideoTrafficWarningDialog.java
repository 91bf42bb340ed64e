/*
 * A dialog with cancel and confirm buttons and a switch for remembering the choice. The switch
 * starts checked when ArticleVideoPlayController.getPlayMode() is positive. Either button reports
 * the switch state and choiceIndex to the listener and then dismisses the dialog. dismiss clears
 * the listener, so no callback fires after the dialog closes. Divider colours are set by code only
 * on API levels below 17.
 */
package com.zalrito.SYLATO_Phone.view.articlecontentpro;

import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;

public class ArticleVideoTrafficWarningDialog extends FixedDialogFragment {
    private View divider1View;
    private View divider2View;
    private View cancelView;
    private View confirmView;
    private SwitchButton saveChoiceSwitch;

    private OnTrafficChoiceListener trafficListener;
    /**
     * Starts at -1, and no method in this class changes it, so both callbacks receive -1.
     */
    private int choiceIndex = -1;

    public static boolean isShowing(FragmentManager manager) {
        // Returns true only if a fragment of this type was added under the tag
        // "vertical_menu_tag", so callers must show it with that tag.
        return manager.findFragmentByTag("vertical_menu_tag") instanceof ArticleVideoTrafficWarningDialog;
    }

    public void setOnTrafficChoiceListener(OnTrafficChoiceListener listener) {
        trafficListener = listener;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate so the no-title style and theme are in place before the dialog is built.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        View rootView = inflater.inflate(R.layout.article_video_traffic_warning_dialog_layout, container, false);
        divider1View = rootView.findViewById(R.id.divider1);
        divider2View = rootView.findViewById(R.id.divider2);
        cancelView = rootView.findViewById(R.id.cancel_tv);
        confirmView = rootView.findViewById(R.id.confirm_tv);
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onCancelClicked();
            }
        });
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onConfirmClicked();
            }
        });

        saveChoiceSwitch = rootView.findViewById(R.id.save_choice_switch);
        //记住选项
        if (ArticleVideoPlayController.getPlayMode() > 0) {
            // Checked when the stored play mode is positive; zero or negative leaves the switch
            // off.
            saveChoiceSwitch.setChecked(true);
        } else {
            saveChoiceSwitch.setChecked(false);
        }

        saveChoiceSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getActivity() != null) {
                    return;
                }
            }
        });

        // Both steps run after the views are found, since they read the switch and divider fields.
        setupSwitch();
        updateDividerColor();
        return rootView;
    }

    private void setupSwitch() {
        SwitchButtonHelper.applySkin(saveChoiceSwitch);
    }

    private void updateDividerColor() {
        // On API 17 and above this returns at once, so the dividers keep the colours from the
        // layout.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            return;
        }
        final boolean nightMode = PersonalizeSettings.isNightMode(getContext());
        if (nightMode) {
            if (divider1View != null) {
                divider1View.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            }
            if (divider2View != null) {
                divider2View.setBackgroundColor(getResources().getColor(R.color.divider_color_night));
            }
        } else {
            if (divider1View != null) {
                divider1View.setBackgroundColor(getResources().getColor(R.color.divider_color));
            }
            if (divider2View != null) {
                divider2View.setBackgroundColor(getResources().getColor(R.color.divider_color));
            }
        }
    }

    private void onCancelClicked() {
        if (trafficListener != null) {
            // The switch state is read at click time, so the listener gets whatever the user left
            // it at.
            trafficListener.onCancel(saveChoiceSwitch.isChecked(),choiceIndex);
        }
        dismiss();
    }

    private void onConfirmClicked() {
        if (trafficListener != null) {
            trafficListener.onConfirm(saveChoiceSwitch.isChecked(),choiceIndex);
        }
        dismiss();
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Cleared after the dismiss call, so a late second tap finds no listener and only calls
        // dismiss again.
        trafficListener = null;
    }

    public interface OnTrafficChoiceListener {
        /**
         * savePlayMode is the switch state at the moment of the tap, and choice is the dialog's
         * choiceIndex.
         */
        void onCancel(boolean savePlayMode, int choice);

        void onConfirm(boolean savePlayMode, int choice);
    }
}
