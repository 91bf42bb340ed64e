/*
 * Confirmation dialog, which cannot be cancelled, for adding the user passed to newInstance to the
 * blacklist. The user travels in the fragment arguments and is read back in onCreateView, which
 * also wires the buttons: No dismisses, and Yes runs either a listener supplied by the caller or
 * the default onYesClick. The default checks the network, shows a toast when offline, and
 * otherwise calls SnsUserBlocker.addToBlacklist. Button listeners are cleared in onDetach. The
 * message and Yes colors are changed only outside night mode.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.app.Dialog;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.SnsUserModel;
import com.zalrito.SYLATO_Phone.utils.DialogUtils;
import com.zalrito.SYLATO_Phone.utils.NetworkUtils;
import com.zalrito.SYLATO_Phone.utils.theme.PersonalizeSettings;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SYLATODialogFragment;

public class SnsBlackListDialogFragment extends SYLATODialogFragment {
    private TextView yesButton;
    private TextView noButton;
    private View.OnClickListener yesClickListener;
    private TextView messageView;
    private SnsUserModel userModel;
    public static String dialogTag = "SNS_BLACKLIST_DIALOG_FRAGMENT";


    public static SnsBlackListDialogFragment newInstance(SnsUserModel userModel) {
        SnsBlackListDialogFragment fragment = new SnsBlackListDialogFragment();
        Bundle args = new Bundle();
        // Keeping the user in the arguments lets it survive fragment recreation, which a plain
        // field would not.
        args.putParcelable("SNS_USER_MODEL", userModel);
        fragment.setArguments(args);
        return fragment;
    }


    @NonNull
    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // Back presses and touches outside do not close the dialog; only the two buttons do.
        setCancelable(false);
        return super.onCreateDialog(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        userModel = getArguments().getParcelable("SNS_USER_MODEL");
        View view = inflater.inflate(R.layout.sns_blacklist_dialog_layout, container, false);
        yesButton = (TextView) view.findViewById(R.id.sns_dialog_yes_btn);
        noButton = (TextView) view.findViewById(R.id.sns_dialog_no_btn);
        messageView = (TextView) view.findViewById(R.id.sns_blacklist_message);
        noButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });
        // Applies a listener that was set before the view existed, or installs the default action
        // when none was set.
        setYesClickListener(yesClickListener);
        updateTextColors();
        return view;
    }

    /**
     * 点击确定
     */
    public void setYesClickListener(View.OnClickListener clickListener) {
        // This can be called before the view exists: the listener is stored and bound later from
        // onCreateView.
        this.yesClickListener = clickListener;
        if (yesButton == null) {
            return;
        }
        if (this.yesClickListener != null) {
            yesButton.setOnClickListener(this.yesClickListener);
        } else {
            yesButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    SnsBlackListDialogFragment.this.onYesClick();
                }
            });
        }
    }

    private void onYesClick() {
        // The dialog closes before the network check, so an offline tap ends with only the toast.
        dismiss();
        if (!NetworkUtils.isNetworkConnected(getContext())) {
            DialogUtils.showToast(getContext().getResources().getString(R.string.net_not_work), Gravity.BOTTOM, getContext());
            return;
        }

            SnsUserBlocker.addToBlacklist(getContext(), userModel);
        }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The null checks cover a detach that happens before onCreateView has run.
        if (yesButton != null) {
            yesButton.setOnClickListener(null);
        }
        if (noButton != null) {
            noButton.setOnClickListener(null);
        }
    }

    private void updateTextColors() {
        boolean nightMode = PersonalizeSettings.isNightMode(getContext());
        // In night mode the views keep the text colors they already have.
        if (!nightMode) {
            messageView.setTextColor(getResources().getColor(R.color.add_black_list_message_color));
            yesButton.setTextColor(getResources().getColor(R.color.add_black_list_yes_btn_color));
        }
    }
}
