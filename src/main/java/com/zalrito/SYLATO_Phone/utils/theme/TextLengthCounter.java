/*
 * Measures text where each character above 0xff counts 2 and any other counts 1.
 */
package com.zalrito.SYLATO_Phone.utils.theme;

import android.text.TextUtils;

public class TextLengthCounter {

	public int getRemainingCount(CharSequence text, int maxLength) {
		if (TextUtils.isEmpty(text)) {
			return maxLength;
		}
		int usedLength = 0;
		for (int i = 0, len = text.length(); i < len; i++) {
			if (text.charAt(i) > 0xff) {
				// 码值大于0xff的字符按两个长度计算
				usedLength += 2;
			} else {
				usedLength += 1;
			}
		}
		// Weighted units are halved and rounded up: "ab中" weighs 4, giving 2, so a maxLength of 10
		// leaves 8. The result goes negative when the text is too long.
		return (int) (maxLength - Math.ceil(usedLength * 1.0f / 2));
	}

	public int getWeightedLength(CharSequence text) {
		if (TextUtils.isEmpty(text)) {
			return 0;
		}
		int usedLength = 0;
		for (int i = 0, len = text.length(); i < len; i++) {
			if (text.charAt(i) > 0xff) {
				// 码值大于0xff的字符按两个长度计算
				usedLength += 2;
			} else {
				usedLength += 1;
			}
		}
		return usedLength;
	}
}
