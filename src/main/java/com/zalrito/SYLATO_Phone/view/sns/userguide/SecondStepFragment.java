/*
 * Builds the second guide step in code. A frame that fills the remaining height holds the list of
 * recommended users, and a done button below it ends the guide through the host, which must
 * implement SinaLoginCallback. The list is added in onViewCreated for the current user's uid.
 */
package com.zalrito.SYLATO_Phone.view.sns.userguide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.settings.AppSettings;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendListFragment;

/**
 * 引导第二步：推荐关注的用户（新版的大V列表，可逐个关注），点"完成"结束引导。
 */
public class SecondStepFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        FrameLayout list = new FrameLayout(getContext());
        list.setId(R.id.fragment_layout);
        Button done = new Button(getContext());
        done.setText(R.string.favorite_ok);
        done.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((SinaLoginCallback) requireActivity()).finishGuide();
            }
        });
        // Height 0 with weight 1 lets the list take all the space left above the button.
        layout.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        layout.addView(done);
        return layout;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Skipped when the child manager has already restored a list, so recreation does not add a
        // second one.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_layout) == null) {
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_layout,
                    SnsFriendListFragment.newInstance(SnsFriendActivity.PageType.isDoyenFragment,
                            AppSettings.getInstance(requireContext()).getUid())).commit();
        }
    }
}
