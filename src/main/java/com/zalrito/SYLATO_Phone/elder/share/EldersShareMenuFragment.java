/*
 * Shows a dialog of share channels for an article and routes each tap to a presenter, which does
 * the sharing and later dismisses the dialog. newInstance packs the share content into the
 * fragment arguments. The presenter is attached in onCreate and reads those arguments at share
 * time. onCreateView builds the channel row from the presenter's list. onDestroy detaches the
 * presenter so pending shares are cancelled.
 */
package com.zalrito.SYLATO_Phone.elder.share;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentActivity;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.articlepro.ShareItem;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.share.model.ShareContent;

import java.util.List;

public class EldersShareMenuFragment extends FixedDialogFragment {
    private final ShareMenuPresenter presenter = new ShareMenuPresenter();
    public ShareMenuLayout menuLayout;

    /**
     * Both content and content.channel must be non-null, since the channel key is read here. The
     * presenter only reads the article and full-content keys back.
     */
    public static EldersShareMenuFragment newInstance(ShareContent content) {
        Bundle args = new Bundle();
        EldersShareMenuFragment fragment = new EldersShareMenuFragment();
        args.putString("arg_share_channel_pk_key", content.channel.getPk());
        args.putParcelable("arg_share_article_obj_key", content.article);
        args.putParcelable("arg_share_url_obj_key", content.channelUrl);
        args.putParcelable("arg_share_content_obj_key", content.fullContent);
        args.putParcelable("arg_share_content_obj_key", content.fullContent);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The style must be set in onCreate, before the dialog is built, so that the themed
        // no-title style takes effect.
        setStyle(DialogFragment.STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
        // Attached before onCreateView so that a share tapped in the menu can read this fragment's
        // arguments through the presenter.
        presenter.attach(this);
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        DialogHelper.removeWindowBackground(this);
        ShareMenuLayout layout = new ShareMenuLayout(inflater.getContext());
        List<ShareItem> channels = presenter.availableChannels();
        layout.setChannels(channels);
        layout.setOnShareMenuClickListener(channel -> {
            shareTo(channel);
        });
        // Must be assigned before applyCornerRadius, which draws the rounded background onto
        // menuLayout.
        menuLayout = layout;
        applyCornerRadius();
        return layout;
    }

    private void shareTo(final ShareItem channel) {
        FragmentActivity activity = getActivity();
        // After the fragment is detached getActivity is null, and the tap is then ignored.
        if (activity != null) {
            presenter.share(activity, channel);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the manager's outstanding shares and drops the fragment reference, so a late
        // callback cannot dismiss a destroyed dialog.
        presenter.detach();
    }

    private void applyCornerRadius(){
        DialogHelper.setRoundedBackground(getContext(), menuLayout, getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius));
    }
}
