/*
 * A view holder that adds setTextColorRes, which finds a TextView by id and sets its text colour
 * from a colour resource resolved against that view's own context.
 */
package com.zalrito.SYLATO_Phone.view.recommend;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.ColorInt;
import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseViewHolder;

public class SkinHelper extends BaseViewHolder {
    public SkinHelper(View itemView) {
        super(itemView);
    }

    /**
     * Returns this for chaining and does nothing when no view with the id is found.
     */
    public BaseViewHolder setTextColorRes(int viewId, @ColorRes int colorRes) {
        TextView view = getView(viewId);
        if (view == null) {
            return this;
        }
        view.setTextColor(resolveColor(view.getContext(), colorRes));
        return this;
    }

    @ColorInt
    private static int resolveColor(@NonNull Context context, @ColorRes int colorRes){
        return ContextCompat.getColor(context,colorRes);
    }
}
