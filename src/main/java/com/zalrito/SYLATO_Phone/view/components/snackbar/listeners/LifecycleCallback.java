package com.zalrito.SYLATO_Phone.view.components.snackbar.listeners;

import com.zalrito.SYLATO_Phone.view.components.snackbar.Snackbar;

/**
 * Snackbar显示，隐藏回调
 */
public interface LifecycleCallback {

    /** snackbar即将显示 */
    public void onShowing(Snackbar snackbar);

    /** snackbar显示完成 */
    public void onShown(Snackbar snackbar);

    /** snackbar即将隐藏 */
    public void onHiding(Snackbar snackbar);

    /** snackbar已经隐藏 */
    public void onHidden(Snackbar snackbar);

    /** snackbar即将恢复 */
    public void onResuming(Snackbar snackbar);

    /** snackbar恢复完成 */
    public void onResumed(Snackbar snackbar);
}
