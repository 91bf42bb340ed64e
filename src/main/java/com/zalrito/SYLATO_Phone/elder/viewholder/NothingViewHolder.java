/*
 * A placeholder row backed by an empty Space view. Its bind ignores the data, so the row never
 * shows anything.
 */
package com.zalrito.SYLATO_Phone.elder.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.widget.Space;

import androidx.annotation.NonNull;

public class NothingViewHolder extends BaseViewHolder {
    public NothingViewHolder(@NonNull Context context) {
        super(new Space(context));
    }

    @Override
    public void bind(Bundle data) {
    }
}
