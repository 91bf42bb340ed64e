/*
 * Shows a comment box whose hint and thread come from arguments, refills it from that thread's
 * draft, and on send hands the trimmed text to the callback instead of posting it. On each resume
 * it focuses the box, asks for the keyboard and tells the callback. release saves the text back as
 * the draft, hides the keyboard and drops the callback; after that, sends and notifications stop.
 */
package com.zalrito.SYLATO_Phone.view.live;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.model.apimodel.LiveCommentModel;

/**
 * 直播评论输入框：显示传入的提示语，发送时把文字交回宿主，由直播页发出。
 */
public class LiveWriteCommentFragment extends Fragment {

    /**
     * Shared by the composer's host and by the live page, which hears from its comment tabs; each
     * side overrides the calls it receives.
     */
    public interface CommentCallback {
        default void onStatusChanged(int status) {
        }

        default void onKeyboardShow() {
        }

        default void onKeyboardHide() {
        }

        default void onCommentPosted(LiveCommentModel liveCommentModel) {
        }

        /**
         * Receives the composer's trimmed, non-empty text when send is tapped.
         */
        default void onReplyCommentSelected(String comment) {
        }

        default void cancel() {
        }

        default void onCommentClick(LiveCommentModel model) {
        }

        default void onCommentsUpdated(int tabPosition) {
        }

        default void onReturnToTop() {
        }

        default void onNoMoreComments() {
        }
    }

    @Nullable
    private CommentCallback callback;
    @Nullable
    private EditText contentEdit;

    public static LiveWriteCommentFragment newInstance(CommentCallback callback) {
        LiveWriteCommentFragment fragment = new LiveWriteCommentFragment();
        // Stored only in a field, not in the arguments Bundle.
        fragment.callback = callback;
        return fragment;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        // After recreation the fragment comes back without its callback; the host implements it.
        if (callback == null && context instanceof CommentCallback) {
            callback = (CommentCallback) context;
        }
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.live_write_comment_layout, container, false);
        contentEdit = root.findViewById(R.id.live_write_comment_edit);
        Bundle args = getArguments();
        // Missing arguments or a blank hint leave the layout's own hint.
        String hint = args == null ? null : args.getString("hint_string_tag");
        if (!TextUtils.isEmpty(hint)) {
            contentEdit.setHint(hint);
        }
        String draft = LiveCommentDraft.get(threadId());
        if (!TextUtils.isEmpty(draft)) {
            contentEdit.setText(draft);
            // Puts the cursor after the restored draft so typing continues it.
            contentEdit.setSelection(draft.length());
        }
        root.findViewById(R.id.live_write_comment_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String content = contentEdit.getText().toString().trim();
                // Nothing is sent for blank text; the box stays open.
                if (TextUtils.isEmpty(content) || callback == null) {
                    return;
                }
                // Neither the box nor the draft is cleared here; the text stays until the host
                // acts on it.
                callback.onReplyCommentSelected(content);
            }
        });
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (contentEdit == null) {
            return;
        }
        contentEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // SHOW_IMPLICIT asks for the keyboard without forcing it; the callback is told either
            // way.
            imm.showSoftInput(contentEdit, InputMethodManager.SHOW_IMPLICIT);
        }
        if (callback != null) {
            callback.onKeyboardShow();
        }
    }

    private String threadId() {
        Bundle args = getArguments();
        String commentId = args == null ? null : args.getString("comment_id_tag");
        // For example, a reply to comment 42 uses thread 42, while a missing or empty
        // comment_id_tag falls back to the shared top-level thread.
        return TextUtils.isEmpty(commentId) ? "default_comment_id" : commentId;
    }

    /**
     * Keeps the unsent text as the draft of its thread, hides the keyboard and drops the host
     * before the screen closes.
     */
    public void release() {
        if (contentEdit != null) {
            // Saved even when empty, so clearing the box also replaces an older draft with an
            // empty one.
            LiveCommentDraft.put(threadId(), contentEdit.getText().toString());
            InputMethodManager imm = (InputMethodManager) contentEdit.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm != null) {
                imm.hideSoftInputFromWindow(contentEdit.getWindowToken(), 0);
            }
        }
        if (callback != null) {
            callback.onKeyboardHide();
        }
        // With the callback gone, send taps return early and onResume notifies no one, unless
        // onAttach sets it again from the host.
        callback = null;
    }
}
