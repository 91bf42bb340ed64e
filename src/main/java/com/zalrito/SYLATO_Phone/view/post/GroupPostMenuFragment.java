/*
 * Shows a dialog menu for a post with two switches (starter's comments only and reverse order) and
 * refresh, report and delete rows, and passes each choice to an OnMenuActionListener. newInstance
 * stores the current-user, starter and reverse flags in the arguments, and onCreateView reads them
 * back to set the switches and to show delete instead of report for the current user. A switch
 * change notifies the listener at once and dismisses the dialog after a delay, while a row click
 * dismisses first and then notifies. The listener is set through setListener and kept only in a
 * field, not in the arguments.
 */
package com.zalrito.SYLATO_Phone.view.post;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.annotation.Nullable;
import androidx.fragment.app.FixedDialogFragment;
import androidx.fragment.app.FragmentManager;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.view.boxview.ThemeManager;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButton;
import com.zalrito.SYLATO_Phone.view.components.switchbutton.SwitchButtonHelper;

public class GroupPostMenuFragment extends FixedDialogFragment implements
        View.OnClickListener {

    /**
     * STARTER and REVERSE are sent through onMenuSwitch, and the other three through onMenuAction.
     */
    public static enum MenuAction {
        STARTER,
        REVERSE,
        REFRESH,
        REPORT,
        DELETE
    }

    private SwitchButton reverseSwitch;
    private SwitchButton starterSwitch;
    private View refreshView;
    private View deleteView;
    private View reportView;

    /**
     * While this is null, switch changes still dismiss the dialog but notify no one, and clicks
     * are ignored.
     */
    OnMenuActionListener listener;

    public static final GroupPostMenuFragment newInstance(
            boolean isCurrentUser, boolean starter, boolean reverse) {
        GroupPostMenuFragment f = new GroupPostMenuFragment();
        Bundle bundle = new Bundle();
        bundle.putBoolean("is_current_user", isCurrentUser);
        bundle.putBoolean("is_starter", starter);
        bundle.putBoolean("is_reverse", reverse);
        f.setArguments(bundle);
        return f;
    }

    public static void show(FragmentManager fm, GroupPostMenuFragment fragment) {
        // Shows the dialog under the fixed tag group_post_menu_tag.
        fragment.show(fm, "group_post_menu_tag");
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(STYLE_NO_TITLE, ThemeManager.getDialogThemeStyle());
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater
                .inflate(R.layout.group_post_menu_fragment, container, false);

        starterSwitch = (SwitchButton) view.findViewById(R.id.group_post_menu_starter_switch);
        reverseSwitch = (SwitchButton) view.findViewById(R.id.group_post_menu_reverse_switch);
        refreshView = view.findViewById(R.id.group_post_menu_refresh);
        reportView = view.findViewById(R.id.group_post_menu_report);
        deleteView = view.findViewById(R.id.group_post_menu_delete);

        refreshView.setOnClickListener(this);
        reportView.setOnClickListener(this);
        deleteView.setOnClickListener(this);

        boolean isCurrentUser = getArguments().getBoolean(
                "is_current_user", false);
        boolean starter = getArguments().getBoolean(
                "is_starter", false);
        boolean reverse = getArguments().getBoolean(
                "is_reverse", false);

        // The switches are set before their listeners are attached, so the initial state neither
        // notifies the listener nor dismisses the dialog.
        starterSwitch.setChecked(starter);
        reverseSwitch.setChecked(reverse);

        // Only for the current user are the delete row and its divider shown and the report row
        // hidden. Otherwise visibility stays as the layout defines it.
        if (isCurrentUser) {
            view.findViewById(R.id.group_post_menu_delete_divider).setVisibility(View.VISIBLE);
            deleteView.setVisibility(View.VISIBLE);
            view.findViewById(R.id.group_post_menu_report_divider).setVisibility(View.GONE);
            reportView.setVisibility(View.GONE);
        }

        setupSwitches();
        starterSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                // Dismissal is delayed by 300 ms, while the listener is called right away below.
                starterSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
                if (listener != null) {
                    listener.onMenuSwitch(MenuAction.STARTER, isChecked);
                }
            }
        });
        reverseSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                reverseSwitch.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                }, 300);
                if (listener != null) {
                    listener.onMenuSwitch(MenuAction.REVERSE, isChecked);
                }
            }
        });

        return view;
    }

    private void setupSwitches() {
        SwitchButtonHelper.apply(starterSwitch);
        SwitchButtonHelper.apply(reverseSwitch);
    }

    public void setListener(OnMenuActionListener listener) {
        this.listener = listener;
    }

    public interface OnMenuActionListener {
        void onMenuAction(MenuAction action);
        void onMenuSwitch(MenuAction action, boolean isChecked);
    }

    @Override
    public void onClick(View v) {
        // Without a listener or an attached activity, the click does nothing and the dialog stays
        // open.
        if (listener == null || getActivity() == null) {
            return;
        }
        // The dialog is dismissed before the listener runs, so a listener that opens a new dialog
        // is not covered by this one.
        dismissIfActive();
        if (v == refreshView) {
            listener.onMenuAction(MenuAction.REFRESH);
        } else if (v == reportView) {
            listener.onMenuAction(MenuAction.REPORT);
        } else if (v == deleteView) {
            listener.onMenuAction(MenuAction.DELETE);
        }
    }

    public void dismissIfActive() {
        // Calls dismiss only while the fragment is attached to an activity.
        if (getActivity() != null) {
            dismiss();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }
}
