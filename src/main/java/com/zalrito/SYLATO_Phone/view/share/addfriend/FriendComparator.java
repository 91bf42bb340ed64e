/*
 * Orders FriendModel objects by the string each returns from getLetter. It compares first with an
 * English Collator and, only when the collator reports a tie, with plain String.compareTo.
 */
package com.zalrito.SYLATO_Phone.view.share.addfriend;

import com.zalrito.SYLATO_Phone.model.apimodel.FriendModel;

import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;

/**
 * Raw Comparator: compare casts both arguments, so sorting a list that holds anything other than
 * FriendModel throws ClassCastException.
 */
public class FriendComparator implements Comparator {
	Collator collator;
	public FriendComparator(){
		collator = Collator.getInstance(Locale.ENGLISH);
	}
	@Override
	public int compare(Object object1, Object object2) {
		return this.compareByLetter((FriendModel) object1,
				(FriendModel) object2);
	}

	public int compareByLetter(FriendModel friend1, FriendModel friend2) {
		String letter1 = friend1.getLetter();
		String letter2 = friend2.getLetter();

		int result = collator.compare(letter1, letter2);

		if (result != 0) {
			return result;
		} else {
			// Reached only when the collator sees the two letters as equal; String.compareTo then
			// decides by UTF-16 code units.
			return friend1.getLetter().compareTo(friend2.getLetter());
		}
	}

}
