package com.zalrito.SYLATO_Phone.view.setting;

import java.util.Comparator;

/**
 * Orders the timed-download keys by their number (offdownload_ontime3 after offdownload_ontime1);
 * keys without the prefix come first.
 */
class TimeKeyComparator implements Comparator<String> {
	TimeKeyComparator(SettingOnTimeActivity activity) {
	}

	@Override
	public int compare(String lhs, String rhs) {
		boolean l = lhs.startsWith("offdownload_ontime"), r = rhs.startsWith("offdownload_ontime");
		if (l && r) {
			return Integer.compare(Integer.parseInt(lhs.substring(18)), Integer.parseInt(rhs.substring(18)));
		}
		return l ? 1 : (r ? -1 : 0);
	}
}
