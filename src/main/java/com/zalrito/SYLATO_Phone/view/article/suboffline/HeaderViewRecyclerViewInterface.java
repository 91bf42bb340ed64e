/*
 * Declares removing a header or footer view by identity, reporting whether it was found.
 */
package com.zalrito.SYLATO_Phone.view.article.suboffline;

import android.view.View;

/**
 * HeaderViewRecyclerView和其Adapter间通信方法接口
 */
public interface HeaderViewRecyclerViewInterface {

    public boolean removeHeader(View header);

    public boolean removeFooter(View footer);
}
