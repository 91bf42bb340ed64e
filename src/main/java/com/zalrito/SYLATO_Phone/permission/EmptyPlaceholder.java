package com.zalrito.SYLATO_Phone.permission;

/**
 * Carries no data. It is passed to EventBus.getDefault().d when the settings dialog is cancelled.
 */
public class EmptyPlaceholder {
}
