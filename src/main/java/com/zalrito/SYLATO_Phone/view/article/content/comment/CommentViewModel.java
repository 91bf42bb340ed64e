/*
 * Package-private holder pairing a list view with its empty view.
 */
package com.zalrito.SYLATO_Phone.view.article.content.comment;

import android.view.View;
import android.widget.ListView;

public class CommentViewModel {
	ListView mListView;
	View mEmptyView;
}
