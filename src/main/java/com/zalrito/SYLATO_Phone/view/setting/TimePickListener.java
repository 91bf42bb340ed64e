package com.zalrito.SYLATO_Phone.view.setting;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.TimePicker;

/**
 * Takes the time the timed-download picker was set to (HH:mm) and hands it to the picker's OK
 * action: TimePickerDialog's own OK button reports the time here, not to the button's listener.
 */
class TimePickListener implements TimePickerDialog.OnTimeSetListener {
	String time;
	TimeConfirmListener confirmListener;

	TimePickListener(SettingOnTimeActivity activity) {
	}

	@Override
	public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
		this.time = SettingOnTimeActivity.formatTime(hourOfDay, minute);
		if (confirmListener != null) {
			confirmListener.onClick(null, DialogInterface.BUTTON_POSITIVE);
		}
	}
}
