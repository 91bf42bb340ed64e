package com.zalrito.SYLATO_Phone.modules.boxview;

/**
 * Sent when the box is pulled up past its footer.
 */
public class FooterOverScrollEvent {
}
