/*
 * Adds a 16dp left inset before the first adapter item of a RecyclerView only, and leaves every
 * other item's offsets as the base class sets them.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zalrito.SYLATO_Phone.utils.BitmapUtils;

public class DividerItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view that is not bound to an adapter position gets NO_POSITION (-1) here and therefore
        // no inset.
        int position = parent.getChildAdapterPosition(view);
        // 仅第一项左侧留出16dp
        if(position == 0){
            outRect.left  = BitmapUtils.dpToPx(view.getContext(),16.0F);
        }
    }
}
