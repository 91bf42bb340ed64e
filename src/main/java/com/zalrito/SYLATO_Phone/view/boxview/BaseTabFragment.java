/*
 * A base for tab pages that gives subclasses a LoadingDialog field, which starts as null;
 * onHiddenChanged only forwards to BaseFragment, so subclasses can override it and call super.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import com.zalrito.SYLATO_Phone.view.BaseFragment;
import com.zalrito.SYLATO_Phone.view.components.dialog.LoadingDialog;

public class BaseTabFragment extends BaseFragment {
    protected LoadingDialog activeDialog = null;

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
    }
}
