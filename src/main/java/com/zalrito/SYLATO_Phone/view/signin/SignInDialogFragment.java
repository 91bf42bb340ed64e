/*
 * Shows a fixed sign-in invitation dialog with a close button and a button that opens the sign-in
 * web page. onCreate sets a title-less themed style. onCreateView inflates the layout, wires both
 * buttons and makes the dialog ignore touches outside it; either button ends by dismissing the
 * dialog.
 */
package com.zalrito.SYLATO_Phone.view.signin;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.UrlUtils;
import com.zalrito.SYLATO_Phone.view.articlepro.ActivityTransitions;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.components.webview.WebBrowserBaseActivity;

public class SignInDialogFragment extends FixedDialogFragment {
    /**
     * Fixed tag name that callers can use to add or look up this fragment.
     */
    public static final String TAG = "com.zalrito.SYLATO_Phone." +
            "view.signin.SignInDialogFragment";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View contentView = inflater.inflate(
                R.layout.sign_in_dialog_layout, container, false);

        bindViews(contentView);

        // getDialog can be null, for example when the fragment is not shown as a dialog, so this
        // guard avoids a crash.
        if (getDialog() != null) {
            getDialog().setCanceledOnTouchOutside(false);
        }

        DialogHelper.removeWindowBackground(this);

        return contentView;
    }

    private void bindViews(@NonNull View contentView) {
        ImageView closeBtn = (ImageView) contentView.findViewById(
                R.id.sign_in_close_btn);
        ImageView lookBtn = (ImageView) contentView.findViewById(
                R.id.sign_in_look_btn);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismissDialog();
            }
        });

        lookBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openSignInPage();
            }
        });
    }

    /**
     * dismissAllowingStateLoss lets the dialog close even after the host's state has been saved,
     * where dismiss would throw.
     */
    private void dismissDialog() {
        dismissAllowingStateLoss();
    }

    /**
     * Does nothing once the fragment is detached from its activity. Otherwise it logs the
     * analytics event and opens WebBrowserBaseActivity with the fixed sign-in address plus web
     * code in the url extra and def set to false. It then plays the slide-in transition and closes
     * the dialog.
     */
    private void openSignInPage() {
        if (getActivity() == null) {
            return;
        }
        AnalyticsManager.getInstance().trackEvent(getContext(),
                "GoInSignInNewUserPoPUp", "GoSignIn");

        Intent intent = new Intent(getActivity(), WebBrowserBaseActivity.class);
        String signInUrl = UrlUtils.buildUrlWithWebCode(
                "https://iphone.newsapp.example/credit/sign_in.php",
                getActivity());
        intent.putExtra("def", false);
        intent.putExtra("url", signInUrl);
        getActivity().startActivity(intent);
        ActivityTransitions.applyPushLeftIn(getActivity());
        dismissDialog();
    }

}
