package com.zalrito.SYLATO_Phone.view;

/**
 * Lifecycle callbacks that BaseActivity runs for the views and helpers added through
 * addOnBaseCallbackListener.
 */
public interface ActivityCallbackListener {
    void onActivityCreate();

    void onActivityStart();

    void onActivityResume();

    void onActivityPause();

    void onActivityStop();

    void onActivityDestroy();
}
