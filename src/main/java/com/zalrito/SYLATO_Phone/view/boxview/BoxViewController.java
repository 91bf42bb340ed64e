package com.zalrito.SYLATO_Phone.view.boxview;

import android.graphics.Rect;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

/**
 * The space that BoxViewActivity's bars cover over its tab content, for the tabs that pad their
 * content by it (BoxViewTabInsertController) and the dialogs sized above it. The toolbar and the
 * tab bar here sit beside the content, not over it, so the insets stay empty.
 */
public class BoxViewController {

    private final MutableLiveData<Rect> insetsLiveData = new MutableLiveData<>(new Rect());

    public LiveData<Rect> getInsetsLiveData() {
        return insetsLiveData;
    }

    public int getBottomInset() {
        return insetsLiveData.getValue().bottom;
    }
}
