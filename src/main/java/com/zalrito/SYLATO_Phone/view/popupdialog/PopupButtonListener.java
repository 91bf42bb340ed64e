/*
 * Receives the popup's image, first-button and second-button taps.
 */
package com.zalrito.SYLATO_Phone.view.popupdialog;

public interface PopupButtonListener {
    void onImageClick();

    void onButton1Click();

    void onButton2Click();
}
