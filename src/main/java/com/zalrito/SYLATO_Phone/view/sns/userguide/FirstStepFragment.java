/*
 * Builds the first guide step in code: a title, a Sina login button and a skip button, each of
 * which calls the host activity. The host must implement SinaLoginCallback, or the casts fail on
 * click. The login result comes back here, and the step moves on only when the result carries the
 * guide's login request code and a Sina account is now bound.
 */
package com.zalrito.SYLATO_Phone.view.sns.userguide;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.ignoreobfuscate.SocialAccountUtils;

/**
 * 引导第一步：用微博登录（登录页的结果回到这里，绑定成功就进入第二步），或跳过引导。
 */
public class FirstStepFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER);
        TextView title = new TextView(getContext());
        title.setText(R.string.sns_guide_first_step_title);
        Button login = new Button(getContext());
        login.setText(R.string.sns_guide_sina_login);
        // The host is cast when the click happens, so the activity must implement
        // SinaLoginCallback.
        login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SinaLoginCallback) requireActivity()).startSinaLogin();
            }
        });
        Button skip = new Button(getContext());
        skip.setText(R.string.cover_close);
        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SinaLoginCallback) requireActivity()).finishGuide();
            }
        });
        layout.addView(title);
        layout.addView(login);
        layout.addView(skip);
        return layout;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked: the binding state alone decides, so a cancelled or failed
        // login leaves the page in place.
        if (requestCode == UserGuidActivityForSns.requestCodeLogin
                && SocialAccountUtils.isBindByPk(SocialAccountUtils.SINA_PK, requireContext())) {
            ((SinaLoginCallback) requireActivity()).goToSecondStep();
        }
    }
}
