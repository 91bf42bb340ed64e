/*
 * Holds the link-posting screen and hands its view work to a PostLinkView, which is rebuilt on
 * every onCreateView. It receives EventBus events for edited text, a link URL and a named submit
 * request, and checks the clipboard again on every resume. It owns the quit confirmation dialog,
 * which pauses auto-analysis while it is shown. Stopping hides the keyboard, closes both dialogs
 * and posts PostLinkStateEvent(false). Destroying clears the stored comment draft.
 */
package com.zalrito.SYLATO_Phone.view.components.postlink;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.event.NameEvent;
import com.zalrito.SYLATO_Phone.flock.PostLinkPrefs;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.view.BaseFragment;

import de.greenrobot.event.EventBus;

public class PostLinkFragment extends BaseFragment {

    private View rootView;
    private PostLinkView presenter;
    private AlertDialog quitDialog;


    public static PostLinkFragment newInstance(@Nullable Bundle args) {
        PostLinkFragment fragment = new PostLinkFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The inflated root is kept across view recreation, so the same view tree is returned and
        // the new presenter is bound to it.
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_post_link_layout, container, false);
        }
        presenter = new PostLinkView(getActivity(), rootView, getArguments());
        return rootView;
    }

    public void refresh() {
        if (presenter != null) {
            presenter.checkClipboard();
        }
    }

    /**
     * 当切换回APP时，需要检测剪贴板
     */
    @Override
    public void onResume() {
        super.onResume();
        refresh();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (presenter != null) {
            presenter.hideKeyboard();
        }
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
        }
        if (presenter != null) {
            presenter.dismissClearDialog();
        }
        // This is posted on every stop, even when the screen only went to the background.
        EventBus.getDefault().post(new PostLinkStateEvent(false));
    }

    /**
     * 接收发送结果
     *
     * @param event event
     */
    public void onEventMainThread(PostLinkContentEvent event) {
        if (presenter != null) {
            presenter.showAnalysisContent(event.getContent());
        }
    }

    /**
     * 接收链接地址
     * @param event event
     */
    public void onEventMainThread(PostLinkUrlEvent event) {
        if (presenter != null) {
            presenter.setLinkText(event.getUrl());
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for this request code starts submission, whatever resultCode or data came
        // back.
        if (requestCode == 1911 && presenter != null) {
            presenter.submitPost();
        }
    }

    public void onEventMainThread(NameEvent event) {
        // Only a NameEvent whose name equals "PostLinkFragment" triggers submission; null events
        // and other names are ignored.
        if (event == null || !"PostLinkFragment".equals(event.name)) {
            return;
        }

        if (presenter != null) {
            presenter.submitPost();
        }
    }

    /**
     * This is false before the view is created and after onDestroy, because the presenter is null
     * then; otherwise it follows whether link text is present.
     */
    public boolean canHandleBack() {
        if (presenter == null) return false;
        return presenter.hasLinkText();
    }

    public void showQuitDialog() {
        // A dialog already on screen is dismissed first, so at most one quit dialog is showing.
        if (quitDialog != null && quitDialog.isShowing()) {
            quitDialog.dismiss();
            quitDialog = null;
        }
        String content = getResources().getString(R.string.post_link_quit_message);
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog cannot be cancelled, so the user must press a button, and either button then
        // runs the dismiss listener.
        builder.setCancelable(false);
        builder.setMessage(content);
        builder.setNegativeButton(R.string.flock_quit_dialog_cancel_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsManager.getInstance().trackEvent(getContext(), "ReminderBox_Cancel_Click", "");
            }
        });
        builder.setPositiveButton(R.string.flock_pull_black_dialog_sure_btn, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                AnalyticsManager.getInstance().trackEvent(getContext(), "ReminderBox_Exit_Click", "");
                Activity act = getActivity();
                // Exit finishes the host activity; the cancel button only logs its click.
                act.finish();
            }
        });
        builder.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every dismissal turns swipe-back on again and resumes auto-analysis, undoing
                // what the activity and this method switched off.
                if (getActivity() instanceof PostLinkActivity) {
                    ((PostLinkActivity) getActivity()).setSwipeBackEnable(true);
                }
                if (presenter != null) {
                    presenter.setAutoAnalyze(true);
                }
            }
        });
        quitDialog = builder.create();
        quitDialog.show();
        if (presenter != null) {
            // Auto-analysis is paused only after the dialog is shown, and stays paused until the
            // dialog is dismissed.
            presenter.setAutoAnalyze(false);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The shared draft is cleared here, so the next time the screen opens the editor starts
        // empty.
        PostLinkPrefs.getInstance(getContext()).setPostCommentContent("");
        if (quitDialog != null) {
            quitDialog.dismiss();
        }
        quitDialog = null;
        presenter = null;
    }
}
