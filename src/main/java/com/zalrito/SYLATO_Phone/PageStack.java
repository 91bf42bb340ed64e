package com.zalrito.SYLATO_Phone;

import android.view.View;

import java.util.LinkedList;

/**
 * 页面栈<br>
 * The pages of the old home's MainView, its root first: the page on top is the one shown, and the
 * home screen asks the depth to tell Back on a page (go back) from Back on the root (exit).
 */
public class PageStack {

	private static final LinkedList<View> pages = new LinkedList<View>();

	public static int getCount() {
		return pages.size();
	}

	public static void push(View page) {
		pages.addLast(page);
	}

	public static View pop() {
		return pages.removeLast();
	}

	public static View peek() {
		return pages.peekLast();
	}

	public static boolean contains(View page) {
		return pages.contains(page);
	}

	public static void clear() {
		pages.clear();
	}
}
