/*
 * Shows the server-driven sign-in reminder built from an AppSignRemindResult passed in the
 * arguments. The dialog has a heading and body from the result, a close button, a go-to-sign-in
 * button and a never-remind toggle. remindChecked is the state shared between the toggle and the
 * two buttons: when it is set, tapping either button posts a UserInfoUpdateTask to the thread pool
 * with the notify URL and never-remind parameters. Create the dialog through newInstance so its
 * arguments hold the result.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.utils.theme.ThreadPoolManager;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

public class SignInRemindDialogFragment extends FixedDialogFragment {
    /**
     * Flipped by tapping the remind area and read when either button is tapped; starts false in
     * each new instance.
     */
    private boolean remindChecked;
    private ImageView remindIcon;

    @NonNull
    public static SignInRemindDialogFragment newInstance(@NonNull AppSignRemindResult remindResult) {
        SignInRemindDialogFragment fragment = new SignInRemindDialogFragment();

        Bundle args = new Bundle();
        args.putParcelable("sign_in_result", remindResult);
        fragment.setArguments(args);

        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.sign_in_remind_dialog_layout, container, false);

        bindViews(contentView);

        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        DialogHelper.removeWindowBackground(this);

        return contentView;
    }

    private void bindViews(@NonNull View contentView) {
        // getArguments is set by newInstance. If the result is missing, this returns early,
        // leaving the layout's default texts and no click handlers.
        final AppSignRemindResult remindResult = getArguments().getParcelable("sign_in_result");
        if (remindResult == null) {
            return;
        }

        final String neverRemindParams = remindResult.getNeverRemindParams();
        final String signInUrl = remindResult.getSignInUrl();
        final String signNotifyUrl = remindResult.getSignNotifyUrl();

        TextView titleTV = (TextView) contentView.findViewById(R.id.sign_in_title_tv);
        // An empty or null heading or body keeps the layout's default text.
        if (!TextUtils.isEmpty(remindResult.getShowTipsHead())) {
            titleTV.setText(remindResult.getShowTipsHead());
        }

        TextView remindTV = (TextView) contentView.findViewById(R.id.sign_in_remind_tv);
        if (!TextUtils.isEmpty(remindResult.getShowTipsText())) {
            remindTV.setText(remindResult.getShowTipsText());
        }

        ImageView closeBtn = (ImageView) contentView.findViewById(
                R.id.sign_in_close_btn);
        ImageView goBtn = (ImageView) contentView.findViewById(
                R.id.sign_in_go_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With the toggle on, closing posts the never-remind request to the thread pool
                // before dismissing the dialog.
                if (remindChecked) {
                    ThreadPoolManager.getInstance().postTask(new UserInfoUpdateTask(getContext(),
                            signNotifyUrl, neverRemindParams));
                }
                dismissDialog();
            }
        });

        goBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignIn(signInUrl, signNotifyUrl, neverRemindParams);
            }
        });

        remindIcon = (ImageView) contentView.findViewById(R.id.sign_in_remind_iv);
        View remindArea = contentView.findViewById(R.id.sign_in_remind_area);
        remindArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                toggleRemind();
            }
        });
    }

    /**
     * Flips remindChecked and shows the selected or unselected icon to match.
     */
    private void toggleRemind() {
        if (remindIcon == null) {
            return;
        }
        if (!remindChecked) {
            remindIcon.setImageResource(R.drawable.sign_in_remind_select);
            remindChecked = true;
        } else {
            remindIcon.setImageResource(R.drawable.sign_in_remind_no_select);
            remindChecked = false;
        }
    }

    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Returns at once when the fragment is detached. It uses the server's sign-in address, or the
     * fixed address with web code when that is empty. With the toggle on, it posts the
     * never-remind request only when a notify URL exists, and logs a no-remind event either way.
     * Then it opens the page and dismisses the dialog.
     */
    private void openSignIn(@NonNull String signInUrl, @NonNull String signNotifyUrl,
                            @NonNull String neverRemindParams) {
        if (getActivity() == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(getContext(),
                "GoInSignInPoPUp", "GoSignIn");

        Intent intent = new Intent(getActivity(), WebBrowserBaseActivity.class);
        String signInUrlLocal = signInUrl;
        if (TextUtils.isEmpty(signInUrlLocal)) {
            signInUrlLocal = UrlUtils.buildUrlWithWebCode(
                    "https://iphone.newsapp.example/credit/sign_in.php",
                    getActivity());
        }
        if (remindChecked) {
            if (!TextUtils.isEmpty(signNotifyUrl)) {
                ThreadPoolManager.getInstance().postTask(new UserInfoUpdateTask(getContext(),
                        signNotifyUrl, neverRemindParams));
            }
            AnalyticsManager.getInstance().trackEvent(getContext(),
                    "NoRemindInSignInPoPUp", "NoRemind");
        }
        intent.putExtra("def", false);
        intent.putExtra("url", signInUrlLocal);
        getActivity().startActivity(intent);
        ActivityTransitions.applyPushLeftIn(getActivity());
        dismissDialog();
    }

}
