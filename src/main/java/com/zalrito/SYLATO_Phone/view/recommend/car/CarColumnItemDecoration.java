/*
 * A divider decoration that gives every list item the standard divider offset except the last one,
 * so no gap trails the final item.
 */
package com.zalrito.SYLATO_Phone.view.recommend.car;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DividerItemDecoration;
import androidx.recyclerview.widget.RecyclerView;

public class CarColumnItemDecoration extends DividerItemDecoration {
    CarColumnItemDecoration(Context context, int orientation) {
        super(context, orientation);

    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect, @NonNull View view, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
        // Stays -1 when the view's params are not RecyclerView params. The item then gets the
        // normal offset, and the log shows -1.
        int itemPosition = -1;
        ViewGroup.LayoutParams params = view.getLayoutParams();
        if (params instanceof RecyclerView.LayoutParams) {
            itemPosition = ((RecyclerView.LayoutParams) params).getViewLayoutPosition();
            RecyclerView.Adapter<?> adapter = parent.getAdapter();
            // With 5 items, position 4 returns here before the divider offset is applied, so only
            // the last item lacks divider space.
            if (adapter != null && (itemPosition == adapter.getItemCount() - 1)) {
                return;
            }
        }
        super.getItemOffsets(outRect, view, parent, state);
        CarTabThemeHelper.log("getItemOffsets itemPosition: " + itemPosition + " outRect: " + outRect.toString() + " view getWidth: " + view.getWidth());
    }
}
