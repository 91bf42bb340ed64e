package com.zalrito.SYLATO_Phone.view;

/**
 * An ActivityCallbackListener that ignores every callback; subclasses override only the ones
 * they need.
 */
public class SimpleCallbackListener implements ActivityCallbackListener {
    @Override
    public void onActivityCreate() {
    }

    @Override
    public void onActivityStart() {
    }

    @Override
    public void onActivityResume() {
    }

    @Override
    public void onActivityPause() {
    }

    @Override
    public void onActivityStop() {
    }

    @Override
    public void onActivityDestroy() {
    }
}
