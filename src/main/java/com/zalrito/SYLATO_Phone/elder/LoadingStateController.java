/*
 * Maintains a status row (loading, error or empty) at the end of a RecyclerView's list of Bundles
 * and tells the adapter about every insert, change or removal. A status row is marked by item view
 * type 101 and is tagged with the controller's identity and the state code. The four show methods
 * all go through updateState, which compares the requested state with the last status row in the
 * list. Success removes that row; the other states either append a row or rewrite the existing one
 * in place.
 */
package com.zalrito.SYLATO_Phone.elder;

import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.elder.util.BundleUtils;

import java.util.List;
import java.util.ListIterator;

public class LoadingStateController {
    private final String identity;
    private final ListDataSource dataSource;
    private final RecyclerView.Adapter<?> adapter;
    private static final String TAG = "c";

    private LoadingState state;

    public LoadingStateController(@NonNull String identity, RecyclerView.Adapter<?> adapter, ListDataSource source) {
        state = LoadingState.Loading;
        this.identity = identity;
        this.adapter = adapter;
        this.dataSource = source;
    }

    private Bundle buildBundle(LoadingState state, @Nullable String msg) {
        Bundle bundle = new Bundle();
        RxEventBus.putIdentity(bundle, identity);
        bundle.putInt("i_loading_state_value_key", state.code);
        // 101 marks a status row. isLoadingItem treats a missing type as 100, which means an
        // ordinary item.
        bundle.putInt("i_item_view_type", 101);
        bundle.putString("s_loading_state_msg_key", msg);
        return bundle;
    }

    public static boolean isLoadingItem(Bundle bundle) {
        if (bundle == null) {
            return false;
        }
        return bundle.getInt("i_item_view_type", 100) == 101;
    }

    public static int getLoadingState(Bundle bundle) {
        if (bundle == null) {
            return LoadingState.Loading.code;
        }
        return bundle.getInt("i_loading_state_value_key", LoadingState.Loading.code);
    }

    private boolean isNotSuccess(int code) {
        return code != LoadingState.Success.code;
    }

    @Nullable
    public Bundle findLastLoadingItem() {
        List<Bundle> data = dataSource.getListData();
        if (data == null) {
            return null;
        }
        // The iterator starts past the end and walks backwards, so the status row nearest the end
        // is the one returned.
        ListIterator<Bundle> iterator = data.listIterator(data.size());
        while (iterator.hasPrevious()) {
            Bundle item = iterator.previous();
            if (isLoadingItem(item)) {
                return item;
            }
        }
        return null;
    }

    private void updateState(LoadingState target, String msg) {
        List<Bundle> data = dataSource.getListData();
        if (data == null) {
            return;
        }
        // state is set before the equality check, so isEmptyState reflects the latest request even
        // when the list needs no change.
        this.state = target;
        Bundle targetBundle = buildBundle(state, msg);
        Bundle last = findLastLoadingItem();
        if (last == null) {
            // Bundle.EMPTY stands in for "no row". It is never mutated, because the in-place
            // rewrite branch requires last to be non-empty.
            last = Bundle.EMPTY;
        }
        if (BundleUtils.bundlesEqual(targetBundle, last)) {
            return;
        }
        // Example: the last row is Loading and the target is Success, so the row is removed. With
        // no row and target Error, a row is appended. With Loading then Empty, the existing row is
        // refilled. With no row and target Success, nothing changes.
        boolean isLastLoadingBundle = !last.isEmpty() && isNotSuccess(getLoadingState(last));
        boolean isTargetLoadingBundle = isNotSuccess(target.code);
        if (isLastLoadingBundle && !isTargetLoadingBundle) {
            // Bundle does not override equals, so lastIndexOf locates the same object that
            // findLastLoadingItem returned.
            int index = data.lastIndexOf(last);
            data.remove(index);
            adapter.notifyItemRemoved(index);
        } else if (isTargetLoadingBundle && !isLastLoadingBundle) {
            data.add(targetBundle);
            int index = data.size() - 1;
            adapter.notifyItemInserted(index);
        } else if (isLastLoadingBundle && isTargetLoadingBundle) {
            int index = data.lastIndexOf(last);
            // Refilling the same Bundle keeps its position in the list, so notifyItemChanged
            // rebinds that one row instead of removing and re-inserting it.
            last.clear();
            last.putAll(targetBundle);
            adapter.notifyItemChanged(index);
        }
    }

    public final void showEmpty() {
        updateState(LoadingState.Empty, null);
    }

    public final boolean isEmptyState() {
        return state == LoadingState.Empty;
    }

    public final void showError(@Nullable String msg) {
        updateState(LoadingState.Error, msg);
    }

    public final void showLoading() {
        updateState(LoadingState.Loading, null);
    }

    public final void showSuccess() {
        updateState(LoadingState.Success, null);
    }

    public interface ListDataSource {
        @Nullable
        List<Bundle> getListData();
    }
}
