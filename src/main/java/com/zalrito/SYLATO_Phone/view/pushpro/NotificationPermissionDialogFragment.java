/*
 * A dialog fragment that asks the user to turn on notifications. Its rounded content view cannot
 * be cancelled with back or an outside touch, so only its two buttons close it. The open button
 * logs an analytics event, opens the system notification settings and dismisses the dialog. The
 * close button logs a different event and dismisses, and the fragment also dismisses itself when
 * detached.
 */
package com.zalrito.SYLATO_Phone.view.pushpro;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.FixedDialogFragment;

import com.zalrito.SYLATO_Phone.R;
import com.zalrito.SYLATO_Phone.manager.analytics.AnalyticsManager;
import com.zalrito.SYLATO_Phone.utils.SystemUtils2;
import com.zalrito.SYLATO_Phone.view.components.dialogFragment.DialogHelper;
import com.zalrito.SYLATO_Phone.view.sns.guide.RoundBackgroundUtils;

public class NotificationPermissionDialogFragment extends FixedDialogFragment {
	private Button openButton;
	private TextView closeButton;

	public static NotificationPermissionDialogFragment newInstance(){
		return new NotificationPermissionDialogFragment();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		//内容设置view
		View contentView = inflater.inflate(R.layout.fragment_notification_permission_dialog, container,false);
		// The window background is cleared so the rounded background set on the content view shows
		// at its corners.
		DialogHelper.removeWindowBackground(this);
		DialogHelper.setRoundedBackground(getContext(), contentView,getResources().getDimensionPixelOffset(R.dimen.permission_dialog_radius));
		// Neither back nor an outside touch closes the dialog; only the two buttons do.
		this.getDialog().setCancelable(false);
		getDialog().setCanceledOnTouchOutside(false);
		this.setStyle(0, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		openButton = (Button)contentView.findViewById(R.id.permission_dialog_open);
		closeButton = (TextView) contentView.findViewById(R.id.permission_dialog_close);
		RoundBackgroundUtils.setRoundBackground(getContext(),openButton,getContext().getResources().getDimension(R.dimen.permission_dialog_open_radius), R.color.permission_open_color,R.color.permission_open_color);
		openButton.setOnClickListener(clickListener);
		closeButton.setOnClickListener(clickListener);
		return contentView;
	}
	/**
	 * One listener serves both buttons and branches on the clicked view's id.
	 */
	View.OnClickListener clickListener = new View.OnClickListener() {
		@Override
		public void onClick(View view) {
			int i = view.getId();
			if (i == R.id.permission_dialog_open) {
				// The analytics event name doubles as its label; the cancel branch uses its own
				// pair.
				AnalyticsManager.getInstance().trackEvent(NotificationPermissionDialogFragment.this.getContext(), "OPPOPushOpenClick", "OPPOPushOpenClick");
				NotificationPermissionDialogFragment.this.openNotificationSettings();
			}else if(i==R.id.permission_dialog_close){
				AnalyticsManager.getInstance().trackEvent(NotificationPermissionDialogFragment.this.getContext(), "OPPOPushCancelClick", "OPPOPushCancelClick");
				NotificationPermissionDialogFragment.this.closeDialog();
			}
		}
	};

	private void openNotificationSettings() {
		// If opening settings throws, dismiss() is skipped and the dialog stays open after the
		// trace is printed.
		try {
			SystemUtils2.openNotificationSettings(getContext());
			dismiss();
		}catch (Exception e){
			e.printStackTrace();
		}

	}

	private void closeDialog() {
		dismiss();
	}

	@Override
	public void onDetach() {
		super.onDetach();
		// Dismissing on detach keeps the dialog from outliving its host.
		dismiss();
	}
}
