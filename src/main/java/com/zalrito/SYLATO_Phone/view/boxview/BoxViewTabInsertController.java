/*
 * Wraps a fragment's content view in a FrameLayout and keeps its padding in step with insets
 * published by the hosting BoxViewActivity's BoxViewController. wrapView must be called first: it
 * attaches the fragment, registers for its view lifecycle and starts observing the insets
 * LiveData. After that, each changed Rect is copied into the controller and handed to the
 * PaddingCallback. When the view lifecycle is destroyed, the controller unregisters and clears its
 * fragment, wrapper and insets.
 */
package com.zalrito.SYLATO_Phone.view.boxview;

import android.graphics.Rect;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.OnLifecycleEvent;

import java.util.Objects;

public class BoxViewTabInsertController implements LifecycleObserver {

    @NonNull
    private final PaddingCallback callback;

    private final Rect insets = new Rect();

    @Nullable
    private Fragment fragment;

    @Nullable
    private FrameLayout wrapperLayout;

    public BoxViewTabInsertController(){
        // The default callback pads the wrapper layout, so the content is inset while the wrapper
        // keeps the original view's size and layout params.
        this((tabDataController, insets) -> padContent(tabDataController, insets));
    }



    public BoxViewTabInsertController(PaddingCallback callback) {
        this.callback = callback;
    }


    private static void padContent(BoxViewTabInsertController tabDataController, Rect insets) {
        if (tabDataController.getWrapperLayout() != null){
            tabDataController.getWrapperLayout().setPadding(insets.left, insets.top, insets.right, insets.bottom);
        }
    }

    /**
     * Null and equal rects are ignored, so the callback runs only on a real change. Because the
     * stored Rect starts empty, an emitted Rect(0,0,0,0) is skipped, while Rect(0,48,0,0) is
     * stored and gives a top padding of 48.
     */
    private void onInsetsChanged(Rect rect){
        if (rect == null){
            return;
        }
        if (Objects.equals(insets, rect)){
            return;
        }
        updateInsets(rect);
    }

    private void attachFragment(@NonNull Fragment fragment){
        this.fragment = fragment;
        fragment.getViewLifecycleOwner().getLifecycle().addObserver(this);

        if (fragment.getActivity() instanceof BoxViewActivity){
            BoxViewController viewController = ((BoxViewActivity) fragment.getActivity()).getBoxViewController();
            if (viewController != null){
                viewController.getInsetsLiveData().observe(fragment.getViewLifecycleOwner(), insets -> onInsetsChanged(insets));
            }
        }

    }

    private void updateInsets(@NonNull Rect insets) {
        // Copies the values, so later changes to the emitted Rect do not alter the stored insets;
        // padding is applied only while a fragment is attached.
        this.insets.set(insets);
        if (fragment != null){
            callback.applyPadding(this, insets);
        }
    }

    public void reset(){
        insets.setEmpty();
        fragment = null;
        wrapperLayout = null;
    }

    public Rect getInsets(){
        return insets;
    }

    public View wrapView(@NonNull Fragment fragment, @Nullable View view) {
        attachFragment(fragment);
        if (view == null){
            return null;
        }

        // 套一层FrameLayout， 保留原本的布局参数
        wrapperLayout = new FrameLayout(view.getContext());
        if (view.getLayoutParams() != null){
            wrapperLayout.setLayoutParams(view.getLayoutParams());
        }

        view.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        wrapperLayout.addView(view);
        return wrapperLayout;
    }


    public interface PaddingCallback {
        void applyPadding(@NonNull BoxViewTabInsertController tabDataController, @NonNull Rect insets);
    }

    @Nullable
    public FrameLayout getWrapperLayout() {
        return wrapperLayout;
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_DESTROY)
    public final void onDestroy(LifecycleOwner lifecycleOwner) {
        lifecycleOwner.getLifecycle().removeObserver(this);
        reset();
    }
}
