/*
 * A confirmation dialog for a feed item. newInstance packs the feed id, title, subtitle, request
 * URL and list position into the fragment arguments, and onCreate reads them back into fields.
 * onCreateView shows the title and uses the subtitle as the checkbox label. The sure button builds
 * an SnsRequestTask from those fields plus the checkbox state, runs it, and dismisses the dialog;
 * cancel only dismisses. onDestroyView detaches both click listeners and drops the task reference.
 */
package com.zalrito.SYLATO_Phone.view.snspro;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.SylatoTextView;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;

public class SnsDeleteDialogFragment extends FixedDialogFragment {
    private String feedId;
    private String title;
    private CheckBox selectorCheckBox;
    private String subtitle;
    private Button sureButton;
    private Button cancelButton;
    private String deleteUrl;
    private int position;
    /**
     * The task last started from this dialog, or null. It is kept so a second confirm can cancel
     * it before starting another.
     */
    private SnsRequestTask deleteTask;

    /**
     * The values travel in the arguments Bundle rather than fields, so they survive the framework
     * re-creating the fragment. These keys must match the ones read in onCreate.
     */
    public static SnsDeleteDialogFragment newInstance(String feedId,String title, String subtitle, String deleteUrl, int position) {
        SnsDeleteDialogFragment fragment = new SnsDeleteDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("feed_id_key",feedId);
        bundle.putString("title_key",title);
        bundle.putString("subtitle_key",subtitle);
        bundle.putString("delete_url_key",deleteUrl);
        bundle.putInt("position_key",position);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle bundle = getArguments();
        // With no arguments, every string stays null and position stays 0. A confirm click then
        // only dismisses, because feedId and deleteUrl are empty.
        if(bundle!=null){
            feedId = bundle.getString("feed_id_key");
            title = bundle.getString("title_key");
            subtitle = bundle.getString("subtitle_key");
            deleteUrl = bundle.getString("delete_url_key");
            position = bundle.getInt("position_key");
        }
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.sns_item_delete_dialog_layout,container,false);
        DialogHelper.setRoundedBackground(getContext(),view,getResources().getDimensionPixelOffset(R.dimen.hot_feedback_bg_radius));
        SylatoTextView titleTv = (SylatoTextView) view.findViewById(R.id.sns_delete_dialog_title_tv);
        selectorCheckBox = (CheckBox) view.findViewById(R.id.sns_delete_dialog_selector);
        cancelButton = (Button) view.findViewById(R.id.sns_delete_cancel_button);
        sureButton = (Button) view.findViewById(R.id.sns_delete_sure_button);
        sureButton.setOnClickListener(sureClickListener);
        cancelButton.setOnClickListener(cancelClickListener);
        bindText(titleTv,title);
        bindText(selectorCheckBox,subtitle);
        // An empty subtitle hides the checkbox, but it stays non-null, so its checked state is
        // still passed to the task on confirm.
        if(TextUtils.isEmpty(subtitle)){
            selectorCheckBox.setVisibility(View.GONE);
        }
        return view;
    }
    /**
     * Null or empty content leaves whatever text the layout already gives the view.
     */
    private void bindText(@NonNull TextView tv,String content){
        if(!TextUtils.isEmpty(content)){
            tv.setText(content);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if(selectorCheckBox!=null){
            selectorCheckBox.setOnCheckedChangeListener(null);
        }
        if(sureButton!=null){
            sureButton.setOnClickListener(null);
        }
        if(cancelButton!=null){
            cancelButton.setOnClickListener(null);
        }
        // No cancel is issued here, so a task that was already started keeps running after the
        // view is gone.
        deleteTask = null;
        sureClickListener = null;
        cancelClickListener = null;
    }

    View.OnClickListener sureClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // A still-referenced, uncancelled task is cancelled before a new one is created, so
            // the dialog tracks at most one task.
            if(deleteTask!=null && !deleteTask.isCancelled()){
                deleteTask.cancel(true);
                deleteTask = null;
            }
            // Missing views or data end the dialog without sending any request.
            if(selectorCheckBox == null || TextUtils.isEmpty(feedId) || TextUtils.isEmpty(deleteUrl)){
                dismissAllowingStateLoss();
                return;
            }
            // The checkbox state is read at click time and sent to the task along with the stored
            // position.
            deleteTask = new SnsRequestTask(v.getContext(), feedId, deleteUrl, selectorCheckBox.isChecked(), position);
            deleteTask.execute();
            // The dialog is dismissed right after execute. The task holds the clicked view's
            // context, not the fragment.
            dismissAllowingStateLoss();
        }
    };
    View.OnClickListener cancelClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            dismissAllowingStateLoss();
        }
    };
}
