/*
 * Shows a snackbar built from layout_image_download_notify under the owner view; tapping its
 * actionTx view starts the given Intent with the owner's Context.
 */
package com.zalrito.SYLATO_Phone.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import androidx.annotation.NonNull;

import com.zalrito.SYLATO_Phone.R;
import com.sylato.support.easysnackbar.EasySnackBar;

public class SnackBarUtils {

    public static void showDownloadNotify(@NonNull View owner, @NonNull Intent intent) {
        Context context = owner.getContext();
        View view = EasySnackBar.createView(owner, R.layout.layout_image_download_notify);
        view.findViewById(R.id.actionTx).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                context.startActivity(intent);
            }
        });

        EasySnackBar.create(owner, view, 0, false)
                .show();
    }
}
