/*
 * Hosts one user's friend list inside a frame and reloads it when a local broadcast arrives. The
 * frame is created in code with a fixed id. onViewCreated adds the list fragment only when the
 * child manager has none, so a restored list is kept. The receiver is registered for each created
 * view and unregistered in onDestroyView. refresh forwards to the list found in the frame.
 */
package com.zalrito.SYLATO_Phone.view.sns;

import android.content.IntentFilter;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.BaseContentFragment;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendActivity;
import com.zalrito.SYLATO_Phone.view.snspro.SnsFriendListFragment;

/**
 * 一个用户的好友列表：新版的好友列表（SnsFriendListFragment），argFromType 选关注（默认）或粉丝（2）。
 * 账号变更后重新加载。
 */
public class FeedProfilesFragment extends BaseContentFragment implements Refreshable {
    /**
     * Read as an int page-type code, and 0 when it is absent. newInstance does not set it, so
     * callers who want another list add it to the arguments themselves.
     */
    public static final String argFromType = "arg_from_type";
    public static final String argFragmentMode = "arg_fragment_mode";
    private static final String ARG_UID = "arg_uid";
    private FeedFriendBroadcast receiver;

    public static FeedProfilesFragment newInstance(String uid) {
        FeedProfilesFragment fragment = new FeedProfilesFragment();
        Bundle args = new Bundle();
        args.putString(ARG_UID, uid);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        FrameLayout content = new FrameLayout(getContext());
        content.setId(R.id.fragment_layout);
        return content;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // After recreation the child manager restores the earlier list, and adding another would
        // stack two lists in the frame.
        if (getChildFragmentManager().findFragmentById(R.id.fragment_layout) == null) {
            // getArguments is used without a check, so instances must come from newInstance, which
            // always sets the arguments.
            SnsFriendActivity.PageType type = SnsFriendActivity.PageType.fromCode(getArguments().getInt(argFromType, 0));
            getChildFragmentManager().beginTransaction().replace(R.id.fragment_layout,
                    SnsFriendListFragment.newInstance(type, getArguments().getString(ARG_UID))).commit();
        }
        // A new receiver is made for each view and paired with the unregister in onDestroyView, so
        // a recreated view never leaves an old receiver registered.
        receiver = new FeedFriendBroadcast(this);
        LocalBroadcastManager.getInstance(requireContext()).registerReceiver(receiver,
                new IntentFilter("com.zalrito.SYLATO_Phone.intent.action.DLOSEDID_SETTING"));
    }

    @Override
    public void onDestroyView() {
        if (receiver != null) {
            // The fragment is still attached in onDestroyView, so requireContext is valid here.
            LocalBroadcastManager.getInstance(requireContext()).unregisterReceiver(receiver);
            receiver = null;
        }
        super.onDestroyView();
    }

    @Override
    public void refresh() {
        // Anything in the frame other than the friend list, or an empty frame, is ignored.
        Fragment list = getChildFragmentManager().findFragmentById(R.id.fragment_layout);
        if (list instanceof SnsFriendListFragment) {
            ((SnsFriendListFragment) list).refreshData();
        }
    }
}
