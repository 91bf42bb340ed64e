/*
 * Receives exposure, click and close notifications for one shown ad.
 */
package com.zalrito.SYLATO_Phone.view.components.gdt;

public interface GdtAdCallback {

    void onExposed();

    void onClicked();

    void onClose();
}
