/*
 * Shows a dialog about the auth token, built through newInstance, which packs the message and an
 * error flag into the fragment arguments. When the view is created, the layout is inflated and the
 * window background is removed. In the error case the confirm button gets the error label and the
 * given content replaces the message. Pressing confirm starts a non-upgrade AuthTokenTask to fetch
 * a fresh token and closes the dialog; the close icon only closes it.
 */
package com.zalrito.SYLATO_Phone.view.authtoken;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;

public class AuthTokenDialogFragment extends FixedDialogFragment implements View.OnClickListener{

    /**
     * Fully qualified class name, usable as the fragment tag.
     */
    public static final String TAG = AuthTokenDialogFragment.class.getName();

    private TextView messageView;
    private ImageView closeButton;
    private Button sureButton;

    private static final String ERR_KEY = "err_key";
    private static final String CONTENT_KEY = "content_key";

    /**
     * Values go into the arguments bundle rather than fields, so they survive the fragment being
     * recreated.
     */
    public static AuthTokenDialogFragment newInstance(String content, boolean isErr){
        AuthTokenDialogFragment authTokenDialogFragment = new AuthTokenDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString(CONTENT_KEY, content);
        bundle.putBoolean(ERR_KEY, isErr);
        authTokenDialogFragment.setArguments(bundle);
        return authTokenDialogFragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, to take effect.
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.auth_token_dialog_layout, container, false);
        bindViews(view);
        DialogHelper.removeWindowBackground(this);
        return view;
    }

    private void bindViews(@NonNull View view){
        sureButton = (Button) view.findViewById(R.id.auth_sure_btn);
        messageView = (TextView) view.findViewById(R.id.auth_token_message_tv);
        closeButton = (ImageView) view.findViewById(R.id.auth_token_close_iv);
        sureButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);

        Bundle arguments = getArguments();
        // getArguments is assumed non-null, which holds when the fragment comes from newInstance.
        boolean errState = arguments.getBoolean(ERR_KEY);
        String content = arguments.getString(CONTENT_KEY);
        // Outside the error state the layout's own button text and message are kept and content is
        // ignored.
        if (errState){
            sureButton.setText(R.string.auth_token_err_dialog_btn_text);
            if (!TextUtils.isEmpty(content)){
                messageView.setText(content);
            }
        }
    }

    private void refreshToken(){
        // AuthTokenTask keeps only the application context, so the request can outlive this dialog
        // after it is dismissed.
        new AuthTokenTask(getContext(), false).execute();
        dismissDialog();
    }

    private void dismissDialog(){
        // The state-loss variant lets the dismiss go through even after the host has saved its
        // state, e.g. a tap while the activity is pausing.
        dismissAllowingStateLoss();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.auth_sure_btn:
                refreshToken();
                break;
            case R.id.auth_token_close_iv:
                dismissDialog();
                break;
        }
    }
}
