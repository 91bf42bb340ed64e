/*
 * Runs code around a view's layout pass and edits its layout params. It offers one-shot or
 * repeating layout listeners, plus in-place edits of size and margins that are followed by
 * setLayoutParams, so the view is laid out again.
 */
package layout;

import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.view.ViewCompat;

/**
 * 布局相关的监听与参数修改
 */
public class LayoutListenerHelper {

    public interface ParamsUpdater<T extends ViewGroup.LayoutParams> {
        T update(T params);
    }

    /**
     * 已完成布局时立即执行，否则在下一次布局后执行一次
     */
    public static void runOnLayout(@NonNull View view, @NonNull Runnable action) {
        // A view that is laid out with no pending layout request has its final size, so the action
        // runs at once; otherwise it waits for the next pass.
        if (ViewCompat.isLaidOut(view) && !view.isLayoutRequested()) {
            action.run();
        } else {
            observeLayoutChange(view, action);
        }
    }

    /**
     * 下一次布局后执行一次
     */
    public static void observeLayoutChange(@NonNull View view, @NonNull Runnable action) {
        view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // Removing itself first keeps the listener one-shot, even if the action causes
                // another layout.
                v.removeOnLayoutChangeListener(this);
                action.run();
            }
        });
    }

    /**
     * 每次布局后执行
     */
    public static void observeLayout(@NonNull View view, @NonNull Runnable action) {
        // The listener is not returned and so cannot be removed later; it fires on every layout of
        // the view.
        view.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> action.run());
    }

    /**
     * 每次布局后重算布局参数，宽高有变化时重新设置
     */
    public static void observeLayoutParams(@NonNull View view, @NonNull ParamsUpdater<ViewGroup.LayoutParams> updater) {
        observeLayout(view, () -> {
            ViewGroup.LayoutParams params = view.getLayoutParams();
            // The old size is saved because the updater edits this same params object in place.
            int width = params.width;
            int height = params.height;
            updater.update(params);
            if (params.width != width || params.height != height) {
                // setLayoutParams is posted rather than called inside the layout callback. It is
                // skipped when width and height are unchanged, so an unchanged size requests no
                // further layout.
                view.post(() -> view.setLayoutParams(params));
            }
        });
    }

    public static void updateLayoutParams(@NonNull View view, @NonNull ParamsUpdater<ViewGroup.MarginLayoutParams> updater) {
        // Throws ClassCastException when the view's params are not MarginLayoutParams;
        // updateMargins checks the type instead.
        view.setLayoutParams(updater.update((ViewGroup.MarginLayoutParams) view.getLayoutParams()));
    }

    /**
     * 为null的边距保持不变
     */
    public static void updateMargins(@NonNull View view, @Nullable Integer left, @Nullable Integer top,
                                     @Nullable Integer right, @Nullable Integer bottom) {
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (!(params instanceof ViewGroup.MarginLayoutParams)) {
            return;
        }
        ViewGroup.MarginLayoutParams margins = (ViewGroup.MarginLayoutParams) params;
        // For example, left 8 with the others null changes only the left margin.
        margins.setMargins(left == null ? margins.leftMargin : left, top == null ? margins.topMargin : top,
                right == null ? margins.rightMargin : right, bottom == null ? margins.bottomMargin : bottom);
        view.setLayoutParams(margins);
    }
}
